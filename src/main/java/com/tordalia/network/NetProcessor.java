package com.tordalia.network;

/**
 * Runs on the main thread with a parsed bean before uiSuccess/uiError.
 */
public interface NetProcessor {

	void processBeanSuccess(Object bean);
}
