/*
 * Runs one module of timed text questions in an interview. The module is either a list of custom
 * questions or a list of risk questions passed in the launch intent, and it resumes at the 1-based
 * position stored in the saved continue-interview record. showQuestion resets the input, shows the
 * question text and, when the question has a time limit, starts the countdown and reports the
 * current position. submitAnswer is reached from the submit button or from an expired countdown;
 * it stores the answer locally and either shows the next question or, after the last one, advances
 * the shared module counter and opens the next screen. A network loss, a failed position report or
 * a return from the background ends the activity through a dialog.
 */
package com.zenvobex.audition.activities.main.interview.module.aitext;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenvobex.audition.InterviewApplication;
import com.zenvobex.audition.R;
import com.zenvobex.audition.activities.main.interview.module.AnswerLocationUploader;
import com.zenvobex.audition.activities.main.interview.module.InterviewBeforeActivity;
import com.zenvobex.audition.activities.main.interview.module.success.ModuleDataCheckActivity1;
import com.zenvobex.audition.model.InterviewCacheModel;
import com.zenvobex.audition.model.UploadIndexParams;
import com.zenvobex.audition.model.daobean.UserInterviewCacheBean;
import com.zenvobex.audition.model.dto.ContinueInterviewDto;
import com.zenvobex.audition.model.dto.ModuleOrderDto;
import com.zenvobex.audition.util.AuditionCacheHelper;
import com.zenvobex.audition.util.DialogHelper;
import com.zenvobex.audition.util.InterviewCacheManager;
import com.zenvobex.audition.util.MaxLengthInputFilter;
import com.zenvobex.audition.util.NetworkUtils;
import com.zenvobex.audition.util.ViewHelper;
import com.zenvobex.audition.util.ViewUtils;
import com.gyf.immersionbar.ImmersionBar;

import app.network.JsonUtils;
import app.ui.BaseAppCompatActivity;
import app.lib.core.util.file.ActivityUtils;
import app.core.base.util.countdown.AnswerCountDownTimer;
import app.core.base.util.countdown.CountDownListener;
import app.lib.core.util.log.LogUtils;
import app.ui.util.DisplayUtils;
import app.ui.util.TimeFormatter;

import java.util.ArrayList;
import java.util.List;

import small.sleep.latte.ui.PLEditText;

/**
 * 文本题
 */
public class AITextModuleActivity extends BaseAppCompatActivity {

    @BindView(R.id.iv_user_layout_head)
    AppCompatImageView mCompatImageBack = null;
    @BindView(R.id.iv_user_layout_title)
    AppCompatTextView mTxtTitle = null;
    @BindView(R.id.tv_limit_number)
    AppCompatTextView mTxtLimitNumber = null;
    @BindView(R.id.et_input_answer)
    PLEditText mEtInputAnswer = null;
    @BindView(R.id.tv_answer_time)
    AppCompatTextView mTxtAnswerTime = null;
    @BindView(R.id.tv_answer_over)
    AppCompatTextView mTxtAnswerOver = null;
    @BindView(R.id.tv_interview_content)
    AppCompatTextView mTxtInterviewContent = null;

    /**
     * Maximum answer length, shown as the denominator of the counter, e.g. "12/500"; the input
     * filter is built from this value plus one.
     */
    private static final int MAX_ANSWER_LENGTH = 500;
    /**
     * Time limit of the current question in minutes, taken from its timeLong; it stays -1 until a
     * question with a positive limit is shown.
     */
    private int mAnswerMinutes = -1;
    /**
     * Current countdown; it is null when none is running, so cancelAnswerTimer does nothing when
     * called again.
     */
    private AnswerCountDownTimer mCountDownTimer = null;
    /**
     * True once the input has gone from empty to non-empty, so updateInputCount enables the submit
     * button only on that change and not on every keystroke.
     */
    private boolean mHasTyped = false;
    /**
     * Latest answer text, kept in step with the input by updateInputCount and read again from the
     * input in submitAnswer.
     */
    private String mAnswerText = "";


    /**
     * Each start method puts only one of these two lists into the intent, so the other is read
     * back as absent.
     */
    private ArrayList<ModuleOrderDto.AiCustomQuestionBean> mCustomQuestions = null;
    private ArrayList<ModuleOrderDto.AiRiskBean> mRiskQuestions = null;
    /**
     * 1-based positions of the current question in each list, copied from the continue-interview
     * record (module code 400 for custom, 300 for risk); list access subtracts one, so position 1
     * is element 0.
     */
    private int mCustomIndex = -1;
    private int mRiskIndex = -1;
    /**
     * Saved resume record read in initData; its module code also decides in submitAnswer which
     * list the answer belongs to.
     */
    private ContinueInterviewDto mContinueInterview = null;

