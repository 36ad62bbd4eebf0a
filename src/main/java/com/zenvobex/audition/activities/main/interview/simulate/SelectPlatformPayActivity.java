/*
 * Lets the user choose WeChat or Alipay for an existing order, then starts payment within a
 * 15-minute window. launch passes the order number and amount as extras, initData reads them back,
 * and initListeners shows the amount and starts the countdown. Taps go to onPlatformListener,
 * which either toggles the selection through togglePlatformSelection or, on confirm, calls
 * requestPayment after one second. requestPayment signs and posts the order, then hands the reply
 * to WeChatPayRequest or PayManager. The order number and payment type reach
 * PlatformPayStatusActivity through static fields on InterviewApplication, which the countdown's
 * finish clears.
 */
package com.zenvobex.audition.activities.main.interview.simulate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import app.network.JsonUtils;
import app.network.RequestUtils;
import app.ui.BaseAppCompatActivity;
import app.core.base.util.countdown.AnswerCountDownTimer;
import app.core.base.util.countdown.CountDownListener;
import app.lib.core.util.log.LogUtils;
import app.ui.util.TimeFormatter;

import butterknife.BindView;
import butterknife.OnClick;

import lib.http.client.callback.HttpCallback;
import lib.http.client.model.HttpResponse;

import com.zenvobex.audition.AppConstants;
import com.zenvobex.audition.InterviewApplication;
import com.zenvobex.audition.R;
import com.zenvobex.audition.activities.main.interview.simulate.pay.PayListener;
import com.zenvobex.audition.activities.main.interview.simulate.pay.PayManager;
import com.zenvobex.audition.activities.main.interview.simulate.pay.WeChatPayRequest;
import com.zenvobex.audition.model.WXUserInfoParams;
import com.zenvobex.audition.model.simulate.ALIOrderInfoDto;
import com.zenvobex.audition.model.simulate.WXOrderInfoDto;
import com.zenvobex.audition.net.sign.ApiSigner;
import com.zenvobex.audition.util.AppInstallUtils;
import com.zenvobex.audition.util.AppManager;
import com.zenvobex.audition.util.AuditionCacheHelper;
import com.zenvobex.audition.util.NetworkUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.toast.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * @desc 选择平台方式支付页面
 */
public class SelectPlatformPayActivity extends BaseAppCompatActivity {

  /** 订单号传值key */
  private static final String ORDER_NUMBER_KEY = "order_number_select";

  /** 下单需要支付的金额key */
  private static final String PAY_AMOUNT_KEY = "pay_amount";

  /** 下单需要支付的金额 */
  private String amount;

  /**
   * 跳转至支付平台页面
   *
   * @param activity 当前activity
   * @param orderNum 订单编号
   * @param amount 支付金额
   * */
  public static void launch(Activity activity, String orderNum, String amount) {
    // The order number and amount travel as extras under ORDER_NUMBER_KEY and PAY_AMOUNT_KEY, the
    // same keys initData reads.
    Intent intent = new Intent(activity, SelectPlatformPayActivity.class);
    Bundle bundle = new Bundle();
    intent.putExtra(ORDER_NUMBER_KEY, orderNum);
    intent.putExtra(PAY_AMOUNT_KEY, amount);
    intent.putExtras(bundle);
    activity.startActivity(intent);
  }

  /** 微信支付列表 */
  @BindView(R.id.iv_pay_wechat_platform)
  AppCompatImageView mIvWeChatPlatform = null;

  /** 支付宝列表 */
  @BindView(R.id.iv_pay_aliapy_platform)
  AppCompatImageView mIvAliPayPlatform = null;

  /** 去确认支付 */
  @BindView(R.id.tv_go_confirm_pay)
  AppCompatTextView mTxtGoConfirmPay = null;

  /** 选中的支付平台：1-微信，2-支付宝 */
  private int selectedPlatform = -1;

  /** 微信支付被选中 */
  private boolean wechatSelected = false;

  /** 支付宝支付被选中 */
  private boolean aliPaySelected = false;

  /** 支付类型 */
  private String paymentType = "";

  /** 订单号 */
  private String orderNumber = "";

  /** 支付倒计时 */
  private AnswerCountDownTimer countDownTimer = null;

  /** 需要支付金额 */
  @BindView(R.id.tv_platform_pay_money)
  AppCompatTextView mTvPlatFormMoney =  null;

  /** 支付超时时间，15分钟 */
  @BindView(R.id.tv_pay_price_count_down)
  AppCompatTextView mTxtPriceCountDown = null;

