/*
 * Returns one verifyStatus string under detail, kept as text rather than a boolean.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class ValidationBean extends OFBaseBean {

    public static class Detail{
        public String verifyStatus;
    }

    public Detail detail;
}
