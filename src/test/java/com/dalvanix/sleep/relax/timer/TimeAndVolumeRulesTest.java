/*
 * Checks TimeConversionHelper's formatting and parsing, and the volumes SoundService applies to
 * its three looping players, read back from the shadow MediaPlayer inside each LoopMediaPlayer. At
 * the checked points, the sound and music sliders follow 1 - ln(101 - v) / ln(101), while the
 * helper slider gives v / 100.
 */
package com.dalvanix.sleep.relax.timer;

import android.media.MediaPlayer;

import com.dalvanix.sleep.relax.helper.LoopMediaPlayer;
import com.dalvanix.sleep.relax.helper.TimeConversionHelper;
import com.dalvanix.sleep.relax.services.SoundService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** TimeConversionHelper's two conversions and SoundService's volume curves for 0..100 sliders. */
@RunWith(RobolectricTestRunner.class)
public class TimeAndVolumeRulesTest {

    @Test
    public void millisecondsShowAsSecondsThenMinutesThenHours() {
        // Under one minute only seconds show, truncated: 59999 ms is 59 s.
        assertEquals("59", TimeConversionHelper.convertMilliToHMS(59999));
        assertEquals("01:30", TimeConversionHelper.convertMilliToHMS(90000));
        assertEquals("59:59", TimeConversionHelper.convertMilliToHMS(3599000));
        // 3723000 ms = 3600000 + 120000 + 3000, which is 1 h 2 min 3 s.
        assertEquals("01:02:03", TimeConversionHelper.convertMilliToHMS(3723000));
    }

    @Test
    public void minutesAndHoursBecomeMillisecondsAndOtherUnitsSixSeconds() {
        assertEquals(15 * 60000L, TimeConversionHelper.convertHMSToMilli(15, "M"));
        assertEquals(2 * 3600000L, TimeConversionHelper.convertHMSToMilli(2, "H"));
        // Any unit other than "M" or "H", here a lowercase "m", gives 6000 ms whatever the count.
        assertEquals(6000L, TimeConversionHelper.convertHMSToMilli(5, "m"));
    }

    private static float volumeOf(LoopMediaPlayer player) {
        MediaPlayer mediaPlayer = ReflectionHelpers.getField(player, "mediaPlayer");
        // Left and right volumes must match, so one of them stands for the player's volume.
        assertEquals(shadowOf(mediaPlayer).getLeftVolume(), shadowOf(mediaPlayer).getRightVolume(), 0f);
        return shadowOf(mediaPlayer).getLeftVolume();
    }

    @Test
    public void soundAndMusicSlidersFollowALogCurveHelperSliderIsLinear() {
        SoundService service = TimerTestSupport.boundSoundService();
        // Each player is started first, so its field is set when volumeOf reads it.
        service.startSoundPlayer(0);
        service.startCustomMusic(0);
        service.startHelperSound(0);

        service.setSoundPlayerVolume(0);
        assertEquals(0f, volumeOf(service.soundMediaPlayer), 1e-4f);
        service.setSoundPlayerVolume(50);
        // 50 gives 1 - ln 51 / ln 101 = 1 - 3.932 / 4.615, which is about 0.148.
        assertEquals(0.148f, volumeOf(service.soundMediaPlayer), 1e-3f);
        service.setSoundPlayerVolume(100);
        assertEquals(1f, volumeOf(service.soundMediaPlayer), 1e-4f);
        service.setCustomMusicVolume(90);
        assertEquals(1 - Math.log(11) / Math.log(101), volumeOf(service.customMusicMediaPlayer), 1e-4f);

        service.setHelperSoundVolume(50);
        assertEquals(0.5f, volumeOf(service.helperSoundMediaPlayer), 1e-4f);
    }
}
