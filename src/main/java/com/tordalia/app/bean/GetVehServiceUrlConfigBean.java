package com.tordalia.app.bean;

/** The getVehServiceUrlConfig reply, as MainHomeFragment names it: the same as VehServiceUrlConfigBean. */
public class GetVehServiceUrlConfigBean extends VehServiceUrlConfigBean {
}
