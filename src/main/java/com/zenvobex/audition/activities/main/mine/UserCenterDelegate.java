/*
 * Fragment for the user's own profile page. initView fills the avatar and the name from values
 * cached by AuditionCacheHelper, and onMineClick opens the interview record list, the message
 * center, the settings screen or the feedback screen for the row that was tapped. The view fields
 * and the click routing are wired by UserCenterDelegate_ViewBinding.
 */
package com.zenvobex.audition.activities.main.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;

import com.zenvobex.audition.R;
import com.zenvobex.audition.activities.main.interview.module.record.InterviewRecordListActivity;
import com.zenvobex.audition.activities.main.mine.user.FeedBackActivity;
import com.zenvobex.audition.activities.main.mine.user.MyMessagesActivity;
import com.zenvobex.audition.activities.main.mine.user.MySettingActivity;
import com.zenvobex.audition.util.AppManager;
import com.zenvobex.audition.util.AuditionCacheHelper;
import com.zenvobex.audition.util.GlideUtils;
import com.gyf.immersionbar.ImmersionBar;

import de.hdodenhof.circleimageview.CircleImageView;

import app.ui.BaseFragment;

/**
 * Description:用户信息控制器
 */

public class UserCenterDelegate extends BaseFragment {

    /**
     * Set by UserCenterDelegate_ViewBinding and set back to null when it unbinds.
     */
    @BindView(R.id.tv_user_name)
    AppCompatTextView mTxtUserName = null;

    @BindView(R.id.civ_user_head)
    CircleImageView mIvUserHead = null;

    @BindView(R.id.ll_mine_title)
    LinearLayoutCompat mMineTitleLayout = null;

    /**
     * One handler serves all four rows. The AppManager fast-click check drops repeated taps before
     * any screen opens, in addition to the binding's own debouncing.
     */
    @OnClick({R.id.sb_user_interview_record, R.id.sb_mine_setting, R.id.sb_mine_message, R.id.sb_feed_back})
    void onMineClick(View v) {
        if (AppManager.getInstance().isFastClick()) return;

        // The row's view id selects the screen; ids outside the four bound rows fall through to
        // default and do nothing.
        switch (v.getId()) {
            case R.id.sb_user_interview_record:
                // 我的记录
                InterviewRecordListActivity.start(activity, -1);

                break;
            case R.id.sb_mine_message:
                // 消息中心
                startActivity(new Intent(activity, MyMessagesActivity.class));

                break;
            case R.id.sb_mine_setting:
                // 设置
                startActivity(new Intent(activity, MySettingActivity.class));

                break;
            case R.id.sb_feed_back:
                // 帮助与反馈
                startActivity(new Intent(activity, FeedBackActivity.class));

                break;
            default:
                break;
        }
    }

    @Override
    public Object getLayout() {
        // Returns the layout resource id for this page.
        return R.layout.delegate_mine;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState, View rootView) {
        // 用户头像
        if (!TextUtils.isEmpty(AuditionCacheHelper.getString2(activity,
                                                             "user_head_image_url"))) {
            Glide.with(activity).load(AuditionCacheHelper.getString2(activity,
                                                            "user_head_image_url"))
                    .apply(GlideUtils.buildRequestOptions(R.mipmap.icon_default_head,
                                                      R.mipmap.icon_default_head))
                    .into(mIvUserHead);
        }

        // 用户名称
        if (!TextUtils.isEmpty(AuditionCacheHelper.getString2(activity,
                                                             "user_name"))) {
            mTxtUserName.setText(AuditionCacheHelper.getString2(activity,
                                                               "user_name"));
        }
    }

    @Override
    public void initImmersionBar() {
        // Applies ImmersionBar's default setup for this fragment.
        ImmersionBar.with(this)
                    .init();
    }
}
