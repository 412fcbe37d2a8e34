package com.tordalia.network;

/**
 * Callbacks of a request, all run on the main thread.
 */
public interface NetWorkHelpInterf {

	void uiSuccess(OFNetMessage msg);

	void uiError(OFNetMessage msg);

	void uiFailure(OFNetMessage msg);

	void uiFinish(OFNetMessage msg);

	void InterruptNet(String threadName);
}
