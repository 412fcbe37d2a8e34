/*
 * Declares a callback that fills the given array with section track colors and returns a boolean.
 */
package com.tordalia.app.ui.widget.seekBar;

import android.support.annotation.ColorInt;

public interface ColorCollector {
    boolean collectSectionTrackColor(@ColorInt int[] colorArr);
}
