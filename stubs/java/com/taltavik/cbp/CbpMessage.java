// Stand-in for the native engine's message (com.taltavik.cbp): a source id, a message id and numbered fields.
package com.taltavik.cbp;

import java.util.HashMap;
import java.util.Map;

/**
 * Fields are kept by index; getUI and getXXLSIZE return the default unless the stored value is a
 * Number.
 */
public class CbpMessage {
	private final int srcPid;
	private final int msgId;
	private final Map<Integer, Object> fields = new HashMap<Integer, Object>();

	public CbpMessage(int srcPid, int msgId) {
		this.srcPid = srcPid;
		this.msgId = msgId;
	}

	public CbpMessage put(int index, Object value) {
		fields.put(index, value);
		return this;
	}

	public int getSrcPid() {
		return srcPid;
	}

	public int getMsgID() {
		return msgId;
	}

	public String getStr(int index) {
		Object v = fields.get(index);
		return v == null ? null : String.valueOf(v);
	}

	public int getUI(int index, int def) {
		Object v = fields.get(index);
		return v instanceof Number ? ((Number) v).intValue() : def;
	}

	public long getXXLSIZE(int index, long def) {
		Object v = fields.get(index);
		return v instanceof Number ? ((Number) v).longValue() : def;
	}

	public long getHandle(int index) {
		return getXXLSIZE(index, 0);
	}

	@Override
	public String toString() {
		return "CbpMessage{src=" + srcPid + ", msg=" + msgId + ", fields=" + fields + "}";
	}
}
