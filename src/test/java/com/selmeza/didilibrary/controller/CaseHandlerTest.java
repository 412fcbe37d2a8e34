/*
 * Two tests drive CaseHandler against a local case server that keeps each case's status. setUp
 * starts the server on a free port with an app id and secret, then points the didi.absUrl property
 * at it. tearDown clears the property before stopping the server. The add and cancel helpers call
 * CaseHandler, which answers through callbacks, and wait on the main looper until an answer has
 * been appended.
 */
package com.selmeza.didilibrary.controller;

import static com.tordalia.app.AppRunner.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.WebView;

import com.selmeza.didilibrary.entity.AddReq;
import com.selmeza.didilibrary.entity.BaseResp;
import com.selmeza.didilibrary.entity.CancelReq;
import com.selmeza.didilibrary.entity.CaseId;
import com.selmeza.didilibrary.entity.QueryReq;
import com.selmeza.didilibrary.impl.CaseAddInterface;
import com.selmeza.didilibrary.impl.CaseCancelInterface;

import didi.DidiServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The didi library's CaseHandler (nothing in the app calls this copy; the app uses tempsdk.CaseHandler) opens
 * and cancels cases at the case service stand-in with the manifest's appId/appSecret, and maps the case page's
 * status links.
 */
@RunWith(RobolectricTestRunner.class)
public class CaseHandlerTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Both success and failure callbacks append here. Each helper notes the size before its call
	 * and returns the entry at that index.
	 */
	private final List<String> answers = new ArrayList<>();
	private DidiServer didi;

	@Before
	public void setUp() throws Exception {
		didi = DidiServer.start(0, "didi-app-id", "didi-app-secret");
		System.setProperty("didi.absUrl", didi.url());
	}

	@After
	public void tearDown() {
		System.clearProperty("didi.absUrl");
		didi.stop();
	}

	private String add() {
		int n = answers.size();
		CaseHandler.getInstance().addCase(app, new AddReq(), new CaseAddInterface() {
			public void onSuccess(CaseId caseId) {
				answers.add(caseId.getCaseId());
			}

			public void onFailure(String message) {
				answers.add(message);
			}
		});
		// The wait is on the list growing rather than on a value, since either callback may be the
		// one that answers.
		waitUntil("the case", () -> answers.size() > n);
		return answers.get(n);
	}

	private String cancel(String caseId) {
		int n = answers.size();
		CancelReq req = new CancelReq();
		req.setCaseId(caseId);
		req.setCancelReason(1);
		CaseHandler.getInstance().cancelCase(app, req, new CaseCancelInterface() {
			public void onSuccess(BaseResp resp) {
				answers.add("cancelled " + resp.getRetMsg());
			}

			public void onFailure(String message) {
				answers.add(message);
			}
		});
		waitUntil("the cancel answer", () -> answers.size() > n);
		return answers.get(n);
	}

	@Test
	public void twoCasesAreOpenedAndOneIsCancelledOnlyOnce() {
		String first = add(), second = add();
		assertNotEquals(first, second);
		assertEquals(Integer.valueOf(DidiServer.NOT_DISPATCHED), didi.status(first));
		// The success callback adds a prefix to the service's retMsg, which gives cancelled
		// success.
		assertEquals("cancelled success", cancel(second));
		assertEquals(Integer.valueOf(DidiServer.CANCELLED), didi.status(second));
		// This is rechecked after the cancel: cancelling the second case leaves the first one not
		// dispatched.
		assertEquals(Integer.valueOf(DidiServer.NOT_DISPATCHED), didi.status(first));
		// a closed or unknown case is refused with the service's note
		assertEquals("case already closed", cancel(second));
		assertEquals("case not found", cancel("C-none"));
	}

	@Test
	public void theCasePageReportsStatusChangesAsTheLibrarysConstants() {
		List<Integer> statuses = new ArrayList<>();
		WebView[] page = new WebView[1];
		QueryReq req = new QueryReq();
		req.setCaseId("C42");
		// The first callback receives the case page's WebView, and the second receives each status
		// the page reports.
		CaseHandler.getInstance().queryCase(req, app, wv -> page[0] = wv, statuses::add);
		// The page address carries the case id, followed by the app id and the secret that were
		// given to the server in setUp.
		assertEquals("http://sos.vendor.example/static/home.html#/customRescueTimeline/C42/didi-app-id/didi-app-secret",
				shadowOf(page[0]).getLastLoadedUrl());
		// Each link goes to the page's WebViewClient as if the page had navigated to it. 20 maps
		// to 2, 32 to 5, 36 to 7, and the unmapped 99 to -1.
		for (String s : new String[] {"20", "32", "36", "99"}) {
			shadowOf(page[0]).getWebViewClient().shouldOverrideUrlLoading(page[0], "ddsos://caseStatus_" + s);
		}
		assertEquals("[2, 5, 7, -1]", statuses.toString());
	}
}
