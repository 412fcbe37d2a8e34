/*
 * Carries a single deptNote string under detail.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class getzhDeptNoteBean extends OFBaseBean {
    public static class Detail {
        public String deptNote;
    }
	
	public Detail detail;
}