    /**
     * Opens the screen with only custom questions, stored under CUSTOM_TEXT_KEY.
     */
    public static void startCustomQuestion(Activity activity, ArrayList<ModuleOrderDto.AiCustomQuestionBean> customQuestions) {
        Intent intent = new Intent();
        intent.setClass(activity, AITextModuleActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(CUSTOM_TEXT_KEY, customQuestions);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Same as startCustomQuestion, but for risk questions stored under RISK_TEXT_KEY.
     */
    public static void startRiskQuestion(Activity activity, ArrayList<ModuleOrderDto.AiRiskBean> riskQuestions) {
        Intent intent = new Intent();
        intent.setClass(activity, AITextModuleActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(RISK_TEXT_KEY, riskQuestions);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_interview_text;
    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void initData() {
        // Keeps the soft keyboard hidden when the window gets focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mCustomQuestions = getIntent().getParcelableArrayListExtra(CUSTOM_TEXT_KEY);
        mRiskQuestions = getIntent().getParcelableArrayListExtra(RISK_TEXT_KEY);
        mContinueInterview = AuditionCacheHelper.getContinueInterview(activity);
    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void initListeners() {
        ViewUtils.setGone(mCompatImageBack);
        mTxtTitle.setText(R.string.string_text_answer);
        mTxtLimitNumber.setText(R.string.string_limit_number);

        // The filter gets MAX_ANSWER_LENGTH + 1, that is 501, as its limit.
        InputFilter inputFilter = new MaxLengthInputFilter(MAX_ANSWER_LENGTH + 1);
        mEtInputAnswer.setFilters(new InputFilter[]{inputFilter});

        ViewHelper.disableTextSelection(mEtInputAnswer);

        // Only module codes 400 and 300 set a position; any other code leaves both positions at
        // -1.
        if (mContinueInterview != null) {
            if (mContinueInterview.getModuleCode() == 400) {
                mCustomIndex = mContinueInterview.getIndex();
            } else if (mContinueInterview.getModuleCode() == 300) {
                mRiskIndex = mContinueInterview.getIndex();
            }
        }


        // Position p maps to element p - 1, so a saved index of 2 shows the second question.
        if (mCustomQuestions != null && mCustomQuestions.size() > 0) {
            showQuestion(mCustomQuestions.get(mCustomIndex - 1), null);
        }
        if (mRiskQuestions != null && mRiskQuestions.size() > 0) {
            showQuestion(null, mRiskQuestions.get(mRiskIndex - 1));
        }

    }

    /**
     * Resets the answer area and disables submit until text is entered, then shows whichever bean
     * is non-null, with the risk bean checked first. The countdown and the position report
     * (question id, position, module name) happen only when timeLong is positive and the network
     * is up. With no network the error dialog appears instead and the timer never starts.
     */
    @SuppressLint("SetTextI18n")
    private void showQuestion(ModuleOrderDto.AiCustomQuestionBean customQuestionBean, ModuleOrderDto.AiRiskBean aiRiskBean) {
        setSubmitEnabled(false);
        mEtInputAnswer.setText("");
        mEtInputAnswer.setHint("请输入您的答案");
        mAnswerText = "";
        if (aiRiskBean != null) {
            mTxtInterviewContent.setText(aiRiskBean.getQuestionText());
            if (aiRiskBean.getTimeLong() > 0) {
                mAnswerMinutes = aiRiskBean.getTimeLong();
                ViewUtils.setVisible(mTxtAnswerTime);
                // Until the first tick, the label shows the full limit formatted from the minute
                // count.
                mTxtAnswerTime.setText("您的答题时间还有: " + TimeFormatter.formatTime(mAnswerMinutes));
                if (NetworkUtils.isNetworkConnected()) {
                    startAnswerTimer();
                    // Sends the current 1-based risk position with the module name that
                    // AiRiskModuleData also uses.
                    UploadIndexParams params = new UploadIndexParams(aiRiskBean.getQuestionId(), mRiskIndex, "ai_risk");
                    uploadQuestionIndex(params);
                } else {
                    showNetworkErrorDialog();
                }
            }
        } else if (customQuestionBean != null) {
            mTxtInterviewContent.setText(customQuestionBean.getQuestionText());
            if (customQuestionBean.getTimeLong() > 0) {
                mAnswerMinutes = customQuestionBean.getTimeLong();
                ViewUtils.setVisible(mTxtAnswerTime);
                mTxtAnswerTime.setText("您的答题时间还有: " + TimeFormatter.formatTime(mAnswerMinutes));
                if (NetworkUtils.isNetworkConnected()) {
                    startAnswerTimer();
                    UploadIndexParams params = new UploadIndexParams(customQuestionBean.getQuestionId(), mCustomIndex, "ai_customquestion");
                    uploadQuestionIndex(params);
                } else {
                    showNetworkErrorDialog();
                }
            }
        }
    }


    /**
     * Submit handler, wired through a debouncing listener by the view binding. When offline, the
     * countdown stops and the dialog ends the screen without saving the answer.
     */
    @OnClick(R.id.tv_answer_over)
    void interViewClick() {
        if (!NetworkUtils.isNetworkConnected()) {
            cancelAnswerTimer();
            showNetworkErrorDialog();
            return;
        }

        submitAnswer();
    }

    /**
     * Stops the countdown, captures the input text and stores the answer. While questions remain
     * in the module, the position moves forward and the next question is shown in place. After the
     * last question, the stored module counter goes up by one and is compared with the module
     * total. If they are equal, ModuleDataCheckActivity1 opens; if the counter is smaller, the
     * next module's resume record is saved and InterviewBeforeActivity opens. In both cases the
     * activity then finishes.
     */
    private void submitAnswer() {
        cancelAnswerTimer();

        if (mEtInputAnswer.getText() != null) {
            mAnswerText = mEtInputAnswer.getText().toString();
        }

        // 保存到本地数据库
        if (mContinueInterview.getModuleCode() == 400) {
            // Example: with 3 questions, mCustomIndex 3 means the last one was answered; with 4
            // modules in total and a stored counter of 1, the new counter 2 is below 4, so the
            // next module is prepared.
            if (mCustomQuestions.size() == mCustomIndex) {
                int moduleTotal = AuditionCacheHelper.getInt2(activity, "module_all_dto");
                int index = AuditionCacheHelper.getInt2(activity, "module_data_list_index");
                AuditionCacheHelper.setInt(activity, "module_data_list_index", index + 1);
                // The counter is read back after writing, so the comparisons below use the stored
                // value.
                int newModuleIndex = AuditionCacheHelper.getInt2(activity, "module_data_list_index");
                if (moduleTotal == newModuleIndex) {
                    saveAnswerCache(mCustomQuestions.get(mCustomIndex - 1), null, mAnswerText);
                    ModuleDataCheckActivity1.start(activity);
                } else if (newModuleIndex < moduleTotal) {
                    saveAnswerCache(mCustomQuestions.get(mCustomIndex - 1), null, mAnswerText);
                    saveNextModuleIndex(newModuleIndex);
                    InterviewBeforeActivity.start(activity);
                }
                finish();
            } else {
                saveAnswerCache(mCustomQuestions.get(mCustomIndex - 1), null, mAnswerText);
                // The position moves forward before showQuestion, so the bean shown and the
                // position reported match.
                mCustomIndex++;
                showQuestion(mCustomQuestions.get(mCustomIndex - 1), null);
            }
        } else if (mContinueInterview.getModuleCode() == 300) {
            // Same flow as the custom branch, for risk questions.
            if (mRiskQuestions.size() == mRiskIndex) {
                int moduleTotal = AuditionCacheHelper.getInt2(activity, "module_all_dto");
                int index = AuditionCacheHelper.getInt2(activity, "module_data_list_index");
                AuditionCacheHelper.setInt(activity, "module_data_list_index", index + 1);
                int newModuleIndex = AuditionCacheHelper.getInt2(activity, "module_data_list_index");
                if (moduleTotal == newModuleIndex) {
                    saveAnswerCache(null, mRiskQuestions.get(mRiskIndex - 1), mAnswerText);
                    ModuleDataCheckActivity1.start(activity);
                } else if (newModuleIndex < moduleTotal) {
                    saveAnswerCache(null, mRiskQuestions.get(mRiskIndex - 1), mAnswerText);
                    saveNextModuleIndex(newModuleIndex);
                    InterviewBeforeActivity.start(activity);
                }
                finish();
            } else {
                saveAnswerCache(null, mRiskQuestions.get(mRiskIndex - 1), mAnswerText);
                mRiskIndex++;
                showQuestion(null, mRiskQuestions.get(mRiskIndex - 1));
            }
        }
    }


    /**
     * Writes a resume record for the module at the given position in the cached module order,
     * starting at its first question (index 1). Nothing is saved when the list is null, empty or
     * shorter than index + 1; for example, index 2 needs at least 3 entries.
     */
    private void saveNextModuleIndex(int index) {
        List<ModuleOrderDto> moduleOrderDtoList = AuditionCacheHelper.getModuleOrderList(activity);
        if (moduleOrderDtoList != null) {
            if (moduleOrderDtoList.size() > 0) {
                if (index < moduleOrderDtoList.size()) {
                    ContinueInterviewDto continueInterviewDto = new ContinueInterviewDto();
                    continueInterviewDto.setModuleCode(moduleOrderDtoList.get(index).getModuleCode());
                    LogUtils.debug("index()\n" + index + "\n" + moduleOrderDtoList.get(index).getModuleCode());
                    continueInterviewDto.setIndex(1);
                    AuditionCacheHelper.saveContinueInterview(activity, continueInterviewDto);
                }
            }
        }
    }

    /**
     * Builds and starts a countdown from mAnswerMinutes with one-second ticks. Each tick shows the
     * remaining whole seconds. When the countdown finishes, the timer is dropped and, if the
     * device is online and the app is in the foreground, the answer is submitted as if the button
     * had been pressed.
     */
    private void startAnswerTimer() {
        // the time limit is given in minutes
        int totalSeconds = mAnswerMinutes * 60 + 1;
        mCountDownTimer = new AnswerCountDownTimer(totalSeconds * 1000, 1000);
        mCountDownTimer.setListener(new CountDownListener() {
            @Override
            @SuppressLint("SetTextI18n")
            public void onTick(long millisUntilFinished) {
                if (mTxtAnswerTime != null) {
                    // The remaining time is truncated to whole seconds, so 59800 ms shows as 59.
                    mTxtAnswerTime.setText("您的答题时间还有: " + TimeFormatter.formatCountdown((int) (millisUntilFinished / 1000)));
                }
            }

            @Override
            public void onFinish() {
                cancelAnswerTimer();
                if (!NetworkUtils.isNetworkConnected()) {
                    showNetworkErrorDialog();
                } else {
                    if (activity != null) {
                        // When the app is in the background the answer is not submitted; the flag
                        // makes onRestart show the dialog that closes the screen.
                        if (isAppInBackground(activity)) {
                            cancelAnswerTimer();
                            mLeftDuringInterview = true;
                        } else {
                            submitAnswer();
                        }
                    }
                }
            }
        });
        if (mCountDownTimer != null) {
            mCountDownTimer.start();
        }
    }

    /**
     * Set when the countdown ended while the app was in the background; read in onRestart.
     */
    private boolean mLeftDuringInterview = false;
    /**
     * One dialog helper shared by the network-error and background dialogs; it is created on first
     * use and dismissed in onDestroy.
     */
    private DialogHelper mNetworkDialog;

    /**
     * On return to the foreground after the countdown expired in the background, shows a dialog
     * whose confirm action finishes the activity.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (mLeftDuringInterview) {
            if (mNetworkDialog == null) {
                mNetworkDialog = new DialogHelper(activity);
            }
            mNetworkDialog.showMessageDialog("", "面试过程中不允许最小化APP，请重新登录继续面试！", -1, false,
                    "知道了", view -> {
                        finish();
                    }, "", null);
        }
    }

    /**
     * Reports the current question position through AnswerLocationUploader. A null params, an
     * empty question id, an error or a rejection each stop the countdown and show the network
     * dialog, which ends the screen. The callback handles only the error and rejection cases.
     */
    private void uploadQuestionIndex(UploadIndexParams params) {
        if (params != null && !TextUtils.isEmpty(params.getQuestionId())) {
            AnswerLocationUploader.getInstance().uploadAnswerLocation(params, new AnswerLocationUploader.UploadCallback() {
                @Override
                public void onError() {
                    cancelAnswerTimer();
                    showNetworkErrorDialog();
                }

                @Override
                public void onRejected() {
                    cancelAnswerTimer();
                    showNetworkErrorDialog();
                }
            });
        } else {
            cancelAnswerTimer();
            showNetworkErrorDialog();
        }
    }


    /**
     * Intent extra keys for the risk and custom question lists.
     */
    private static final String RISK_TEXT_KEY = "text_content";
    private static final String CUSTOM_TEXT_KEY = "custom_text_content";


    /**
     * Stores one answer in the local interview cache. The cache model carries the log id, the text
     * as uploadText, empty video, file and db fields, and the current 1-based position as problem
     * id. It is serialised to JSON into the bean, which also gets the user id, interview code,
     * question id and a type of 1 for custom or 2 for risk. A failure while writing the log line,
     * which happens after the bean is saved, is printed and ignored.
     */
    private void saveAnswerCache(ModuleOrderDto.AiCustomQuestionBean customQuestionBean, ModuleOrderDto.AiRiskBean aiRiskBean,
                                 String input) {
        InterviewCacheModel cacheModel = new InterviewCacheModel();
        UserInterviewCacheBean bean = new UserInterviewCacheBean();
        cacheModel.setLogid(AuditionCacheHelper.getString2(activity, "log_id"));
        cacheModel.setVideoTime("");
        cacheModel.setFileNamePath("");
        cacheModel.setDbValue("");
        cacheModel.setUploadText(input);
        bean.setId(null);
        bean.setUserWxId(AuditionCacheHelper.getString2(activity, "wx_uid"));
        bean.setSecretKey(AuditionCacheHelper.getString2(activity, "interview_code"));
        if (customQuestionBean != null) {
            cacheModel.setProblemId(mCustomIndex);
            cacheModel.setQuestionid(customQuestionBean.getQuestionId());
            bean.setQuestionId(customQuestionBean.getQuestionId());
            bean.setStringType(1);
        } else if (aiRiskBean != null) {
            cacheModel.setProblemId(mRiskIndex);
            cacheModel.setQuestionid(aiRiskBean.getQuestionId());
            bean.setQuestionId(aiRiskBean.getQuestionId());
            bean.setStringType(2);
        }
        bean.setUploadString(JsonUtils.toJson(cacheModel));
        InterviewCacheManager.getInstance(InterviewApplication.getInstance()).save(bean);
        LogUtils.debug("saveInterviewTextCache()\n" + JsonUtils.toJson(bean));
        try {
            ActivityUtils.writeLog("GreenDaoManager(AIText)" + JsonUtils.toJson(bean));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.color_white)
                .statusBarDarkFont(true, 0.2f)
                .init();
    }

    /**
     * Every text change refreshes the counter and the submit state.
     */
    @Override
    protected void initCallbacks() {
        mEtInputAnswer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateInputCount();
            }
        });
    }

    /**
     * Changes the submit button's enabled state together with its text colour and background, so a
     * disabled button also looks inactive.
     */
    private void setSubmitEnabled(boolean enabled) {
        if (enabled) {
            mTxtAnswerOver.setEnabled(true);
            mTxtAnswerOver.setTextColor(DisplayUtils.getColorValue(activity, R.color.color_white));
            mTxtAnswerOver.setBackgroundResource(R.drawable.layout_line_pressed);
        } else {
            mTxtAnswerOver.setEnabled(false);
            mTxtAnswerOver.setTextColor(DisplayUtils.getColorValue(activity, R.color.app_text_default_999));
            mTxtAnswerOver.setBackgroundResource(R.drawable.bg_layout_line_normal_e6);
        }
    }

    /**
     * Updates the length counter (37 characters shows "37/500") and the submit state: empty input
     * disables submit and resets mHasTyped, while the first non-empty text enables it. It also
     * keeps mAnswerText in step with the field.
     */
    private void updateInputCount() {
        if (mEtInputAnswer.getText() != null) {
            String textCount;
            if (TextUtils.isEmpty(mEtInputAnswer.getText())) {
                textCount = "0/" + MAX_ANSWER_LENGTH;
                mHasTyped = false;
                setSubmitEnabled(false);
            } else {
                if (mEtInputAnswer.getText().toString().length() > 0 && !mHasTyped) {
                    mHasTyped = true;
                    setSubmitEnabled(true);
                }
                textCount = mEtInputAnswer.getText().toString().length() + "/" + MAX_ANSWER_LENGTH;
            }
            mTxtLimitNumber.setText(textCount);
            mAnswerText = mEtInputAnswer.getText().toString();
        }
    }

    /**
     * Shows the network-lost dialog with the shared helper; confirming it finishes the activity,
     * so the interview cannot continue from this screen.
     */
    private void showNetworkErrorDialog() {
        if (mNetworkDialog == null) {
            mNetworkDialog = new DialogHelper(activity);
        }
        mNetworkDialog.showMessageDialog("", "您的网络已断开，请重新登录继续面试！", -1, false,
                "", null, "知道了", view -> {
                    finish();
                });
    }

    /**
     * Consumes the back key press so the user cannot leave a question; other keys go to the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Cancels and clears the countdown; with no timer set, it does nothing.
     */
    private void cancelAnswerTimer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    /**
     * Stops the countdown and dismisses any dialog, so neither outlives the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelAnswerTimer();
        if (mNetworkDialog != null) {
            mNetworkDialog.dismissMessageDialog();
            mNetworkDialog = null;
        }
    }
}
