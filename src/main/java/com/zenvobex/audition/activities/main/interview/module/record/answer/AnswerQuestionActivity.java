/*
 * Runs a question-and-answer chat screen for one tenant. The tenant id arrives through the
 * launching intent, and the officer's profile and welcome line are fetched once at setup. Each
 * typed question is sent to a second endpoint, and its reply is appended as an officer message.
 * All messages live in one list shared with ChatMessageAdapter, so every change is an append to
 * that list followed by a full adapter refresh and usually a scroll to the last row. Reply options
 * tapped in a received message add a user bubble and an officer bubble locally, without any
 * network call.
 */
package com.zenvobex.audition.activities.main.interview.module.record.answer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import lib.http.client.callback.HttpCallback;
import lib.http.client.model.HttpResponse;

import app.lib.core.util.log.LogUtils;
import app.network.JsonUtils;
import app.network.RequestUtils;
import app.ui.BaseAppCompatActivity;

import com.zenvobex.audition.AppConstants;
import com.zenvobex.audition.InterviewApplication;
import com.zenvobex.audition.R;
import com.zenvobex.audition.model.WXUserInfoParams;
import com.zenvobex.audition.model.dto.BackAnswerDto;
import com.zenvobex.audition.model.dto.OfficerDataDto;
import com.zenvobex.audition.model.message.AnswerMessageDto;
import com.zenvobex.audition.net.sign.ApiSigner;
import com.zenvobex.audition.util.AppManager;
import com.zenvobex.audition.util.AuditionCacheHelper;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.toast.ToastUtils;

import app.ui.util.DisplayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @name 答疑问答
 * @class name：com.zenvobex.audition.activities.main.interview.module.record.answer
 */
public class AnswerQuestionActivity extends BaseAppCompatActivity {
    /**
     * Intent extra key written by start() and read back in initData(); both sides must use this
     * same constant.
     */
    private static final String TENANT_ID_KEY = "tenant_Id";
    /**
     * Kept as a field because initCallbacks() attaches the option-click listener to the instance
     * that initListeners() creates.
     */
    private ReceiveItemDelegate receiveDelegate = null;
    @BindView(R.id.llContent) LinearLayoutCompat mContentLayout = null;
    @BindView(R.id.iv_user_layout_head) AppCompatImageView mCompatImageBack = null;
    @BindView(R.id.iv_user_layout_title) AppCompatTextView mTxtTitle = null;
    @BindView(R.id.chat_editText) AppCompatEditText mEtChatEditText = null;
    @BindView(R.id.send_message) AppCompatTextView mTxtSendMessage = null;
    @BindView(R.id.message_recycler_view) RecyclerView mRecyclerView = null;
    @BindView(R.id.bottom_layout) RelativeLayout mBottomLayout = null;
    /**
     * The single backing list for the chat. ChatMessageAdapter receives this same instance, so
     * messages are added here and then announced with notifyDataSetChanged().
     */
    private List<AnswerMessageDto> messages = null;
    private String inputText = "";
    private ChatMessageAdapter chatAdapter = null;
    private InputMethodManager inputMethodManager = null;
    private OfficerDataDto officerData = null;
    /**
     * Both head URLs stay empty until the officer request succeeds, so any message built before
     * then carries an empty head URL.
     */
    private String officerHeadUrl = "";
    private String userHeadUrl = "";
    /**
     * -1 means no tenant; any value at or below zero makes both network requests return before
     * sending anything.
     */
    private int tenantId = -1;

    /**
     * @name 跳转到聊天页面
     * @param context 上下文
     * @param tenantId 租户ID
     */
    public static void start(Context context, int tenantId){
        // The id travels as an int extra. A launch without it reads -1 in initData() and leaves
        // the chat empty with no requests made.
        Intent intentActivity = new Intent(context, AnswerQuestionActivity.class);
        intentActivity.putExtra(TENANT_ID_KEY, tenantId);
        context.startActivity(intentActivity);
    }

