package com.dalvanix.sleep.relax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.dalvanix.sleep.relax.Launch.LaunchTestBase;
import com.dalvanix.sleep.relax.Launch.UI.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: the host's part only. LaunchTestBase starts the stub server and points the app at it,
 * and tells the host's MediaPlayer about media; this grants storage as a user would, starts
 * LaunchActivity as the launcher does, and draws its screen into target/launch-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends LaunchTestBase {

    @Test
    public void launchActivityStartsWithItsFourTabs() throws Exception {
        // Storage is granted before the launch, as a user would have done.
        grantStorage();
        LaunchActivity activity = launch();

        TabLayout tabs = activity.findViewById(R.id.homeTabLayout);
        assertEquals(4, tabs.getTabCount());
        String[] titles = {"Home", "Meditation", "Music", "Feedback"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        }

        View screen = activity.getWindow().getDecorView();
        // Measured and laid out at a fixed 720x1280, the same size as the bitmap, so every run
        // draws the same frame.
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target", "launch-screen.png");
        // Creates target when it is missing. An existing directory is fine.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A non-empty file shows that compress wrote the image.
        assertTrue(png.length() > 0);
    }
}
