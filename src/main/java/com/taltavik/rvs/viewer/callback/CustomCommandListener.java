/*
 * Command calls this on source 27 message 2 with the cid, the result code and the reply text.
 */
package com.taltavik.rvs.viewer.callback;

import com.taltavik.rvs.viewer.bean.*;
import com.taltavik.rvs.viewer.constant.*;

public interface CustomCommandListener {
	void onCustomCommandListener(long cid, int result, String respStr);
}
