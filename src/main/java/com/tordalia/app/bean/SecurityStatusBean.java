/*
 * Reports security state through detail: lock, doors, windows, trunk, motor and fortify mode, plus
 * a pressure value for each of four tires, all kept as strings.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class SecurityStatusBean extends OFBaseBean {

    public static class Detail {
        public String cboxType;
        public String motorStatus;
        public String vehicleLock;
        public String statusWindows;
        public String statusTrunk;
        public String statusDoors;
        public String fortifyMode;
        public String tirePressureLeftfront;
        public String tirePressureRightfront;
        public String tirePressureLeftrear;
        public String tirePressureRightrear;

        /**
         * Each status string pairs with the pressure field for the same wheel above it.
         */
        public String tirePressureLeftfrontStatus;
        public String tirePressureRightfrontStatus;
        public String tirePressureLeftrearStatus;
        public String tirePressureRightrearStatus;

    }

    public Detail detail;

}
