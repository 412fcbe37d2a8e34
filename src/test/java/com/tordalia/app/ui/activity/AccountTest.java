/*
 * Drives the app's account screens under Robolectric against a backend server that is started
 * before every test and stopped after it; tests seed or read its records through server.user(name)
 * and server.store, both JsonObjects. A test opens a screen with Robolectric.buildActivity or
 * follows the intent a screen started (AppRunner.follow or nextStarted), fills fields, taps, and
 * then waits for a toast, a started intent, a dialog or a changed server record. The helpers at
 * the end share one pattern: click idles the main looper after each tap, and waitUntil polls a
 * condition so asynchronous requests can finish. sendCode compares the server's last SMS code
 * before and after a tap, so it returns only a newly generated code. signIn posts straight to
 * APP_URL and writes the session into the preferences, so screens built after it see a signed-in
 * user without going through the login screens.
 */
package com.tordalia.app.ui.activity;

import static com.tordalia.app.AppRunner.follow;
import static com.tordalia.app.AppRunner.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tordalia.app.AppRunner;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.GetDeliveryAddressListBean.AddressInfo;
import com.tordalia.app.db.LoginUserDBHelper;
import com.tordalia.app.db.LoginUserInfo;
import com.tordalia.app.ui.fragment.PhoneGetCodeLoginFragment;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.service.UpdateAPKService;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import backend.BackendServer;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Account jobs (about and update among them) from the screens that reach them, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * Toast text that minesPointsAndSignIn treats as a failure and that the stale-session test
	 * waits for after the server refuses the token.
	 */
	private static final String REFUSED = "登录已失效，请重新登录";
	/**
	 * Set anew in setUp; tests change user records on it (password, mobile, sex, pushId) and read
	 * them back to prove a request reached the server.
	 */
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		// Started before every test so each test's screens reach a running server.
		server = AppRunner.startBackend();
	}

	@After
	public void tearDown() {
		// JUnit runs this after every test, failed ones included, so a server never outlives its
		// test.
		AppRunner.stopBackend(server);
	}

	@Test
	public void signInWithAnSmsCodeGoesHomeAndAWrongCodeIsRefused() {
		LoginNewVersionActivity login = openLogin();
		View v = fragment(login, PhoneGetCodeLoginFragment.class);
		text(v, R.id.et_phone, AppRunner.USER);
		String code = sendCode(v.findViewById(R.id.svb_code), AppRunner.USER);
		// A wrong code that differs from the real one in every case: if the server sent 000000 the
		// test types 111111, otherwise 000000.
		text(v, R.id.et_code, code.equals("000000") ? "111111" : "000000");
		click(v.findViewById(R.id.btn_login));
		waitForToast("验证码错误或已过期");
		text(v, R.id.et_code, code);
		click(v.findViewById(R.id.btn_login));
		goesHome(login);
		// The id the server returned at sign-in for AppRunner.USER, as stored in the app's
		// preferences.
		assertEquals("1001", MyApplication.getPref().userId);
	}

	@Test
	public void registeringANewPhoneSignsInAndOpensAddCar() {
		// Built directly: the start screen is the first step of the user's path to registration.
		NewLoginActivity start = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
		click(start.findViewById(R.id.tv_register));
		QuickRegisterActivity reg = follow(start, QuickRegisterActivity.class);
		// the agreement the form links to: the service terms as plain text
		TextView agreement = reg.findViewById(R.id.quick_serice);
		((android.text.Spanned) agreement.getText()).getSpans(0, agreement.length(), android.text.style.ClickableSpan.class)[0].onClick(agreement);
		HelpServiceActivity help = follow(reg, HelpServiceActivity.class);
		ViewGroup terms = help.findViewById(com.tordalia.oxygen.R.id.weblayout);
		// The WebView's last loaded URL is fetched through AppRunner.page and only the opening of
		// its text is compared.
		assertTrue(AppRunner.page(shadowOf((WebView) terms.getChildAt(0)).getLastLoadedUrl()).startsWith("车管家用户服务协议\n\n一、注册与账号"));
		help.onBackPressed(); // back to the form
		text(reg, R.id.et_phone, "13900000009");
		text(reg, R.id.et_code, sendCode(reg.findViewById(R.id.svb_code), "13900000009"));
		click(reg.findViewById(R.id.btn_register));
		// With no password typed, the form refuses on the main thread during the click, so the
		// latest toast is read at once without waiting.
		assertEquals(reg.getString(R.string.input_password), ShadowToast.getTextOfLatestToast());
		// the password typed shows as dots; the show-password box reveals it
		EditText pass = reg.findViewById(R.id.et_account_pass);
		AppRunner.type(pass, reg.getString(R.string.enter_password), "pass99");
		// Six dots, one per character of pass99.
		assertEquals("••••••", AppRunner.shown(pass));
		AppRunner.tap(reg.findViewById(R.id.img_eye));
		assertEquals("pass99", AppRunner.shown(pass));
		click(reg.findViewById(R.id.btn_register));
		// Waits for the intent only; AddCarNewActivity is not built.
		Intent next = nextStarted(reg);
		assertEquals(AddCarNewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("13900000009", MyApplication.getPref().username);
		// The server holds the password as it was typed.
		assertEquals("pass99", str(server.user("13900000009"), "password"));
	}

	@Test
	public void aForgottenPasswordIsResetAfterTheSmsCheck() {
		LoginNewVersionActivity login = openLogin();
		click(login.findViewById(R.id.tv_forget_pass));
		FindPassWordActivity find = follow(login, FindPassWordActivity.class);
		text(find, R.id.et_phone, AppRunner.USER);
		text(find, R.id.et_code, sendCode(find.findViewById(R.id.svb_code), AppRunner.USER));
		AppRunner.type(find.findViewById(R.id.et_new_pass), find.getString(R.string.inputNewPass), "newpass1");
		AppRunner.type(find.findViewById(R.id.et_sure_pass), find.getString(R.string.inputRePass), "newpass2");
		// Eight dots each for newpass1 and newpass2, joined by one space.
		assertEquals("•••••••• ••••••••", AppRunner.shown(find.findViewById(R.id.et_new_pass)) + " " + AppRunner.shown(find.findViewById(R.id.et_sure_pass)));
		click(find.findViewById(R.id.btn_sure));
		// The mismatch is caught on the form before any request, so the toast is read at once.
		assertEquals(find.getString(R.string.password_must_same), ShadowToast.getTextOfLatestToast());
		text(find, R.id.et_sure_pass, "newpass1");
		click(find.findViewById(R.id.btn_sure));
		waitForToast("修改成功");
		// The screen finishes itself once the reset succeeds.
		assertTrue(find.isFinishing());
		// The reset reached the server, not only the screen.
		assertEquals("newpass1", str(server.user(AppRunner.USER), "password"));
	}

	@Test
	public void changingThePasswordNeedsTheOldOne() throws Exception {
		signIn();
		ChangePassActivity change = fromSettings(R.id.ll_pass, ChangePassActivity.class);
		AppRunner.type(change.findViewById(R.id.oldPassEdit), change.getString(R.string.inputOldPass), "wrong1");
		AppRunner.type(change.findViewById(R.id.newPassEdit), change.getString(R.string.inputNewPass), "secret7");
		AppRunner.type(change.findViewById(R.id.rePassEdit), change.getString(R.string.inputRePass), "secret7");
		// Six, seven and seven dots for wrong1, secret7 and secret7.
		assertEquals("•••••• ••••••• •••••••", AppRunner.shown(change.findViewById(R.id.oldPassEdit)) + " " + AppRunner.shown(change.findViewById(R.id.newPassEdit)) + " "
				+ AppRunner.shown(change.findViewById(R.id.rePassEdit)));
		View button = change.findViewById(R.id.alterPassButton);
		click(button);
		// The server, not the form, rejects the wrong old password, so the test waits for its
		// toast.
		waitForToast("原密码错误");
		text(change, R.id.oldPassEdit, AppRunner.PASSWORD);
		click(button);
		waitForToast(change.getString(R.string.passSuss));
		// The app also keeps the new password in its own preferences.
		assertEquals("secret7", UserPrefenrence.getSharedPreferences(change).getString("password", ""));
		assertEquals("secret7", str(server.user(AppRunner.USER), "password"));
	}

	@Test
	public void aPasswordChangedOnAnotherPhoneLeavesThisPhonesSessionRefused() throws Exception {
		// A full sign-in through the screens; the token it stores is the one made stale below.
		MainTabActivity home = AppRunner.signIn();
		// another phone signs in (a new token) and changes the password: this one keeps the old password and a stale token
		String token = JsonParser.parseString(post(MyApplication.APP_URL, "{\"cmd\":\"appUserSignin\",\"params\":{\"userName\":\"" + AppRunner.USER
				+ "\",\"password\":\"" + AppRunner.PASSWORD + "\"}}")).getAsJsonObject().getAsJsonObject("detail").get("loginToken").getAsString();
		// A body containing "result":0 means the server accepted the change made with the second
		// token.
		assertTrue(post(MyApplication.APP_URL, "{\"cmd\":\"changePassword\",\"auth\":{\"userName\":\"" + AppRunner.USER + "\",\"loginToken\":\"" + token
				+ "\"},\"params\":{\"userName\":\"" + AppRunner.USER + "\",\"oldPassword\":\"" + AppRunner.PASSWORD + "\",\"newPassword\":\"elsewhere9\"}}").contains("\"result\":0"));
		// Opening Mine sends requests with this phone's old token, which the server now refuses.
		MyActivity mine = AppRunner.mine(home);
		waitForToast(REFUSED);
		// Both fields stay empty, so the joined text is a single space.
		assertEquals(" ", ((TextView) mine.findViewById(R.id.my_points_tv)).getText() + " " + ((TextView) mine.findViewById(R.id.daily_sign_btn)).getText());
	}

	@Test
	public void aWeiboAccountIsBoundThroughOAuthAndACancelledOAuthBindsNothing() throws Exception {
		signIn();
		ManageThirdActivity third = fromSettings(R.id.ll_bind_third_account, ManageThirdActivity.class);
		ListView list = third.findViewById(R.id.third_list);
		// The list is filled asynchronously; the test waits for its three rows before clicking.
		waitUntil("the bindings", () -> list.getAdapter().getCount() == 3);
		// The first click on row 1, with no identity set, ends in the unknow_wating toast and
		// binds nothing.
		clickState(list, 1);
		waitForToast(third.getString(R.string.unknow_wating));
		Map<String, String> id = new HashMap<>();
		id.put("uid", "wb-778");
		id.put("access_token", "tok");
		// Set only around the second click and reset to null in finally, so later tests never see
		// this identity even if this one fails.
		UMShareAPI.setTestIdentity(SHARE_MEDIA.SINA, id);
		try {
			clickState(list, 1);
			waitForToast(third.getString(R.string.bindSuss));
		} finally {
			UMShareAPI.setTestIdentity(SHARE_MEDIA.SINA, null);
		}
		// A fresh screen reloads the bindings from the server, so its row texts prove the binding
		// was saved there.
		ManageThirdActivity again = Robolectric.buildActivity(ManageThirdActivity.class).setup().get();
		ListView list2 = again.findViewById(R.id.third_list);
		waitUntil("the bindings", () -> list2.getAdapter().getCount() == 3);
		// Row 1 now offers the unbundling action, while row 0 still offers binding.
		assertEquals(again.getString(R.string.unbundling), stateText(list2, 1));
		assertEquals(again.getString(R.string.binding), stateText(list2, 0));
	}

	@Test
	public void anAddedAddressJoinsTheListAndAnEmptyRecipientIsRefused() throws Exception {
		MyActivity mine = openMine();
		AppRunner.tap(mine.findViewById(R.id.setting_img));
		SettingActivity settings = follow(mine, SettingActivity.class);
		AppRunner.tap(settings.findViewById(R.id.address_management_ll));
		ManageAddressActivity manage = follow(settings, ManageAddressActivity.class);
		ListView list = manage.findViewById(R.id.listView);
		// The list shows the two addresses the server already holds for the user.
		waitUntil("the addresses", () -> list.getAdapter().getCount() == 2);
		click(manage.findViewById(R.id.add_address));
		// The add screen is built from this same intent so the result at the end can be matched to
		// the request that started it.
		Intent next = nextStarted(manage);
		AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class, next).setup().get();
		click(add.findViewById(R.id.save));
		// Saving with no recipient is refused at once on the form.
		assertEquals(add.getString(R.string.please_enter_the_recipient), ShadowToast.getTextOfLatestToast());
		text(add, R.id.address_person_et, "赵六");
		text(add, R.id.address_phone_et, "13900000011");
		// the area, on the picker's wheels (preset to Nanjing): one district on
		AppRunner.tap(add.findViewById(R.id.address_area_tv));
		// A progress dialog shows first while the areas load; the picker replaces it as the latest
		// dialog.
		waitUntil("the area picker", () -> !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
		android.app.AlertDialog picker = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		// The custom view's first child holds the wheels side by side; child 2 is the third wheel,
		// the county.
		View county = ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0)).getChildAt(2);
		// A drag from the wheel's centre upward by half its height.
		AppRunner.drag(county, county.getWidth() / 2f, county.getHeight() / 2f, 0, -county.getHeight() / 2f);
		// The positive button confirms the wheels' current choice into the area field.
		AppRunner.tap(picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
		text(add, R.id.address_detail_et, "中山路100号");
		AppRunner.tap(add.findViewById(R.id.save));
		// The add screen finishes once the server has saved the address.
		waitUntil("the address saved", add::isFinishing);
		// The result is delivered to the list screen by hand, which makes it reload from the
		// server.
		shadowOf(manage).receiveResult(next, Activity.RESULT_OK, null);
		// The reloaded list has the two old addresses and the new one, last, at index 2.
		waitUntil("the new list", () -> list.getAdapter().getCount() == 3);
		AddressInfo added = (AddressInfo) list.getAdapter().getItem(2);
		// Name and phone, then the area and the street joined with no space, then the default
		// flag, 0 because the new address was not made default.
		assertEquals("赵六 13900000011 江苏省南京市秦淮区中山路100号 0",
				added.recipientsName + " " + added.recipientsPhone + " " + added.locationArea + added.detailAddress + " " + added.isDefaultAddress);
	}

	@Test
	public void aScannedWebLoginCodeSignsThePageInAndPlainTextIsShown() throws Exception {
		signIn();
		// A scanned web-login URL; its pushId parameter W8K2Q names the page that is waiting.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), LoginLuYanActivity.class).putExtra("scan", "http://127.0.0.1/web/login?pushId=W8K2Q");
		LoginLuYanActivity scan = Robolectric.buildActivity(LoginLuYanActivity.class, i).setup().get();
		click(scan.findViewById(R.id.btn_login));
		waitForToast(scan.getString(R.string.login_success));
		// The server records, under webLogins, which user signed the page with that pushId in.
		assertEquals(AppRunner.USER, str(server.store.getAsJsonObject("webLogins"), "W8K2Q"));

		// The same intent is reused with plain text that is not a login URL.
		i.putExtra("scan", "VIN LSVAX0000P0000001");
		LoginLuYanActivity text = Robolectric.buildActivity(LoginLuYanActivity.class, i).setup().get();
		assertEquals("VIN LSVAX0000P0000001", ((TextView) text.findViewById(R.id.tx_content)).getText().toString());
		// Plain text is only shown; no screen is started.
		assertNull(shadowOf(text).getNextStartedActivity());
	}

	@Test
	public void theMobileNumberIsChangedOnlyWithTheRightSmsCode() throws Exception {
		signIn();
		PhoneApproveActivity approve = fromSettings(R.id.ll_phone, PhoneApproveActivity.class);
		click(approve.findViewById(R.id.btn_change));
		Intent next = nextStarted(approve);
		MobileApproveActivity change = Robolectric.buildActivity(MobileApproveActivity.class, next).setup().get();
		text(change, R.id.et_phone, "13900000022");
		// On this screen the send-code button is btn_send, not svb_code.
		String code = sendCode(change.findViewById(R.id.btn_send), "13900000022");
		text(change, R.id.et_code, code.equals("000000") ? "111111" : "000000");
		click(change.findViewById(R.id.btn_submit));
		waitForToast("验证码错误或已过期");
		text(change, R.id.et_code, code);
		click(change.findViewById(R.id.btn_submit));
		waitForToast(change.getString(R.string.replacement_success));
		// Both the app's preferences and the server record hold the new number.
		assertEquals("13900000022", MyApplication.getPref().mobile);
		assertEquals("13900000022", str(server.user(AppRunner.USER), "mobile"));
	}

	@Test
	public void switchingToAStoredAccountSignsItInAndAStalePasswordOpensTheLogin() throws Exception {
		signIn();
		LoginUserDBHelper db = new LoginUserDBHelper();
		db.open(RuntimeEnvironment.getApplication());
		// Two stored logins; lisi is given a password the server does not accept.
		db.insertOrUpdateUser(new LoginUserInfo(AppRunner.USER, AppRunner.PASSWORD, "", "", "", ""));
		db.insertOrUpdateUser(new LoginUserInfo("lisi", "old-pass", "", "", "", ""));
		db.close();
		LogoutActivity accounts = fromSettings(R.id.ll_account, LogoutActivity.class);
		ListView list = accounts.findViewById(R.id.userlist);
		assertEquals(2, list.getAdapter().getCount());
		// The list's order is not assumed: lisi's index is read from the adapter.
		int lisi = "lisi".equals(((LoginUserInfo) list.getAdapter().getItem(0)).getUsername()) ? 0 : 1;
		// Waits until row 1 is laid out, so both rows exist as views.
		waitUntil("the rows", () -> AppRunner.row(list, 1) != null);
		AppRunner.tap(AppRunner.row(list, lisi).findViewById(R.id.currentuser)); // a finger on the row's check box
		// A stored password the server refuses sends the user to the login screen.
		assertEquals(LoginNewVersionActivity.class.getName(), nextStarted(accounts).getComponent().getClassName());
		// a long press offers to delete it; confirmed, it leaves the list and the stored logins
		AppRunner.longPress(AppRunner.row(list, lisi));
		OFAlertDialog ask = (OFAlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("确定删除该账户吗？", ((TextView) ask.findViewById(com.tordalia.oxygen.R.id.message)).getText().toString());
		// The dialog is the same object for both long presses, so ask is reused after the second
		// one.
		AppRunner.tap(ask.getButton(android.content.DialogInterface.BUTTON_NEGATIVE)); // 取消 closes it and keeps the account
		assertFalse(ask.isShowing());
		assertEquals(2, list.getAdapter().getCount());
		AppRunner.longPress(AppRunner.row(list, lisi));
		// OK deletes the account: from the list at once and from the database, checked next.
		AppRunner.tap(ask.getOkButton());
		assertFalse(ask.isShowing());
		assertEquals(1, list.getAdapter().getCount());
		db.open(RuntimeEnvironment.getApplication());
		assertEquals(1, db.getAllUsers().size());
		db.close();

		db.open(RuntimeEnvironment.getApplication());
		// lisi is stored again, now with the password the server accepts.
		db.insertOrUpdateUser(new LoginUserInfo("lisi", "abc123", "", "", "", ""));
		db.close();
		// A fresh screen reads the stored logins anew.
		accounts = Robolectric.buildActivity(LogoutActivity.class).setup().get();
		ListView again = accounts.findViewById(R.id.userlist);
		lisi = "lisi".equals(((LoginUserInfo) again.getAdapter().getItem(0)).getUsername()) ? 0 : 1;
		waitUntil("the rows", () -> AppRunner.row(again, 1) != null);
		// This time the row itself is tapped, not its check box, and the sign-in goes through.
		AppRunner.tap(AppRunner.row(again, lisi));
		goesHome(accounts);
		// The id the server holds for lisi.
		assertEquals("1002", MyApplication.getPref().userId);
	}

	@Test
	public void anUnverifiedAccountSigningInIsVerifiedByAnSmsCodeToItsMobile() throws Exception {
		LoginNewVersionActivity login = unverifiedLisiSignsInAndTakesTheVerificationOffer();
		VerificationAccountActivity verify = follow(login, VerificationAccountActivity.class);
		View f = fragment(verify, PhoneGetCodeLoginFragment.class);
		// The code goes to the mobile number on lisi's record.
		String code = sendCode(f.findViewById(R.id.svb_code), "13800000002");
		click(f.findViewById(R.id.btn_login));
		// Tapping with the code field empty is refused on the form.
		assertEquals(verify.getString(R.string.input_verification_code), ShadowToast.getTextOfLatestToast());
		text(f, R.id.et_code, code);
		click(f.findViewById(R.id.btn_login));
		View done = fragment(verify, com.tordalia.app.ui.fragment.AccountVerificationSuccessFragment.class);
		waitUntil("the success page", done::isShown);
		// The server marks lisi's mobile as verified.
		assertEquals("1", str(server.user("lisi"), "mobileVerified"));
		// The success page's second child leads home.
		click(((ViewGroup) done).getChildAt(1));
		goesHome(verify);
		assertEquals("13800000002", MyApplication.getPref().mobile);
	}

	@Test
	public void theSmsVerificationGoesOnAfterTheScreenTurns() throws Exception {
		LoginNewVersionActivity login = unverifiedLisiSignsInAndTakesTheVerificationOffer();
		org.robolectric.android.controller.ActivityController<VerificationAccountActivity> screen = Robolectric
				.buildActivity(VerificationAccountActivity.class, nextStarted(login)).setup();
		// Recreates the activity as a rotation would; the fragment is then looked up in the new
		// instance.
		screen.recreate(); // the phone turned
		VerificationAccountActivity verify = screen.get();
		View f = fragment(verify, PhoneGetCodeLoginFragment.class);
		text(f, R.id.et_code, sendCode(f.findViewById(R.id.svb_code), "13800000002"));
		click(f.findViewById(R.id.btn_login));
		View done = fragment(verify, com.tordalia.app.ui.fragment.AccountVerificationSuccessFragment.class);
		waitUntil("the success page", done::isShown);
		assertEquals("1", str(server.user("lisi"), "mobileVerified"));
	}

	@Test
	public void aPhoneAccountWithNoMobileOnFileTypesItsNumberAndTheSendButtonCountsDown() {
		// A blank mobile on the server record makes the verification screen ask for the number.
		server.user(AppRunner.USER).addProperty("mobile", "");
		LoginNewVersionActivity login = unverifiedSignsInAndTakesTheVerificationOffer(AppRunner.USER, AppRunner.PASSWORD, 0); // verify this number
		View f = fragment(follow(login, VerificationAccountActivity.class), PhoneGetCodeLoginFragment.class);
		text(f, R.id.et_phone, AppRunner.USER);
		TextView send = f.findViewById(R.id.svb_code);
		click(send);
		// After a send the button is disabled and shows a countdown such as 59s, matched by digits
		// followed by s.
		waitUntil("the countdown", () -> !send.isEnabled() && send.getText().toString().matches("\\d+s"));
	}

	@Test
	public void aThirdPartyIdentityIsLinkedBySigningInToTheAccount() throws Exception {
		// The third-party identity arrives as extras: platform, openid and access token.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), BindAccountActivity.class).putExtra("thirdPlatform", "wechat")
				.putExtra("openid", "wx-5").putExtra("access_token", "tok");
		BindAccountActivity bind = Robolectric.buildActivity(BindAccountActivity.class, i).setup().get();
		View f = fragment(bind, com.tordalia.app.ui.fragment.BindAccountFragment.class);
		text(f, R.id.et_account, AppRunner.USER);
		text(f, R.id.et_account_pass, "wrong");
		click(f.findViewById(R.id.tv_login));
		// A wrong password is refused by the server and links nothing.
		waitForToast("用户名或密码错误");
		text(f, R.id.et_account_pass, AppRunner.PASSWORD);
		click(f.findViewById(R.id.tv_login));
		goesHome(bind);
		// The server's thirdAccounts map holds the openid under its platform name.
		assertEquals("wx-5", str(server.user(AppRunner.USER).getAsJsonObject("thirdAccounts"), "wechat"));
		// or by the bind-phone tab: an SMS code to the account's mobile
		i = new Intent(RuntimeEnvironment.getApplication(), BindAccountActivity.class).putExtra("thirdPlatform", "qq").putExtra("openid", "qq-7")
				.putExtra("access_token", "tok");
		BindAccountActivity byPhone = Robolectric.buildActivity(BindAccountActivity.class, i).setup().get();
		View p = fragment(byPhone, com.tordalia.app.ui.fragment.BindPhoneFragment.class);
		// the tabs under the pages are shown, and the button of this one says what it does
		assertTrue(byPhone.findViewById(R.id.indicator).getHeight() > 0 && ((TextView) p.findViewById(R.id.btn_login)).length() > 0);
		text(p, R.id.et_phone, AppRunner.USER);
		text(p, R.id.et_code, sendCode(p.findViewById(R.id.svb_code), AppRunner.USER));
		click(p.findViewById(R.id.btn_login));
		goesHome(byPhone);
		assertEquals("qq-7", str(server.user(AppRunner.USER).getAsJsonObject("thirdAccounts"), "qq"));
	}

	@Test
	public void mineShowsAllItsRowsOnTheSmallScreenAndItsAboutOpensTheAboutPage() {
		MyActivity mine = openMine();
		// Sizes below are read only after the page has been laid out.
		waitUntil("the page laid out", () -> mine.findViewById(R.id.user_rl).getHeight() > 0);
		// The order area holds five tiles.
		assertEquals(5, ((ViewGroup) mine.findViewById(R.id.order_gridview)).getChildCount()); // the order tiles
		// each row keeps its label's height and, the page scrolled to it, lies on the screen
		for (int id : new int[] { R.id.go_to_all_orders_rl, R.id.my_car_rl, R.id.my_points_rl, R.id.integral_task_rl, R.id.share_rl, R.id.feedback_rl, R.id.about }) {
			View row = mine.findViewById(id);
			TextView label = (TextView) ((ViewGroup) row).getChildAt(0);
			// With immediate set to true the page scrolls the row into view before its position is
			// read.
			row.requestRectangleOnScreen(new Rect(0, 0, row.getWidth(), row.getHeight()), true);
			int[] at = new int[2];
			row.getLocationInWindow(at);
			// The label has height, the row is at least as tall, and the row lies wholly inside
			// the window's height; the message gives the label, its height and its top.
			assertTrue(label.getText() + " " + label.getHeight() + " px at " + at[1], label.getHeight() > 0 && row.getHeight() >= label.getHeight()
					&& at[1] >= 0 && at[1] + row.getHeight() <= mine.getWindow().getDecorView().getHeight());
		}
		// With no newer version on the server the mark stays GONE.
		assertEquals(View.GONE, mine.findViewById(R.id.img_update_warn).getVisibility()); // no update pending, no mark
		AppRunner.tap(mine.findViewById(R.id.about));
		// The about page's text contains the app's version line.
		assertTrue(AppRunner.texts(follow(mine, AboutActivity.class)).contains("FOR ANDROID V1.1.1"));
	}

	@Test
	public void anUpdateSeenAtStartShowsItsMarkOnMine() throws Exception {
		// A non-forced 1.1.2 over Wi-Fi; opening Mine after it is enough for the start-up check to
		// see the update.
		offerVersion112("PK-new-version-1.1.2".getBytes(StandardCharsets.UTF_8), 0, ConnectivityManager.TYPE_WIFI);
		View mark = openMine().findViewById(R.id.img_update_warn);
		// Visible alone is not enough: the mark must also have a width and height.
		waitUntil("the update mark shown", () -> mark.isShown() && mark.getWidth() > 0 && mark.getHeight() > 0);
	}

	@Test
	public void theLegacyRegisterFormsShowTheirShowPasswordButtonBeforeItsFirstTapAndItStillToggles() {
		// the old login's 注册 opens the phone form; its eye shows open while the password is dots
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The old login's action-bar right button opens the phone register form.
		AppRunner.tap(login.findViewById(com.tordalia.network.R.id.actionbar_rigth_btn));
		NewRegisterActivity reg = follow(login, NewRegisterActivity.class);
		EditText pass = reg.findViewById(R.id.et_password);
		AppRunner.type(pass, reg.getString(R.string.enter_password), "pass99");
		View eye = reg.findViewById(R.id.btn_hide);
		// The background's drawable resource is eye_on before the tap and eye_off after, with the
		// password going from dots to text.
		assertEquals(R.drawable.eye_on + " ••••••", shadowOf(eye.getBackground()).getCreatedFromResId() + " " + AppRunner.shown(pass));
		AppRunner.tap(eye);
		assertEquals(R.drawable.eye_off + " pass99", shadowOf(eye.getBackground()).getCreatedFromResId() + " " + AppRunner.shown(pass));
		// the wizard's first step (no screen starts the wizard): its button says 显示 while the password is dots
		RegisterActivity wizard = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// The wizard's step is added asynchronously, so the test waits for its button.
		waitUntil("the register step", () -> wizard.findViewById(R.id.btn_hide) != null);
		TextView show = wizard.findViewById(R.id.btn_hide);
		EditText pass2 = wizard.findViewById(R.id.et_password);
		AppRunner.type(pass2, wizard.getString(R.string.enter_password), "pass99");
		// The button reads display while the password is hidden and hidestat once it is shown.
		assertEquals(wizard.getString(R.string.display) + " ••••••", show.getText() + " " + AppRunner.shown(pass2));
		AppRunner.tap(show);
		assertEquals(wizard.getString(R.string.hidestat) + " pass99", show.getText() + " " + AppRunner.shown(pass2));
	}

	@Test
	public void theOldLoginsRegisterFormSignsTheNewUserInAndMineLoadsTheirPointsAndSignIn() {
		// the old login's 注册 opens the phone form: a new phone, a password, a city, the agreement
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		AppRunner.tap(login.findViewById(com.tordalia.network.R.id.actionbar_rigth_btn));
		NewRegisterActivity reg = follow(login, NewRegisterActivity.class);
		AppRunner.type(reg.findViewById(R.id.et_account), reg.getString(R.string.enter_phone_number), "13900000044");
		AppRunner.type(reg.findViewById(R.id.et_password), reg.getString(R.string.enter_password), "pass44");
		registerInBeijing(reg);
		// A new user has 0 points and the sign-in button still unused.
		assertEquals("0分 签到", minesPointsAndSignIn(follow(reg, MainTabActivity.class)));
	}

	@Test
	public void theRegisterWizardRegistersSignsInStoresThePhoneFlagAndGoesHome() {
		// no screen starts the wizard: it is opened directly, on its register step
		RegisterActivity wizard = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		waitUntil("the register step", () -> wizard.findViewById(R.id.et_account) != null);
		AppRunner.type(wizard.findViewById(R.id.et_account), wizard.getString(R.string.enter_user_name), "wizard7");
		AppRunner.type(wizard.findViewById(R.id.et_password), wizard.getString(R.string.enter_password), "pass77");
		AppRunner.type(wizard.findViewById(R.id.et_phone), wizard.getString(R.string.enter_phone_number), "13900000033");
		registerInBeijing(wizard);
		MainTabActivity home = follow(wizard, MainTabActivity.class);
		assertTrue(ShadowToast.showedToast(wizard.getString(R.string.register_sucess)));
		// The server holds the typed mobile and the city id of the city picked in
		// registerInBeijing.
		assertEquals("13900000033 110100", str(server.user("wizard7"), "mobile") + " " + str(server.user("wizard7"), "cityId"));
		assertEquals("wizard7 " + str(server.user("wizard7"), "userId"), MyApplication.getPref().username + " " + MyApplication.getPref().userId);
		// Preference key pass holds 1; -1 would mean it was never written.
		assertEquals(1, UserPrefenrence.getSharedPreferences(wizard).getInt("pass", -1)); // the server verified the new mobile as it registered it
		assertEquals("0分 签到", minesPointsAndSignIn(home)); // the session the wizard signed in with serves Mine
	}

	@Test
	public void theOldLoginSignsInAndMineLoadsTheUsersPoints() {
		// the old login (no screen starts it), opened directly on a fresh start: no session of an earlier user is stored
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		AppRunner.type(login.findViewById(R.id.et_userName), login.getString(R.string.input_username), "lisi");
		EditText pass = login.findViewById(R.id.et_password);
		AppRunner.type(pass, login.getString(R.string.input_password), "abc123");
		ViewGroup form = (ViewGroup) pass.getParent();
		// The sign-in button has no id used here, so it is found as the view right after the
		// password field in its parent.
		TextView signIn = (TextView) form.getChildAt(form.indexOfChild(pass) + 1); // the button under the password
		assertEquals(login.getString(R.string.login), signIn.getText().toString());
		AppRunner.tap(signIn);
		assertEquals("0分 签到", minesPointsAndSignIn(follow(login, MainTabActivity.class)));
	}

	@Test
	public void theSexAndBirthdayChosenInTheProfileAreSavedOnTheServer() throws Exception {
		// as the user opens them: home > Mine > settings > 个人信息, and its 性别 row
		MyActivity mine = openMine();
		click(mine.findViewById(R.id.setting_img));
		SettingActivity settings = follow(mine, SettingActivity.class);
		// label also checks that the row is laid out full width before it is tapped.
		assertEquals("个人信息", label(settings, R.id.ll_person_info));
		click(settings.findViewById(R.id.ll_person_info));
		EditPersonInfoActivity edit = follow(settings, EditPersonInfoActivity.class);
		assertEquals(edit.getString(R.string.boy), ((TextView) edit.findViewById(R.id.tv_sex)).getText().toString());
		assertEquals("性别", label(edit, R.id.ll_sex));
		click(edit.findViewById(R.id.ll_sex));
		((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
		// Item 1 of the sex dialog was tapped; the server's confirmation shows this toast.
		waitForToast(edit.getString(R.string.gender_modification));
		assertEquals(edit.getString(R.string.girl), ((TextView) edit.findViewById(R.id.tv_sex)).getText().toString());
		// The stored value is the item index plus one: index 1 gives 2, and index 0 gives 1 in the
		// next test.
		assertEquals("2", str(server.user(AppRunner.USER), "sex"));
		assertEquals("2", MyApplication.getPref().sex);

		// the birthday is a date, without a time
		click(edit.findViewById(R.id.ll_birthday));
		// Picks 15 August 1990; the server stores it as 1990-8-15, with no zero padding and no
		// time.
		AppRunner.pickDate(1990, 8, 15);
		waitUntil("the birthday", () -> "1990-8-15".equals(str(server.user(AppRunner.USER), "birthday")));
	}

	@Test
	public void aUserWhoNeverChoseASexChoosesOneInTheProfile() {
		// With no sex on the record the profile opens with none chosen.
		server.user(AppRunner.USER).remove("sex"); // the server has no sex for the user
		MyActivity mine = openMine();
		click(mine.findViewById(R.id.setting_img));
		SettingActivity settings = follow(mine, SettingActivity.class);
		click(settings.findViewById(R.id.ll_person_info));
		EditPersonInfoActivity edit = follow(settings, EditPersonInfoActivity.class);
		click(edit.findViewById(R.id.ll_sex));
		((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
		waitForToast(edit.getString(R.string.gender_modification));
		// Item 0 is saved as 1.
		assertEquals("1", str(server.user(AppRunner.USER), "sex"));
	}

	@Test
	public void aPickedBackgroundIsClippedUploadedAndSavedOnTheServer() throws Exception {
		signIn();
		EditPersonInfoActivity edit = fromSettings(R.id.ll_person_info, EditPersonInfoActivity.class);
		// The folder is created up front so the picture flow can write into it.
		com.tordalia.client.ui.chat.ChatActivity.PHOTO_DIR.mkdirs(); // the device's camera folder
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
		try (OutputStream out = new java.io.FileOutputStream(picture)) {
			// A blank 640×480 picture written as JPEG at quality 90.
			android.graphics.Bitmap.createBitmap(640, 480, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		}
		click(edit.findViewById(R.id.ll_backgroud));
		((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1); // the album
		// The album's result is delivered by hand, carrying the picture's file Uri.
		shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picture)));
		ClipPictureActivity clip = follow(edit, ClipPictureActivity.class);
		// The clip screen's content view; its second child is the OK button.
		click(((ViewGroup) ((ViewGroup) clip.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1)); // its OK button
		waitUntil("the saved background", clip::isFinishing);
		String url = str(server.user(AppRunner.USER), "backgroundImg");
		// The URL the clip screen returns is the one the server saved.
		assertEquals(shadowOf(clip).getResultIntent().getStringExtra("fileUrl"), url);
		// the clipped picture, served back
		byte[] b = new URL(url).openStream().readAllBytes();
		// Any JPEG starts with the bytes FF D8, so this shows the server serves back an image
		// file.
		assertTrue(b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8);
	}

	@Test
	public void aHeadPhotoTakenWhileTheProfileIsRecreatedIsUploaded() throws Exception {
		signIn();
		// Granted so tapping the camera item starts the camera instead of asking for permission.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
		com.tordalia.client.ui.chat.ChatActivity.PHOTO_DIR.mkdirs(); // the device's camera folder
		org.robolectric.android.controller.ActivityController<EditPersonInfoActivity> edit = Robolectric.buildActivity(EditPersonInfoActivity.class).setup();
		click(edit.get().findViewById(R.id.ll_head_icon));
		((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0); // the camera
		Intent camera = shadowOf(edit.get()).getNextStartedActivityForResult().intent;
		// The photo is written where the camera intent asked for it, its EXTRA_OUTPUT Uri.
		try (OutputStream out = new java.io.FileOutputStream(((android.net.Uri) camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath())) {
			android.graphics.Bitmap.createBitmap(480, 480, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The result then reaches a new instance, which must still know where the photo is.
		edit.recreate(); // the phone turned while the camera was open
		shadowOf(edit.get()).receiveResult(camera, Activity.RESULT_OK, null);
		// The upload is done once the card for this user has an album set.
		waitUntil("the uploaded head photo", () -> com.tordalia.client.data.MyCardManager.getInstance().getCard(edit.get()).getAlbum() != null);
	}

	@Test
	public void signingOutClearsTheSessionAndOpensTheLogin() throws Exception {
		signIn();
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals(AppRunner.USER, ((TextView) settings.findViewById(R.id.tv_account)).getText().toString());
		// A push id is set so the test can see sign-out clear it on the server.
		server.user(AppRunner.USER).addProperty("pushId", "device-1");
		click(settings.findViewById(R.id.exit));
		assertEquals(NewLoginActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
		// Sign-out removes the username from the preferences.
		assertNull(MyApplication.getPref().username);
		// str returns an empty string both for a missing key and for a blank one, so either counts
		// as dropped.
		waitUntil("the push id dropped", () -> str(server.user(AppRunner.USER), "pushId").isEmpty());
	}

	@Test
	public void aNewerVersionSeenAtStartIsDownloadedOnWifiAndOfferedAndAFailedDownloadIsRetried() throws Exception {
		byte[] apk = "PK-new-version-1.1.2".getBytes(StandardCharsets.UTF_8);
		// Non-forced, on Wi-Fi: the splash starts the download itself without asking.
		String url = offerVersion112(apk, 0, ConnectivityManager.TYPE_WIFI);
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.buildActivity(SplashActivity.class).setup();
		Intent[] service = new Intent[1];
		// The array lets the lambda hand the captured intent back out.
		waitUntil("the download service", () -> (service[0] = shadowOf(app).getNextStartedService()) != null);
		// The service is UpdateAPKService and its file_path extra is the offered URL.
		assertEquals(UpdateAPKService.class.getName() + " " + url, service[0].getComponent().getClassName() + " " + service[0].getStringExtra("file_path"));
		// Runs the download synchronously in the test thread.
		Robolectric.buildIntentService(UpdateAPKService.class, service[0]).create().handleIntent();
		Intent offer = shadowOf(app).getNextStartedActivity();
		// Other screens may have been started before the offer; they are skipped until
		// ShowUpdateApkActivity's intent.
		while (!ShowUpdateApkActivity.class.getName().equals(offer.getComponent().getClassName()))
			offer = shadowOf(app).getNextStartedActivity();
		// The downloaded file matches the uploaded bytes exactly.
		assertArrayEquals(apk, Files.readAllBytes(new File(offer.getStringExtra("path")).toPath()));

		// A URL that does not exist, so this download fails.
		Robolectric.buildIntentService(UpdateAPKService.class, new Intent().putExtra("file_path", url + "-missing")).create().handleIntent();
		// The retry is posted to the main looper; idling runs it.
		shadowOf(Looper.getMainLooper()).idle();
		// The retry starts the service again with the same path.
		assertEquals(url + "-missing", shadowOf(app).getNextStartedService().getStringExtra("file_path"));
	}

	@Test
	public void aForcedUpdateKeepsItsDialogWithOkDisabledWhileTheNewVersionDownloads() throws Exception {
		byte[] apk = "PK-forced-version-1.1.2".getBytes(StandardCharsets.UTF_8);
		// A forced update over a mobile network, so the splash asks in a dialog first.
		offerVersion112(apk, 1, ConnectivityManager.TYPE_MOBILE);
		Application app = RuntimeEnvironment.getApplication();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		waitUntil("the update dialog", () -> AppRunner.shownDialog() instanceof OFAlertDialog);
		OFAlertDialog force = (OFAlertDialog) AppRunner.shownDialog();
		assertEquals(splash.getString(R.string.update_force_version), ((TextView) force.findViewById(com.tordalia.oxygen.R.id.message)).getText().toString());
		AppRunner.tap(force.getOkButton());
		// OK stays disabled after the tap and the dialog stays up while the download runs.
		assertTrue(force.isShowing() && !force.getOkButton().isEnabled());
		// the download ends in the installer, the dialog still over the splash
		Intent[] install = new Intent[1];
		// Waits for an ACTION_VIEW intent, the one that opens the downloaded APK.
		waitUntil("the installer", () -> (install[0] = shadowOf(app).getNextStartedActivity()) != null && Intent.ACTION_VIEW.equals(install[0].getAction()));
		assertArrayEquals(apk, Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));
		// After the installer starts, the dialog is still shown with OK disabled.
		assertTrue(force.isShowing() && !force.getOkButton().isEnabled());
	}

	/** The server offers version 1.1.2 (forced or not) as that uploaded APK, over a network of that type; gives the APK's URL. */
	private String offerVersion112(byte[] apk, int isForce, int networkType) throws Exception {
		// The upload body is one JSON line naming the file, a newline, then the content; the APK
		// bytes pass through a UTF-8 string, which keeps them intact here because they are ASCII.
		String url = JsonParser.parseString(post(MyApplication.UPFILE_URL, ("{\"fileName\":\"app-1.1.2.apk\",\"fileType\":\"application/vnd.android.package-archive\"}\n" + new String(apk, StandardCharsets.UTF_8))))
				.getAsJsonObject().get("fileUrl").getAsString();
		// The update fields live in the server's store under appConfig.update.
		JsonObject update = server.store.getAsJsonObject("appConfig").getAsJsonObject("update");
		update.addProperty("latestVersion", "1.1.2");
		update.addProperty("filePath", url);
		update.addProperty("isForce", isForce);
		// Sets the active network the app sees, connected, of the given type.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, networkType, 0, true, NetworkInfo.State.CONNECTED));
		// The returned URL is where the server serves the uploaded file.
		return url;
	}

	private static String post(String url, String body) throws Exception {
		// Setting doOutput turns the request into a POST once the body is written.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		// An error status makes getInputStream throw, so failures surface as exceptions.
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** lisi, his mobile not verified yet, signs in and takes the offer to verify it; gives the sign-in screen, which has started the verification screen. */
	private LoginNewVersionActivity unverifiedLisiSignsInAndTakesTheVerificationOffer() {
		// lisi signs in with abc123 and takes button 1.
		return unverifiedSignsInAndTakesTheVerificationOffer("lisi", "abc123", 1);
	}

	/** An unverified user signs in and taps the offer's button (0 or 1). */
	private LoginNewVersionActivity unverifiedSignsInAndTakesTheVerificationOffer(String user, String password, int button) {
		// Marking the mobile unverified is what makes sign-in show the offer.
		server.user(user).addProperty("mobileVerified", "0");
		LoginNewVersionActivity login = openLogin();
		text(login, R.id.et_account, user);
		text(login, R.id.et_account_pass, password);
		click(login.findViewById(R.id.tv_login));
		// The offer is the latest dialog and has a tv_message view.
		waitUntil("the verification offer", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_message) != null);
		ViewGroup offer = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		// The offer's second child holds its buttons; button picks one by index.
		click(((ViewGroup) offer.getChildAt(1)).getChildAt(button));
		return login;
	}

	private static LoginNewVersionActivity openLogin() {
		// The start screen's login link leads to the account-and-password screen.
		NewLoginActivity start = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
		click(start.findViewById(R.id.tv_login));
		return follow(start, LoginNewVersionActivity.class);
	}

	/** home > Mine, as the user opens it: the car home's action-bar button. */
	private static MyActivity openMine() {
		// Signs in through the screens, then opens Mine from home.
		return AppRunner.mine(AppRunner.signIn());
	}

	/** On a register form: 北京市 picked from its city list, the agreement ticked and 注册 tapped, each by finger. */
	private static void registerInBeijing(android.app.Activity form) {
		AppRunner.tap(form.findViewById(R.id.et_slect_city));
		// The city list is in the dialog shown by the tap.
		ListView cities = AppRunner.shownDialog().findViewById(R.id.stickylistview);
		// Rows are added asynchronously; row 1 must exist before it is tapped.
		waitUntil("the cities", () -> AppRunner.row(cities, 1) != null);
		AppRunner.tap(AppRunner.row(cities, 1).findViewById(R.id.txt_name)); // 北京市
		AppRunner.tap(form.findViewById(R.id.readCheckBox));
		AppRunner.tap(form.findViewById(R.id.btn_register));
	}

	/** Mine opened from this new home, its news closed: the points and 签到 it loads, once no 登录已失效 toast was shown. */
	private static String minesPointsAndSignIn(MainTabActivity home) {
		// The news is closed first.
		AppRunner.closeNews();
		MyActivity mine = AppRunner.mine(home);
		TextView points = mine.findViewById(R.id.my_points_tv), sign = mine.findViewById(R.id.daily_sign_btn);
		// Stops waiting as soon as the refused toast appears instead of running to the timeout.
		waitUntil("the points", () -> points.length() > 0 || ShadowToast.showedToast(REFUSED));
		// Fails naming the refused-session toast if the server rejected the session.
		assertFalse(REFUSED, ShadowToast.showedToast(REFUSED));
		return points.getText() + " " + sign.getText();
	}


	private static <T extends Activity> T fromSettings(int row, Class<T> screen) {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// Waits for the row's layout and checks it is visible and full width before the click.
		label(settings, row);
		click(settings.findViewById(row));
		return follow(settings, screen);
	}

	/** The label of a row as the user sees it: the row is shown as wide as its screen, its label in it. */
	private static String label(Activity a, int id) {
		View row = a.findViewById(id);
		// A height of 0 means the row has not been laid out yet.
		waitUntil("the row laid out", () -> row.getHeight() > 0);
		assertTrue(row.isShown());
		// Full width means the row spans the whole window.
		assertEquals(a.getWindow().getDecorView().getWidth(), row.getWidth());
		return ((TextView) ((ViewGroup) row).getChildAt(0)).getText().toString();
	}

	/** Signs the seeded user in through the server and stores the session as handlerLoginInfo does. */
	private void signIn() throws Exception {
		// The session fields are taken from the detail object of the sign-in response.
		JsonObject d = JsonParser.parseString(post(MyApplication.APP_URL, "{\"cmd\":\"appUserSignin\",\"params\":{\"userName\":\""
				+ AppRunner.USER + "\",\"password\":\"" + AppRunner.PASSWORD + "\"}}")).getAsJsonObject().getAsJsonObject("detail");
		// commit writes synchronously, so screens built right after see the session.
		UserPrefenrence.getSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("username", AppRunner.USER)
				.putString("password", AppRunner.PASSWORD).putString("login_token", d.get("loginToken").getAsString())
				.putString("userId", d.get("userId").getAsString()).putString("mobile", d.get("mobile").getAsString())
				.putString("sex", d.get("sex").getAsString()).commit();
	}

	private static String str(JsonObject o, String key) {
		// Gives an empty string for a missing key instead of failing.
		return o.has(key) ? o.get(key).getAsString() : "";
	}

	private static View fragment(android.support.v4.app.FragmentActivity a, Class<?> type) {
		// Returns the view of the first fragment of that type the activity holds.
		for (android.support.v4.app.Fragment x : a.getSupportFragmentManager().getFragments())
			if (type.isInstance(x))
				return x.getView();
		// Fails naming the type when no such fragment is attached.
		throw new AssertionError("no " + type.getSimpleName());
	}

	/** A tap, then the main looper runs (ButterKnife takes one tap per frame). */
	private static void click(View v) {
		v.performClick();
		// Idling runs what the tap posted, so the next step sees its effects.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the send-code button and returns the new code the server generated for the phone. */
	private static String sendCode(View button, String phone) {
		// May be null when no code was sent to this phone before.
		String old = BackendServer.lastCode(phone);
		click(button);
		// Waits for a code different from the old one, so a code left by an earlier send is never
		// returned.
		waitUntil("the SMS code", () -> BackendServer.lastCode(phone) != null && !BackendServer.lastCode(phone).equals(old));
		return BackendServer.lastCode(phone);
	}

	private static void text(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private static void text(View v, int id, String s) {
		((EditText) v.findViewById(id)).setText(s);
	}

	private static void waitForToast(String text) {
		try {
			// Polls until the latest toast has exactly this text.
			waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
		} catch (AssertionError e) {
			// The failure message adds the toast that was shown instead.
			throw new AssertionError(e.getMessage() + "; latest toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	private static Intent nextStarted(Activity a) {
		// The array lets the lambda keep the intent it found.
		Intent[] next = new Intent[1];
		waitUntil("a started screen", () -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		return next[0];
	}

	/** The home screen is started (not opened: its tabs' requests would outlive the test). */
	private static void goesHome(Activity a) {
		// Only the started intent's class is checked; no home screen is built.
		assertEquals(MainTabActivity.class.getName(), nextStarted(a).getComponent().getClassName());
	}

	private static void clickState(ListView list, int row) {
		// Taps the state view of a row view newly made by the adapter, not the one on screen.
		list.getAdapter().getView(row, null, list).findViewById(R.id.state).performClick();
	}

	private static String stateText(ListView list, int row) {
		// Reads the state text from a newly made row view, so it reflects the adapter's current
		// data.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.state)).getText().toString();
	}
}