  /**
   *  选择支付平台点击事件
   *
   * @param view 被点击的ui对象
   * */
  @OnClick({R.id.iv_platform_layout_head, R.id.iv_pay_wechat_platform,
      R.id.iv_pay_aliapy_platform, R.id.tv_go_confirm_pay})
  void onPlatformListener(View view) {
    // AppManager decides whether this tap came too soon after the last one; if so it returns
    // before any selection or request state changes, on top of the binding's own debounce.
    if (AppManager.getInstance().isFastClick()) {
      return;
    }
    switch (view.getId()) {
      case R.id.iv_pay_wechat_platform:
        selectedPlatform = 1;
        togglePlatformSelection();
        break;
      case R.id.iv_pay_aliapy_platform:
        selectedPlatform = 2;
        togglePlatformSelection();
        break;
      case R.id.tv_go_confirm_pay:
        // Without a connection, confirm only shows a toast. With one, it acts on selectedPlatform,
        // and a value of -1 falls through both branches silently.
        if (NetworkUtils.isNetworkConnected()) {
          if (selectedPlatform == 1) {
            // WeChat payment needs the WeChat client on the device, so this check runs before any
            // loading dialog or request; the Alipay branch has no such check.
            if (!AppInstallUtils.isWeChatInstalled(activity)) {
              ToastUtils.show("您还未安装微信客户端");
              return;
            }
            showLoadingDialog("订单生成中...");
            // The request is posted one second after the loading dialog appears, on a Handler
            // bound to the current thread's looper; the countdown keeps running meanwhile.
            new Handler().postDelayed(() -> {
              requestPayment(1);
            }, 1000);
          } else if (selectedPlatform == 2) {
            showLoadingDialog("订单生成中...");
            new Handler().postDelayed(() -> {
              requestPayment(2);
            }, 1000);
          }
        } else {
          ToastUtils.show(R.string.string_net_work_connected);
        }
        break;
      case R.id.iv_platform_layout_head:
        // The header closes the page through AppManager, the counterpart of the pushActivity call
        // in initListeners.
        AppManager.getInstance().finishActivity(activity);
        break;
      default:
        break;
    }
  }

  @Override
  protected void initData() {
    // Both extras are null if the activity was started without them; amount then shows as empty
    // text.
    orderNumber = getIntent().getStringExtra(ORDER_NUMBER_KEY);
    amount = getIntent().getStringExtra(PAY_AMOUNT_KEY);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_select_platform_pay;
  }

  @Override
  protected void initListeners() {
    // Registers this activity with AppManager; onDestroy and the header tap remove it through
    // finishActivity.
    AppManager.getInstance().pushActivity(activity);
    mTvPlatFormMoney.setText(amount);
    startCountDown();
  }

  /**
   * 启动订单倒计时
   * */
  private void startCountDown() {
    // 15 * 60 + 1 = 901 seconds, so the timer runs 901 000 ms and ticks every 1 000 ms.
    long countDownMillisFuture = (15 * 60 + 1) * 1000L;
    countDownTimer = new AnswerCountDownTimer(countDownMillisFuture, 1000L);
    countDownTimer.setListener(new CountDownListener() {
      @Override
      public void onTick(long unTilFinished) {
        // Integer division truncates, so 899 500 ms remaining becomes 899 seconds before
        // TimeFormatter formats it for the label.
        long time = unTilFinished / 1000;
        mTxtPriceCountDown.setText("支付剩余时间：" + TimeFormatter.formatTime((int) time));
      }

      @Override
      public void onFinish() {
        // On expiry the timer is released, the shared order and payment-type fields on
        // InterviewApplication are emptied, lastErrorCode goes back to -1, and the status page
        // opens with two empty strings.
        cancelCountDown();
        InterviewApplication.cachedUserId = "";
        InterviewApplication.cachedUserName = "";
        InterviewApplication.lastErrorCode = -1;
        PlatformPayStatusActivity.start(activity, "", "");
      }
    });
    CountDownTimer timer = countDownTimer;
    if (timer != null) {
      timer.start();
    }
  }

