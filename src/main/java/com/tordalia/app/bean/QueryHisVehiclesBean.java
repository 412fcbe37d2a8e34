/*
 * Holds a list of vehicle records under detail, each a DetailBean built in one step through its
 * all-fields constructor. Both classes are Serializable with fixed serialVersionUID values, so
 * stored or passed instances stay compatible as long as the fields are unchanged.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

import java.io.Serializable;
import java.util.List;

public class QueryHisVehiclesBean extends OFBaseBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public List<DetailBean> detail;


    public static class DetailBean implements Serializable {

        private static final long serialVersionUID = 2L;

        public int provinceId;
        public String province;
        public int cityId;
        public String city;
        public String engineNoLength;
        public String vinLength;
        public String engineNo;
        public String plateNumber;
        public String vin;
        public String isDefault;
        public String phone;

        /**
         * Copies its eleven arguments into the same-named fields in order. DetailBean has no
         * no-argument constructor, so any code creating one must supply every value, nulls
         * included.
         */
        public DetailBean(int provinceId, String province, int cityId, String city, String engineNoLength, String vinLength, String engineNo, String plateNumber, String vin,
                          String isDefault, String phone) {
            this.provinceId = provinceId;
            this.province = province;
            this.cityId = cityId;
            this.city = city;
            this.engineNoLength = engineNoLength;
            this.vinLength = vinLength;
            this.engineNo = engineNo;
            this.plateNumber = plateNumber;
            this.vin = vin;
            this.isDefault = isDefault;
            this.phone = phone;
        }

    }
}
