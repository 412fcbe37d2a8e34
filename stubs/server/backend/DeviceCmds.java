// The device cmds of the stand-in backend: zhSubdeviceList, the sub-devices fitted to a car's on-board device (the
// car home's device button opens the dash-cam for "RDLN", the DVR/ETC screen for any other). Seeded from
// device-data.json ("subdevices": deviceId -> types); a car of the user with a tachographDeviceId also has "RDLN".
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

public class DeviceCmds {

	public static void register(BackendServer s) {
		s.seed("device-data.json");
		s.cmds(BackendServer.APP).putIfAbsent("zhSubdeviceList", s.authed(c -> subdevices(s, c)));
	}

	/** detail.typeList of the device; no list (the app then says no device is fitted) for a device without any. */
	static JsonElement subdevices(BackendServer s, BackendServer.Call c) {
		JsonElement fitted = s.store.getAsJsonObject("subdevices").get(c.p("deviceId"));
		JsonArray types = fitted == null ? new JsonArray() : fitted.getAsJsonArray().deepCopy();
		for (JsonElement e : s.store.getAsJsonArray("vehicles")) {
			JsonObject v = e.getAsJsonObject();
			if (!c.p("deviceId").isEmpty() && c.p("deviceId").equals(BackendServer.str(v, "deviceId"))
					&& v.getAsJsonArray("users").contains(c.user.get("userName")) && !BackendServer.str(v, "tachographDeviceId").isEmpty()
					&& !types.contains(new JsonPrimitive("RDLN")))
				types.add("RDLN");
		}
		JsonObject d = new JsonObject();
		if (types.size() > 0)
			d.add("typeList", types);
		return d;
	}
}
