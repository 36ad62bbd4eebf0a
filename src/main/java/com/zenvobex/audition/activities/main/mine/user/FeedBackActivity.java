/*
 * Collects a feedback form: one of four types, a text, up to four picked images and an optional
 * interview code. submitFeedBack() validates the form, and then the submission runs in two phases.
 * First a background thread uploads each image through RecordingFileUploader and collects the
 * returned names. Then, on the UI thread, saveFeedBack() signs the form and enqueues the request.
 * The type choice lives in feedbackType and the images in selectList, which the grid adapter
 * displays; every change to either refreshes the matching views. The loading dialog covers both
 * phases and is dismissed on upload failure and in either network callback.
 */
package com.zenvobex.audition.activities.main.mine.user;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.network.JsonUtils;
import app.network.RequestUtils;
import app.ui.BaseActivity;
import app.ui.util.DisplayUtils;
import app.lib.core.util.log.LogUtils;

import butterknife.BindView;
import butterknife.OnClick;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import com.zenvobex.audition.AppConstants;
import com.zenvobex.audition.R;
import com.zenvobex.audition.activities.main.interview.module.RecordingFileUploader;
import com.zenvobex.audition.model.BaseDataDto;
import com.zenvobex.audition.model.WXUserInfoParams;
import com.zenvobex.audition.net.sign.ApiSigner;
import com.zenvobex.audition.ui.adapter.LocalMediaAdapter;
import com.zenvobex.audition.ui.recycler.FullyGridLayoutManager;
import com.zenvobex.audition.ui.recycler.GridSpacingItemDecoration;
import com.zenvobex.audition.util.AppManager;
import com.zenvobex.audition.util.AuditionCacheHelper;
import com.zenvobex.audition.util.MaxLengthInputFilter;
import com.zenvobex.audition.util.NetworkUtils;
import com.hjq.toast.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 意见反馈：点选一个反馈类型，填写反馈内容（最多200字），可附最多4张图片，可填写面试邀请码（16位字母或数字），
 * 提交到 /api/setting/savefeedback
 */
public class FeedBackActivity extends BaseActivity {

    @BindView(R.id.view_feedback_parent)
    View mParentView = null;

    @BindView(R.id.rv_feedback)
    RecyclerView mRecyclerView = null;

    @BindView(R.id.iv_app_exception)
    AppCompatImageView mIvAppException = null; // 功能异常

    @BindView(R.id.iv_app_product)
    AppCompatImageView mIvAppProduct = null; // 产品建议

    @BindView(R.id.iv_app_security)
    AppCompatImageView mIvAppSecurity = null; // 安全问题

    @BindView(R.id.iv_app_other)
    AppCompatImageView mIvAppOther = null; // 其他

    @BindView(R.id.et_input_feedback)
    AppCompatEditText mEtInputFeedBack = null;

    @BindView(R.id.tv_limit_number_after)
    AppCompatTextView mTxtLimitNumber = null;

    @BindView(R.id.feedback_sv)
    ScrollView mScrollView = null;

    @BindView(R.id.view_feedback_line)
    View viewLine = null;

    @BindView(R.id.ll_feedback_parent)
    LinearLayoutCompat llFeedBackParent = null;

    @BindView(R.id.tv_select_image_size)
    AppCompatTextView mTxtSelectSize = null;

    @BindView(R.id.et_input_interview_code)
    AppCompatEditText mEtInputInterviewCode = null;

    @BindView(R.id.tv_interview_code_error)
    AppCompatTextView mTxtInterviewCodeError = null;

    @BindView(R.id.iv_feedback_layout_sub)
    AppCompatTextView mTxtSubmitFeedBack = null;

    private static final int MAX_TEXT_LENGTH = 200; // 反馈内容最多字数
    private static final int MAX_IMAGE_COUNT = 4; // 最多图片数
    /**
     * Number of columns in the image grid.
     */
    private static final int IMAGE_SPAN_COUNT = 4;

