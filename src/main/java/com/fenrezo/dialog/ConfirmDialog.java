/*
 * A confirmation dialog with a close button and a sure button, built from the dialog_cancel layout
 * in onCreate. Close only cancels the dialog. Sure first calls the OnConfirmListener, if one was
 * set, and then cancels.
 */
package com.fenrezo.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.fenrezo.R;

/**
 * 提示对话框
 */

public class ConfirmDialog extends AlertDialog implements View.OnClickListener {
    private TextView closeText;
    Context context;
    private TextView sureText;
    int reserved1 = 0; //预留位
    int reserved2 = 0;

    /**
     * 确认事件监听
     */
    public interface OnConfirmListener {
        void onConfirm();
    }

    /**
     * May stay null; confirming then only closes the dialog.
     */
    private OnConfirmListener listener;

    public ConfirmDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
         this.context=context;
    }

    /**
     * 设置确认监听
     */

    public void setConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_cancel);
        initViews();
    }

    /**
     * Must run after setContentView, since findViewById looks in the inflated layout.
     */
    private void initViews() {
        closeText = findViewById(R.id.tv_close);
        sureText = findViewById(R.id.tv_sure);
        closeText.setOnClickListener(this);
        sureText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_close: {
                // 取消窗口
                cancel();
                break;
            }
            // The listener runs before cancel, so it is invoked while the dialog is still showing.
            case R.id.tv_sure:{
                if(listener!=null){
                    listener.onConfirm();
                }
                cancel();
                break;
            }
            default:
                break;
        }
    }
}