    /**
     * @name 点击事件
     * @param view 点击控件
     */
    @OnClick({R.id.iv_user_layout_head, R.id.send_message})
    void onClickAnswerQuestions(View view){
        // Taps that AppManager judges too close to the previous one are dropped before either
        // action runs.
        if(AppManager.getInstance().isFastClick()){
            return;
        }
        switch (view.getId()){
            case R.id.iv_user_layout_head:
                // Hides the keyboard through the input box's window token while the window is
                // still attached, then closes the screen.
                hideChatKeyboard();
                finish();
                break;
            case R.id.send_message:
                sendInputText();
                break;
        }
    }

    @Override
    protected void initData() {
        // A missing extra yields the default -1, which later stops both requests at their tenant
        // check.
        tenantId = getIntent().getIntExtra(TENANT_ID_KEY, -1);
        // 存储聊天内容
        messages = new ArrayList<>();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_answer_questions;
    }

    @Override
    protected void initListeners() {
        // hideChatKeyboard() uses this manager, so it must not be called before this line runs.
        inputMethodManager = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
        mCompatImageBack.setVisibility(View.VISIBLE);
        // 初始状态下发送按钮不可用
        setSendEnabled(false);
        // 允许多种消息类型，需要使用多条目
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // 发送 - 接收
        SendItemDelegate sendDelegate = new SendItemDelegate(activity);
        receiveDelegate = new ReceiveItemDelegate(activity);
        // The adapter wraps the list created in initData(), so initData() has to have run first or
        // the adapter would hold null.
        chatAdapter = new ChatMessageAdapter(activity, messages, sendDelegate, receiveDelegate);
        mRecyclerView.setAdapter(chatAdapter);
        chatAdapter.notifyDataSetChanged();
        // 输入框键盘事件
        setupInputListeners();
        // 消息列表键盘事件
        setupRecyclerListeners();
        // 输入框监听
        mEtChatEditText.addTextChangedListener(inputWatcher);
        // 加载数据
        loadOfficerData();
    }

    @Override
    protected void initCallbacks() {
        // This relies on receiveDelegate having been created in initListeners(). If
        // initCallbacks() ran first, this line would throw a NullPointerException.
        receiveDelegate.setMultipleClickListener(new ReceiveItemDelegate.MultiClickListener() {

            // All four option callbacks behave the same way: each logs the indices and hands the
            // tapped option's question and answer to addChoiceAnswer().
            @Override
            public void onMultiType1Click(View view, int position, int childPosition, String question, String answerContent) {
                LogUtils.debug("onClickMultiple1()" +
                        childPosition + "\n" + answerContent
                        + "\nposition()" + position
                        + "\nchildPosition()" + childPosition);
                // 发送他们点击的消息，添加问题和点击的答案
                addChoiceAnswer(question, answerContent, position, childPosition);
            }

            @Override
            public void onMultiType2Click(View view, int position, int childPosition, String question, String answerContent) {
                LogUtils.debug("onClickMultiple2()" +
                        childPosition + "\n" + answerContent
                        + "\nposition()" + position
                        + "\nchildPosition()" + childPosition);
                // 发送他们点击的消息，添加问题和点击的答案
                addChoiceAnswer(question, answerContent, position, childPosition);
            }

            @Override
            public void onMultiType3Click(View view, int position, int childPosition, String question, String answerContent) {
                LogUtils.debug("onClickMultiple3()" +
                        childPosition + "\n" + answerContent
                        + "\nposition()" + position
                        + "\nchildPosition()" + childPosition);
                // 发送他们点击的消息，添加问题和点击的答案
                addChoiceAnswer(question, answerContent, position, childPosition);
            }

            @Override
            public void onMultiType4Click(View view, int position, int childPosition, String question, String answerContent) {
                LogUtils.debug("onClickMultiple4()" +
                        childPosition + "\n" + answerContent
                        + "\nposition()" + position
                        + "\nchildPosition()" + childPosition);
                // 发送他们点击的消息，添加问题和点击的答案
                addChoiceAnswer(question, answerContent, position, childPosition);
            }
        });
    }

