/*
 * Runs the login screen, with two ways in. A user-name and password form is posted to the
 * member/login endpoint, and a list of third-party platforms logs in through ShareSDK. onCreate
 * fills the list with loadData and handles row taps: a tap either opens PhoneInputActivity or asks
 * the chosen platform for its user through showUser, with this activity as listener. The
 * platform's onComplete swaps in a second listener and calls showUser again; that listener's
 * onComplete posts the platform user's data to the same endpoint. Both paths store the server
 * result, the token and the login mark in DDUserSharePreference, then finish; tempPlatInfoBean
 * carries the tapped row across these callbacks.
 */
package com.alsavo.app.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.alsavo.app.base.BaseActivity;
import com.alsavo.app.share.ShareUtils;
import com.alsavo.commons.bean.DDLoginPlatBean;
import com.alsavo.commons.bean.DDUserBean;
import com.alsavo.commons.config.DDConfig;
import com.alsavo.commons.config.DDSharekey;
import com.alsavo.commons.constants.DDConstants;
import com.alsavo.http.DDHttp;
import com.alsavo.http.DDUrlBuilder;
import com.alsavo.http.NetCode;
import com.alsavo.http.RequestParams;
import com.alsavo.http.data.ObjectRCB;
import com.alsavo.ui.R;
import com.alsavo.ui.context.DDUIApplication;
import com.alsavo.ui.context.DDUserSharePreference;
import com.alsavo.ui.dialog.DDAlert;
import com.alsavo.ui.dialog.DDToast;
import com.alsavo.ui.utils.InjectByName;
import com.alsavo.ui.utils.Injection;
import com.alsavo.ui.view.DDCoverLayer;
import com.alsavo.utils.DDStringUtils;
import com.alsavo.utils.DDSystemUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class LoginActivity extends BaseActivity implements PlatformActionListener {
    /**
     * These marks identify list rows; the tapped row's mark is sent as platformType and saved with
     * saveLoginPlat, while the password form always saves PLATFORM_PHONE.
     */
    private static final String PLATFORM_WECHAT = "wechat";
    private static final String PLATFORM_TX_WEIBO = "txweibo";
    private static final String PLATFORM_SINA = "sina";
    private static final String PLATFORM_QQ = "qq";
    private static final String PLATFORM_PHONE = "shouji";
    /**
     * Maps a row mark to its icon and the ShareSDK platform name that onItemClick passes to
     * ShareUtils.getPlatform. The phone entry's empty name is never used, because that mark
     * branches off first. A mark missing here makes a tap show the upgrade toast and the row show
     * the default logo. The qq mark resolves to QZone.NAME, although loadData checks QQ.NAME
     * before listing the row.
     */
    private HashMap<String, LoginPlat> platIcons = new HashMap<String, LoginPlat>() {
        {
            put(PLATFORM_QQ, new LoginPlat(R.drawable.user_icon_qq_2x, QZone.NAME));
            put(PLATFORM_SINA, new LoginPlat(R.drawable.user_icon_weibo_2x, SinaWeibo.NAME));
            put(PLATFORM_TX_WEIBO, new LoginPlat(R.drawable.user_icon_tencent_2x, TencentWeibo.NAME));
            put(PLATFORM_PHONE, new LoginPlat(R.drawable.user_icon_phone_2x, ""));
            put(PLATFORM_WECHAT, new LoginPlat(R.drawable.user_icon_wechat_2x, Wechat.NAME));
        }
    };

    @InjectByName
    private EditText et_username;
    @InjectByName
    private EditText et_password;
    @InjectByName
    private Button btn_login;
    @InjectByName
    private Button btn_register;
    @InjectByName
    private ListView list_view;
    @InjectByName
    private View line;

    @InjectByName
    private DDCoverLayer coverlayer_layout;
    private DataAdapter adapter;
    /**
     * Created in onCreate, which runs on the main thread, so runnables posted from ShareSDK
     * callbacks do their toast and dialog work on that thread.
     */
    private Handler mHandler;
    /**
     * Set on each row tap and read later by onComplete and its nested request for the mark; when
     * null, onComplete does nothing.
     */
    private DDLoginPlatBean tempPlatInfoBean;

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("登录");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
        // The layout must be set before Injection.init and the findViewById lookups below, since
        // all of them read views from it.
        setContentView(com.hoge.android.app7715.R.layout.user_login_plats);
        Injection.init(this);

        et_username = findViewById(com.hoge.android.app7715.R.id.et_username);
        et_password = findViewById(com.hoge.android.app7715.R.id.et_password);
        list_view = findViewById(com.alsavo.base.R.id.list_view);

        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any exception during the tap is caught and shown as a toast with its message, so
                // a failing platform lookup does not crash the screen.
                try {
                    tempPlatInfoBean = adapter.getItem(position);
                    LoginPlat loginPlat = platIcons.get(tempPlatInfoBean.mark);
                    if (loginPlat == null) {
                        DDToast.showToast(mContext, "当前版本不支持此平台登录,请升级到最新版本");
                        return;
                    }
                    // The phone mark opens the number-entry screen and closes this one instead of
                    // going through ShareSDK.
                    if (TextUtils.equals(PLATFORM_PHONE, tempPlatInfoBean.mark)) {
                        startActivityForResult(new Intent(mContext, PhoneInputActivity.class), 1);
                        finish();
                        return;
                    } else {
                        Platform platform = ShareUtils.getPlatform(mContext, loginPlat.platname);
                        if (null != platform) {
                            platform.setPlatformActionListener(LoginActivity.this);
                            // Only QQ and WeChat get an explicit SSO setting, false and true
                            // respectively; every other platform keeps whatever default ShareSDK
                            // gives it.
                            if (PLATFORM_QQ.equals(tempPlatInfoBean.mark)) {
                                platform.SSOSetting(false);
                            }
                            if (PLATFORM_WECHAT.equals(tempPlatInfoBean.mark)) {
                                platform.SSOSetting(true);
                            }
                            // Starts authorization; the outcome arrives in this activity's
                            // onComplete, onError or onCancel, because of the listener set just
                            // above.
                            platform.showUser(null);
                        } else {
                            DDToast.showToast(mContext, "此平台无法授权");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DDToast.showToast(mContext, "授权出错:" + e.getMessage());
                }
            }
        });
        // Runs before loadData, which asks ShareUtils.containsPlatform whether each row can be
        // offered.
        ShareUtils.initShare();
        loadData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores requestCode and resultCode and checks only for a stored token; a non-empty token
        // opens the user center and closes this screen.
        if (!TextUtils.isEmpty(DDUserSharePreference.getSp().getToken())) {
            startActivity(new Intent(mActivity, UserCenterActivity.class));
            finish();
        }
    }

    /**
     * Returns false only for the listed platform names and true for every other value, including
     * null, since each equals call is made on the literal. For example, "Wechat" gives false and
     * "SinaWeibo" gives true.
     */
    public static boolean canAuthorize(String platform) {
        return !"Wechat".equals(platform)
                && !"WechatMoments".equals(platform)
                && !"WechatFavorite".equals(platform)
                && !"ShortMessage".equals(platform)
                && !"Email".equals(platform)
                && !"GooglePlus".equals(platform)
                && !"Pinterest".equals(platform)
                && !"Yixin".equals(platform)
                && !"YixinMoments".equals(platform)
                && !"Line".equals(platform);
    }

    /**
     * Builds rows in a fixed order with ids "1" to "3": Sina, then QQ, then WeChat. WeChat needs
     * all three of a registered platform, a non-empty wxAppSecret and wxLogin set. For example,
     * with an empty secret only the Sina and QQ rows appear. The phone and Tencent Weibo marks are
     * never added here.
     */
    private void loadData() {
        ArrayList<DDLoginPlatBean> items = new ArrayList<>();

        if (ShareUtils.containsPlatform(SinaWeibo.NAME)) {
            items.add(new DDLoginPlatBean("1", "新浪微博", PLATFORM_SINA));
        }

        if (ShareUtils.containsPlatform(QQ.NAME)) {
            items.add(new DDLoginPlatBean("2", "QQ", PLATFORM_QQ));
        }

        DDSharekey sharekey = DDConfig.appConfig.shareKey;
        if (ShareUtils.containsPlatform(Wechat.NAME) && !DDStringUtils.isEmpty(sharekey.wxAppSecret)) {
            if (sharekey.wxLogin) {
                items.add(new DDLoginPlatBean("3", "微信", PLATFORM_WECHAT));
            }
        }
        coverlayer_layout.hideAll();
        adapter = new DataAdapter(items);
        list_view.setAdapter(adapter);

        // With no rows the divider above the list is hidden, so the form stands alone.
        line.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Opens registration and closes this screen at once, so the result lands in whatever activity
     * started this one, not here.
     */
    public void register(View v) {
        startActivityForResult(new Intent(mContext, UserRegisterActivity.class), 1);
        finish();
    }

    /**
     * Checks the user name before the password, so when both are empty only the user-name toast
     * shows. Nothing is sent until both are non-empty.
     */
    public void login(View v) {
        String username = et_username.getText().toString();
        String password = et_password.getText().toString();

        if (TextUtils.isEmpty(username)) {
            DDToast.showToast(mContext, "请输入用户名");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            DDToast.showToast(mContext, "请输入密码");
            return;
        }

        final DDAlert loading = new DDAlert(mContext);
        loading.setTitle("登录");
        loading.setMessage("正在登录..");
        loading.showProgressDialog(false, null);

        // The path is added with a trailing "?" and the credentials travel as POST parameters, not
        // in the query string.
        DDUrlBuilder builder = new DDUrlBuilder(DDConstants.API_HOST);
        builder.add("member/login?");
        RequestParams params = new RequestParams();
        params.put("platformType", "m2o");
        params.put("userName", username);
        params.put("password", password);
        // The push token, device token and app identifier go along with the credentials; the
        // third-party login sends the same three.
        params.put("pushToken", DDUIApplication.getApp().initPush());
        params.put("deviceToken", DDSystemUtils.getDeviceToken());
        params.put("identifier", DDConfig.appConfig.appInfo.id);
        // Every callback returns early when activityIsNULL() is true, so no dialog or toast is
        // touched once that check fails.
        DDHttp.POST(builder.toString(), params, new ObjectRCB<DDUserBean>() {
            @Override
            protected void onSuccess(DDUserBean t) {
                if (activityIsNULL()) {
                    return;
                }
                if (loading != null) {
                    loading.dismiss();
                }
                // Saves the raw response from getResultData() rather than the parsed argument,
                // then reads the user back from preferences and takes the access token from it. A
                // null user means the stored result could not be read, and the login is reported
                // as failed.
                DDUserSharePreference.getSp().save(getResultData());

                DDUserBean userInfo = DDUserSharePreference.getSp().getUser();
                if (userInfo != null) {
                    DDUserSharePreference.getSp().saveToken(userInfo.accessToken);
                    DDUserSharePreference.getSp().saveLoginPlat(PLATFORM_PHONE);
                    // Only this password path broadcasts ACTION_USER_INFO before finishing; the
                    // third-party success path finishes without it.
                    sendBroadcast(new Intent(DDConstants.ACTION_USER_INFO));
                    finish();
                } else {
                    DDToast.showToast(mContext, "登录失败");
                }
            }

            @Override
            public void onError(NetCode netCode) {
                if (activityIsNULL()) {
                    return;
                }
                // Network errors are routed through onFail with code 0 and the NetCode's text, so
                // the dialog is dismissed and a single toast shows in both cases.
                this.onFail(0, netCode.codeStr);
            }

            @Override
            protected void onFail(int errCode, String errMsg) {
                if (activityIsNULL()) {
                    return;
                }
                if (loading != null) {
                    loading.dismiss();
                }
                DDToast.showToast(mContext, errMsg);
            }
        });
    }

    /**
     * Backs the platform list. getItem is also used by the tap handler, so row positions must
     * match the list given to the constructor.
     */
    private class DataAdapter extends BaseAdapter {
        private ArrayList<DDLoginPlatBean> items;

        public DataAdapter(ArrayList<DDLoginPlatBean> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows; getItem, however, reads the list directly.
            return null == items ? 0 : items.size();
        }

        @Override
        public DDLoginPlatBean getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the tap handler uses the position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Item item;
            // The view-holder pattern: a new row inflates the layout once and caches its three
            // child views in the tag, and recycled rows reuse them.
            if (null == convertView) {
                convertView = getLayoutInflater().inflate(com.hoge.android.app7715.R.layout.user_login_plats_item, null);

                item = new Item();
                item.iv_icon = convertView.findViewById(R.id.iv_icon);
                item.tv_name = convertView.findViewById(R.id.tv_name);
                item.rl_login_layout = convertView.findViewById(com.hoge.android.app7715.R.id.rl_login_layout);

                convertView.setTag(item);
            } else {
                item = (Item) convertView.getTag();
            }

            String mark = items.get(position).mark;
            if (platIcons.containsKey(mark)) {
                item.iv_icon.setImageResource(platIcons.get(mark).icon);
            } else {
                item.iv_icon.setImageResource(com.alsavo.base.R.drawable.default_logo_50);
            }

            // Only the Sina, QQ and WeChat marks get a platform-specific background selector;
            // other marks leave the background unchanged.
            if (TextUtils.equals(mark, PLATFORM_SINA)) {
                item.rl_login_layout.setBackgroundResource(com.hoge.android.app7715.R.drawable.user_login_sina_selector);
            } else if (TextUtils.equals(mark, PLATFORM_QQ)) {
                item.rl_login_layout.setBackgroundResource(com.hoge.android.app7715.R.drawable.user_login_qq_selector);
            } else if (TextUtils.equals(mark, PLATFORM_WECHAT)) {
                item.rl_login_layout.setBackgroundResource(com.hoge.android.app7715.R.drawable.user_login_wx_selector);
            }
            item.tv_name.setText(items.get(position).name);
            return convertView;
        }
    }

    /**
     * Holds one row's child views for reuse between getView calls.
     */
    private class Item {
        public ImageView iv_icon;
        public TextView tv_name;
        public RelativeLayout rl_login_layout;
    }

    /**
     * First-phase cancel has nothing to undo, since the progress dialog is created only after
     * success.
     */
    @Override
    public void onCancel(Platform platform, int i) {
    }

    @Override
    public void onComplete(final Platform platform, int i, final HashMap<String, Object> hashMap) {
        if (tempPlatInfoBean != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (activityIsNULL()) {
                        return;
                    }
                    DDToast.showToast(mContext, "认证成功");
                    final DDAlert loading = new DDAlert(mContext);
                    loading.setTitle("注册");
                    loading.setMessage("正在注册..");
                    loading.showProgressDialog(false, null);

                    // Replaces this activity as listener, so the second showUser below reports to
                    // these handlers, whose onComplete sends the server login.
                    platform.setPlatformActionListener(new PlatformActionListener() {

                        @Override
                        public void onError(Platform platform, int i, Throwable throwable) {
                            if (loading != null) {
                                loading.dismiss();
                            }
                            try {
                                Platform p = ShareSDK.getPlatform(mContext, platform.getName());
                                if (p != null)
                                    p.removeAccount();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                            // The path is added without the "?" the password request uses; both
                            // requests are POSTs to member/login.
                            DDUrlBuilder builder = new DDUrlBuilder(DDConstants.API_HOST);
                            builder.add("member/login");
                            RequestParams params = new RequestParams();
                            // The platform's user name, id and avatar are read from
                            // platform.getDb(), which the second showUser has just filled. The
                            // mark is sent as platformType, for example "sina" for the Sina row.
                            params.put("platformType", tempPlatInfoBean.mark);
                            params.put("userName", platform.getDb().getUserName());
                            params.put("platformReturnId", platform.getDb().getUserId());
                            params.put("avatarUrl", platform.getDb().getUserIcon());
                            params.put("pushToken", DDUIApplication.getApp().initPush());
                            params.put("deviceToken", DDSystemUtils.getDeviceToken());
                            params.put("identifier", DDConfig.appConfig.appInfo.id);

                            DDHttp.POST(builder.toString(), params, new ObjectRCB<DDUserBean>() {
                                @Override
                                protected void onSuccess(DDUserBean t) {
                                    if (activityIsNULL()) {
                                        return;
                                    }
                                    if (loading != null) {
                                        loading.dismiss();
                                    }
                                    // Follows the same store-then-read-back steps as the password
                                    // login, but saves the tapped row's mark as the login
                                    // platform.
                                    DDUserSharePreference.getSp().save(
                                            getResultData());

                                    DDUserBean userInfo = DDUserSharePreference
                                            .getSp().getUser();
                                    if (userInfo != null) {
                                        DDUserSharePreference.getSp()
                                                .saveToken(userInfo.accessToken);
                                        DDUserSharePreference
                                                .getSp()
                                                .saveLoginPlat(
                                                        tempPlatInfoBean.mark);
                                        finish();
                                    } else {
                                        DDToast.showToast(mContext, "登录失败");
                                    }
                                }

                                @Override
                                public void onError(NetCode netCode) {
                                    if (activityIsNULL()) {
                                        return;
                                    }
                                    onFail(0, netCode.codeStr);
                                }

                                @Override
                                protected void onFail(int errCode, String errMsg) {
                                    if (activityIsNULL()) {
                                        return;
                                    }
                                    if (loading != null) {
                                        loading.dismiss();
                                    }
                                    DDToast.showToast(mContext, errMsg);
                                }
                            });
                        }

                        @Override
                        public void onCancel(Platform platform, int i) {
                            if (loading != null) {
                                loading.dismiss();
                            }
                        }
                    });

                    // Requests the user again, this time with the nested listener attached.
                    platform.showUser(null);
                }
            });
        }
    }

    @Override
    public void onError(Platform platform, int i, final Throwable throwable) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                DDToast.showToast(mContext, "认证失败:" + throwable.getMessage());
                try {
                    Platform p = ShareSDK.getPlatform(mContext, platform.getName());
                    if (p != null) {
                        p.removeAccount();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
