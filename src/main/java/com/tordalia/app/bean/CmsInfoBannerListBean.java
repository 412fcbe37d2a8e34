/*
 * Response model for a banner list of info entries, each with type id, large image URL, id and
 * title.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

import java.util.List;

public class CmsInfoBannerListBean extends OFBaseBean {

    public Detail detail;
    
    /**
     * Detail and Data are inner, not static, classes, so each instance needs an enclosing
     * CmsInfoBannerListBean.
     */
    public class Detail{
        
        public List<Data> dataList;
        
    }
    
    public class Data{
        
        public String infoTypeId;
        
        public String largeImgUrl;
        
        public String infoId;
        
        public String infoTitle;
        
    }
}
