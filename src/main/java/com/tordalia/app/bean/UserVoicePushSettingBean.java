/*
 * Holds a userId and six int settings under detail, one for each event such as fireUp, offLine,
 * lowVoltage or tireAlarm.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class UserVoicePushSettingBean  extends OFBaseBean {

    public DetailEntity detail;

    public static class DetailEntity {
        public String userId;
        public int fireUp;
        public int offLine;
        public int lowVoltage;
        public int tireAlarm;
        public int vehicleFailure;
        public int vehicleMaintenance;
    }
}
