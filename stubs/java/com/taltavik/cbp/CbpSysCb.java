// Stand-in for the native message-bus callback of the RVS video engine (com.taltavik.cbp).
package com.taltavik.cbp;

public interface CbpSysCb {
	int onRecvMsg(CbpMessage msg);
}
