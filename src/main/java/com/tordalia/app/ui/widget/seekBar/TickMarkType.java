/*
 * Integer constants for the tick mark shape: none, oval, square or divider.
 */
package com.tordalia.app.ui.widget.seekBar;

public interface TickMarkType {

    int NONE = 0;
    int OVAL = 1;
    int SQUARE = 2;
    int DIVIDER = 3;
}
