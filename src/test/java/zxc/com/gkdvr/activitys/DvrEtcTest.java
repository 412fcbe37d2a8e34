/*
 * Drives MainActivity against a GkDvrServer on a fixed local port and checks what the screen shows
 * as the device changes. Each test scripts the device through calls such as pressPowerKey, obu,
 * insertCard, writeBack and specialCard. It then polls with waitUntil until the expected text or
 * playback state appears, because the activity learns of each change asynchronously. One device
 * serves every test, so each ETC test first sets the OBU and card state it needs, and every test
 * destroys its activity at the end.
 */
package zxc.com.gkdvr.activitys;

import static com.tordalia.app.AppRunner.texts;
import static com.tordalia.app.AppRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import gkdvr.GkDvrServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import tv.danmaku.ijk.widget.media.IjkVideoView;
import zxc.com.gkdvr.R;

/** The DVR screen, paused and resumed by the power key, and its ETC panel, against the device stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DvrEtcTest {
	/** EtcConstant reads gk.host once when it loads, so every test talks to one device on this port. */
	private static final int PORT = 18639;
	/**
	 * Started once for the class and shared, so device state carries over from one test to the
	 * next.
	 */
	private static GkDvrServer device;

	static {
		// A static initializer runs when the class loads, ahead of @BeforeClass and any activity,
		// so the host is set before anything reads it.
		System.setProperty("gk.host", "127.0.0.1:" + PORT);
	}

	@BeforeClass
	public static void startDevice() throws Exception {
		device = GkDvrServer.start(PORT);
	}

	@AfterClass
	public static void stopDevice() {
		device.stop();
	}

	/**
	 * Text of one of the etctype rows; the id must name a TextView, or the cast throws.
	 */
	private static String row(MainActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void thePowerKeyPausesAndResumesThePictureWhileTheScreenIsShown() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		// The video view is found by position, as the first child of contentPanel's parent, so
		// reordering that layout breaks this lookup.
		IjkVideoView video = (IjkVideoView) ((android.view.ViewGroup) c.get().findViewById(R.id.contentPanel).getParent()).getChildAt(0);
		waitUntil("the screen announced to the device", () -> device.uiStatus() == 99);
		assertTrue(video.isPlaying());
		// Each press toggles the picture: the first press pauses it and the second resumes it.
		device.pressPowerKey();
		waitUntil("the picture paused", () -> !video.isPlaying());
		device.pressPowerKey();
		waitUntil("the picture resumed", video::isPlaying);
		c.pause();
		// Pausing the activity must report 96 to the device, against the 99 reported while the
		// screen is shown, and must stop playback.
		waitUntil("the screen left", () -> device.uiStatus() == 96);
		assertFalse(video.isPlaying());
		c.stop().destroy();
	}

	@Test
	public void theEtcPanelFollowsTheCardThroughBalanceWriteBackAndImport() {
		// Resets the shared device to the OBU state obu(false, 0, 0) before inserting the card,
		// whatever a previous test left.
		device.obu(false, 0, 0);
		device.insertCard(22, "128.50");
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity a = c.get();
		waitUntil("the balance", () -> "128.50".equals(row(a, R.id.etctype3)));
		assertEquals(a.getString(R.string.labelnormal), row(a, R.id.etctype1));
		assertEquals(a.getString(R.string.etccardtype), row(a, R.id.etctype2));

		// After a write-back the rows change meaning: the second names the write, the third
		// reports success and the fourth carries the new balance.
		device.writeBack(1, 0, "98.50");
		waitUntil("the write-back", () -> "98.50".equals(row(a, R.id.etctype4)));
		assertEquals(a.getString(R.string.etcwritedata), row(a, R.id.etctype2));
		assertEquals(a.getString(R.string.backwritesucces), row(a, R.id.etctype3));
		// without an ESAM fault the label row is left out
		assertFalse(a.findViewById(R.id.etctype1).isShown());

		// After the import, the third row holds the plate and the fourth the success text.
		device.specialCard(13, 0, "京A12345");
		waitUntil("the imported card", () -> "京A12345".equals(row(a, R.id.etctype3)));
		assertTrue(texts(a).contains(a.getString(R.string.cardimport) + "\n"));
		assertEquals(a.getString(R.string.cardimportsuccess), row(a, R.id.etctype4));
		c.pause().stop().destroy();
	}

	@Test
	public void noCardOrATornDownLabelShowsTheLabelAbnormal() {
		device.obu(false, 0, 0);
		device.removeCard();
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity a = c.get();
		waitUntil("no card", () -> a.getString(R.string.nocard).equals(row(a, R.id.etctype2)));
		assertEquals(a.getString(R.string.labelnonormal), row(a, R.id.etctype1));
		// only the label and card rows
		assertFalse(a.findViewById(R.id.etctype3).isShown() || a.findViewById(R.id.etctype4).isShown());

		// Inserting a card while obu reports true still leaves the label abnormal, even once the
		// balance shows.
		device.insertCard(22, "20.00");
		device.obu(true, 0, 0);
		waitUntil("the balance", () -> "20.00".equals(row(a, R.id.etctype3)));
		assertEquals(a.getString(R.string.labelnonormal), row(a, R.id.etctype1));
		c.pause().stop().destroy();
	}

	@Test
	public void theLabelIsNormalAgainOnceTheEsamFaultIsGone() {
		device.obu(false, 2, 1);
		device.insertCard(22, "50.00");
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity a = c.get();
		waitUntil("the balance", () -> "50.00".equals(row(a, R.id.etctype3)));
		// With obu(false, 2, 1), the state these waits call an ESAM fault, the label turns
		// abnormal although a card with a balance is in.
		waitUntil("the ESAM fault", () -> a.getString(R.string.labelnonormal).equals(row(a, R.id.etctype1)));
		device.obu(false, 0, 0);
		waitUntil("the label normal again", () -> a.getString(R.string.labelnormal).equals(row(a, R.id.etctype1)));
		c.pause().stop().destroy();
	}
}
