/*
 * Shows a paged list of the user's interview records, with pull-to-refresh, manual load-more, and
 * status layouts for loading, empty and error. reload shows the loading layout and fetches page 1
 * after one second. loadRecords posts the cached wx user id with pageIndex and a page size of 10,
 * then either replaces the records (page 1) or appends to them, and sets loadingMore from the
 * reported total. The refreshing and loadingMore flags gate the listeners and tell the callbacks
 * which refresh-layout animation to finish. An EventBus InterviewListMessage with refresh set
 * fetches page 1 again; the activity registers in initListeners and unregisters in onDestroy.
 */
package com.zenvobex.audition.activities.main.interview.module.record;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.callback.StringCallback;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenvobex.audition.AppConstants;
import com.zenvobex.audition.R;
import com.zenvobex.audition.activities.main.interview.module.record.answer.AnswerQuestionActivity;
import com.zenvobex.audition.activities.main.interview.module.record.report.ReportTransitionActivity;
import com.zenvobex.audition.model.InterviewListModel;
import com.zenvobex.audition.model.ReportPayParams;
import com.zenvobex.audition.model.WXUserInfoParams;
import com.zenvobex.audition.model.event.InterviewListMessage;
import com.zenvobex.audition.net.sign.ApiSigner;
import com.zenvobex.audition.ui.adapter.InterviewListAdapter;
import com.zenvobex.audition.util.AppManager;
import com.zenvobex.audition.util.AuditionCacheHelper;
import com.zenvobex.audition.util.DialogHelper;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import app.network.JsonUtils;
import app.network.RequestUtils;
import app.ui.BaseActivity;
import app.ui.util.DisplayUtils;
import app.lib.core.util.log.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jessyan.autosize.internal.CancelAdapt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import small.sleep.latte.ui.status.OnStatusChildClickListener;
import small.sleep.latte.ui.status.StatusLayoutManager;

public class InterviewRecordListActivity extends BaseActivity implements CancelAdapt {
    /**
     * start writes this extra, but nothing in this class reads it back.
     */
    private static final String EXTRA_ENTRANCE = "entrance_record";
    /**
     * One-based page number. Refresh, reload and the refresh event reset it to 1, and load-more
     * increments it.
     */
    private int pageIndex = 1;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout = null;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView = null;
    @BindView(R.id.iv_user_layout_title)
    AppCompatTextView mTxtTitle = null;
    @BindView(R.id.parent_view_record)
    View mParentView = null;

    /**
     * True while a pull-to-refresh request is in flight, so repeated pulls are ignored until the
     * response clears it.
     */
    private boolean refreshing = false;
    /**
     * Set true only by a successful response that still has records to fetch; the load-more
     * listener proceeds only while it is true.
     */
    private boolean loadingMore = false;
    private InterviewListModel interviewList = null;
    /**
     * Last page info received; if a reply has no page object, the previous one is kept.
     */
    private InterviewListModel.PageBean pageBean = null;
    private List<InterviewListModel.DataBean> records = null;
    private InterviewListAdapter recordAdapter = null;
    private DialogHelper tipDialog = null;

    private StatusLayoutManager statusLayout;

    public static void start(Context context, int entrance) {
        Intent intent = new Intent(context, InterviewRecordListActivity.class);
        intent.putExtra(EXTRA_ENTRANCE, entrance);
        context.startActivity(intent);
    }

    @OnClick(R.id.iv_user_layout_head)
    void onClickBack() {
        AppManager.getInstance().finishActivity(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_audition_record;
    }

    @Override
    protected void initListeners() {
        // Pairs with the finishActivity call in onDestroy.
        AppManager.getInstance().pushActivity(activity);
        EventBus.getDefault().register(this);
        if ( mParentView != null) {
            DisplayUtils.applyTitleBarParams(activity, mParentView);
        }
        mTxtTitle.setText("面试记录");
        records = new ArrayList<>();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recordAdapter = new InterviewListAdapter(activity, R.layout.item_audition_record, records);
        mRecyclerView.setAdapter(recordAdapter);
        recordAdapter.notifyDataSetChanged();

        mRefreshLayout.setRefreshHeader(new ClassicsHeader(activity));
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(activity));
        // Load-more stays enabled, but auto-load is off, so the footer needs a user pull to
        // trigger it.
        mRefreshLayout.setEnableLoadMore(true);
        mRefreshLayout.setEnableAutoLoadMore(false);
        // The status layout must exist before reload, which calls showLoadingLayout on it.
        initStatusView();
        reload();
    }

