/*
 * Response model for the latest info item: type id, large image URL, id, title and link URL in a
 * single Detail.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class CmsLatestInfoBean extends OFBaseBean {

    public Detail detail;

    public static class Detail {

        public String infoTypeId;

        public String largeImgUrl;

        public String infoId;

        public String infoTitle;

        public String infoUrl;
    }
}
