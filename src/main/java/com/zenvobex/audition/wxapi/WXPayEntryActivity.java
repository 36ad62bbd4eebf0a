/*
 * Receives the payment result that WeChat delivers here and routes it to the status page of the
 * order being paid, then closes without showing anything of its own. The order is not taken from
 * the reply but from three static fields on InterviewApplication. Those fields must be filled
 * before a payment starts, and they are cleared here as soon as a pay reply arrives.
 */
package com.zenvobex.audition.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zenvobex.audition.InterviewApplication;
import com.zenvobex.audition.activities.main.interview.module.record.report.ReportPayStatusActivity;
import com.zenvobex.audition.activities.main.interview.simulate.PlatformPayStatusActivity;
import com.zenvobex.audition.activities.main.interview.simulate.pay.WeChatPayRequest;

import app.lib.core.util.log.LogUtils;

/**
 * WeChat Pay's reply screen: WeChat opens <package>.wxapi.WXPayEntryActivity with the result.
 * The paying screen left lastErrorCode (1 mock interview, 2 report), cachedUserId (order number)
 * and cachedUserName (payment type); this opens that order's status page, which asks the server,
 * then resets the three and closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WeChatPayRequest.getLastAppId());
        // An intent the SDK cannot handle produces no callback, so the activity closes here
        // instead of staying open and empty.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current when an already-open instance receives a new reply.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    /**
     * errCode 0 paid, -1 failed, -2 cancelled; the status page trusts only the server's
     * checkorder, so each of them leads there.
     */
    @Override
    public void onResp(BaseResp resp) {
        LogUtils.debug("WXPayEntryActivity onResp errCode=" + resp.errCode + " type=" + resp.getType());
        // Replies of other types are not routed and leave the cached order untouched, but the
        // activity still finishes below.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Any other value opens no page, including the -1 left behind by an earlier reply.
            if (InterviewApplication.lastErrorCode == 1) {
                PlatformPayStatusActivity.start(this, InterviewApplication.cachedUserName,
                        InterviewApplication.cachedUserId);
            } else if (InterviewApplication.lastErrorCode == 2) {
                ReportPayStatusActivity.start(this, InterviewApplication.cachedUserName,
                        InterviewApplication.cachedUserId);
            }
            // Clearing after routing means a second pay reply for the same order opens nothing.
            InterviewApplication.lastErrorCode = -1;
            InterviewApplication.cachedUserId = "";
            InterviewApplication.cachedUserName = "";
        }
        finish();
    }
}
