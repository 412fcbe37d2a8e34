/*
 * Groups a vehicle's profile under detail into four parts: basic identity and specification, the
 * insurance policy, a finance type, and sale details. The basic, insurance and sale parts each
 * carry their own vehicleId, so they can be matched up. Apart from BasicProperty.powerType, every
 * value is a string, including dates and numbers.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class VehiclePropertyBean extends OFBaseBean {


    /**
     * Holds identity fields such as vin, plate and engine number, owner contacts, model names and
     * ids, and specifications such as displacement, power and transmission.
     */
    public static class BasicProperty {
        public String brandId;
        public String brandName;
        public String color;
        public String emissionStd; //排放标准
        public String engineDisplacement;
        public String engineNumber;
        public String fuelType;
        public String idName;
        public String licensePlateNo;
        public String maxPower;
        public String motorLayout;
        public String motorNum;
        public String ownerName;
        public String ownerTelephone;
        public String powerCatacity;
        public int powerType;
        public String produceTime; //出厂日期
        public String productId;
        public String productName;
        public String registAgency;
        public String registTime;//注册日期
        public String seriesName;
        public String serviceType;
        public String styleId;
        public String styleName;
        public String transmissionType;
        public String vehicleId;
        public String vehicleType;
        public String vin;
        public String displayDistance;


    }

    /**
     * Describes one policy; isCurrent is a string flag, and premium and the times stay unparsed
     * text.
     */
    public static class InsurProperty {
        public String dueTime;
        public String insuranceVendor;
        public String isCurrent;
        public String note;
        public String policyDetail;
        public String policyNo;
        public String premium;
        public String recUid;
        public String serviceStaff;
        public String serviceStaffPhone;
        public String startTime;
        public String vehicleId;
        public String vendorPhone;
    }

    public static class ObjProperty {
        public String financeType;

    }

    public static class SalesProperty {
        public String payByLoan;
        public String saleContractNo;
        public String saleTime;
        public String salerPhone;
        public String salerStaff;
        public String salerStaffPhone;
        public String salerVendor;
        public String vehicleId;

    }

    /**
     * Each of the four parts stays null until assigned, so reading a nested field needs a null
     * check first.
     */
    public static class Detail {
        public BasicProperty basicProperty;
        public InsurProperty insurProperty;
        public ObjProperty objProperty;
        public SalesProperty salesProperty;
    }

    public Detail detail;

}
