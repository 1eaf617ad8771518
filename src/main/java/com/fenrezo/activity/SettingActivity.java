/*
 * Settings screen with a header (back arrow, title "设置", hidden right text) and an exit control.
 * Exit removes the stored "account" and "userId" preferences, posts a UserBean built from two
 * nulls on the default EventBus so subscribers can react to the logout, and then closes the
 * screen; the back arrow only closes it.
 */
package com.fenrezo.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrezo.R;
import com.fenrezo.bean.UserBean;
import com.fenrezo.utils.SpUtils;

import org.greenrobot.eventbus.EventBus;

import qiu.niorgai.StatusBarCompat;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    // 设置界面
    private TextView exitButton, titleText, rightText;
    private ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorImmersive));
        rightText = (TextView) findViewById(R.id.tv_header_right);
        backButton = (ImageView) findViewById(R.id.iv_header_back);
        titleText = (TextView) findViewById(R.id.tv_header_title);
        titleText.setText("设置");
        backButton.setOnClickListener(this);
        rightText.setVisibility(View.GONE);
        exitButton = (TextView) findViewById(R.id.tv_exit);
        exitButton.setOnClickListener(this);
        //返回
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_header_back://返回
                finish();
                break;
            case R.id.tv_exit:
                // Both keys are removed before the event is posted, so any subscriber already
                // finds no stored account when the event reaches it.
                SpUtils.remove(this, "account");
                SpUtils.remove(this, "userId");
                EventBus.getDefault().post(new UserBean(null, null));
                finish();
                break;
        }

    }
}
