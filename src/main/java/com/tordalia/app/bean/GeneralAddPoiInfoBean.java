/*
 * Adds no fields, so it exposes only what OFBaseBean declares.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class GeneralAddPoiInfoBean extends OFBaseBean {
}
