package com.tordalia.client.service;

/**
 * What the chat connection reports to the service.
 */
public interface XMPPServiceCallback {
	/** A message (or a received file) from the JID arrived and was stored. */
	void newMessage(String from, String message);

	/** Connection state: SmackableImp.OFFLINE, CONNECTING or ONLINE. */
	void connectionStateChanged(int state, String reason);

	/** The JID asks to be a friend, with its reason (may be empty). */
	void subscriptionRequest(String from, String message);
}
