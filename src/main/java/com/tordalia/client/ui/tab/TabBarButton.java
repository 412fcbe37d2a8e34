/*
 * A RadioButton restyled as a tab bar button. setImageDrawables puts a state drawable to the left
 * of the text, showing the checked image when the button is checked and the unchecked image
 * otherwise. It also hides the standard radio circle and sets centered white text at a fixed size,
 * with side padding taken from the dimens.
 */
package com.tordalia.client.ui.tab;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.widget.RadioButton;

import com.apai.xfinder4personal.R;

public class TabBarButton extends RadioButton {
    /**
     * Passed to setTextSize(float), which reads it in scaled pixels.
     */
    private static int TEXTSIZE = 15;
    Context context;
    public TabBarButton(Context context) {
        super(context);
        this.context=context;
    }

    public void setImageDrawables(String text, int dr1, int dr2) {
        Resources res = this.getResources();
        Drawable tabbar_resource_unchecked = res.getDrawable(dr1);
        Drawable tabbar_resource_checked = res.getDrawable(dr2);
        StateListDrawable drawable = new StateListDrawable();
        // It's important to control the order
        drawable.addState(new int[] { android.R.attr.state_checked,
                android.R.attr.state_focused }, tabbar_resource_checked);
        // StateListDrawable uses the first state set that matches, in the order added. The focused
        // sets therefore come before the plain ones, and the last two cover every remaining case,
        // since a button is always either checked or unchecked. A checked, focused button matches
        // the first entry.
        drawable.addState(new int[] { -android.R.attr.state_checked,
                android.R.attr.state_focused }, tabbar_resource_unchecked);
        drawable.addState(new int[] { android.R.attr.state_checked },
                tabbar_resource_checked);
        drawable.addState(new int[] { -android.R.attr.state_checked },
                tabbar_resource_unchecked);
        // A transparent button drawable removes the radio circle, so only the tab image shows.
        this.setButtonDrawable(android.R.color.transparent);
        this.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null,
                null);
        this.setGravity(Gravity.CENTER);
        // Left and right padding come from the dimens, with no vertical padding.
        this.setPadding((int)getResources().getDimension(R.dimen.chat_tab_padleft), 0,(int)getResources().getDimension(R.dimen.chat_tab_padright), 0);
        this.setText(text);
        this.setTextColor(Color.WHITE);
        this.setTextSize(TEXTSIZE);
    }
}
