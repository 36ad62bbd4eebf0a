/*
 * Runs the login screen. At setup it registers the activity with AppManager, asks the server
 * whether this version is in audit mode, and caches the push registration ID. A tap on the login
 * view either opens AuditLoginActivity (audit mode) or starts WeChat authorization through
 * ShareUtils. On the WeChat path, the profile map is checked and cached as WXUserInfoParams, a
 * dynamic secret is bound with one request, and a signed second request logs in. On success the
 * user data is saved, MainActivity starts and this screen finishes; every failure path dismisses
 * the loading dialog.
 */
package com.zenvobex.audition.activities.login;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import lib.http.client.callback.HttpCallback;
import lib.http.client.model.HttpResponse;

import cn.jpush.android.api.JPushInterface;

import com.zenvobex.audition.InterviewApplication;
import com.zenvobex.audition.R;
import com.zenvobex.audition.activities.main.MainActivity;
import com.zenvobex.audition.model.AppShelves;
import com.zenvobex.audition.model.DynamicDto;
import com.zenvobex.audition.model.UserDataModel;
import com.zenvobex.audition.model.WXUserInfoParams;
import com.zenvobex.audition.util.AppInstallUtils;
import com.zenvobex.audition.util.AppManager;
import com.zenvobex.audition.util.AuditionCacheHelper;
import com.zenvobex.audition.util.NetworkUtils;
import com.zenvobex.audition.util.ShareUtils;
import com.zenvobex.audition.AppConstants;
import com.zenvobex.audition.net.sign.ApiSigner;
import com.hjq.toast.ToastUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import app.network.JsonUtils;
import app.network.RequestUtils;
import app.ui.BaseAppCompatActivity;
import app.lib.core.util.log.LogUtils;

import java.util.HashMap;
import java.util.Map;

//登录
public class LoginDelegate extends BaseAppCompatActivity {

    /**
     * Filled in by LoginDelegate_ViewBinding and set back to null by its unbind, which is why the
     * audit callbacks check mLogin for null before changing its label.
     */
    @BindView(R.id.tv_wechat_login)
    AppCompatTextView mLogin = null;
    //判别是否处于审核状态
    private boolean isAuditMode = false;

    /**
     * Opens this screen from the given context with an explicit intent and no extras, so the
     * screen needs no input from its caller.
     */
    public static void start(Context activity) {
        Intent intent = new Intent(activity, LoginDelegate.class);
        activity.startActivity(intent);
    }

