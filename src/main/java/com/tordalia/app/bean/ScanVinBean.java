/*
 * Carries a single VIN string inside the nested Detail held by detail.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class ScanVinBean extends OFBaseBean {
    public static class Detail {
        public String vin;

    }

    public Detail detail;
}
