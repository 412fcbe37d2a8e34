/*
 * Response model for home page content: detail.dataList holds NewInfo items, each carrying one
 * group of news fields and a second group of info fields, all strings.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class CmsHomePage4ztBean extends OFBaseBean {

    public Detail detail;

    public static class Detail {

        public ArrayList<NewInfo> dataList;
    }

    public static class NewInfo implements Serializable {
        /**
         * Fixed, so serialized NewInfo objects stay readable after compatible changes to the
         * class.
         */
        private static final long serialVersionUID = -8284827086214778163L;
        public String newsId;
        public String title;
        public String imgUrl;
        public String brandId;
        public String vspId;
        public String newsState;
        public String storeName;
        public String newsType;
        public String expireTime;
        public String endTime;
        
        /**
         * These info fields sit beside the news fields above; whichever group the response does
         * not fill stays null.
         */
        public String infoId;
        public String infoTitle;
        public String largeImgUrl;
        public String carrierDeptName;
        public String publishTime;
        public String infoStatus;
        public String infoTypeId;
        public String isBanner;
        
    }


}