    /**
     * 反馈类型：0-未选择，1-功能异常，2-产品建议，3-安全问题，4-其他
     */
    private int feedbackType = 0;
    /**
     * Always changed in place (clear, addAll, remove), each time followed by
     * notifyDataSetChanged() and updateSelectSize(). It is also handed to the picker as the
     * current selection.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    private LocalMediaAdapter mediaAdapter = null;

    @OnClick({R.id.iv_feedback_layout_head,
            R.id.iv_app_exception,
            R.id.iv_app_product,
            R.id.iv_app_security,
            R.id.iv_app_other,
            R.id.iv_feedback_layout_sub})
    void onFeedBackClickListener(View view) {
        // The fast-click guard covers all six buttons, the back arrow included.
        if (AppManager.getInstance().isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_feedback_layout_head:
                finish();
                break;
            case R.id.iv_app_exception:
                selectFeedbackType(1);
                break;
            case R.id.iv_app_product:
                selectFeedbackType(2);
                break;
            case R.id.iv_app_security:
                selectFeedbackType(3);
                break;
            case R.id.iv_app_other:
                selectFeedbackType(4);
                break;
            case R.id.iv_feedback_layout_sub:
                submitFeedBack();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feed_back;
    }

    @Override
    protected void initListeners() {
        if (mParentView != null) {
            DisplayUtils.applyTitleBarParams(activity, mParentView);
        }
        // MaxLengthInputFilter keeps one less than it is given.
        mEtInputFeedBack.setFilters(new InputFilter[]{new MaxLengthInputFilter(MAX_TEXT_LENGTH + 1)});
        mTxtLimitNumber.setText("0/" + MAX_TEXT_LENGTH);
        mTxtInterviewCodeError.setVisibility(View.GONE);
        // Starts with no type chosen, so submitting is refused until the user picks one.
        selectFeedbackType(0);

        mRecyclerView.setLayoutManager(new FullyGridLayoutManager(activity, IMAGE_SPAN_COUNT, GridLayoutManager.VERTICAL, false));
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(IMAGE_SPAN_COUNT, DisplayUtils.dpToPx(activity, 8), false));
        // The grid sits inside a ScrollView, so its own nested scrolling is turned off and the
        // page scrolls as a whole.
        mRecyclerView.setNestedScrollingEnabled(false);
        // The adapter's add action opens the gallery, and its limit matches the picker's limit of
        // four.
        mediaAdapter = new LocalMediaAdapter(activity, this::openGallery);
        mediaAdapter.setMaxSelectNum(MAX_IMAGE_COUNT);
        mediaAdapter.setMediaList(selectList);
        mRecyclerView.setAdapter(mediaAdapter);
        updateSelectSize();
    }

    @Override
    protected void initCallbacks() {
        mEtInputFeedBack.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Counts raw characters, spaces included. Since submit trims the text, an input of
                // three spaces shows "3/200" and is still rejected as empty.
                mTxtLimitNumber.setText(editable.length() + "/" + MAX_TEXT_LENGTH);
            }
        });
        // The error line stays until the code is edited again.
        mEtInputInterviewCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                mTxtInterviewCodeError.setVisibility(View.GONE);
            }
        });
        mediaAdapter.setDeleteClickListener((position, v) -> {
            // A position at or beyond the list size is ignored rather than throwing.
            if (position < selectList.size()) {
                selectList.remove(position);
                mediaAdapter.notifyDataSetChanged();
                updateSelectSize();
            }
        });
    }

    /**
     * The chosen icon shows checked and the other three unchecked; 0 unchecks all four.
     */
    private void selectFeedbackType(int type) {
        feedbackType = type;
        mIvAppException.setImageResource(type == 1 ? R.mipmap.xieyitongyi : R.mipmap.xieyiweitongyi);
        mIvAppProduct.setImageResource(type == 2 ? R.mipmap.xieyitongyi : R.mipmap.xieyiweitongyi);
        mIvAppSecurity.setImageResource(type == 3 ? R.mipmap.xieyitongyi : R.mipmap.xieyiweitongyi);
        mIvAppOther.setImageResource(type == 4 ? R.mipmap.xieyitongyi : R.mipmap.xieyiweitongyi);
    }

