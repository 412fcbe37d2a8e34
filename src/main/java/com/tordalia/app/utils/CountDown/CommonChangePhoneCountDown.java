/*
 * Keeps one lazily built shared instance with a first-in-first-out queue of TimerTask objects and
 * an int time value initialised to 60. push appends at the tail, and peek and pop work on the
 * head.
 */
package com.tordalia.app.utils.CountDown;

import java.util.LinkedList;
import java.util.TimerTask;

public class CommonChangePhoneCountDown implements
		CountDownTimerInterface {

	private LinkedList<TimerTask> storage;
	
	private int time;
	
	private static CommonChangePhoneCountDown instance;
	private CommonChangePhoneCountDown() {
		time = 60;
		storage = new LinkedList<TimerTask>();
	}
	
	public static CommonChangePhoneCountDown getInstance() {
		if(instance == null) {
			instance = new CommonChangePhoneCountDown();
		}
		return instance;
	}
	
	@Override
	public void push(TimerTask timerTask) {
		if(storage == null) {
			storage = new LinkedList<TimerTask>();
		}
		storage.addLast(timerTask);
	}

	@Override
	public TimerTask peek() {
		return storage.getFirst();
	}

	@Override
	public TimerTask pop() {
		return storage.removeFirst();
	}

	@Override
	public boolean empty() {
		return storage.isEmpty();
	}

	/**
	 * clean empties the queue but leaves time unchanged. Calling it on an empty queue does
	 * nothing.
	 */
	@Override
	public void clean() {
		if(!empty()) {
			storage.clear();
		}
	}


	@Override
	public int getTime() {
		return time;
	}

	@Override
	public void setTime(int t) {
		time = t;
	}

}