    @Override
    protected void initCallbacks() {
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            if (!refreshing) {
                pageIndex = 1;
                refreshing = true;
                loadRecords();
            }
        });

        // Loads the next page only while the last response reported more records
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            // Example: with totalCount 23, the first 10 records lead to page 2 being requested,
            // and 20 records to page 3. At 23 records the last response has already cleared
            // loadingMore.
            if (loadingMore && pageBean != null && pageBean.getTotalCount() > 0) {
                if (records.size() < pageBean.getTotalCount()) {
                    loadingMore = true;
                    pageIndex++;
                    loadRecords();
                }
            }
        });
        // Tapping the row's text view opens the answer screen for that row's tenant id.
        recordAdapter.setOnTextViewClickListener((view, position, tenantId) -> AnswerQuestionActivity.start(activity, tenantId));
        // A submitted interview's row leads to its report; any other row has none yet.
        recordAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The adapter has no header row, so the position indexes records directly.
                InterviewListModel.DataBean row = records.get(position);
                if (!"面试已提交".equals(row.getStateName())) {
                    showUnfinishedDialog();
                    return;
                }
                ReportPayParams payParams = new ReportPayParams();
                payParams.setApId(row.getApId());
                payParams.setApplicantId(row.getApplicantId());
                payParams.setJobId(row.getJobId());
                payParams.setInterviewCode(row.getInterviewCode());
                // ReportPayStatusActivity checks the report of the cached code (its home button clears it).
                AuditionCacheHelper.setString(activity, "interview_code", row.getInterviewCode());
                ReportTransitionActivity.start(activity, payParams);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    private void loadRecords() {
        // Body shape: wxuId plus a nested page map of pageIndex and pageSize; the same map is
        // signed and sent.
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> childParams = new HashMap<>();
        params.put("wxuId", AuditionCacheHelper.getString2(activity, "wx_uid"));
        childParams.put("pageIndex", pageIndex);
        childParams.put("pageSize", 10);
        params.put("page", childParams);
        WXUserInfoParams wxUserInfo = AuditionCacheHelper.getWxUserInfo(activity);

        // With no openid, the request is skipped, running animations are stopped, both flags are
        // cleared and the error layout is shown.
        if ( wxUserInfo == null || TextUtils.isEmpty(wxUserInfo.getOpenid())) {
            if (mRefreshLayout != null) {
                if (refreshing) {
                    mRefreshLayout.finishRefresh(true);
                }
                if (loadingMore) {
                    mRefreshLayout.finishLoadMore(true);
                }
            }
            refreshing = false;
            loadingMore = false;
            statusLayout.showErrorLayout();
            return;
        }

        long timestamp = System.currentTimeMillis();
        RequestUtils.enqueueRequest("/api/usercenter/searchinterviewloglist", timestamp+"",
                ApiSigner.signRequestWithStoredSecret(params,
                        wxUserInfo.getOpenid(), "/api/usercenter/searchinterviewloglist", timestamp),
                AppConstants.INTERVIEW_LOG_LIST_URL, params, new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Shown first; the empty or error checks below can still replace it.
                        statusLayout.showSuccessLayout();
                        if (mRefreshLayout != null) {
                            if (refreshing) {
                                mRefreshLayout.finishRefresh(true);
                            }
                            if (loadingMore) {
                                mRefreshLayout.finishLoadMore(true);
                            }
                        }
                        // Both flags are cleared before parsing; loadingMore is computed again
                        // from this page below.
                        refreshing = false;
                        loadingMore = false;
                        if (response == null || TextUtils.isEmpty(response.body())) {
                            statusLayout.showErrorLayout();
                            return;
                        }

                        LogUtils.info("searchinterviewloglist()" + response.body());
                        interviewList = JsonUtils.fromJson(response.body(), InterviewListModel.class);
                        if (interviewList == null) {
                            statusLayout.showErrorLayout();
                            return;
                        }
                        if (interviewList.isSuccess()) {
                            if (interviewList.getPage() != null)
                                pageBean = interviewList.getPage();

                            if (interviewList.getData() != null && interviewList.getData().size() != 0) {
                                // Page 1 replaces the list, so a refresh drops stale rows; later
                                // pages append.
                                if (pageIndex == 1) {
                                    records.clear();
                                }
                                records.addAll(interviewList.getData());
                                // Compares the running count with the total. For example, 10
                                // records against a totalCount of 10 shows the no-more-data
                                // footer.
                                if (pageBean != null && records.size() < pageBean.getTotalCount()) {
                                    loadingMore = true;
                                    if (mRefreshLayout != null) {
                                        mRefreshLayout.setEnableLoadMore(true);
                                    }
                                } else {
                                    loadingMore = false;
                                    if (mRefreshLayout != null) {
                                        mRefreshLayout.finishLoadMoreWithNoMoreData();
                                    }
                                }
                                recordAdapter.notifyDataSetChanged();
                            } else {
                                // An empty later page leaves the list as it is; only an empty
                                // first page clears it and shows the empty layout.
                                if (pageIndex == 1) {
                                    records.clear();
                                    recordAdapter.notifyDataSetChanged();
                                    statusLayout.showEmptyLayout();
                                }
                            }
                        } else
                            statusLayout.showErrorLayout();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // The flags are reset only when the refresh layout exists; the error
                        // layout is shown either way.
                        if (mRefreshLayout != null) {
                            refreshing = false;
                            loadingMore = false;
                            mRefreshLayout.finishRefresh();
                            mRefreshLayout.finishLoadMore();
                        }
                        statusLayout.showErrorLayout();
                    }
                });
    }

    private void initStatusView() {
        // Wraps the refresh layout. Only the error view's retry button is visible, and its click
        // runs reload.
        statusLayout = new StatusLayoutManager.Builder(mRefreshLayout)
                .setBackgroundColor(DisplayUtils.getColorValue(activity, R.color.bg_default_f9f9))
                .setEmptyText("这里什么也没有").setEmptyImage(R.mipmap.kongyemian).setErrorImage(R.mipmap.wangluochucuo)
                .setEmptyClickText("重新加载").setEmptyClickVisible(false).setErrorClickVisible(true)
                .setErrorClickText("重新尝试").setErrorClickTextColor(DisplayUtils.getColorValue(activity, R.color.color_white))
                .setOnStatusChildClickListener(new OnStatusChildClickListener() {
                    @Override
                    public void onEmptyChildClick(View view) {

                    }

                    @Override
                    public void onErrorChildClick(View view) {
                        reload();
                    }

                    @Override
                    public void onCustomChildClick(View view) {

                    }
                })
                .build();
    }

    private void reload() {
        statusLayout.showLoadingLayout();
        // The Handler posts to the looper of the thread that calls reload, which here is the UI
        // thread.
        new Handler().postDelayed(() -> {
            pageIndex = 1;
            loadRecords();
        }, 1000);
    }

    private void showUnfinishedDialog() {
        // Created once and reused; its left button only dismisses it.
        if (tipDialog == null)
            tipDialog = new DialogHelper(activity);
        tipDialog.showMessageDialog("","您的本次面试尚未完成提交", -1, false,
                "知道了", v -> {
                    if (tipDialog != null) {
                        tipDialog.dismissMessageDialog();
                    }
                }, "", null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventMessage(InterviewListMessage event) {
        // Fetches page 1 directly, without the loading layout that reload shows.
        if (event.isRefresh()) {
            pageIndex = 1;
            loadRecords();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Clears the flags and stops any running refresh or load-more animation before the view
        // goes away.
        if (mRefreshLayout != null) {
            refreshing = false;
            loadingMore = false;
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadMore();
        }
        if (tipDialog != null) {
            tipDialog.dismissMessageDialog();
            tipDialog = null;
        }
        AppManager.getInstance().finishActivity(activity);
    }
}
