/*
 * Defines shared menu entries, each pairing a label string resource, an icon drawable and the
 * activity class to open. It groups them into BoxMenuItem arrays, the type BoxMenuAdapter takes.
 * The first group comes in three variants: all five entries, one without REPAIR, and one without
 * both INSURE and REPAIR. The second group is a single array of eight entries.
 */
package com.tordalia.app.ui.activity.box;

import com.apai.xfinder4personal.R;
import com.tordalia.app.ui.activity.BrandsNewsAcitvity;
import com.tordalia.app.ui.activity.CardriverActivity;
import com.tordalia.app.ui.activity.ComplaintActivity;
import com.tordalia.app.ui.activity.MaintainActivity;
import com.tordalia.app.ui.activity.MarketingActivity;
import com.tordalia.app.ui.activity.OnlineBooking;
import com.tordalia.app.ui.activity.PeccQueryActivity;
import com.tordalia.app.ui.activity.RenewalCalculationActivity;
import com.tordalia.app.ui.activity.RentCarActivity;
import com.tordalia.app.ui.activity.SecondHandCarActivity;
import com.tordalia.app.ui.activity.VehicleTypeListActivity;

/**menu选项*/
public class RightMenuHelp {
	
	/**
	 * The arrays below capture these references when the class initializes. Reassigning one of
	 * these fields later leaves the arrays holding the old item.
	 */
	public static BoxMenuItem RECC = new BoxMenuItem(R.string.peccquery, R.drawable.cxz_tools_menu_query_violation, PeccQueryActivity.class);
	public static BoxMenuItem INSURE = new BoxMenuItem(R.string.online_insurance, R.drawable.cxz_tools_menu_insure, OnlineInsureActivity.class);
	public static BoxMenuItem RENEWAL = new BoxMenuItem(R.string.renewal_title, R.drawable.cxz_tools_menu_insurance_computing, RenewalCalculationActivity.class);
	public static BoxMenuItem CARDRIVER = new BoxMenuItem(R.string.designated_driver, R.drawable.cxz_tools_menu_drive, CardriverActivity.class);
	public static BoxMenuItem REPAIR = new BoxMenuItem(R.string.repair_vehicle,R.drawable.cxz_tools_menu_repair, RepairActivity.class);
	/**
	 * Opens InsureWebActivity, which reads "title" and "url" extras. NAVI appears in none of the
	 * arrays here.
	 */
	public static BoxMenuItem NAVI = new BoxMenuItem(R.string.navi,R.drawable.cxz_tools_menu_navi, InsureWebActivity.class);
	/**
	 * Five entries. Array order is row order, since BoxMenuAdapter indexes the array by position.
	 */
	public static BoxMenuItem[] BOXLISTS = new BoxMenuItem[] { RECC, INSURE, RENEWAL, CARDRIVER, REPAIR};
	/**
	 * BOXLISTS without REPAIR: four entries in the same order.
	 */
	public static BoxMenuItem[] BOXLISTS_REMOVE_REPAIR = new BoxMenuItem[] { RECC, INSURE, RENEWAL, CARDRIVER};
	/**
	 * BOXLISTS without INSURE and REPAIR: three entries.
	 */
	public static BoxMenuItem[] BOXLISTS_REMOVE_INSUREANDREPAIR = new BoxMenuItem[] { RECC, RENEWAL, CARDRIVER};
	
	
	/**
	 * The second group starts here. Its entries are used only by STORELISTS below.
	 */
	public static BoxMenuItem BRANDNEWS = new BoxMenuItem(R.string.brandsnews_title, R.drawable.cxz_4s_menu_info, BrandsNewsAcitvity.class);
	public static BoxMenuItem MARKETS = new BoxMenuItem(R.string.marketing_title, R.drawable.cxz_4s_menu_activity, MarketingActivity.class);
	public static BoxMenuItem VEHICLESALE = new BoxMenuItem(R.string.salemodels_4s, R.drawable.cxz_4s_menu_models, VehicleTypeListActivity.class);
	public static BoxMenuItem SERVICEBOOK = new BoxMenuItem(R.string.serviceorder, R.drawable.cxz_4s_menu_reservation, OnlineBooking.class);
	public static BoxMenuItem VEHICLEMAIN = new BoxMenuItem(R.string.maintain_title, R.drawable.cxz_4s_menu_maintain, MaintainActivity.class);
	public static BoxMenuItem VEHILCERENT = new BoxMenuItem(R.string.carrental, R.drawable.cxz_4s_menu_rental, RentCarActivity.class);
	public static BoxMenuItem VEHILCESECOND = new BoxMenuItem(R.string.secondcard_title, R.drawable.cxz_4s_menu_used, SecondHandCarActivity.class);
	public static BoxMenuItem COMPLAIT = new BoxMenuItem(R.string.complaintSuggest, R.drawable.cxz_4s_menu_complaints, ComplaintActivity.class);
	/**
	 * Eight entries, shown in this order.
	 */
	public static BoxMenuItem[] STORELISTS = new BoxMenuItem[] { BRANDNEWS, MARKETS, VEHICLESALE, SERVICEBOOK, VEHICLEMAIN, VEHILCERENT, VEHILCESECOND, COMPLAIT };
}
