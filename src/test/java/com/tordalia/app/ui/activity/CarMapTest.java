package com.tordalia.app.ui.activity;

import static com.tordalia.app.AppRunner.follow;
import static com.tordalia.app.AppRunner.waitUntil;
import static com.tordalia.app.ui.activity.VehicleManageTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.view.View;
import android.widget.ToggleButton;

import com.amap.api.maps.MapView;
import com.apai.xfinder4personal.R;
import com.google.gson.JsonObject;
import com.tordalia.app.AppRunner;
import com.tordalia.app.MyApplication;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My car on the map from the car home's map button: its live state, then its track hidden from its pop-up. */
@RunWith(RobolectricTestRunner.class)
public class CarMapTest {
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = AppRunner.startBackend();
	}

	@After
	public void tearDown() {
		AppRunner.stopBackend(server);
	}

	@Test
	public void theCarIsShownLiveAndItsTrackHiddenAndACarWithoutPositionIsReported() {
		JsonObject car = server.store.getAsJsonArray("vehicles").get(0).getAsJsonObject();
		car.addProperty("speed", 42);
		car.addProperty("ispublic", 1);
		MainTabActivity home = AppRunner.signIn();
		waitUntil("default car", () -> MyApplication.getDefaultCar() != null);
		home.findViewById(R.id.tv_history_data).performClick();
		MyCarMapActivity map = follow(home, MyCarMapActivity.class);
		waitUntil("the live position", () -> "42km/h".equals(text(map, R.id.txt_speed)));
		assertEquals(map.getString(R.string.car_status_movement) + " " + View.VISIBLE + " " + View.GONE, text(map, R.id.carStatus) + " "
				+ map.findViewById(R.id.carPublicStatus).getVisibility() + " " + map.findViewById(R.id.carHideStatus).getVisibility());
		// the map takes most of the screen under the bar, with its buttons, lens toggle and the car's drawer over it
		MapView view = findMap(map.getWindow().getDecorView());
		Rect area = new Rect();
		assertTrue(view.isShown() && view.getGlobalVisibleRect(area) && area.height() > map.getWindow().getDecorView().getHeight() / 2);
		for (int id : new int[] { R.id.carcondition, R.id.positionRoleBtn, R.id.btn_positionme, R.id.cb_up_down, R.id.slidecontentlayout })
			assertTrue(map.getResources().getResourceEntryName(id), over(view, map.findViewById(id)));
		// the car's pop-up, tapped through what lies over the map: its track is shown until hidden (after a confirmation)
		android.graphics.Point p = view.getMap().getProjection().toScreenLocation(view.getMap().getCameraPosition().target);
		AppRunner.tap(view, p.x, p.y - 10);
		View pop = latestPopup();
		ToggleButton shown = pop.findViewById(R.id.toogle_hidelocation);
		assertEquals(true, shown.isChecked());
		pop.findViewById(R.id.ll_hidelocation).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil("the hidden track", () -> map.findViewById(R.id.carHideStatus).getVisibility() == View.VISIBLE);
		assertEquals("1 false", car.get("invisibleStatus").getAsString() + " " + shown.isChecked());
		// a car with no known position: the map, opened again from home, says so
		AppRunner.close(map);
		car.addProperty("longitude", 0);
		car.addProperty("latitude", 0);
		home.findViewById(R.id.tv_history_data).performClick();
		MyCarMapActivity again = follow(home, MyCarMapActivity.class);
		waitUntil("the notice", () -> "该车辆暂无位置信息或服务已到期".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0.0km/h", text(again, R.id.txt_speed));
	}

	/** Whether a control shows whole on the screen, within the map's part of it. */
	private static boolean over(View map, View control) {
		Rect m = new Rect(), c = new Rect();
		return map.getGlobalVisibleRect(m) && control.isShown() && control.getGlobalVisibleRect(c) && c.width() == control.getWidth() && c.height() == control.getHeight()
				&& c.height() > 0 && m.contains(c);
	}

	private static View latestPopup() {
		return org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static MapView findMap(View v) {
		if (v instanceof MapView)
			return (MapView) v;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				MapView m = findMap(((android.view.ViewGroup) v).getChildAt(i));
				if (m != null)
					return m;
			}
		return null;
	}
}
