// The daily price and vehicle PK cmds of the stand-in backend (MyApplication.APP_URL). The pages themselves are web
// pages; the cmd completes the page's points task (the store's pointTasks entry keyed by the cmd) once per the task's
// period, as PointsCmds counts it: the user's points account gets the record and the points, and the reply carries
// the task as pointsTask beside the detail. A later call in the period has none.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import backend.BackendServer.Call;

import static backend.BackendServer.str;

class PriceCmds {
	static void register(BackendServer s) {
		s.cmds(BackendServer.APP).put("dailyPrice", s.authed(c -> complete(s, c)));
		s.cmds(BackendServer.APP).put("vehiclePK", s.authed(c -> complete(s, c)));
	}

	static JsonElement complete(BackendServer s, Call c) {
		JsonObject a = PointsCmds.account(s, c);
		for (String kind : new String[] { "daily", "weekly", "other" })
			for (JsonElement e : PointsCmds.kind(s, a, kind).getAsJsonArray("list")) {
				JsonObject t = e.getAsJsonObject();
				if (!c.cmd.equals(str(t, "key")) || t.get("isDone").getAsBoolean())
					continue;
				PointsCmds.add(s, a, c.cmd, t.get("Points").getAsInt());
				JsonObject task = new JsonObject();
				task.add("name", t.get("name"));
				task.addProperty("points", str(t, "Points"));
				task.addProperty("key", c.cmd);
				c.top.add("pointsTask", task);
			}
		return new JsonObject();
	}
}
