package com.tordalia.wear;

import com.tordalia.network.OFBaseBean;

/**
 * The mileOilDataStic reply; only its result is checked before the raw body goes to the watch.
 */
public class CarMileFuelDataEvent extends OFBaseBean {
}
