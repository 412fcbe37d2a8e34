/*
 * Receives seek bar events: progress updates as SeekParams, and the start and end of touch
 * tracking.
 */
package com.tordalia.app.ui.widget.seekBar;

public interface OnSeekChangeListener {

    void onSeeking(SeekParams seekParams);

    void onStartTrackingTouch(TickSeekBar seekBar);

    void onStopTrackingTouch(TickSeekBar seekBar);
}
