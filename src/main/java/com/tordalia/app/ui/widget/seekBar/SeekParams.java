/*
 * Holds the state of one seek event for listeners: progress, float progress, user origin, tick
 * text and thumb position.
 */
package com.tordalia.app.ui.widget.seekBar;

public class SeekParams {
    public TickSeekBar seekBar;
    public int progress;
    public float progressFloat;
    public boolean fromUser;
    public String tickText;
    public int thumbPosition;

    SeekParams(TickSeekBar seekBar) {
        this.seekBar = seekBar;
    }
}
