package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk:alipaysdk-android). The real SDK hands
 * the signed order to the Alipay wallet app, or to its own pages on Alipay's servers, and needs its
 * resources and activities packed into the app; none of that is here. No payment can be made, so
 * every order answers as not paid: resultStatus "4000" (payment failed) with the reason in memo,
 * and the order stays unpaid on the school's server.
 */
public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Answers like the SDK's result map: resultStatus, result (the signed reply, empty here) and
     * memo.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("result", "");
        result.put("memo", "未安装支付宝客户端，支付未完成");
        return result;
    }
}
