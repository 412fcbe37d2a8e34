/*
 * Splits stores into one exclusiveStore and a list of otherStores under detail. Both entry types
 * share string fields for name, contacts, logo, coordinates in lo and la, address and distance;
 * only OtherStoresEntity adds the isExclusiveStore flag. All nested classes are Serializable.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * 门店列表
 */
public class StoreListBean extends OFBaseBean {

    public static class DetailEntity implements Serializable{
        public ExclusiveStoreEntity exclusiveStore;
        public List<OtherStoresEntity> otherStores;

        public static class ExclusiveStoreEntity implements Serializable{
            /**
             * storeName : xx店名
             * contactPerson :张三
             * contactPhone :xxx
             * fixphone :1234
             * logoUrl :
             * lo :
             * la :
             * address :
             * distance :1.2
             */

            public String storeName;
            public String contactPerson;
            public String contactPhone;
            public String fixphone;
            public String logoUrl;
            public String lo;
            public String la;
            public String address;
            /**
             * distance is a string such as "1.2", so sorting or comparing stores by it needs a
             * parse first.
             */
            public String distance;
        }

        public static class OtherStoresEntity implements Serializable{
            /**
             * storeName : xx店名
             * contactPerson :张三
             * contactPhone :xxx
             * fixphone :1234
             * logoUrl :
             * lo :
             * la :
             * isExclusiveStore :false
             * address :
             * distance :1.2
             */

            public String storeName;
            public String contactPerson;
            public String contactPhone;
            public String fixphone;
            public String logoUrl;
            public String lo;
            public String la;
            /**
             * A primitive boolean, so it reads as false when never assigned, never null.
             */
            public boolean isExclusiveStore;
            public String address;
            public String distance;
        }
    }

    public DetailEntity detail;
}
