/*
 * Response model for car news: detail.dataList holds items with ids, title, status, label,
 * publisher department, publish and expiry times, article URL and large and small image URLs, all
 * as strings.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

import java.util.List;

public class CarNewsBean extends OFBaseBean {
    public DetailEntity detail;

    public static class DetailEntity {
        public List<DataListEntity> dataList;

        public static class DataListEntity {
            public String carrierDeptName;
            public String expireTime;
            public String infoId;
            public String infoStatus;
            public String infoTitle;
            public String infoUrl;
            public String isBanner;
            public String label;
            public String largeImgUrl;
            public String publishTime;
            public String smallImgUrl;
        }
    }
}
