/*
 * Shows the user's messages as a paged list with pull-to-refresh and load-more, and marks a
 * message read when its row is tapped. After a one-second delay, initListeners requests page 1. A
 * refresh requests page 1 again, and load-more requests the next page while fewer messages are
 * held than the server's total count. Each reply goes through one callback that ends the spinners,
 * picks the content, empty or error layout, and replaces or extends messageList. The flags
 * isRefreshing and isLoadingMore, along with pageIndex and pageBean, are shared between the
 * listeners and the asynchronous replies.
 */
package com.zenvobex.audition.activities.main.mine.user;

import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import com.zenvobex.audition.AppConstants;
import com.zenvobex.audition.InterviewApplication;
import com.zenvobex.audition.R;
import com.zenvobex.audition.net.sign.ApiSigner;
import com.zenvobex.audition.util.AppManager;
import com.zenvobex.audition.util.AuditionCacheHelper;
import com.zenvobex.audition.model.BaseDataDto;
import com.zenvobex.audition.model.MessageModel;
import com.zenvobex.audition.model.WXUserInfoParams;
import com.zenvobex.audition.ui.adapter.MessageAdapter;
import com.hjq.toast.ToastUtils;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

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

import small.sleep.latte.ui.status.StatusLayoutManager;
import small.sleep.latte.ui.status.OnStatusChildClickListener;

public class MyMessagesActivity extends BaseActivity implements CancelAdapt {
  /**
   * Last parsed list reply; replaced on each successful parse.
   */
  private MessageModel messageModel = null;
  /**
   * Handed to the adapter at setup; it is changed in place, and each change is followed by
   * notifyDataSetChanged.
   */
  private List<MessageModel.DataBean> messageList = null;
  /**
   * Keeps the last page info received, so a reply without page info leaves the earlier one in
   * place.
   */
  private MessageModel.PageBean pageBean = null;
  /**
   * 1-based page number sent with each list request; page 1 replaces the list, and higher pages
   * append to it.
   */
  private int pageIndex = 1;
  /**
   * Sent as typeName; set to 1 before the first load and not changed anywhere else here.
   */
  private int messageType = 1;

  @BindView(R.id.rl_message_head)
  RelativeLayout mParentView = null;

  @OnClick(R.id.iv_all_message_head)
  void onClickBack() {
    finish();
  }

  private MessageAdapter messageAdapter = null;

  @BindView(R.id.rv_message)
  RecyclerView mRecyclerView = null;

  @BindView(R.id.refresh_layout_msg)
  SmartRefreshLayout refreshLayout = null;
  private boolean isRefreshing = false; //是否正在下拉刷新
  /**
   * Set true by a reply that leaves more messages to fetch and checked by the load-more listener,
   * so load-more does nothing until such a reply arrives.
   */
  private boolean isLoadingMore = false; //是否还可以上拉加载更多

  private StatusLayoutManager statusLayoutManager;
  @Override
  protected int getLayoutId() {
    return R.layout.activity_all_message;
  }

  @Override
  protected void initListeners() {
    // Registers this activity with AppManager; onDestroy removes it with finishActivity.
    AppManager.getInstance().pushActivity(activity);
    if (null != mParentView) {
      DisplayUtils.applyTitleBarParams(activity, mParentView);
    }
    AuditionCacheHelper.setBoolean(activity, "on_click_audition", false);
    messageList = new ArrayList<>();
    mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
    messageAdapter = new MessageAdapter(activity, R.layout.item_one_all_message, messageList);
    mRecyclerView.setAdapter(messageAdapter);
    messageAdapter.notifyDataSetChanged();
    refreshLayout.setRefreshHeader(new ClassicsHeader(activity));
    refreshLayout.setRefreshFooter(new ClassicsFooter(activity));
    // Load-more runs only on an explicit pull, not when the list is scrolled to its end.
    refreshLayout.setEnableAutoLoadMore(false);
    initStatusLayout();
    statusLayoutManager.showLoadingLayout();
    // The first request waits one second while the loading layout shows, and pageIndex and
    // messageType are reset to 1 inside the delayed task.
    new Handler().postDelayed(() -> {
      pageIndex = 1;
      messageType = 1;
      loadMessages();
    }, 1000);
  }

