package com.tordalia.roadlens.callback;

/** Result of a RoadLensManager request: the data the cmd returned, or the failure message. */
public interface RoadlensCmdCallBack {
	void sendSuccess(Object result);

	void sendFailture(String message);
}
