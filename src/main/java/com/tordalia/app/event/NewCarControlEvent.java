/*
 * Event holding a message, set fluently through setMsg, plus a public notification string.
 */
package com.tordalia.app.event;

public class NewCarControlEvent {
    String msg;
    public String notification;

    public String getMsg() {
        return msg;
    }

    public NewCarControlEvent setMsg(String msg) {
        this.msg = msg;
        return this;
    }
    
}