  @Override
  protected void initCallbacks() {
    // isRefreshing blocks a second refresh while one is pending; the reply callback or
    // finishRefresh clears it.
    refreshLayout.setOnRefreshListener(refreshLayout -> {
      if (!isRefreshing) {
        pageIndex = 1;
        loadMessages();
        isRefreshing = true;
      }
    });

    refreshLayout.setOnLoadMoreListener(refreshLayout -> {
      if (isLoadingMore) {
        // With totalCount 25 and 10 messages held, pageIndex goes from 1 to 2 and page 2 is
        // requested; nothing happens once the list reaches the total.
        if (null != pageBean && pageBean.getTotalCount() > 0) {
          if (messageList.size() < pageBean.getTotalCount()) {
            isLoadingMore = true;
            pageIndex++;
            loadMessages();
          }
        }
      }
    });

    messageAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        if(!AppManager.getInstance().isFastClick()){
          // The id is read from the message at this position in messageList at tap time.
          markMessageRead(position, messageList.get(position).getId());
        }
      }

      @Override
      public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        return false;
      }
    });
  }

  private void initStatusLayout() {
    // Wraps refreshLayout, so the status layouts take the list area's place; only the error layout
    // offers a clickable retry.
    statusLayoutManager = new StatusLayoutManager.Builder(refreshLayout)
            .setEmptyText("没有消息")
            .setEmptyImage(R.mipmap.smeiyouxiaoxi)
            .setErrorImage(R.mipmap.wangluochucuo)
            .setEmptyClickText("重新加载")
            .setEmptyClickVisible(false)
            .setErrorClickVisible(true)
            .setErrorClickText("重新尝试")
            .setBackgroundColor(DisplayUtils.getColorValue(activity, R.color.color_white))
            .setOnStatusChildClickListener(new OnStatusChildClickListener() {
              @Override
              public void onEmptyChildClick(View view) {

              }

              @Override
              public void onErrorChildClick(View view) {
                retryLoad();
              }

              @Override
              public void onCustomChildClick(View view) {

              }
            })
            .build();
  }

  /**
   * 获取消息列表
   */
  private void loadMessages() {
    // The body is wxuId, typeName and a nested page map holding pageIndex and a fixed pageSize of
    // 10.
    Map<String, Object> map = new HashMap<String, Object>();
    Map<String, Object> pageParams = new HashMap<String, Object>();
    map.put("wxuId", AuditionCacheHelper.getString2(activity, "wx_uid"));
    map.put("typeName", messageType);
    pageParams.put("pageIndex", pageIndex);
    pageParams.put("pageSize", 10);
    map.put("page", pageParams);
    WXUserInfoParams wxUserInfo = AuditionCacheHelper.getWxUserInfo(activity);
    if (null == wxUserInfo || TextUtils.isEmpty(wxUserInfo.getOpenid())) {
      // Without a stored openid the request cannot be signed, so finishRefresh ends the spinners
      // and shows the error layout.
      finishRefresh();
      return;
    }
    /** 动态签名请求参数*/
    final long timestamp = System.currentTimeMillis();
    // The signature covers the body, openid, path and timestamp, and the same timestamp is sent as
    // a string, so both use this one value.
    String signString = ApiSigner.signRequestWithStoredSecret(map, wxUserInfo.getOpenid(),
    /*api*/"/api/message/getmessagelist",
        /*timestamp*/
        timestamp);
    RequestUtils.enqueueRequest(/*api*/"/api/message/getmessagelist", /*timestamp*/
        "" + timestamp, signString, AppConstants.MESSAGE_LIST_URL, map, new StringCallback() {
          @Override
          public void onSuccess(Response<String> response) {
            // Shows the content layout first; each failure branch below then switches to the error
            // or empty layout.
            statusLayoutManager.showSuccessLayout();
            if (refreshLayout != null) {
              // The spinners are stopped according to the flags before the flags are cleared; in
              // the other order a running spinner would never be finished.
              if (isRefreshing) {
                refreshLayout.finishRefresh();
              }
              if (isLoadingMore) {
                refreshLayout.finishLoadMore();
              }
            }
            isRefreshing = false;
            isLoadingMore = false;
            if (null == response || TextUtils.isEmpty(response.body())) {
              statusLayoutManager.showErrorLayout();
              return;
            }
            LogUtils.debug("getmessagelist()" + response.body());
            messageModel = JsonUtils.fromJson(response.body(), MessageModel.class);
            if (null == messageModel) {
              statusLayoutManager.showErrorLayout();
              return;
            }

            if (!messageModel.isSuccess()) {
              statusLayoutManager.showErrorLayout();
              return;
            }

            if (null != messageModel.getPage()) {
              pageBean = messageModel.getPage();
            }
            if (null == messageModel.getData() || messageModel.getData().size() == 0) {
              // An empty page after the first leaves the held messages as they are, and load-more
              // stays off because isLoadingMore was cleared above.
              if (pageIndex == 1) {
                messageList.clear();
                messageAdapter.notifyDataSetChanged();
                statusLayoutManager.showEmptyLayout();
              }
              return;
            } else {
              if (pageIndex == 1) {
                // Page 1 replaces the list, so a refresh drops messages loaded from later pages.
                messageList.clear();
              }
              messageList.addAll(messageModel.getData());
              // With totalCount 25, the list holds 20 after page 2, so load-more stays on. After
              // page 3 it holds 25, so load-more stops, as it does when no page info came yet.
              if (null != pageBean && messageList.size() < pageBean.getTotalCount()) {
                isLoadingMore = true;
                if (null != refreshLayout) {
                  refreshLayout.setEnableLoadMore(true);
                }
              } else {
                isLoadingMore = false;
                if (null != refreshLayout) {
                  refreshLayout.finishLoadMoreWithNoMoreData();
                }
              }
              messageAdapter.notifyDataSetChanged();
            }
          }

          @Override
          public void onError(Response<String> response) {
            // A network failure shows the error layout, whose retry button calls retryLoad.
            finishRefresh();
          }
        });
  }

  private void finishRefresh() {
    if (null != refreshLayout) {
      isRefreshing = false;
      isLoadingMore = false;
      refreshLayout.finishRefresh();
      refreshLayout.finishLoadMore();
    }
    // Runs even when refreshLayout is null, so the error layout always shows after a failed or
    // unsigned load.
    statusLayoutManager.showErrorLayout();
  }

  private void retryLoad() {
    statusLayoutManager.showLoadingLayout();
    // Uses the same one-second delay as the first load; messageType keeps its current value.
    new Handler().postDelayed(() -> {
      pageIndex = 1;
      loadMessages();
    }, 1000);
  }

  /**
   * 标记消息已读
   */
  private void markMessageRead(int position, String id){
    // Captures the message object now, so the reply updates this object even if the list is
    // refreshed in the meantime.
    final MessageModel.DataBean message = messageList.get(position);
    Map<String, Object> map = new HashMap<String, Object>();
    map.put("msgId", id);
    WXUserInfoParams wxUserInfo = AuditionCacheHelper.getWxUserInfo(activity);
    // Without a stored openid nothing is sent, and the tap has no visible effect.
    if (null == wxUserInfo || TextUtils.isEmpty(wxUserInfo.getOpenid())) {
      return;
    }
    /** 动态签名请求参数*/
    final long timestamp = System.currentTimeMillis();
    // Unlike loadMessages, this call passes its signing inputs explicitly: the cached
    // "dynamic_secret" value, API version 1.0.1 and md5 as the sign method.
    String signString = ApiSigner.signRequest(map, true, wxUserInfo.getOpenid(), "YOUR_APP_KEY",
        AuditionCacheHelper.getString2(InterviewApplication.getInstance(), "dynamic_secret"), /*api*/"/api/message/updateusersmessagestate",/*apiVersion*/
        "1.0.1", /*signMethod*/"md5", /*timestamp*/
        timestamp);
    RequestUtils.enqueueRequest(/*api*/"/api/message/updateusersmessagestate", /*timestamp*/
        "" + timestamp, signString, AppConstants.UPDATE_MESSAGE_STATE_URL, map, new StringCallback() {
          @Override
          public void onSuccess(Response<String> response) {
            if (null == response || TextUtils.isEmpty(response.body())) {
              return;
            }
            LogUtils.info("updateusersmessagestate()" + response.body());
            BaseDataDto dataDto = JsonUtils.fromJson(response.body(), BaseDataDto.class);
            if (null == dataDto) {
              return;
            }
            if (dataDto.isSuccess()) {
              // The message whose row was tapped when the request was sent, wherever it is now.
              message.setIsRead(1);
              messageAdapter.notifyDataSetChanged();
            } else {
              ToastUtils.show(dataDto.getMessage());
            }
          }

          @Override
          public void onError(Response<String> response) {
            ToastUtils.show(R.string.string_net_work_connected);
          }
        });
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Stops both spinners and clears the flags so no refresh state outlives the screen, then
    // unregisters from AppManager to pair with pushActivity.
    if(null != refreshLayout){
      isRefreshing = false;
      isLoadingMore = false;
      refreshLayout.finishRefresh();
      refreshLayout.finishLoadMore();
    }
    AppManager.getInstance().finishActivity(activity);
  }
}