    /**
     * @name 添加用户点击后的点击答案
     * @param question 对应的问题
     * @param answerContent 问题点击后的答案
     * @param position 父控件的position
     * @param childPosition 子控件的position
     */
    private void addChoiceAnswer(String question, String answerContent, int position, int childPosition){
        // 字体颜色更改
        if(messages.get(position).getMultipleData() != null && messages.get(position).getMultipleData().size() > 0){
                // position indexes the tapped message in messages and childPosition indexes its
                // option list. The colour flag is set on the stored option so the full refresh
                // below picks it up.
                messages.get(position).getMultipleData().get(childPosition).setUpdateColor(true);
            }
        // 创建两个Bean，一个用户点击的，一个是答案的
        AnswerMessageDto questionMessage = new AnswerMessageDto();
        // Example: tapping the second option of the message at index 3 in a 4-item list flags that
        // option. It then appends the option's question as a user message (sendType 1) at index 4
        // and its answer as an officer message (sendType 0) at index 5.
        questionMessage.setHeadUrl(userHeadUrl);
        questionMessage.setSendType(1);
        questionMessage.setMsg(question);
        questionMessage.setMultipleData(null);
        // 点击的答案内容
        AnswerMessageDto answerMessage = new AnswerMessageDto();
        answerMessage.setHeadUrl(officerHeadUrl);
        answerMessage.setSendType(0);
        answerMessage.setMsg(answerContent);
        answerMessage.setMultipleData(null);
        messages.add(questionMessage);
        messages.add(answerMessage);

        chatAdapter.notifyDataSetChanged();
        // Scrolls to getItemCount() - 1, the answer bubble just appended, so it is visible.
        mRecyclerView.scrollToPosition(chatAdapter.getItemCount() - 1);
    }

    /**
     * @name 获取面试官的相关信息
     */
    private void loadOfficerData(){
        // Without a tenant, or without a cached openid, this returns quietly. The title, head
        // images and welcome message then stay empty.
        if(tenantId <= 0){
            return;
        }
        // The same map is passed to the signer and sent as the request parameters, so signer and
        // request see the same keys and values.
        Map<String, Object> backParams = new HashMap<>();
        backParams.put("wxuId", AuditionCacheHelper.getString2(activity, "wx_uid"));
        backParams.put("tenantId", tenantId);
        WXUserInfoParams wxUserInfo = AuditionCacheHelper.getWxUserInfo(activity);
        if(wxUserInfo == null || TextUtils.isEmpty(wxUserInfo.getOpenid())){
            return;
        }
        // One timestamp is read and passed both as the request's string argument and to the
        // signer, so the two values always match.
        long timestamp = System.currentTimeMillis();
        // The signer receives the params, the cached openid, an app key string, the cached dynamic
        // secret, the path, a version string and the digest name "md5". Its result goes to
        // enqueueRequest along with the endpoint URL constant and the same params.
        RequestUtils.enqueueRequest("/api/officer/searchaiofficerdata", timestamp + "",
                ApiSigner.signRequest(backParams,
                        true,
                        wxUserInfo.getOpenid(),
                        "YOUR_APP_KEY",
                        AuditionCacheHelper.getString2(InterviewApplication.getInstance(), "dynamic_secret"),
                        "/api/officer/searchaiofficerdata",
                        "1.0.1",
                        "md5",
                        timestamp), AppConstants.AI_OFFICER_DATA_URL, backParams, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse<String> response) {
                // A null response or body ends the callback quietly, with no toast; only onError
                // shows the network message.
                if(response == null || response.body() == null){
                    return;
                }
                LogUtils.info("getOfficerData()" + response.body());
                // The parsed DTO is kept in officerData, and a body that parses to null ends the
                // callback.
                officerData = JsonUtils.fromJson(response.body(), OfficerDataDto.class);
                if(officerData == null){
                    return;
                }
                // 数据请求成功
                if(officerData.isSuccess() && officerData.getData() != null){
                    // 设置他们的头像
                    officerHeadUrl = officerData.getData().getOfficerImgUrl();
                    userHeadUrl = officerData.getData().getUserImgUrl();
                    // 面试官名称
                    mTxtTitle.setText(officerData.getData().getNickName());
                    // 欢迎
                    AnswerMessageDto welcomeMessage = new AnswerMessageDto();
                    // The prologue title is appended as an officer message. Because it is
                    // appended, any message the user sent before this response arrives stays above
                    // it.
                    welcomeMessage.setHeadUrl(officerHeadUrl);
                    welcomeMessage.setSendType(0);
                    welcomeMessage.setMsg(officerData.getData().getPrologueTitle());
                    welcomeMessage.setMultipleData(null);
                    messages.add(welcomeMessage);
                    // 刷新
                    chatAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(HttpResponse<String> response) {
                // Any request error shows the same network-connection toast and leaves the chat
                // unchanged.
                ToastUtils.show(R.string.string_net_work_connected);
            }
        });
    }