    /**
     * Reached through the binding's DebouncingOnClickListener; the isFastClick check below is a
     * second guard against repeated taps.
     */
    @OnClick(R.id.tv_wechat_login)
    void onClickWeChatLogin() {
        // A tap that AppManager counts as too fast after the previous one is dropped, so a double
        // tap does not start two authorizations or open two audit screens.
        if (AppManager.getInstance().isFastClick())
            return;

        // isAuditMode stays false until the loadAuditStatus reply sets it, so a tap before the
        // server answers always takes the WeChat path.
        if (isAuditMode) {
            //处于审核状态
            Intent intent = new Intent(activity, AuditLoginActivity.class);
            // In audit mode the WeChat and network checks below are skipped entirely, and
            // AuditLoginActivity handles login instead.
            startActivity(intent);
        }else{
            //判断是否安装微信
            if (!AppInstallUtils.isWeChatInstalled(activity)) {
                // Authorization cannot start without the WeChat app, so the tap ends here with a
                // toast and no loading dialog is shown.
                ToastUtils.show(R.string.not_installed_wechat);
                return;
            }
            //判断网络是否连接
            if (NetworkUtils.isNetworkConnected()) {
                // The loading dialog is not shown here; the authorization listener's onStart shows
                // it.
                startWeChatLogin();
            } else {
                // With no connection the tap only shows a toast, so nothing has to be undone.
                ToastUtils.show(R.string.string_net_work_connected);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.delegate_login;
    }

    @Override
    protected void initListeners() {
        // Registers this activity with AppManager, which onDestroy and the login success path
        // later pass to finishActivity. Both calls after it only start work: the audit status
        // arrives asynchronously.
        AppManager.getInstance().pushActivity(activity);
        loadAuditStatus();
        registerPushId();
    }

    /**
     * Caches the JPush registration ID under the key registrationID only when the SDK already
     * returns a non-empty one; otherwise nothing is cached, and handleUserInfo asks JPush again at
     * login time.
     */
    private void registerPushId() {
        // 获取注册的ID
        String registrationID = JPushInterface.getRegistrationID(activity);
        if (!TextUtils.isEmpty(registrationID)) {
            AuditionCacheHelper.setString(activity, "registrationID", registrationID);
            LogUtils.debug("registrationID()" + registrationID);
        }
    }


    /**
     * Starts WeChat authorization for the activity. The listener controls the loading dialog:
     * onStart shows it, and every outcome except a non-empty profile map dismisses it here. A
     * non-empty map goes to handleUserInfo, which must dismiss the dialog on each of its own
     * exits.
     */
    private void startWeChatLogin() {
        // 授权
        ShareUtils.fetchPlatformInfo(activity, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                //显示loading
                showLoadingDialog("登录中...");
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                // A null map and an empty map end the same way, with a toast. Only a map with at
                // least one entry goes on to handleUserInfo, and the dialog stays up while it
                // runs.
                if (map != null) {
                    if (map.size() > 0) {
                        //获取用户信息成功
                        handleUserInfo(map);
                    } else {
                        dismissLoadingDialog();
                        ToastUtils.show("user info is null!");
                    }
                } else {
                    dismissLoadingDialog();
                    ToastUtils.show("user info is null!");
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                dismissLoadingDialog();
                ToastUtils.show(throwable.getMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                dismissLoadingDialog();
                // The user backing out of WeChat is reported as a cancellation, not an error, and
                // the dialog is closed.
                ToastUtils.show("用户取消授权");
            }
        });
    }

    /**
     * Checks the authorization map, caches it, and chains the bind request and then the login
     * request, each started inside the previous one's success callback. The outer try only covers
     * exceptions thrown synchronously in this method; exceptions thrown later inside the bind
     * callback are caught by the inner try there.
     */
    void handleUserInfo(Map<String, String> map) {
        try {

            // An empty or null map returns quietly, closing the dialog without a toast.
            if (map == null || map.size() == 0) {
                dismissLoadingDialog();
                return;
            }

            //openId
            String openId = map.get("openid");
            // openid, uid, name, gender and iconurl are required. A null for any of them stops the
            // login with the generic no-network toast, while province, city, country and language
            // fall back to empty strings.
            if (openId == null) {
                dismissLoadingDialog();
                ToastUtils.show(R.string.string_no_network);
                return;
            }

            //unionId
            String unionId = map.get("uid");
            if (unionId == null) {
                dismissLoadingDialog();
                ToastUtils.show(R.string.string_no_network);
                return;
            }

            //昵称
            String nickName = map.get("name");
            if (nickName == null) {
                dismissLoadingDialog();
                ToastUtils.show(R.string.string_no_network);
                return;
            }

            // 性别 0 未知, 1 男, 2 女
            String sex = map.get("gender");
            if (sex == null) {
                dismissLoadingDialog();
                ToastUtils.show(R.string.string_no_network);
                return;
            }

            // Turns the gender text into the server's code. 男 becomes "1", 女 becomes "2", and any
            // other text or an empty string becomes "0". For example, gender 男 is sent as sex "1",
            // and a value such as "unknown" is sent as "0".
            if (!TextUtils.isEmpty(sex)) {
                if ("男".equals(sex))
                    sex = "1";
                    //男
                else if ("女".equals(sex))
                    //女
                    sex = "2";
                else
                    //其他
                    sex = "0";
            } else {
                sex = "0";
            }

            // 用户头像
            String headImgUrl = map.get("iconurl");
            if (headImgUrl == null) {
                dismissLoadingDialog();
                ToastUtils.show(R.string.string_no_network);
                return;
            }

            //授权用户所在省份。
            String province = map.get("province");
            // The optional location and language fields are never left null, so the cached params
            // and the request map carry empty strings instead.
            if (province == null) {
                province = "";
            }

            //授权用户所在城市。
            String city = "";
            try {
                city = map.get("city");
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (city == null)
                city = "";

            //授权用户所属国家。
            String country = map.get("country");
            if (country == null) {
                country = "";
            }

            //授权用户的语言版本。
            String language = map.get("language");
            if (language == null) {
                language = "";
            }

            //极光推送Id
            String pushId = AuditionCacheHelper.getString2(activity, "registrationID");
            // Uses the ID cached by registerPushId first. If nothing was cached, it asks JPush
            // again and caches a non-empty answer; otherwise pushId is sent as an empty string so
            // login still goes ahead without push registration.
            if (TextUtils.isEmpty(pushId)) {
                // 获取注册的ID
                pushId = JPushInterface.getRegistrationID(activity);
                if (!TextUtils.isEmpty(pushId)) {
                    AuditionCacheHelper.setString(activity, "registrationID", pushId);
                    LogUtils.debug("registrationID()" + pushId);
                } else {
                    pushId = "";
                }
            }

            //缓存到本地
            WXUserInfoParams userInfoParams = new WXUserInfoParams();
            // The profile is cached locally before any network call, so it stays stored even if
            // the bind or login request fails afterwards.
            userInfoParams.setUnionid(unionId);
            userInfoParams.setCity(city);
            userInfoParams.setCountry(country);
            userInfoParams.setHeadimgurl(headImgUrl);
            userInfoParams.setLanguage(language);
            userInfoParams.setNickname(nickName);
            userInfoParams.setOpenid(openId);
            userInfoParams.setProvince(province);
            userInfoParams.setPushid(pushId);
            userInfoParams.setSex(sex);
            AuditionCacheHelper.saveWxUserInfo(activity, userInfoParams);
            //账号绑定动态密钥接口
            //重新设置密钥
            AuditionCacheHelper.resetDynamicSecret();
            // The stored dynamic secret is reset before the bind request and again in that
            // request's onError. The request asks for a secret lifetime of 60 minutes through
            // expireForMinutes.
            Map<String, Object> bindParams = new HashMap<>();
            bindParams.put("expireForMinutes", 60);
            // The bind request passes empty path, timestamp and signature arguments, unlike the
            // login request further down, which passes a path, a timestamp and a signature.
            RequestUtils.enqueueRequest("", "", "", AppConstants.DYNAMIC_KEY_BIND_URL, bindParams,
                    new HttpCallback() {
                        @Override
                        public void onSuccess(HttpResponse<String> response) {
                            // A missing response, an empty body, a DynamicDto that fails to parse,
                            // or an unsuccessful result each dismiss the dialog. Only the
                            // unsuccessful-result case also shows the server's message.
                            if (response != null) {
                                if (!TextUtils.isEmpty(response.body())) {
                                    LogUtils.info("expireForMinutes()");
                                    DynamicDto dto = JsonUtils.fromJson(response.body(),
                                            DynamicDto.class);
                                    if (dto != null) {
                                        // The returned secret and its expiry in milliseconds are
                                        // stored under dynamic_secret and dynamic_secret_time
                                        // through the application instance. This happens before
                                        // the login request is built, and that request is signed
                                        // with ApiSigner.signRequestWithStoredSecret.
                                        if (dto.isSuccess() && dto.getData() != null) {
                                            //存储动态密钥到本地
                                            AuditionCacheHelper.setString(InterviewApplication
                                                    .getInstance(), "dynamic_secret",
                                                    dto.getData().getDynamicSecret());
                                            //存储动态密钥过期时间到本地
                                            AuditionCacheHelper.setLong(InterviewApplication
                                                            .getInstance(),
                                                    "dynamic_secret_time", dto.getData()
                                                            .getExpireTimeMilliseconds());
                                            //开始登陆
                                            try {
                                                Map<String, Object> loginParams = new HashMap<>();
                                                //openId
                                                String openId = map.get("openid");
                                                if (openId == null) {
                                                    dismissLoadingDialog();
                                                    ToastUtils.show(R.string.string_no_network);
                                                    return;
                                                }

                                                //unionId
                                                String unionId = map.get("uid");
                                                if (unionId == null) {
                                                    dismissLoadingDialog();
                                                    ToastUtils.show(R.string.string_no_network);
                                                    return;
                                                }

                                                //昵称
                                                String nickName = map.get("name");
                                                if (nickName == null) {
                                                    dismissLoadingDialog();
                                                    ToastUtils.show(R.string.string_no_network);
                                                    return;
                                                }

                                                // 性别 0 未知, 1 男, 2 女
                                                String sex = map.get("gender");
                                                if (sex == null) {
                                                    dismissLoadingDialog();
                                                    ToastUtils.show(R.string.string_no_network);
                                                    return;
                                                }

                                                // Same gender mapping as before: 男 gives "1", 女
                                                // gives "2", anything else or empty gives "0".
                                                if (!TextUtils.isEmpty(sex)) {
                                                    if ("男".equals(sex))
                                                        sex = "1";
                                                        //男
                                                    else if ("女".equals(sex))
                                                        //女
                                                        sex = "2";
                                                    else
                                                        //其他
                                                        sex = "0";
                                                } else {
                                                    sex = "0";
                                                }

                                                // 用户头像
                                                String headImgUrl = map.get("iconurl");
                                                if (headImgUrl == null) {
                                                    dismissLoadingDialog();
                                                    ToastUtils.show(R.string.string_no_network);
                                                    return;
                                                }

                                                //授权用户所在省份。
                                                String province = map.get("province");
                                                if (province == null) {
                                                    province = "";
                                                }

                                                //授权用户所在城市。
                                                String city = "";
                                                try {
                                                    city = map.get("city");
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                if (city == null)
                                                    city = "";

                                                //授权用户所属国家。
                                                String country = map.get("country");
                                                if (country == null) {
                                                    country = "";
                                                }

                                                //授权用户的语言版本。
                                                String language = map.get("language");
                                                if (language == null) {
                                                    language = "";
                                                }

                                                //极光推送Id
                                                String pushId = AuditionCacheHelper.getString2
                                                        (activity, "registrationID");
                                                // Same push ID lookup as earlier; a missing ID is
                                                // sent as an empty string.
                                                if (TextUtils.isEmpty(pushId)) {
                                                    // 获取注册的ID
                                                    pushId = JPushInterface.getRegistrationID(activity);
                                                    if (!TextUtils.isEmpty(pushId)) {
                                                        AuditionCacheHelper.setString(activity,
                                                                "registrationID", pushId);
                                                        LogUtils.info("registrationID()" + pushId);
                                                    } else {
                                                        pushId = "";
                                                    }
                                                }

                                                //开始登陆
                                                loginParams.put("openId", openId);
                                                loginParams.put("unionId", unionId);
                                                loginParams.put("nickName", nickName);
                                                loginParams.put("sex", sex);
                                                loginParams.put("headImgUrl", headImgUrl);
                                                loginParams.put("province", province);
                                                loginParams.put("city", city);
                                                loginParams.put("country", country);
                                                loginParams.put("language", language);
                                                loginParams.put("pushId", pushId);
                                                // Logs the full login parameter map as JSON,
                                                // including the profile fields and the push ID.
                                                LogUtils.info("Login参数()" + JsonUtils.toJsonMap(loginParams));

                                                if (loginParams.size() == 0) {
                                                    dismissLoadingDialog();
                                                    return;
                                                }

                                                // One timestamp serves both as the request's
                                                // timestamp argument, sent as a decimal string, and
                                                // as a signing input, so both carry the same value.
                                                // For example, 123456789 is sent as "123456789" and
                                                // signed as 123456789.
                                                long timestamp = System.currentTimeMillis();
                                                // The signature covers loginParams, openId, the path
                                                // /api/login/wechatlogin and the timestamp. The path
                                                // passed here matches the one given to the signer.
                                                RequestUtils.enqueueRequest("/api/login/wechatlogin",
                                                        timestamp + "", ApiSigner.signRequestWithStoredSecret
                                                                (loginParams, openId,
                                                                        "/api/login/wechatlogin",
                                                                        timestamp), AppConstants
                                                                .WECHAT_LOGIN_URL, loginParams, new
                                                                HttpCallback() {
                                                                    @Override
                                                                    public void onSuccess(HttpResponse<String>
                                                                                          response) {
                                                                        // The dialog is dismissed first, so it closes on
                                                                        // every success outcome, including an empty body,
                                                                        // which shows no toast.
                                                                        dismissLoadingDialog();
                                                                        if (response != null && !TextUtils
                                                                                .isEmpty(response.body())) {
                                                                            LogUtils.info("WeChatLogin()"
                                                                                    + response.body());
                                                                            UserDataModel userDataModel =
                                                                                    JsonUtils.fromJson(
                                                                                            response.body(),
                                                                                            UserDataModel.class);
                                                                            // Success requires both isSuccess and non-null data.
                                                                            // The user data is saved before MainActivity starts,
                                                                            // and this screen is then finished through
                                                                            // AppManager.
                                                                            if (userDataModel != null) {
                                                                                if (userDataModel.isSuccess() &&
                                                                                        userDataModel.getData() !=
                                                                                                null) {
                                                                                    AuditionCacheHelper.saveUserData(
                                                                                            activity,
                                                                                            userDataModel.getData());
                                                                                    startActivity(new Intent(activity,
                                                                                            MainActivity.class));
                                                                                    AppManager.getInstance().finishActivity(activity);
                                                                                } else {
                                                                                    // On a server-side failure, the message returned by
                                                                                    // the server is shown as is.
                                                                                    ToastUtils.show(userDataModel.getMessage());
                                                                                }
                                                                            } else {
                                                                                // A body that does not parse as UserDataModel is
                                                                                // reported with the generic no-network toast.
                                                                                ToastUtils.show(R.string.string_no_network);
                                                                            }
                                                                        }
                                                                    }

                                                                    @Override
                                                                    public void onError(HttpResponse<String>
                                                                                          response) {
                                                                        // A failed login request shows the connection toast.
                                                                        // Unlike a failed bind, it does not reset the
                                                                        // dynamic secret.
                                                                        ToastUtils.show(R.string
                                                                                .string_net_work_connected);
                                                                        dismissLoadingDialog();
                                                                    }
                                                                });
                                            } catch (Exception e) {
                                                // Catches exceptions raised while building, signing
                                                // or enqueuing the login request; the dialog closes
                                                // with no toast.
                                                e.printStackTrace();
                                                dismissLoadingDialog();
                                            }
                                        } else {
                                            dismissLoadingDialog();
                                            // The bind request came back but did not succeed or
                                            // had no data, so the server's message is shown.
                                            ToastUtils.show(dto.getMessage());
                                        }
                                    } else {
                                        dismissLoadingDialog();
                                    }
                                } else {
                                    dismissLoadingDialog();
                                }
                            } else {
                                dismissLoadingDialog();
                            }
                        }

                        @Override
                        public void onError(HttpResponse<String> response) {
                            // A failed bind closes the dialog and resets the dynamic secret, just
                            // as was done before the request was sent.
                            dismissLoadingDialog();
                            AuditionCacheHelper.resetDynamicSecret();
                            ToastUtils.show(R.string.string_net_work_connected);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            dismissLoadingDialog();
        }
    }

    /**
     * Asks the server for the status of this version name on the platform sent as platform. An
     * isRacking of 0 turns audit mode on; any other value, missing data, a failed or unparsable
     * reply, or a network error leaves it off. The button label then follows the flag: 去登录 in
     * audit mode, 微信登录 otherwise.
     */
    private void loadAuditStatus() {
        Map<String, Object> map = new HashMap<String, Object>();
        //版本号
        map.put("versionNumber", AppManager.getInstance().getVersionName());
        //平台
        map.put("platform", "应用宝");
        RequestUtils.enqueueRequest("", "", "", AppConstants.APP_VERSION_DATA_URL, map, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse<String> response) {
                LogUtils.debug("getAppPhoneCode()" + response.body());
                if (!TextUtils.isEmpty(response.body())) {
                    AppShelves appShelves = JsonUtils.fromJson(response.body(), AppShelves.class);
                    if (appShelves != null) {
                        if (appShelves.isSuccess()) {
                            if (appShelves.getData() != null) {
                                // For example, data.isRacking = 0 sets isAuditMode to true and the
                                // label to 去登录, while isRacking = 1 sets it to false and the label
                                // to 微信登录.
                                if (appShelves.getData().getIsRacking() == 0) {
                                    isAuditMode = true;
                                } else {
                                    isAuditMode = false;
                                }
                            } else {
                                isAuditMode = false;
                            }
                        } else {
                            isAuditMode = false;
                        }
                    } else {
                        isAuditMode = false;
                    }
                    // mLogin is null once the binding has been cleared, so a reply that arrives
                    // after that only updates the flag.
                    if (mLogin != null) {
                        if (isAuditMode) {
                            mLogin.setText("去登录");
                        } else {
                            mLogin.setText("微信登录");
                        }
                    }
                } else {
                    // An empty body counts as not in audit mode, so the WeChat path stays
                    // available.
                    isAuditMode = false;
                    if (mLogin != null) {
                        mLogin.setText("微信登录");
                    }
                }
            }

            @Override
            public void onError(HttpResponse<String> response) {
                // The flag is forced to false here, so the label below always becomes 微信登录 after a
                // network error.
                isAuditMode = false;
                ToastUtils.show(R.string.string_net_work_connected);

                if (mLogin != null) {
                    if (isAuditMode) {
                        mLogin.setText("去登录");
                    } else {
                        mLogin.setText("微信登录");
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calls AppManager.finishActivity for this activity when it is destroyed, matching the
        // pushActivity call in initListeners; this covers exits other than a successful login.
        AppManager.getInstance().finishActivity(activity);
    }


}