  /**
   * 请求支付接口
   *
   * @param platform 支付方式：1-微信 ，2-支付宝
   * */
  private void requestPayment(int platform) {
    Map<String, Object> paymentRequestParams = new HashMap<>();
    // paymentType is the value togglePlatformSelection set, "WxPayment" or "AliPayment"; the
    // confirm button is enabled only while one of them is set.
    paymentRequestParams.put("paymentType", paymentType);
    paymentRequestParams.put("orderNumber", orderNumber);
    LogUtils.info("goPay(参数)" + orderNumber);
    // The cached WeChat user info supplies the openid used in the signature, for both platforms.
    // If it is missing or the openid is empty, the countdown stops, the dialog closes, a network
    // toast shows and nothing is sent.
    WXUserInfoParams wxUserInfoParams = AuditionCacheHelper.getWxUserInfo(activity);
    if (wxUserInfoParams == null || TextUtils.isEmpty(wxUserInfoParams.getOpenid())) {
      cancelCountDown();
      dismissLoadingDialog();
      ToastUtils.show(R.string.string_net_work_connected);
      return;
    }
    // One timestamp is captured and passed both to ApiSigner and, as a string, to enqueueRequest,
    // so the signature and the request carry the same time value.
    long currentTimMillis = System.currentTimeMillis();
    String requestPayHeaderToken =
        ApiSigner.signRequest(paymentRequestParams, true, wxUserInfoParams.getOpenid(),
            "YOUR_APP_KEY", AuditionCacheHelper.getString2(
                InterviewApplication.getInstance(), "dynamic_secret"),
            "/api/payment/start", "1.0.1", "md5",
            currentTimMillis);
    RequestUtils.enqueueRequest("/api/payment/start", "" + currentTimMillis,
        requestPayHeaderToken, AppConstants.PAYMENT_START_URL, paymentRequestParams,
        new HttpCallback() {
          @Override
          public void onSuccess(HttpResponse<String> response) {
            dismissLoadingDialog();
            // An empty or null body only closes the dialog; no toast appears and the countdown
            // keeps running.
            if (response == null || TextUtils.isEmpty(response.body())) {
              return;
            }
            LogUtils.info("goPay()" + response.body());
            if (1 == platform) {
              // A WeChat parse failure shows the network toast, and an unsuccessful reply or one
              // without data shows the server's message. Both cases leave the countdown running,
              // so the user can confirm again.
              WXOrderInfoDto orderInfoDto = JsonUtils.fromJson(response.body(), WXOrderInfoDto.class);
              if (orderInfoDto == null) {
                ToastUtils.show(R.string.string_net_work_connected);
                return;
              }
              if (!orderInfoDto.isSuccess() || orderInfoDto.getData() == null) {
                ToastUtils.show(orderInfoDto.getMessage());
                return;
              }
              // The countdown is cancelled only once a usable order exists, so its onFinish cannot
              // clear the shared fields while payment is under way.
              cancelCountDown();
              LogUtils.debug("toString()" + orderInfoDto.getData()
                  .toString());
              // lastErrorCode becomes 1, cachedUserId receives the order number and cachedUserName
              // the payment type, and then the request is sent to WeChat with this activity as
              // context.
              InterviewApplication.lastErrorCode = 1;
              InterviewApplication.cachedUserId = orderNumber;
              InterviewApplication.cachedUserName = paymentType;
              new WeChatPayRequest.Builder().setAppId(orderInfoDto.getData()
                  .getAppid())
                  .setPartnerId(orderInfoDto.getData()
                      .getPartnerid())
                  .setPrepayId(orderInfoDto.getData()
                      .getPrepay_id())
                  .setPackageValue(orderInfoDto.getData()
                      .getPackageX())
                  .setNonceStr(orderInfoDto.getData()
                      .getNonce_str())
                  .setTimestamp(orderInfoDto.getData()
                      .getTimestamp())
                  .setSign(orderInfoDto.getData()
                      .getSign())
                  .build()
                  .send(activity);
            } else if (2 == platform) {
              // For Alipay the data field is a string passed whole to PayManager.pay, so an empty
              // string is treated like a failed reply.
              ALIOrderInfoDto orderInfoDto = JsonUtils.fromJson(response.body(), ALIOrderInfoDto.class);
              if (orderInfoDto == null) {
                ToastUtils.show(R.string.string_net_work_connected);
                return;
              }
              if (!orderInfoDto.isSuccess() || TextUtils.isEmpty(orderInfoDto.getData())) {
                ToastUtils.show(orderInfoDto.getMessage());
                return;
              }
              cancelCountDown();
              PayListener payListener = new PayListener() {
                @Override
                public void onSuccess() {
                  // On success the shared fields are filled as for WeChat. A verification dialog
                  // shows for 2 000 ms, then the status page opens with the payment type first and
                  // the order number second.
                  InterviewApplication.cachedUserId = orderNumber;
                  InterviewApplication.cachedUserName = paymentType;
                  showLoadingDialog("数据验证中...");
                  new Handler().postDelayed(() -> {
                    dismissLoadingDialog();
                    PlatformPayStatusActivity.start(activity,
                        InterviewApplication.cachedUserName, InterviewApplication.cachedUserId);
                  }, 2000);
                }

                @Override
                public void onProcessing() {
                  ToastUtils.show("订单处理中");
                }

                @Override
                public void onFailure() {
                  // The countdown was already cancelled before pay, so this call finds a null
                  // timer and does nothing.
                  cancelCountDown();
                  ToastUtils.show("订单支付失败");
                }

                @Override
                public void onCancel() {
                  ToastUtils.show("用户取消");
                  // A cancelled payment still opens the status page with the same payment type and
                  // order number as the success path, but without the verification delay.
                  InterviewApplication.cachedUserId = orderNumber;
                  InterviewApplication.cachedUserName = paymentType;
                  PlatformPayStatusActivity.start(activity,
                      InterviewApplication.cachedUserName, InterviewApplication.cachedUserId);
                }

                @Override
                public void onNetworkError() {
                  ToastUtils.show("支付网络错误");
                }
              };
              PayManager.create(activity)
                .setListener(payListener)
                .pay(orderInfoDto.getData());
            }
          }

          @Override
          public void onError(HttpResponse<String> response) {
            // A transport error also stops the countdown, so onFinish will not fire on this page
            // afterwards.
            ToastUtils.show(R.string.string_net_work_connected);
            cancelCountDown();
            dismissLoadingDialog();
          }
        });
  }

