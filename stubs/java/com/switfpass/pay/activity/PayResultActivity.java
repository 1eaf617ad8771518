// Stand-in for the payment SDK (com.switfpass.pay), a billing stand-in: the pay screen. It takes
// no payment; it returns at once with the extra "resultCode": "fail" (unpaid), or "success" only
// when a test has called PayPlugin.setAnswerPaidForTest(true).
package com.switfpass.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayResultActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean paid = PayPlugin.answerPaid;
        setResult(paid ? RESULT_OK : RESULT_CANCELED, new Intent().putExtra("resultCode", paid ? "success" : "fail"));
        finish();
    }
}
