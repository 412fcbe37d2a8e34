/*
 * Pairs fireTime, kept as a string, with flameoutTime, kept as an int, under detail.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class SeekTimeBean extends OFBaseBean {
    public static class Detail {
        public String fireTime;
        public int flameoutTime;
    }

    public Detail detail;
}
