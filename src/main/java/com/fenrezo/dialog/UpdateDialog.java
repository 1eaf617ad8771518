/*
 * Shows an update prompt whose text comes as HTML from the version bean. Choosing update puts the
 * download URL into the Intent supplied by the caller, starts that service and closes the dialog;
 * choosing close only dismisses it.
 */
package com.fenrezo.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrezo.R;
import com.fenrezo.bean.VersionUpdataBean;
import com.fenrezo.utils.HtmlTagHandler;

/**
 * 更新提示对话框
 */
public class UpdateDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private VersionUpdataBean updataBean;
    private Intent intent;//启动下载服务用的intent，携带下载url
    private TextView tv_content;
    private TextView tv_update;
    private ImageView iv_close;

    public UpdateDialog(Context context, int themeResId, VersionUpdataBean updataBean, Intent intent) {
        super(context, themeResId);
        this.context = context;
        this.updataBean = updataBean;
        this.intent = intent;

    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_update);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_update = (TextView) findViewById(R.id.tv_update);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        //设置监听

        tv_update.setOnClickListener(this);
        iv_close.setOnClickListener(this);

        // The HTML is rendered with a custom tag handler that gets the text view's current colors;
        // content is assumed to be non-null.
        String content = updataBean.getContent().getContent();
        //把获取到标签显示在TextView上
        tv_content.setText(Html.fromHtml(content, null, new HtmlTagHandler(context, tv_content.getTextColors())));

    }

    //监听按钮的逻辑
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_update:
                //启动服务进行下载
                intent.putExtra("url", updataBean.getContent().getUrl());
                context.startService(intent);
                //关闭现有的dialog
                dismiss();

                break;
            case R.id.iv_close:
                dismiss();
                break;

        }
    }
}