    /**
     *
     * @name 处理用户输入的文字
     */
    private void sendInputText(){
        // 输入不为空时发送消息并请求回答，否则只清空输入
        if(mEtChatEditText.getText() != null && !TextUtils.isEmpty(mEtChatEditText.getText().toString().trim())){
            // The trimmed text is both stored and sent, so "  hi  " is shown and requested as
            // "hi".
            inputText = mEtChatEditText.getText().toString().trim();
            // 消息集合
            AnswerMessageDto message = new AnswerMessageDto();
            message.setHeadUrl(userHeadUrl);
            message.setSendType(1);
            message.setMsg(inputText);
            message.setMultipleData(null);
            messages.add(message);
            // 更新
            chatAdapter.notifyDataSetChanged();
            mRecyclerView.scrollToPosition(chatAdapter.getItemCount() - 1);
            // 请求对应的回答
            requestBackAnswer(inputText);
            // The request already received the text as an argument before clearInput() resets
            // inputText, so clearing does not affect the query.
            clearInput();
        }else {
            // Whitespace-only input reaches this branch because the watcher enables the button for
            // any non-empty text. That input is discarded and the button is disabled again.
            clearInput();
        }
    }

    /**
     * @name 根据用户输入的文字信息，请求后台返回的数据
     * @param inputText 用户输入的文字信息对应的内容
     */
    private void requestBackAnswer(String inputText){
        // Uses the same guards as loadOfficerData(). With no tenant or no cached openid, the
        // user's message stays in the list with no reply and no toast.
        if(tenantId <= 0){
            return;
        }
        Map<String, Object> backParams = new HashMap<>();
        // Unlike the officer request, these parameters carry the question text instead of wxuId.
        backParams.put("inputText", inputText);
        backParams.put("tenantId", tenantId);
        WXUserInfoParams wxUserInfo = AuditionCacheHelper.getWxUserInfo(activity);
        if(wxUserInfo == null || TextUtils.isEmpty(wxUserInfo.getOpenid())){
            return;
        }
        long timestamp = System.currentTimeMillis();
        RequestUtils.enqueueRequest("/api/officer/searchanswerquestiondata", timestamp + "",
                ApiSigner.signRequest(backParams,
                        true,
                        wxUserInfo.getOpenid(),
                        "YOUR_APP_KEY",
                        AuditionCacheHelper.getString2(InterviewApplication.getInstance(), "dynamic_secret"),
                        "/api/officer/searchanswerquestiondata",
                        "1.0.1",
                        "md5",
                        timestamp), AppConstants.ANSWER_QUESTION_DATA_URL, backParams, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse<String> response) {
                if(response == null || response.body() == null){
                    return;
                }
                LogUtils.info("getBackAnswer()" + response.body());
                BackAnswerDto answerDto = JsonUtils.fromJson(response.body(), BackAnswerDto.class);
                if(answerDto == null || !answerDto.isSuccess()){
                    return;
                }
                // 数据为空说明没有对应的问题
                if(answerDto.getData() == null || answerDto.getData().size() == 0){
                    // An empty or missing data list means no matching question, so no officer
                    // bubble is added.
                    return;
                }
                // 消息集合
                AnswerMessageDto message = new AnswerMessageDto();
                message.setHeadUrl(officerHeadUrl);
                message.setSendType(0);
                // 如果返回的数据是多个，显示第一个title的内容并附上选项
                if(answerDto.getData().size() > 1){
                    // Example: three matches give one message showing the first match's title with
                    // three tappable options, while a single match gives plain text instead.
                    message.setMsg(answerDto.getData().get(0).getTitle());
                    // 放置返回的数据
                    message.setMultipleData(toMultiBeans(answerDto.getData()));
                }else{
                    // 如果内容为一个，直接显示即可
                    if(!TextUtils.isEmpty(answerDto.getData().get(0).getOfficialReply())){
                        // For a single match, the official reply is used when it is non-empty;
                        // otherwise the answer content is shown, which may itself be empty.
                        message.setMsg(answerDto.getData().get(0).getOfficialReply());
                        message.setMultipleData(null);
                    }else{
                        message.setMsg(answerDto.getData().get(0).getAnswerContent());
                        message.setMultipleData(null);
                    }
                }
                messages.add(message);
                // 刷新
                chatAdapter.notifyDataSetChanged();
                try{
                    // The scroll is wrapped so that a NullPointerException here is printed instead
                    // of thrown back into the HTTP callback.
                    mRecyclerView.scrollToPosition(chatAdapter.getItemCount() - 1);
                }catch (NullPointerException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(HttpResponse<String> response) {
                ToastUtils.show(R.string.string_net_work_connected);
            }
        });
    }

