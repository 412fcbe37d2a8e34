/*
 * Contract implemented by the singletons in this package: a first-in-first-out queue of TimerTask
 * objects plus a settable int time value.
 */
package com.tordalia.app.utils.CountDown;

import java.util.TimerTask;

public interface CountDownTimerInterface {
	
	public void push(TimerTask timerTask);
	public TimerTask peek();
	public TimerTask pop();
	public boolean empty();
	public void clean();
	public int getTime();
	public void setTime(int t);
}
