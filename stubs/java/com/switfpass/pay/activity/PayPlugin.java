// Stand-in for the payment SDK (com.switfpass.pay), a billing stand-in: unifiedH5Pay starts the
// pay screen (PayResultActivity) for a result, and that screen answers unpaid. Only a test's own
// call to setAnswerPaidForTest(true) makes it answer paid.
package com.switfpass.pay.activity;

import android.app.Activity;
import android.content.Intent;

import com.switfpass.pay.bean.RequestMsg;

public class PayPlugin {
    static boolean answerPaid;

    /** For tests only. */
    public static void setAnswerPaidForTest(boolean paid) {
        answerPaid = paid;
    }

    public static void unifiedH5Pay(Activity activity, RequestMsg msg) {
        Intent intent = new Intent(activity, PayResultActivity.class);
        intent.putExtra("token_id", msg.getTokenId());
        intent.putExtra("trade_type", msg.getTradeType());
        activity.startActivityForResult(intent, 1);
    }
}