    /**
     * @name 将BackAnswerDto.DataBean,转成AnswerMessageDto.MultiBean
     * @param dataBeans 需要转换的数据
     * @return 返回新的集合
     */
    private List<AnswerMessageDto.MultiBean> toMultiBeans(List<BackAnswerDto.DataBean> dataBeans){
        // 返回结果
        List<AnswerMessageDto.MultiBean> multiBeanList = new ArrayList<>();
        // 是否超过四个内容
        int dataSize = dataBeans.size();
        // Caps the options at four. With six results, indices 0 to 3 become options and the loop
        // breaks at 4; with two to four results every entry is copied. Fewer than two results
        // never reach this method.
        if(dataSize >= 5){
            // 只显示前四个
            for(int i = 0; i < dataSize; i++){
                if(i >= 4){
                    break;
                }
                AnswerMessageDto.MultiBean multiBean = new AnswerMessageDto.MultiBean();
                multiBean.setAnswerContent(dataBeans.get(i).getAnswerContent());
                multiBean.setQuestionTitle(dataBeans.get(i).getQuestionTitle());
                multiBean.setTitle(dataBeans.get(i).getTitle());
                // Each new option starts with its colour flag false; addChoiceAnswer() sets it to
                // true once the option is tapped.
                multiBean.setUpdateColor(false);
                multiBeanList.add(multiBean);
            }
        }else{
            for(int i = 0; i < dataSize; i++){
                AnswerMessageDto.MultiBean multiBean = new AnswerMessageDto.MultiBean();
                multiBean.setAnswerContent(dataBeans.get(i).getAnswerContent());
                multiBean.setQuestionTitle(dataBeans.get(i).getQuestionTitle());
                multiBean.setTitle(dataBeans.get(i).getTitle());
                multiBean.setUpdateColor(false);
                multiBeanList.add(multiBean);
            }
        }
        return multiBeanList;
    }

    /**
     * @name 点击发送后，清空输入的文字信息，并重置发送按钮不可点击
     */
    private void clearInput(){
        // setText("") also triggers the watcher, which disables the button first; the call below
        // leaves it disabled either way.
        inputText = "";
        mEtChatEditText.setText("");
        setSendEnabled(false);
    }

    /**
     * @name 是否可以发送消息
     */
    private boolean sendEnabled = false;

