/*
 * Robolectric tests drive LoginActivity through its views. They launch it as the package's
 * launcher activity, fill in the form or click platform rows, then check toasts, dialogs, saved
 * preferences and started activities. Tests that need the network start a MemberServer on a free
 * port and point API_HOST at it. DDHttp answers from a worker thread, so await polls while
 * draining the main looper. stopServer shuts the server down after each test.
 */
package com.alsavo.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.constants.DDConstants;
import com.alsavo.ui.context.DDUserSharePreference;
import com.hoge.android.app7715.R;
import com.sun.net.httpserver.HttpServer;

import member.MemberServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private HttpServer server;

    private LoginActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent main = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Fails if the manifest's launcher is not LoginActivity, so these tests also pin which
        // screen opens first.
        assertEquals(LoginActivity.class.getName(), main.getComponent().getClassName());
        // setup runs create, start, resume and makes the activity visible, so its views exist and
        // the list can be laid out.
        return Robolectric.buildActivity(LoginActivity.class, main).setup().get();
    }

    private LoginActivity launchWithServer() throws Exception {
        // Port 0 lets the server choose a free port; alice with secret is the only account, so any
        // other name or password is refused.
        server = MemberServer.start(0, Collections.singletonMap("alice", "secret"));
        // Later requests go to this host; the port is read back from the bound address.
        DDConstants.API_HOST = "http://localhost:" + server.getAddress().getPort() + "/";
        return launch();
    }

    @After
    public void stopServer() {
        // Only tests that called launchWithServer have a server; stop(0) closes it without waiting
        // for open exchanges.
        if (server != null) {
            server.stop(0);
        }
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Tries up to 200 rounds of 25 ms, about 5 seconds, and returns quietly on timeout,
        // leaving the caller's assertion to fail. Each round idles the main looper so that posts
        // from DDHttp's thread run.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void login(LoginActivity activity, String userName, String password) {
        ((TextView) activity.findViewById(R.id.et_username)).setText(userName);
        ((TextView) activity.findViewById(R.id.et_password)).setText(password);
        // performClick runs the click listener at once on the test thread.
        activity.findViewById(R.id.btn_login).performClick();
    }

    private static void awaitToast(String text) throws InterruptedException {
        // Only the latest toast is compared, so an earlier toast with the same text would also end
        // the wait.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void launchListsPlatformsWithIconsAndBackgrounds() {
        LoginActivity activity = launch();
        assertEquals("登录", activity.getActionBar().getTitle());
        ListView list = activity.findViewById(R.id.list_view);
        // With the shipped config the list is expected to hold three platform rows.
        assertEquals(3, list.getAdapter().getCount());
        // populateItems lays out the rows so getChildAt returns views; index 2, the third row, is
        // expected to be Wechat.
        shadowOf(list).populateItems();
        View row = list.getChildAt(2);
        assertEquals("微信", ((TextView) row.findViewById(R.id.tv_name)).getText());
        // getCreatedFromResId ties the row icon to its drawable resource without comparing
        // bitmaps.
        assertEquals(R.drawable.user_icon_wechat_2x,
                shadowOf(((android.widget.ImageView) row.findViewById(R.id.iv_icon)).getDrawable()).getCreatedFromResId());
        assertNotNull(row.getBackground());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.line).getVisibility());
        // The cover layer is expected to be gone once the list is ready.
        assertEquals(View.GONE, activity.findViewById(R.id.coverlayer_layout).getVisibility());
    }

    @Test
    public void wechatIsOfferedOnlyWhenItsLoginIsOn() {
        // Set before launch, since the list is expected to be built when the activity is created;
        // with Wechat login off, one row fewer shows.
        DDConfig.appConfig.shareKey.wxLogin = false;
        assertEquals(2, ((ListView) launch().findViewById(R.id.list_view)).getAdapter().getCount());
    }

    @Test
    public void emptyNameOrPasswordSendsNothing() {
        LoginActivity activity = launch();
        // Each empty field gets its own toast, and no progress dialog appears because no request
        // is sent.
        login(activity, "", "secret");
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        login(activity, "alice", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void accountLoginSavesUserAndCloses() throws Exception {
        LoginActivity activity = launchWithServer();
        login(activity, "alice", "secret");
        // The progress dialog is up while the request runs on DDHttp's thread.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Waits for the activity to finish itself after the answer arrives.
        await(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertNotNull(DDUserSharePreference.getSp().getToken());
        // The stored user JSON and the separately stored token hold the same accessToken.
        assertEquals(DDUserSharePreference.getSp().getUser().accessToken, DDUserSharePreference.getSp().getToken());
        assertEquals("shouji", DDUserSharePreference.getSp().getLoginPlat());
        // The first broadcast after login carries ACTION_USER_INFO.
        assertEquals(DDConstants.ACTION_USER_INFO,
                shadowOf(activity.getApplication()).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void refusedOrUnreachableLoginShowsWhy() throws Exception {
        LoginActivity activity = launchWithServer();
        // A wrong password gets the server's errMsg through onFail. Once the server is stopped,
        // the connection fails and DDHttp's network message shows.
        login(activity, "alice", "wrong");
        awaitToast("用户名或密码错误");
        server.stop(0);
        login(activity, "alice", "secret");
        awaitToast("网络连接失败,请检查网络");
        // After a failure the activity stays open, the dialog is dismissed and no token is saved.
        assertFalse(activity.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(DDUserSharePreference.getSp().getToken());
    }

    @Test
    public void registerOpensRegisterScreen() {
        LoginActivity activity = launch();
        // Register starts UserRegisterActivity and closes the login screen.
        activity.findViewById(R.id.btn_register).performClick();
        assertEquals(UserRegisterActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void platformLoginSavesUserAndMark() throws Exception {
        LoginActivity activity = launchWithServer();
        ListView list = activity.findViewById(R.id.list_view);
        // Row 1 is expected to be QQ. The stub Platform reports the account before returning, and
        // idling lets work posted to the main thread run before the toast is read.
        shadowOf(list).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("认证成功", ShadowToast.getTextOfLatestToast());
        await(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertNotNull(DDUserSharePreference.getSp().getToken());
        // The saved plat is qq, which differs from QQ, the platform's ShareSDK name.
        assertEquals("qq", DDUserSharePreference.getSp().getLoginPlat());
    }

    @Test
    public void authorisationErrorShowsMessageAndRemovesAccount() {
        LoginActivity activity = launch();
        Platform weibo = ShareSDK.getPlatform(activity, SinaWeibo.NAME);
        // showUser first creates the stub's local account, so the test can check that onError
        // removes it. onError is then called directly to act out a failed authorization.
        weibo.setPlatformActionListener(activity);
        weibo.showUser(null);
        activity.onError(weibo, Platform.ACTION_USER_INFOR, new Throwable("用户拒绝"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("认证失败:用户拒绝", ShadowToast.getTextOfLatestToast());
        // A null userId means the account was removed.
        assertNull(weibo.getDb().getUserId());
    }

    @Test
    public void comingBackWithTokenOpensUserCenter() {
        LoginActivity activity = launch();
        // A saved token, followed by an activity result, is expected to make LoginActivity open
        // the user center.
        DDUserSharePreference.getSp().saveToken("token");
        activity.onActivityResult(1, 0, null);
        assertEquals(UserCenterActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void canAuthorizeRefusesListedPlatforms() {
        // Checks the static list of platforms that are refused authorization: Wechat is on it and
        // QQ is not.
        assertFalse(LoginActivity.canAuthorize("Wechat"));
        assertTrue(LoginActivity.canAuthorize("QQ"));
    }
}
