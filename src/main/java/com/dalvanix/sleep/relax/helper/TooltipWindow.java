/*
 * Builds a TextView with padding and colours from resources and wraps it in a focusable
 * PopupWindow sized to its content. The popup is shown as a drop-down under an anchor view. The
 * constructor does all the setup, so showToolTip only positions and displays it.
 */
package com.dalvanix.sleep.relax.helper;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvanix.sleep.relax.R;

/**
 * A small popup with one text, shown below its anchor. A tap outside or back closes it.
 */
public class TooltipWindow {

    private Context context;
    private PopupWindow tipWindow;
    private TextView txtView_tooltip;

    public TooltipWindow(Context context, String text) {
        this.context = context;
        // Must come before setText, because initResources is what creates the TextView.
        initResources();
        txtView_tooltip.setText(text);
    }

    private void initResources() {
        int padding = context.getResources().getDimensionPixelSize(R.dimen.tooltip_padding);
        txtView_tooltip = new TextView(context);
        txtView_tooltip.setPadding(padding, padding, padding, padding);
        txtView_tooltip.setTextColor(ContextCompat.getColor(context, R.color.tooltip_text));
        txtView_tooltip.setBackgroundColor(ContextCompat.getColor(context, R.color.tooltip_background));

        tipWindow = new PopupWindow(txtView_tooltip, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        tipWindow.setOutsideTouchable(true);
        // A background drawable is set because older platform versions ignore setOutsideTouchable
        // on a popup that has none.
        tipWindow.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.tooltip_background)));
    }

    public boolean isTooltipShown() {
        return tipWindow != null && tipWindow.isShowing();
    }

    public void showToolTip(View anchor) {
        // Placed below the anchor's bottom-left corner.
        tipWindow.showAsDropDown(anchor);
    }
}
