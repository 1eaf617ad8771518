/*
 * A payment-method picker with two rows, stretched to screen width and pushed toward the bottom.
 * Tapping a row reports its index through PositionListener.onPosition and then closes the dialog.
 * The ll_alipay row gives 1 and the ll_wechat_aaa row gives 0.
 */
package com.fenrezo.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.fenrezo.R;
import com.fenrezo.listener.PositionListener;

/**
 * Description:支付方式选择
 */

public class PayTypeDialog extends AlertDialog implements View.OnClickListener {
    Activity activity;
    PositionListener payCallback;
    private LinearLayout alipayLayout;
    private LinearLayout wechatLayout;

    public PayTypeDialog(Activity activity, int themeResId, PositionListener payCallback) {
        super(activity, themeResId);
        this.activity = activity;
        this.payCallback = payCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay_type);
        // Runs after setContentView and before the click listeners are bound.
        adjustWindowToBottom();
        // 初始化界面
        initViews();
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        alipayLayout = findViewById(R.id.ll_alipay);
        wechatLayout = (LinearLayout)findViewById(R.id.ll_wechat_aaa);
        wechatLayout.setOnClickListener(this);
        alipayLayout.setOnClickListener(this);
    }

    /**
     * 调整窗口大小
     */
    private void adjustWindowToBottom() {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        //窗口的底部位置
        int windowBottom = dm.heightPixels;
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.x = 0;
        p.y = windowBottom;
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.onWindowAttributesChanged(p);
    }

    @Override
    public void onClick(View v) {
        // payCallback must be non-null, since it receives the choice before the dialog closes.
        switch (v.getId()){
            case R.id.ll_alipay:{
                payCallback.onPosition(1);
                cancel();
                break;
            }
            case R.id.ll_wechat_aaa:{
                payCallback.onPosition(0);
                cancel();
                break;
            }
        }
    }
}
