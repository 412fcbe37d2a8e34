// Stand-in for the native message loop of the RVS video engine (com.taltavik.cbp.CbpSys): callbacks
// registered per source id get the messages the stand-in engine posts, on the main looper.
package com.taltavik.cbp;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class CbpSys {
	private static final List<int[]> IDS = new ArrayList<int[]>();
	private static final List<CbpSysCb> CBS = new ArrayList<CbpSysCb>();
	private static Handler loop;

	private CbpSys() {
	}

	public static synchronized void initMsgLoop() {
		if (loop == null) {
			loop = new Handler(Looper.getMainLooper());
		}
	}

	public static synchronized void destroyMsgLoop() {
		if (loop != null) {
			loop.removeCallbacksAndMessages(null);
		}
		loop = null;
	}

	public static synchronized void registerCallBack(int srcPid, CbpSysCb cb) {
		IDS.add(new int[] {srcPid});
		CBS.add(cb);
	}

	public static synchronized void unregisterCallBack(int srcPid, CbpSysCb cb) {
		for (int i = CBS.size() - 1; i >= 0; i--) {
			if (CBS.get(i) == cb && IDS.get(i)[0] == srcPid) {
				CBS.remove(i);
				IDS.remove(i);
			}
		}
	}

	/** Posts a message of the engine to the callbacks registered for its source id. */
	public static synchronized boolean post(final CbpMessage msg) {
		if (loop == null) {
			return false;
		}
		return loop.post(new Runnable() {
			@Override
			public void run() {
				List<CbpSysCb> targets = new ArrayList<CbpSysCb>();
				synchronized (CbpSys.class) {
					for (int i = 0; i < CBS.size(); i++) {
						if (IDS.get(i)[0] == msg.getSrcPid()) {
							targets.add(CBS.get(i));
						}
					}
				}
				for (CbpSysCb cb : targets) {
					cb.onRecvMsg(msg);
				}
			}
		});
	}
}