  /**
   * 微信和支付宝被选中操作
   * */
  private void togglePlatformSelection() {
    // Tapping the selected platform clears it, and tapping the other one switches. Afterwards at
    // most one flag is true, paymentType matches it or is empty, and confirm is enabled only while
    // one is selected. Example: a WeChat tap selects WeChat, an Alipay tap switches to Alipay, and
    // a second Alipay tap clears both and disables confirm while selectedPlatform stays 2.
    if (selectedPlatform == 1) {
      aliPaySelected = false;
      if (wechatSelected) {
        paymentType = "";
        wechatSelected = false;
        mIvWeChatPlatform.setImageResource(R.mipmap.pingtaiweixuanzhong);
        mIvAliPayPlatform.setImageResource(R.mipmap.pingtaiweixuanzhong);
        mTxtGoConfirmPay.setBackgroundResource(R.drawable.layout_business_normal);
        mTxtGoConfirmPay.setEnabled(false);
      } else {
        paymentType = "WxPayment";
        wechatSelected = true;
        mIvWeChatPlatform.setImageResource(R.mipmap.pingtaiyixuanzhong);
        mIvAliPayPlatform.setImageResource(R.mipmap.pingtaiweixuanzhong);
        mTxtGoConfirmPay.setBackgroundResource(R.drawable.layout_business_pressed);
        mTxtGoConfirmPay.setEnabled(true);
      }
    } else if (selectedPlatform == 2) {
      wechatSelected = false;
      if (aliPaySelected) {
        paymentType = "";
        aliPaySelected = false;
        mIvWeChatPlatform.setImageResource(R.mipmap.pingtaiweixuanzhong);
        mIvAliPayPlatform.setImageResource(R.mipmap.pingtaiweixuanzhong);
        mTxtGoConfirmPay.setBackgroundResource(R.drawable.layout_business_normal);
        mTxtGoConfirmPay.setEnabled(false);
      } else {
        paymentType = "AliPayment";
        aliPaySelected = true;
        mIvWeChatPlatform.setImageResource(R.mipmap.pingtaiweixuanzhong);
        mIvAliPayPlatform.setImageResource(R.mipmap.pingtaiyixuanzhong);
        mTxtGoConfirmPay.setBackgroundResource(R.drawable.layout_business_pressed);
        mTxtGoConfirmPay.setEnabled(true);
      }
    }
  }

  @Override
  protected void initImmersionBar() {
    super.initImmersionBar();
    ImmersionBar.with(this)
        .fitsSystemWindows(true)
        .statusBarColor(R.color.bg_default_f5f5)
        .statusBarDarkFont(true, 0.2f)
        .init();
  }

  /**
   * 结束倒计时，需要释放掉
   * */
  private void cancelCountDown() {
    // Copies the field before cancelling and nulls it afterwards, so repeated calls from onFinish,
    // the payment callbacks and onDestroy do nothing after the first.
    CountDownTimer timer = countDownTimer;
    if (timer != null) {
      timer.cancel();
      countDownTimer = null;
    }
  }

  @Override
  protected void onDestroy() {
    // Teardown closes the loading dialog, stops the countdown so its listener no longer updates
    // the label or opens pages, and removes the activity from AppManager.
    super.onDestroy();
    dismissLoadingDialog();
    cancelCountDown();
    AppManager.getInstance().finishActivity(activity);
  }
}
