/*
 * Runs the invitation-code entry screen. The user types or pastes a code, agrees to the privacy
 * protocol and taps continue. The text watcher reduces pasted text to a 16-character code, and
 * `enableContinue`, `disableContinue` and `toggleProtocolAgreement` together decide whether
 * continue can be pressed. A continue press validates the code locally, shows a loading dialog
 * and, after one second, either calls `bindDynamicKey` (which then calls `checkInterviewCode`) or
 * calls `checkInterviewCode` directly. A successful verification caches the interview data, starts
 * a question-video download and opens the practice or prepare screen. An EventBus subscription and
 * a broadcast receiver, both registered in `initView` and released in `onDestroyView`, clear the
 * code and drive the unread-message icon.
 */
package com.zenvobex.audition.activities.main.interview;

import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenvobex.audition.AppConstants;
import com.zenvobex.audition.InterviewApplication;
import com.zenvobex.audition.R;
import com.zenvobex.audition.activities.main.interview.module.AiModuleUploader;
import com.zenvobex.audition.activities.main.interview.practice.InterviewPracticeActivity;
import com.zenvobex.audition.activities.main.interview.protocol.ProtocolActivity;
import com.zenvobex.audition.activities.main.mine.user.MyMessagesActivity;
import com.zenvobex.audition.model.DynamicDto;
import com.zenvobex.audition.model.WXUserInfoParams;
import com.zenvobex.audition.model.dto.InterviewModuleDto;
import com.zenvobex.audition.model.event.InterviewSuccess;
import com.zenvobex.audition.net.sign.ApiSigner;
import com.zenvobex.audition.util.AppManager;
import com.zenvobex.audition.util.AuditionCacheHelper;
import com.zenvobex.audition.util.BroadcastUtil;
import com.zenvobex.audition.util.DialogHelper;
import com.zenvobex.audition.util.NetworkUtils;
import com.zenvobex.audition.util.RandomUtils;
import com.zenvobex.audition.util.UuidUtils;
import com.zenvobex.audition.util.ViewHelper;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.toast.ToastUtils;

import app.network.JsonUtils;
import app.network.RequestUtils;
import app.ui.BaseFragment;
import app.lib.common.util.device.DeviceInfo;
import app.lib.common.util.file.FileUtils;
import app.lib.core.util.log.LogUtils;
import app.ui.util.DisplayUtils;
import app.ui.util.KeyboardUtils;

import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import me.jessyan.autosize.internal.CancelAdapt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * des:面试通过邀请码进入面试流程
 */
public class AuditionDelegate extends BaseFragment implements CancelAdapt {
    /**
     * Set only when continue is pressed: the input text, trimmed and with every space removed.
     * `checkInterviewCode` reads it later, and an `InterviewSuccess` refresh event resets it to
     * empty.
     */
    private String interviewCode;
    /**
     * Starts agreed. The continue button is enabled only when both this and isCodeComplete are true.
     */
    private boolean isAgreePrivacy = true;
    /**
     * Set by `enableContinue` and cleared by `disableContinue`. `toggleProtocolAgreement` reads it
     * so that re-agreeing enables continue only for a complete code.
     */
    private boolean isCodeComplete = false;
    @BindView(R.id.tv_continue)
    AppCompatTextView mTvContinue = null;
    @BindView(R.id.iv_audition_agree_protocol)
    AppCompatImageView mIvAgreeProtocol = null;
    @BindView(R.id.iv_audition_message)
    AppCompatImageView mIvMessage = null;
    @BindView(R.id.et_audition_input_invitation_code)
    AppCompatEditText mInputInvitationCode = null;
    /**
     * Registered on the application context, not the fragment's activity, so it must be
     * unregistered explicitly in `onDestroyView`.
     */
    private MessageReceiver messageReceiver = null;
    /**
     * Created lazily by the first `showErrorDialog` call and reused afterwards, so every error
     * message goes through the same dialog instance.
     */
    private DialogHelper tipDialog = null;
    /**
     * Holds the last parsed verification response; it is assigned and read only inside
     * `checkInterviewCode`'s success callback.
     */
    private InterviewModuleDto interviewInfo = null;
    @BindView(R.id.tv_copy_wechat)
    AppCompatTextView mTxtCopyWeChat = null;
    /**
     * When true, a continue press goes to `bindDynamicKey` instead of `checkInterviewCode`. It
     * becomes true when a failed response's message contains the authentication-failure text,
     * after a successful bind, or on any bind failure. No code in this class sets it back to
     * false, so once set, every later press binds first.
     */
    private boolean bindDynamicKeyFirst = false;

