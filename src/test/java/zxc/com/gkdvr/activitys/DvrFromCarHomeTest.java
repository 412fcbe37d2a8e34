package zxc.com.gkdvr.activitys;

import static com.tordalia.app.AppRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.apai.xfinder4personal.R;
import com.tordalia.app.AppRunner;
import com.tordalia.app.MyApplication;
import com.tordalia.app.ui.activity.MainTabActivity;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The DVR screen from the car home (lisi's car): the device button asks zhSubdeviceList; a device without a dash-cam opens the DVR screen. */
@RunWith(RobolectricTestRunner.class)
public class DvrFromCarHomeTest {
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = AppRunner.startBackend();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void theDeviceButtonOpensTheDvrScreen() {
		// lisi's car: a device with a DVR fitted and no dash-cam
		MainTabActivity home = AppRunner.signIn("lisi", "abc123");
		waitUntil("the default car", () -> MyApplication.getDefaultCar() != null && home.findViewById(R.id.tv_device_data) != null);
		assertEquals("D3004", MyApplication.getDefaultCar().deviceId);
		AppRunner.tap(home.findViewById(R.id.tv_device_data));
		Intent[] next = new Intent[1];
		waitUntil("the DVR screen", () -> (next[0] = shadowOf(home).getNextStartedActivity()) != null);
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
	}
}
