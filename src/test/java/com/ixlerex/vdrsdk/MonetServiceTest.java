package com.ixlerex.vdrsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.SurfaceView;

import com.ixlerex.media.AVStreamer;
import com.quaravia.sipua.SipUaService;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * SP1: the VDR SDK as its host starts it (nothing in the app does): SDKInitializer starts the SIP UA service,
 * MonetService.start the answering service; login registers at the SIP host of the preferences, incoming calls are
 * answered. The native UA's answers (register result, call events) arrive as the broadcasts it sends.
 */
@RunWith(RobolectricTestRunner.class)
public class MonetServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final List<String> events = new ArrayList<>();
	private ServiceController<SipUaService> sipua;
	private ServiceController<MonetService> monet;

	@Before
	public void setUp() {
		SDKInitializer.initialize(app, 1, null, null);
		sipua = Robolectric.buildService(SipUaService.class, started(SipUaService.class)).create().startCommand(0, 1);
		assertTrue(MonetService.start(app, "127.0.0.1", 5060, "127.0.0.1", 5070));
		monet = Robolectric.buildService(MonetService.class, started(MonetService.class)).create().startCommand(0, 1);
		MonetService.setOnLoginStateListener(new MonetService.OnLoginStateListener() {
			public void onLoginResult(int code, String msg) {
				events.add("login " + code + " " + msg);
			}

			public void onLogoutResult(int code, String msg) {
				events.add("logout " + code + " " + msg);
			}
		});
		MonetService.setOnCallStateListener(new MonetService.OnCallStateListener() {
			public void onCallAnswered(int id) {
			}

			public void onCallStart(int id, boolean p2p, SurfaceView v) {
				events.add("start " + id + (p2p ? " p2p" : ""));
			}

			public void onCallRinging(int id) {
			}

			public void onCallUpdateMedia(int id, SurfaceView v) {
				events.add("media " + id);
			}

			public void onCallCanceled(int id) {
			}

			public void onCallHanguped(int id) {
				events.add("hangup " + id);
			}
		});
	}

	@After
	public void tearDown() {
		monet.destroy();
		sipua.destroy();
	}

	private Intent started(Class<?> service) {
		Intent i = shadowOf(app).getNextStartedService();
		assertEquals(service.getName(), i.getComponent().getClassName());
		return i;
	}

	private void broadcast(String action, String key, int value) {
		app.sendBroadcast(new Intent(action).putExtra(key, value));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void login(int uaResult) {
		broadcast(ConnectivityManager.CONNECTIVITY_ACTION, "networkType", ConnectivityManager.TYPE_WIFI);
		MonetService.getInstance().login("car1001", "pw1001");
		shadowOf(Looper.getMainLooper()).idle();
		broadcast("action.notify.sipua.register.result", "Result", uaResult);
	}

	@Test
	public void loggedInTheCarAnswersTwoCallsAndStreamsToThePeer() {
		login(SipUaService.SIPUA_REGISTER_SUCCESS);
		assertEquals(MonetService.LOGIN_STATE_LOGINED, MonetService.getInstance().getLoginState());
		app.sendBroadcast(new Intent("action.notify.callin").putExtra("callID", 7));
		app.sendBroadcast(new Intent("action.notify.callin").putExtra("callID", 8).putExtra("call_p2p", true));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, MonetService.getRunningCallNum());
		broadcast("action.notify.call.invite.ack", "callID", 8);
		assertTrue(AVStreamer.getInstance().isStreaming());
		broadcast("action.notify.call.mediaUpdate", "callID", 7);
		broadcast("action.notify.call.hangUp", "callID", 8);
		assertEquals(1, MonetService.getRunningCallNum());
		assertTrue(!AVStreamer.getInstance().isStreaming());

		MonetService.getInstance().logout();
		shadowOf(Looper.getMainLooper()).idle();
		broadcast("action.notify.sipua.unregister.result", "Result", SipUaService.SIPUA_UNREGISTER_SUCCESS);
		assertEquals(MonetService.LOGIN_STATE_NOT_LOGINED, MonetService.getInstance().getLoginState());
		assertEquals(0, MonetService.getRunningCallNum());
		assertEquals("[login 0 Login success!, start 7, start 8 p2p, media 7, hangup 8, hangup 7, logout 10 Logout success!]", events.toString());
	}

	@Test
	public void aRefusedPasswordLeavesTheCarLoggedOut() {
		login(SipUaService.SIPUA_REGISTER_AUTH_FAIL);
		assertEquals(MonetService.LOGIN_STATE_NOT_LOGINED, MonetService.getInstance().getLoginState());
		assertEquals("[login 2 Authentificaton failed!]", events.toString());
	}
}