    private void updateSelectSize() {
        // For example, three picked images show "3/4".
        mTxtSelectSize.setText(selectList.size() + "/" + MAX_IMAGE_COUNT);
    }

    /**
     * 打开相册选择图片，已选的图片保持选中
     */
    private void openGallery() {
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(MAX_IMAGE_COUNT)
                .selectionMedia(selectList)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the list untouched. On success the picker's whole selection
        // replaces the list: with A and B already chosen and B and C returned, the list becomes B
        // and C.
        if (resultCode == Activity.RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
            selectList.clear();
            if (result != null) {
                selectList.addAll(result);
            }
            mediaAdapter.notifyDataSetChanged();
            updateSelectSize();
        }
    }

    /**
     * The path of a picked image as the grid shows it: compressed, else cut, else the original.
     */
    private static String getMediaPath(LocalMedia media) {
        if (media.isCompressed()) {
            return media.getCompressPath();
        }
        if (media.isCut()) {
            return media.getCutPath();
        }
        return media.getPath();
    }

    /**
     * 提交反馈：须选类型、填内容；邀请码选填，填了须为16位字母或数字，否则显示错误行
     */
    private void submitFeedBack() {
        if (feedbackType == 0) {
            ToastUtils.show("请选择反馈类型");
            return;
        }
        // Both the emptiness check and the value sent use the trimmed text.
        String content = mEtInputFeedBack.getText() == null ? "" : mEtInputFeedBack.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show("请输入您的反馈意见");
            return;
        }
        // Every space is removed, not only those at the ends: "ABCD EFGH IJKL MNOP" becomes a
        // 16-character code that passes. Other whitespace, such as tabs, is kept and then fails
        // the pattern.
        String interviewCode = mEtInputInterviewCode.getText() == null ? "" : mEtInputInterviewCode.getText().toString().replace(" ", "");
        // An empty code skips the pattern check and is sent as "".
        if (!TextUtils.isEmpty(interviewCode) && !interviewCode.matches("[a-zA-Z0-9]{16}")) {
            mTxtInterviewCodeError.setVisibility(View.VISIBLE);
            // Brings the error line into view above the keyboard.
            mScrollView.post(() -> mScrollView.smoothScrollTo(0, mTxtInterviewCodeError.getBottom()));
            return;
        }
        mTxtInterviewCodeError.setVisibility(View.GONE);
        if (!NetworkUtils.isNetworkConnected()) {
            ToastUtils.show(R.string.string_net_work_connected);
            return;
        }
        WXUserInfoParams wxUserInfo = AuditionCacheHelper.getWxUserInfo(activity);
        // Without an openid the form cannot be signed, and submission stops here without a
        // message.
        if (null == wxUserInfo || TextUtils.isEmpty(wxUserInfo.getOpenid())) {
            return;
        }
        showLoadingDialog("提交中...");
        // A snapshot of the selection, so a deletion made during the upload does not change the
        // list being iterated.
        List<LocalMedia> medias = new ArrayList<>(selectList);
        // The images go to the server's storage first, off the main thread, as the answer recordings do.
        new Thread(() -> {
            ArrayList<String> images = new ArrayList<>();
            try {
                // Uploads one image at a time in the picked order; the index only keeps the names
                // of temporary files apart.
                for (int i = 0; i < medias.size(); i++) {
                    String name = uploadImage(medias.get(i), i);
                    // Empty names are dropped, so fewer names than picked images can be sent. If
                    // one of three uploads returns "", only two names go out.
                    if (!TextUtils.isEmpty(name)) {
                        images.add(name);
                    }
                }
            } catch (IOException e) {
                LogUtils.info("uploadImage()" + e);
                runOnUiThread(() -> {
                    dismissLoadingDialog();
                    ToastUtils.show(R.string.string_net_work_connected);
                });
                return;
            }
            // saveFeedBack() touches the dialog and the activity, so it is posted back to the UI
            // thread.
            runOnUiThread(() -> saveFeedBack(wxUserInfo, content, interviewCode, images));
        }).start();
    }

    /**
     * Uploads one picked image and returns its name in the bucket ("" when it cannot be read as a
     * file). A content:// item is copied to a cache file for its upload. Runs on the upload thread.
     */
    private String uploadImage(LocalMedia media, int index) throws IOException {
        String path = getMediaPath(media);
        if (TextUtils.isEmpty(path) || !path.startsWith(ContentResolver.SCHEME_CONTENT + ":")) {
            return RecordingFileUploader.upload(path, media.getPictureType());
        }
        // Time plus index keeps the names apart even when two images are copied within the same
        // millisecond.
        File file = new File(getCacheDir(), "feedback_" + System.currentTimeMillis() + "_" + index + ".jpg");
        // Both streams are closed whether or not the copy succeeds.
        try (InputStream in = getContentResolver().openInputStream(Uri.parse(path));
             FileOutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        }
        try {
            return RecordingFileUploader.upload(file.getPath(), media.getPictureType());
        } finally {
            // The temporary copy is deleted whether the upload returns or throws.
            file.delete();
        }
    }

    /**
     * Builds the request map, signs it with the user's openid and a fresh timestamp, and enqueues
     * it. Its callbacks close the dialog and report the outcome.
     */
    private void saveFeedBack(WXUserInfoParams wxUserInfo, String content, String interviewCode, ArrayList<String> images) {
        Map<String, Object> map = new HashMap<String, Object>();
        // The user id is read from the cache separately from the wxUserInfo used for signing.
        map.put("wxuId", AuditionCacheHelper.getString2(activity, "wx_uid"));
        map.put("type", feedbackType);
        map.put("content", content);
        map.put("interviewCode", interviewCode);
        // An empty list cannot be signed, so the key is sent only with at least one image.
        if (!images.isEmpty()) {
            map.put("images", images);
        }
        LogUtils.info(JsonUtils.toJsonMap(map));
        /** 动态签名请求参数*/
        final long timestamp = System.currentTimeMillis();
        // Signed only once the map is complete; a change to the map after this line would send
        // parameters that differ from the signed ones.
        String signString = ApiSigner.signRequestWithStoredSecret(map, wxUserInfo.getOpenid(),
                /*api*/"/api/setting/savefeedback", timestamp);
        RequestUtils.enqueueRequest(/*api*/"/api/setting/savefeedback", /*timestamp*/
                "" + timestamp, signString, AppConstants.FEEDBACK_URL, map, new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        dismissLoadingDialog();
                        // A missing or empty body is reported the same way as a network failure.
                        if (null == response || TextUtils.isEmpty(response.body())) {
                            ToastUtils.show(R.string.string_net_work_connected);
                            return;
                        }
                        LogUtils.info("savefeedback()" + response.body());
                        BaseDataDto dataDto = JsonUtils.fromJson(response.body(), BaseDataDto.class);
                        if (null == dataDto) {
                            ToastUtils.show(R.string.string_net_work_connected);
                            return;
                        }
                        // Only success closes the page. A server refusal shows the server's
                        // message and keeps the form, so it can be sent again.
                        if (dataDto.isSuccess()) {
                            ToastUtils.show("提交成功，感谢您的反馈");
                            finish();
                        } else {
                            ToastUtils.show(dataDto.getMessage());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // The form is kept as entered, so the user can submit it again.
                        dismissLoadingDialog();
                        ToastUtils.show(R.string.string_net_work_connected);
                    }
                });
    }
}
