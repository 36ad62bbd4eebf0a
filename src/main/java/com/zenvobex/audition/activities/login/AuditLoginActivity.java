package com.zenvobex.audition.activities.login;

import android.text.TextUtils;

import androidx.appcompat.widget.AppCompatEditText;

import com.hjq.toast.ToastUtils;
import com.zenvobex.audition.R;
import com.zenvobex.audition.util.AppManager;
import com.zenvobex.audition.util.AuditionCacheHelper;
import com.zenvobex.audition.util.NetworkUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The login of the store-audit mode, for a reviewer without WeChat: a nickname is typed, and the
 * same login as WeChat's runs with a reviewer identity kept on this device (dynamic key, then
 * /api/login/wechatlogin, then the main screen).
 */
public class AuditLoginActivity extends LoginDelegate {

    private AppCompatEditText mEtNickname;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_audit_login;
    }

    @Override
    protected void initListeners() {
        AppManager.getInstance().pushActivity(activity);
        mEtNickname = findViewById(R.id.et_audit_nickname);
    }

    @Override
    void onClickWeChatLogin() {
        if (AppManager.getInstance().isFastClick())
            return;
        String nickname = mEtNickname.getText() == null ? "" : mEtNickname.getText().toString().trim();
        if (TextUtils.isEmpty(nickname)) {
            ToastUtils.show(R.string.string_input_nickname);
            return;
        }
        if (!NetworkUtils.isNetworkConnected()) {
            ToastUtils.show(R.string.string_net_work_connected);
            return;
        }
        String openId = AuditionCacheHelper.getString2(activity, "audit_openid");
        if (TextUtils.isEmpty(openId)) {
            openId = "audit" + UUID.randomUUID().toString().replace("-", "");
            AuditionCacheHelper.setString(activity, "audit_openid", openId);
        }
        Map<String, String> profile = new HashMap<>();
        profile.put("openid", openId);
        profile.put("uid", openId);
        profile.put("name", nickname);
        profile.put("gender", "");
        profile.put("iconurl", "");
        showLoadingDialog("登录中...");
        handleUserInfo(profile);
    }
}
