package com.selmeza.didilibrary;

/**
 * Where the rescue case service is: a setting (System property "didi.absUrl"), this machine by
 * default. The value ends with "/"; the action name (addRescue, cancelRescue) is appended to it.
 */
public class Config {

	public static String getAbsUrl() {
		return System.getProperty("didi.absUrl", "http://127.0.0.1:8090/");
	}
}
