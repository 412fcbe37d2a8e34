/*
 * Reports a streamer's presence changes and configuration state changes separately, both keyed by
 * streamer id.
 */
package com.taltavik.rvs.viewer.callback;

import com.taltavik.rvs.viewer.bean.*;
import com.taltavik.rvs.viewer.constant.*;

public interface StreamerStateListener {
	void onStreamerPresenceState(long streamerId, StreamerPresenceState state);

	void onStreamerConfigState(long streamerId, StreamerConfigState state);
}
