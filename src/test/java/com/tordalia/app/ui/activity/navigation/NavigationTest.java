/*
 * Covers two screens. The guidance screen is started from intent extras alone, and what it speaks
 * is read back from the SpeechSynthesizer log tag. The shake screen gets accelerometer readings
 * pushed through Robolectric's shadow sensor manager. Each test starts its own backend and signs
 * in before it runs, then stops the backend afterwards.
 */
package com.tordalia.app.ui.activity.navigation;

import static com.tordalia.app.AppRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import com.amap.api.navi.AMapNavi;
import com.apai.xfinder4personal.R;
import com.tordalia.app.AppRunner;
import com.tordalia.app.ui.activity.shake.ShakeNaviActivity;

import backend.BackendServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

/** Voice-guided navigation to a point and the task group's shake rule, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
	/**
	 * Created in setUp and stopped in tearDown, so no backend state carries over from one test to
	 * the next.
	 */
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = AppRunner.startBackend();
		NavigationTaskTest.signIn(server); // the shake screen's map asks for the vehicles around as the signed-in user
	}

	@After
	public void tearDown() {
		AppRunner.stopBackend(server);
	}

	/**
	 * Rebuilds the whole list from the log on every call, so a waitUntil poll picks up lines
	 * spoken since the last check. Only entries starting with "speak " count, and each keeps the
	 * text after its first ": ". For example, "speak x: 到达目的地" becomes "到达目的地". The list stays in
	 * log order, so index 0 is the first line spoken.
	 */
	private List<String> spoken() {
		List<String> l = new ArrayList<>();
		for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("SpeechSynthesizer"))
			if (i.msg.startsWith("speak "))
				l.add(i.msg.substring(i.msg.indexOf(": ") + 2));
		return l;
	}

	@Test
	public void navigatesWithVoiceUntilArrival() {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), NavigatioActivity.class).putExtra("mLat", 39.909).putExtra("mLongitude", 116.397)
				.putExtra("latitude", 39.990).putExtra("longitude", 116.310);
		android.view.View map = Robolectric.buildActivity(NavigatioActivity.class, it).setup().get().findViewById(R.id.navi_view);
		// The map's height is compared with the root view's height, so a layout leaving room for
		// other views above or below the map fails here.
		assertEquals("the guidance map takes the screen", map.getRootView().getHeight(), map.getHeight());
		waitUntil("route spoken", () -> spoken().size() >= 2);
		assertEquals("路径计算就绪", spoken().get(0));
		assertTrue(spoken().get(1), spoken().get(1).startsWith("全程"));
		// Arrival is triggered on the navigator singleton directly, without moving a device
		// location along the route.
		AMapNavi.getInstance(RuntimeEnvironment.getApplication()).arrive();
		waitUntil("arrival spoken", () -> spoken().contains("到达目的地"));
	}

	@Test
	public void shakeWithoutTargetsOnlyWarnsAndShakesCountOncePerSecond() {
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager ssm = shadowOf(sm);
		ssm.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// The accelerometer is added before the screen is built, so it already exists when the
		// screen is set up.
		Robolectric.buildActivity(ShakeNaviActivity.class).setup();
		Sensor acc = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// A weaker sideways reading, which must not count as a shake.
		ssm.sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[] { 5f, 0f, 9.8f }).build());
		assertEquals(0, ShadowToast.shownToastCount());
		// One event object is sent twice back to back. Both copies share a timestamp, and only one
		// toast may result.
		SensorEvent e = SensorEventBuilder.newBuilder(acc, new float[] { 20f, 0f, 9.8f }).build();
		ssm.sendSensorEventToListeners(e);
		ssm.sendSensorEventToListeners(e);
		assertEquals(1, ShadowToast.shownToastCount());
		// No vehicles were added to the group, so the shake produces only this warning.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.plese_send_object), ShadowToast.getTextOfLatestToast());
	}
}
