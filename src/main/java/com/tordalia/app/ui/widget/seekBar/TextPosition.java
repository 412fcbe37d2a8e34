/*
 * Integer constants for where text is placed: none, below or above.
 */
package com.tordalia.app.ui.widget.seekBar;

public interface TextPosition {

    int NONE = 0;
    int BELOW = 1;
    int ABOVE = 2;
}
