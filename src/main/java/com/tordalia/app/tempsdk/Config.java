package com.tordalia.app.tempsdk;

/**
 * The rescue case service's test address (getAbsUrl, from the library's Config) and its release
 * address: a setting (System property "didi.releaseUrl"), this machine by default.
 */
public class Config extends com.selmeza.didilibrary.Config {

	public static String getReleaseUrl() {
		return System.getProperty("didi.releaseUrl", "http://127.0.0.1:8090/");
	}
}