    @Override
    public Object getLayout() {
        return R.layout.delegate_audition;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState, View rootView) {
        // The matching unregister is in `onDestroyView`, so registration and unregistration follow
        // the view's lifetime.
        EventBus.getDefault().register(this);
        // Starts disabled because the field is empty; only the watcher or a privacy toggle can
        // enable it.
        mTvContinue.setEnabled(false);
        mInputInvitationCode.addTextChangedListener(textWatcher);
        ViewHelper.setInviteHint(mInputInvitationCode);
        messageReceiver = new MessageReceiver();
        // Each broadcast with this action reaches `MessageReceiver`, which marks messages as
        // unread and switches the message icon.
        IntentFilter intentFilter = BroadcastUtil.createActionFilter(InterviewApplication.getInstance(), "com.zenvobex.audition.activities.main.mine.MineDelegate_news_message");
        InterviewApplication.getInstance().registerReceiver(messageReceiver, intentFilter);
        mTxtCopyWeChat.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                try {
                    // Copies a fixed string to the clipboard on long press. Any exception, such as
                    // a missing clipboard service, is printed and swallowed. Returning false
                    // leaves the long click unconsumed.
                    ClipboardManager cm = (ClipboardManager) InterviewApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setText("example_support");
                    ToastUtils.show("复制成功");
                }catch (Exception e){
                    e.printStackTrace();
                }
                return false;
            }
        });
    }

    /**
     * 输入框变化监听
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // Keeps continue in step with the field. Text longer than 16 characters is replaced by the
        // token `RandomUtils` extracts: pasting a long message that contains a 16-character code
        // leaves just that code and enables continue. Text of 16 characters or fewer is judged by
        // length alone.
        @Override
        public void afterTextChanged(Editable s) {
            try {
                if (!TextUtils.isEmpty(s.toString())) {
                    /**
                     * 检测最后16位字符
                     */
                    String text = s.toString();
                    if (text.length() > 16) {
                        // If the extraction returns empty, the `else` branch below compares the
                        // field's own length. That length is still over 16, so neither branch
                        // fires and the button keeps its previous state.
                        String content = RandomUtils.findLastSixteenCharToken(text);
                        if (!TextUtils.isEmpty(content)) {
                            // `setText` fires this watcher again with the extracted token, so the
                            // nested call evaluates it first. `setSelection` then moves the cursor
                            // to the end of the replaced text.
                            mInputInvitationCode.setText(content);
                            mInputInvitationCode.setSelection(content.length());
                            if (content.length() == 16) {
                                enableContinue();
                            } else if (content.length() < 16) {
                                disableContinue();
                            }
                        } else if (mInputInvitationCode.getText() != null) {
                            if (mInputInvitationCode.getText().length() == 16) {
                                enableContinue();
                            } else if (mInputInvitationCode.getText().length() < 16) {
                                disableContinue();
                            }
                        }
                    } else {
                        // Exactly 16 characters enables continue; 15 characters, for example,
                        // disables it.
                        if (text.length() == 16) {
                            enableContinue();
                        } else {
                            disableContinue();
                        }
                    }
                } else {
                    disableContinue();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception during extraction or replacement leaves the button disabled and
                // `isCodeComplete` false.
                disableContinue();
            }
        }
    };

    /**
     * 设置是否可点击
     */
    private void enableContinue() {
        // Recorded even when privacy is not agreed, so a later agreement in
        // `toggleProtocolAgreement` can enable the button without re-reading the field.
        isCodeComplete = true;
        if (isAgreePrivacy) {
            //隐私协议已同意
            mTvContinue.setBackgroundResource(R.drawable.btn_news_pressed);
            mTvContinue.setTextColor(DisplayUtils.getColorValue(activity, R.color.color_white));
            mTvContinue.setEnabled(true);
        } else {
            //隐私协议未同意
            mTvContinue.setBackgroundResource(R.drawable.btn_news_normal);
            mTvContinue.setTextColor(DisplayUtils.getColorValue(activity, R.color.app_text_default_999));
            mTvContinue.setEnabled(false);
        }
    }

    /**
     * 设置是否可点击
     */
    private void disableContinue() {
        // Clearing isCodeComplete keeps a later privacy toggle from re-enabling the button for an
        // invalid code.
        isCodeComplete = false;
        mTvContinue.setBackgroundResource(R.drawable.btn_news_normal);
        mTvContinue.setTextColor(DisplayUtils.getColorValue(activity, R.color.app_text_default_999));
        mTvContinue.setEnabled(false);
    }

    @OnClick({R.id.tv_audition_privacy, R.id.tv_audition_privacy_agreement, R.id.iv_audition_agree_protocol, R.id.iv_audition_message, R.id.tv_continue})
    void onClickPrivacy(View view) {
        // This fast-click guard applies on top of the debouncing listeners installed by the
        // binding class.
        if (AppManager.getInstance().isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_audition_privacy:
                ProtocolActivity.start(activity, AppConstants.PRIVACY_PROTOCOL_URL);
                break;
            case R.id.tv_audition_privacy_agreement:
                ProtocolActivity.start(activity, AppConstants.SERVICE_PROTOCOL_URL);
                break;
            case R.id.iv_audition_agree_protocol:
                //是否同意隐私保护协议
                toggleProtocolAgreement();
                break;
            case R.id.iv_audition_message:
                // The keyboard is hidden at once, and the message screen opens 200 ms later. If
                // the unread flag is set at that moment, the icon is switched to its no-message
                // image and the flag is cleared, so `onResume` shows the same state.
                KeyboardUtils.hideKeyboard(activity,mInputInvitationCode);
                //消息入口
                new Handler().postDelayed(() -> {
                    startActivity(new Intent(activity, MyMessagesActivity.class));
                    if (AuditionCacheHelper.getBoolean(activity, "on_click_audition")) {
                        //有新消息
                        mIvMessage.setImageResource(R.mipmap.xiaoxiwu);
                        AuditionCacheHelper.setBoolean(activity, "on_click_audition", false);
                    }
                }, 200);

                break;
            case R.id.tv_continue:
                // With no network, a toast is shown and nothing else happens. Empty text also does
                // nothing, without any toast.
                if (NetworkUtils.isNetworkConnected()) {
                    if (mInputInvitationCode.getText() != null) {
                        interviewCode = mInputInvitationCode.getText().toString();
                    } else {
                        interviewCode = "";
                    }
                    if (!TextUtils.isEmpty(interviewCode)) {
                        //验证面试码有效性
                        interviewCode = interviewCode.trim();
                        //去除空格
                        interviewCode = interviewCode.replaceAll(" ", "");
                        if (interviewCode.length() == 16) {
                            /**
                             * 清除缓存的面试数据
                             */
                            AuditionCacheHelper.clearInterviewInfo(activity);
                            KeyboardUtils.hideKeyboard(activity,mInputInvitationCode);
                            showLoadingDialog("验证中...");
                            // Both paths run after a one-second delay while the loading dialog
                            // stays up; each path's callbacks are responsible for dismissing it.
                            if(bindDynamicKeyFirst){
                                new Handler().postDelayed(AuditionDelegate.this::bindDynamicKey, 1000);
                            }else {
                                new Handler().postDelayed(AuditionDelegate.this::checkInterviewCode, 1000);
                            }
                        } else {
                            ToastUtils.show("请输入面试邀请信息或16位面试邀请码！");
                        }
                    }
                } else {
                    ToastUtils.show(R.string.string_net_work_connected);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 是否同意隐私协议
     */
    private void toggleProtocolAgreement() {
        if (isAgreePrivacy) {
            mIvAgreeProtocol.setImageResource(R.mipmap.xieyiweitongyi);
            isAgreePrivacy = false;
            mTvContinue.setBackgroundResource(R.drawable.btn_news_normal);
            mTvContinue.setTextColor(DisplayUtils.getColorValue(activity, R.color.app_text_default_999));
            mTvContinue.setEnabled(false);
        } else {
            isAgreePrivacy = true;
            mIvAgreeProtocol.setImageResource(R.mipmap.xieyitongyi);
            if (isCodeComplete) {
                mTvContinue.setBackgroundResource(R.drawable.btn_news_pressed);
                mTvContinue.setTextColor(DisplayUtils.getColorValue(activity, R.color.color_white));
                mTvContinue.setEnabled(true);
            } else {
                mTvContinue.setBackgroundResource(R.drawable.btn_news_normal);
                mTvContinue.setTextColor(DisplayUtils.getColorValue(activity, R.color.app_text_default_999));
                mTvContinue.setEnabled(false);
            }
        }
    }

    /**
     * 验证面试码
     */
    private void checkInterviewCode() {
        // Builds the verification request. Each missing precondition (cached `wx_uid`, a non-empty
        // code, cached user info with an openid) dismisses the loading dialog, shows the same
        // error dialog and returns before any request is sent.
        Map<String, Object> params = new HashMap<>();
        String wxUid = "";
        if (TextUtils.isEmpty(AuditionCacheHelper.getString2(activity, "wx_uid"))) {
            dismissLoadingDialog();
            showErrorDialog("面试邀请码异常 请联系微信人工客服。");
            return;
        }
        wxUid = AuditionCacheHelper.getString2(activity, "wx_uid");
        params.put("wxuId", wxUid);

        if (TextUtils.isEmpty(interviewCode)) {
            dismissLoadingDialog();
            showErrorDialog("面试邀请码异常 请联系微信人工客服。");
            return;
        }
        params.put("interviewCode", interviewCode);

        String systemData = DeviceInfo.getBrand() + "," + DeviceInfo.getModel() + "," + DeviceInfo.getOsVersion();
        if (TextUtils.isEmpty(systemData)) {
            dismissLoadingDialog();
            showErrorDialog("面试邀请码异常 请联系微信人工客服。");
            return;
        }
        // The field is a comma-joined string: brand, model, OS version, app version name, then
        // network type.
        systemData = DeviceInfo.getBrand() + "," + DeviceInfo.getModel() + "," + DeviceInfo.getOsVersion() + "," + AppManager.getInstance().getVersionName() + "," + NetworkUtils.getNetworkType();
        params.put("systemData", systemData);
        params.put("fromlat", "android");

        String token = "";
        WXUserInfoParams wxUserInfo = AuditionCacheHelper.getWxUserInfo(activity);
        if (wxUserInfo == null || TextUtils.isEmpty(wxUserInfo.getOpenid())) {
            showErrorDialog("面试邀请码异常 请联系微信人工客服。");
            dismissLoadingDialog();
            return;
        }
        // The openid serves as the signing token. The same `timestamp` value is passed both as the
        // request's timestamp argument and into the signature, so both must come from this single
        // reading.
        token = wxUserInfo.getOpenid();
        long timestamp = System.currentTimeMillis();
        String uri = "/api/login/authenticationcode";

        RequestUtils.enqueueRequest(uri, timestamp + "", ApiSigner.signRequestWithStoredSecret(params, token, uri, timestamp), AppConstants.AUTH_CODE_URL, params, new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                dismissLoadingDialog();
                ToastUtils.show(R.string.string_net_work_connected);
            }

            @Override
            public void onSuccess(Response<String> response) {
                dismissLoadingDialog();
                // These two cache keys are reset on every callback that reaches `onSuccess`,
                // before the body is parsed. A rejected or unparsable response therefore leaves
                // them empty.
                AuditionCacheHelper.setString(activity, "interview_code", "");
                AuditionCacheHelper.setString(activity, "select_image_type", "");
                if (null != response && !TextUtils.isEmpty(response.body())) {
                    Log.i("TAG", "checkAuditionCode()" + response.body());
                    interviewInfo = JsonUtils.fromJson(response.body(), InterviewModuleDto.class);
                    if (null == interviewInfo) {
                        ToastUtils.show(R.string.string_net_work_connected);
                        return;
                    }
                    if (interviewInfo.isSuccess() && interviewInfo.getData() != null) {
                        AuditionCacheHelper.clearInterviewCache(activity);
                        // When the response gives no voice type, a fixed default value is stored,
                        // so `select_image_type` is never left empty after a successful
                        // verification.
                        if (!TextUtils.isEmpty(interviewInfo.getData().getVideoVcn())) {
                            //设置默认语音类型
                            AuditionCacheHelper.setString(activity, "select_image_type", interviewInfo.getData().getVideoVcn());
                        } else {
                            AuditionCacheHelper.setString(activity, "select_image_type", "xiaopei");
                        }
                        //预下载面试音频
                        if (!TextUtils.isEmpty(interviewInfo.getData().getQuestionVideoUrl())) {
                            //下载面试音频
                            cacheQuestionVideo(interviewInfo.getData().getQuestionVideoUrl());
                        } else {
                            AuditionCacheHelper.setString(activity, "audio_default_local_path", "");
                        }
                        //保存面试信息
                        AuditionCacheHelper.saveFormalInterview(activity, interviewInfo);
                        //保存面试module信息
                        AuditionCacheHelper.saveInterviewModule(activity, interviewInfo);
                        /**
                         * AI模块数据
                         */
                        AiModuleUploader.create(interviewInfo.getData().getSortedModules());
                        // State 1 opens practice and state 3 opens prepare. Any other state only
                        // shows the server's message, with the data already cached above.
                        if (interviewInfo.getData().getInterviewState() == 1) {
                            //进入面试
                            InterviewPracticeActivity.launch(activity);
                        } else if (interviewInfo.getData().getInterviewState() == 3) {
                            //面试准备
                            InterviewPrepareActivity.start(activity);
                        } else {
                            ToastUtils.show(interviewInfo.getMessage());
                        }
                    } else {
                        // On failure, code 800001 shows the server message in a dialog. A message
                        // containing the authentication-failure text arms the bind flag for the
                        // next press. Anything else becomes a toast.
                        if (interviewInfo.getCode() == 800001) {
                            showErrorDialog(interviewInfo.getMessage());
                        } else if(interviewInfo.getMessage().contains("鉴权失败")){
                            //下次验证前先绑定动态密钥
                            bindDynamicKeyFirst=true;
                            showErrorDialog("面试邀请码异常 请联系微信人工客服。");
                        }else {
                            ToastUtils.show(interviewInfo.getMessage());
                        }
                    }
                } else {
                    ToastUtils.show(R.string.string_net_work_connected);
                }
            }

        });
    }

    /**
     * 绑定动态密钥后重新验证面试码
     */
    private void bindDynamicKey() {
        Map<String, Object> params = new HashMap<>();
        // Asks for a key valid for 60 minutes. Unlike the verification call, the uri, timestamp
        // and signature arguments are passed empty.
        params.put("expireForMinutes", 60);
        RequestUtils.enqueueRequest("", "", "", AppConstants.DYNAMIC_KEY_BIND_URL, params, new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                // On a transport error the cached dynamic secret is reset before the shared error
                // handling runs.
                AuditionCacheHelper.resetDynamicSecret();
                showNetworkError();
            }

            @Override
            public void onSuccess(Response<String> response) {
                if (null != response && !TextUtils.isEmpty(response.body())) {
                    LogUtils.logInfo("expireForMinutes()");
                    DynamicDto dto = JsonUtils.fromJson(response.body(), DynamicDto.class);
                    if (dto != null && dto.isSuccess()) {
                        // The secret and its expiry time are cached before `checkInterviewCode`
                        // runs, so the verification request that follows is built after they are
                        // stored. The loading dialog stays up until that call's own callbacks
                        // dismiss it.
                        AuditionCacheHelper.setString(InterviewApplication.getInstance(),"dynamic_secret",dto.getData().getDynamicSecret());
                        AuditionCacheHelper.setLong(InterviewApplication.getInstance(),"dynamic_secret_time",dto.getData().getExpireTimeMilliseconds());
                        bindDynamicKeyFirst=true;
                        checkInterviewCode();
                    } else {
                        showNetworkError();
                    }
                } else {
                    showNetworkError();
                }
            }
        });
    }
    private void showNetworkError(){
        // Any bind failure keeps bindDynamicKeyFirst true, so the next continue click tries the
        // bind again.
        bindDynamicKeyFirst=true;
        dismissLoadingDialog();
        ToastUtils.show(R.string.string_net_work_connected);
    }

    /**
     * The title and the single dismiss button are fixed, so callers supply only the body text.
     */
    private void showErrorDialog(String content) {
        if (tipDialog == null) {
            tipDialog = new DialogHelper(activity);
        }
        tipDialog.showMessageDialog("面试邀请码异常", content, -1, false, "", null, "知道了", view -> {
            tipDialog.dismissMessageDialog();
        });
    }

    @Override
    public void initImmersionBar() {
        // Applies the immersive status-bar setup to this fragment.
        ImmersionBar.with(this).init();
    }

    @Override
    public void onResume() {
        // Syncs the message icon with the persisted unread flag, because the receiver or the
        // message click may have changed it while the fragment was not visible. Exceptions are
        // printed and ignored.
        super.onResume();
        try {
            if (AuditionCacheHelper.getBoolean(activity, "on_click_audition")) {
                //有新消息
                mIvMessage.setImageResource(R.mipmap.xiaoxiyou);
            } else {
                mIvMessage.setImageResource(R.mipmap.xiaoxiwu);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 缓存默认视频
     */
    private void cacheQuestionVideo(String questionVideoUrl) {
        // The cache directory is emptied and the stored path is blanked before each download, so
        // the key never points at a file just deleted. Each download gets a random UUID name with
        // an `.mp4` extension.
        FileUtils.clearDirectory(new File(FileUtils.getCacheDirPath("InterviewDefaultCache")));
        AuditionCacheHelper.setString(activity, "audio_default_local_path", "");
        RequestUtils.enqueueDownload(questionVideoUrl, questionVideoUrl, new FileCallback(FileUtils.getCacheDirPath("InterviewDefaultCache"), UuidUtils.randomUuid() + ".mp4") {
            @Override
            public void onError(Response<File> response) {
                // Every failure path, whether an error, a null body or an empty path, stores an
                // empty string, so readers only ever see a real file path or empty.
                AuditionCacheHelper.setString(activity, "audio_default_local_path", "");
            }

            @Override
            public void onSuccess(Response<File> response) {
                if (null != response && null != response.body()) {
                    /**
                     * 缓存成功
                     */
                    String cacheVideoFilePath = response.body().getAbsolutePath();
                    LogUtils.logInfo("cacheVideoFilePath=" + cacheVideoFilePath);
                    if (!TextUtils.isEmpty(cacheVideoFilePath)) {
                        AuditionCacheHelper.setString(activity, "audio_default_local_path", cacheVideoFilePath);
                    } else {
                        AuditionCacheHelper.setString(activity, "audio_default_local_path", "");
                    }
                } else {
                    AuditionCacheHelper.setString(activity, "audio_default_local_path", "");
                }
            }
        });
    }

    /**
     * 面试结束后清空面试码
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void interviewSuccess(InterviewSuccess success) {
        // Only events whose refresh flag is set clear the code. The view is checked for null
        // because the binding may already have cleared it.
        if (success != null && success.isRefresh()) {
            /**
             * 清除面试码
             */
            interviewCode = "";
            if (mInputInvitationCode != null) {
                mInputInvitationCode.setText("");
            }
        }


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters from EventBus and the broadcast, undoing what `initView` registered. The
        // null check covers a view destroyed before `initView` created the receiver.
        EventBus.getDefault().unregister(this);
        if (messageReceiver != null) {
            InterviewApplication.getInstance().unregisterReceiver(messageReceiver);
        }
    }

    class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // Any non-null intent counts as a new message, whatever its extras. The flag is
                // persisted, so `onResume` and the message click see it later.
                AuditionCacheHelper.setBoolean(activity, "on_click_audition", true);
                mIvMessage.setImageResource(R.mipmap.xiaoxiyou);
            }
        }
    }
}
