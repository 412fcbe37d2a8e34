/*
 * Declares nothing of its own, so it holds only what OFBaseBean provides.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class VehicleReportDangerBean extends OFBaseBean {
}
