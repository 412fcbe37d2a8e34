// The daily price and vehicle PK cmds of the stand-in backend (MyApplication.APP_URL). The pages themselves are web
// pages; the cmd completes the page's points task (the store's pointTasks entry keyed by the cmd) once per the task's
// period (daily: today, weekly: this week, other: ever, up to its limit): the user's points account (as PointsCmds keeps
// it) gets the record and the points, and the reply carries the task as pointsTask. A later call in the period has none.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import backend.BackendServer.Call;
import backend.BackendServer.Fail;

import static backend.BackendServer.str;

class PriceCmds {
	static void register(BackendServer s) {
		s.cmds(BackendServer.APP).put("dailyPrice", s.authed(c -> complete(s, c)));
		s.cmds(BackendServer.APP).put("vehiclePK", s.authed(c -> complete(s, c)));
	}

	static JsonElement complete(BackendServer s, Call c) {
		String user = c.p("userId");
		if (!str(c.user, "userId").equals(user))
			throw new Fail(BackendServer.ERR, "用户不存在");
		JsonObject all = s.store.getAsJsonObject("pointAccounts");
		if (!all.has(user))
			all.add(user, JsonParser.parseString("{points:0,lastSign:'',streak:0,records:[]}"));
		JsonObject a = all.getAsJsonObject(user);
		for (JsonElement e : s.store.getAsJsonArray("pointTasks")) {
			JsonObject t = e.getAsJsonObject();
			if (!c.cmd.equals(str(t, "key")))
				continue;
			String since = "daily".equals(str(t, "kind")) ? day(Calendar.getInstance()) : "weekly".equals(str(t, "kind")) ? weekStart() : "";
			int n = 0;
			for (JsonElement r : a.getAsJsonArray("records"))
				if (c.cmd.equals(str(r.getAsJsonObject(), "key")) && str(r.getAsJsonObject(), "time").compareTo(since) >= 0)
					n++;
			if (n >= t.get("limit").getAsInt())
				break;
			JsonObject r = new JsonObject(), task = new JsonObject();
			r.addProperty("key", c.cmd);
			r.add("name", t.get("name"));
			r.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			r.addProperty("points", str(t, "points"));
			a.getAsJsonArray("records").add(r);
			a.addProperty("points", a.get("points").getAsInt() + t.get("points").getAsInt());
			task.add("name", t.get("name"));
			task.addProperty("points", str(t, "points"));
			task.addProperty("key", c.cmd);
			c.top.add("pointsTask", task);
		}
		return new JsonObject();
	}

	private static String day(Calendar cal) {
		return new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
	}

	private static String weekStart() {
		Calendar cal = Calendar.getInstance();
		cal.setFirstDayOfWeek(Calendar.MONDAY);
		cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		return day(cal);
	}
}