    /**
     * @name 设置是否可以发送消息
     * @param enabled true为可以发送
     */
    private void setSendEnabled(boolean enabled){
        // Colour and enabled state always change together. The flag records which state was
        // applied last, so the watcher can skip repeated calls.
        if(enabled){
            mTxtSendMessage.setTextColor(DisplayUtils.getColorValue(activity, R.color.color_answer_question_send_selected));
            mTxtSendMessage.setEnabled(true);
        }else{
            mTxtSendMessage.setTextColor(DisplayUtils.getColorValue(activity, R.color.color_answer_question_send_normal));
            mTxtSendMessage.setEnabled(false);
        }
        sendEnabled = enabled;
    }

    // 输入框文字监听
    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                // Any non-empty text, even spaces, enables sending, and an empty box disables it.
                // The flag checks mean setSendEnabled() runs only when the state actually changes.
                if(!TextUtils.isEmpty(s.toString())){
                    if(!sendEnabled){
                        setSendEnabled(true);
                    }
                }else{
                    if(sendEnabled){
                        setSendEnabled(false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 为消息recycler view 设置键盘弹起事件
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupRecyclerListeners() {
        // 添加布局变化监听，确保在键盘弹出时滚动到最后一条消息
        mRecyclerView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            // A smaller bottom than before is taken as the keyboard opening. The scroll is posted
            // so it runs after this layout pass, and the count check avoids scrolling to index -1
            // in an empty chat.
            if (bottom < oldBottom) { // 键盘弹出导致布局高度减小
                mRecyclerView.post(() -> {
                    if (chatAdapter.getItemCount() > 0) {
                        mRecyclerView.smoothScrollToPosition(
                                chatAdapter.getItemCount() - 1
                        );
                    }
                });
            }
        });
        // 点击消息区域隐藏键盘并清除输入框焦点
        mRecyclerView.setOnTouchListener((view, motionEvent) -> {
            // Returning false leaves the touch to the RecyclerView, so scrolling still works while
            // any touch on the list hides the keyboard and clears input focus.
            hideChatKeyboard();
            mEtChatEditText.clearFocus();
            return false;
        });
    }

    /**
     * 为输入框设置事件监听
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupInputListeners() {
        // Focus is requested during setup so the input box is the focused view when the screen
        // opens.
        mEtChatEditText.requestFocus();

        mEtChatEditText.setOnTouchListener((v, event) -> {
            // Only the finger-up action does anything here. False is returned in every case, so
            // the EditText still handles the touch itself.
            if(event.getAction() == MotionEvent.ACTION_UP){

                // 底部布局不可见时不处理
                if (!mBottomLayout.isShown()) {
                    return false;
                }
                // 底部布局可见时
                collapseContentLayout();

                // 延迟恢复内容布局
                mEtChatEditText.postDelayed(this::restoreContentLayout, 200);
            }

            return false;
        });
    }

    /**
     * 收缩内容布局
     */
    private void collapseContentLayout() {
        // Pins the content area to its current pixel height with zero weight by editing its
        // LayoutParams in place, so it stops claiming leftover space. restoreContentLayout() later
        // sets the weight back to 1 but leaves this height.
        LinearLayoutCompat.LayoutParams params =
                (LinearLayoutCompat.LayoutParams) mContentLayout.getLayoutParams();
        params.height = mContentLayout.getHeight(); // 保持当前高度
        params.weight = 0; // 取消权重弹性
    }

    /**
     * 隐藏键盘
     */
    public void hideChatKeyboard() {
        // Depends on inputMethodManager from initListeners() and on the input box still being
        // bound.
        inputMethodManager.hideSoftInputFromWindow(mEtChatEditText.getWindowToken(), 0);
    }

    /**
     * 恢复内容布局
     */
    public void restoreContentLayout() {
        // This is posted 200 ms after the touch and waits another 200 ms here, so the weight
        // returns about 400 ms after the finger lifts.
        mEtChatEditText.postDelayed(() -> {
            LinearLayoutCompat.LayoutParams params =
                    (LinearLayoutCompat.LayoutParams) mContentLayout.getLayoutParams();
            params.weight = 1; // 恢复权重
        }, 200);
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Runs after the base class setup, then applies this screen's status bar colour and dark
        // status bar text.
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_answer_question)
                .statusBarDarkFont(true, 0.2F)
                .init();
    }
}
