/*
 * A single Robolectric test walks one car session from start to finish against a local SIP server.
 * setUp starts the server, initializes the SDK and builds each service from the intent the SDK
 * started for it. It also installs listeners that append short strings to events. The test then
 * logs in, takes and ends an inbound call, places two outgoing calls and logs out, waiting on the
 * main looper between steps. The final assertion compares the whole event list, so both what is
 * recorded and its order matter.
 */
package com.ixlerex.vdrsdk;

import static com.tordalia.app.AppRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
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

import sip.SipServer;

/**
 * The VDR SDK as its host starts it (nothing in the app does): SDKInitializer starts the SIP UA service,
 * MonetService.start the answering service with the SIP server's address; login registers there, the device's calls
 * are answered; MonetClientService calls an account of the device. Every event comes from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class MonetServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Only the listener callbacks write to this list, and the final assertion compares its exact
	 * contents and order.
	 */
	private final List<String> events = new ArrayList<>();
	private SipServer sip;
	private ServiceController<SipUaService> sipua;
	private ServiceController<MonetService> monet;
	private ServiceController<MonetClientService> client;
	private final MonetService.OnLoginStateListener login = new MonetService.OnLoginStateListener() {
		public void onLoginResult(int code, String msg) {
			events.add("login " + code + " " + msg);
		}

		public void onLogoutResult(int code, String msg) {
			events.add("logout " + code + " " + msg);
		}
	};

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the server pick a free port; sip.port() reports the one chosen, and both
		// address pairs given to MonetService.start use it.
		sip = SipServer.start(0);
		SDKInitializer.initialize(app, 1, null, null);
		// started() takes the next started-service intent, so services must be built in the order
		// the SDK started them: the SIP UA service here, then MonetService once start() has
		// returned true.
		sipua = Robolectric.buildService(SipUaService.class, started(SipUaService.class)).create().startCommand(0, 1);
		assertTrue(MonetService.start(app, "127.0.0.1", sip.port(), "127.0.0.1", sip.port()));
		monet = Robolectric.buildService(MonetService.class, started(MonetService.class)).create().startCommand(0, 1);
		MonetService.setOnLoginStateListener(login);
		// Only start, media and hang-up are recorded here, because answered, ringing and canceled
		// are left empty. So the inbound call adds exactly three entries.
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
	public void tearDown() throws Exception {
		// client is set only once the test has reached the outgoing calls; the services are
		// destroyed in reverse order of creation and the server is stopped last.
		if (client != null) {
			client.destroy();
		}
		monet.destroy();
		sipua.destroy();
		sip.stop();
	}

	private Intent started(Class<?> service) {
		Intent i = shadowOf(app).getNextStartedService();
		assertEquals(service.getName(), i.getComponent().getClassName());
		return i;
	}

	@Test
	public void theCarRegistersAnswersTheDevicesCallAndCallsTheDevice() {
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		MonetService car = MonetService.getInstance();
		// A wrong password is tried first, so the refused login is the first event. The login
		// state stays not logged in, which is why the wait is on events rather than on the state.
		car.login("car1001", "pw9999");
		waitUntil("refused login", () -> !events.isEmpty());
		assertEquals(MonetService.LOGIN_STATE_NOT_LOGINED, car.getLoginState());
		car.login("car1001", "pw1001");
		waitUntil("login", () -> car.getLoginState() == MonetService.LOGIN_STATE_LOGINED);

		// the device calls the car, which answers and streams to it until the device hangs up
		assertTrue(sip.call("car1001", true));
		// The inbound call gets id 1, and its media event is where the asserts below expect
		// streaming to be running.
		waitUntil("the call's media", () -> events.contains("media 1"));
		assertEquals(1, MonetService.getRunningCallNum());
		assertTrue(AVStreamer.getInstance().isStreaming());
		assertTrue(sip.hangup("car1001"));
		waitUntil("the hang-up", () -> MonetService.getRunningCallNum() == 0);
		assertFalse(AVStreamer.getInstance().isStreaming());

		// the client service calls an account of the device: it rings and is answered there; one unknown there fails
		MonetClientService.create();
		client = Robolectric.buildService(MonetClientService.class, started(MonetClientService.class)).create().startCommand(0, 1);
		MonetService.setOnLoginStateListener(login); // the login stays the answering service's
		MonetClientService.setOnCallStateListener(new MonetClientService.OnCallStateListener() {
			public void onCallAnswered(int id) {
				events.add("out answered " + id);
			}

			public void onCallCanceled(int id) {
			}

			public void onCallHanguped(int id) {
				events.add("out hangup " + id);
			}

			public void onCallRinging(int id) {
				events.add("out ringing " + id);
			}

			public void onCallStart(int id, SurfaceView v) {
			}

			public void onCallUpdateMedia(int id, SurfaceView v) {
				events.add("out media " + id);
			}
		});
		// Outgoing ids continue after the inbound call's 1, so this call is 2 and the next one is
		// 3.
		assertEquals(2, MonetClientService.getInstance().startCall("vdr2"));
		waitUntil("ringing", () -> events.contains("out ringing 2"));
		assertTrue(sip.answer("vdr2"));
		waitUntil("the answer's media", () -> events.contains("out media 2"));
		assertTrue(sip.hangup("vdr2"));
		waitUntil("the hang-up", () -> events.contains("out hangup 2"));
		// An account the server does not know gives no ringing, answer or media events, only a
		// hang-up for id 3.
		assertEquals(3, MonetClientService.getInstance().startCall("nobody"));
		waitUntil("the failed call", () -> events.contains("out hangup 3"));

		car.logout();
		waitUntil("logout", () -> events.contains("logout 10 Logout success!"));
		assertEquals(MonetService.LOGIN_STATE_NOT_LOGINED, car.getLoginState());
		// The outgoing listener records nothing on call start, so no out start entry appears
		// between out ringing 2 and out answered 2.
		assertEquals("[login 2 Authentificaton failed!, login 0 Login success!, start 1 p2p, media 1, hangup 1, out ringing 2, "
				+ "out answered 2, out media 2, out hangup 2, out hangup 3, logout 10 Logout success!]", events.toString());
	}
}
