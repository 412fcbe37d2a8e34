/*
 * Carries a list of businesses under detail.dataList. Each Business holds contact, location,
 * score, review, coupon and deal fields, and every one is a string, so numbers such as distance or
 * ratings must be parsed by the reader.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

import java.util.List;

/**
 * 服务列表
 */
public class ServiceListBean extends OFBaseBean {
    /**
     * Business is a non-static inner class, so creating one directly needs an enclosing
     * ServiceListBean instance, unlike the static Detail.
     */
    public class Business {
        public String address;
        public String city;
        public String product_score;
        public String service_score;
        public String telephone;
        public String s_photo_url;
        public String avg_price;
        public String business_url;
        public String latitude;
        public String name;
        public String longitude;
        public String decoration_score;
        public String service_grade;
        public String photo_list_url;
        public String photo_url;
        public String decoration_grade;
        public String product_grade;

        public String avg_rating;
        public String business_id;

        /**
         * fromPoiFlag and isFav are strings too, not booleans, so callers compare text.
         */
        public String fromPoiFlag;
        public String isFav;
        public String distance;

        public String review_count;
        public String review_list_url;
        public String online_reservation_url;
        public String has_online_reservation;

        public String coupon_description;
        public String coupon_id;
        public String has_coupon;
        public String deal_count;
        public String has_deal;
        public String photo_count;
    }

    public static class Detail {
        public List<Business> dataList;
    }

    public Detail detail;
}
