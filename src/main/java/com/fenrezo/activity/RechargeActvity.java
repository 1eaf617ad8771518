/*
 * Lets the user buy platform coins for an account through WeChat or Alipay web payment. The label
 * payAmountText mirrors amountEdit through a text watcher, the preset buttons set both, and
 * payType changes only through the dialog's PositionListener. The pay button checks that both
 * account fields match and that the amount is at least 1, asks the server for a token, and passes
 * it with a trade type to PayPlugin. The result returns in onActivityResult, where a success posts
 * a changeUserInfo event.
 */
package com.fenrezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fenrezo.R;
import com.fenrezo.bean.PayBean;
import com.fenrezo.bean.changeUserInfo;
import com.fenrezo.dialog.PayTypeDialog;
import com.fenrezo.listener.PositionListener;
import com.fenrezo.utils.SpUtils;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

import qiu.niorgai.StatusBarCompat;

public class RechargeActvity extends BaseActivity implements View.OnClickListener {
    /**
     * 0 selects WeChat and 1 selects Alipay. It is read when the server reply arrives, not when
     * the request is sent, so a change made in between takes effect.
     */
    private int payType = 0;
    private EditText accountEdit;
    private EditText accountConfirmEdit;
    private EditText amountEdit;
    private ImageView payTypeIcon;
    private TextView payAmountText,payTypeName;
    private LinearLayout  ptbLayout;
    private PositionListener payTypeListener;
    /**
     * One RequestMsg serves every payment. Each reply that carries a token overwrites its token
     * and trade type before the plugin call.
     */
    RequestMsg msg = new RequestMsg();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        StatusBarCompat.setStatusBarColor(this,ContextCompat.getColor(this,R.color.colorImmersive));
        initViews();
        initPayTypeListener();
    }

    private void initPayTypeListener() {
        payTypeListener = new PositionListener() {
            @Override
            public void onPosition(int index) {
                // Index 0 is WeChat; every other index, not only 1, goes to Alipay.
                if(index==0){
                    payType = 0;
                    payTypeIcon.setImageResource(R.drawable.wechatpay);
                    payTypeName.setText("微信");
                }else {
                    payType = 1;
                    payTypeIcon.setImageResource(R.drawable.alipay);
                    payTypeName.setText("支付宝");
                }
            }
        };
    }

    private void initViews(){
        accountEdit = (EditText)findViewById(R.id.et_user_name);
        accountConfirmEdit = (EditText) findViewById(R.id.et_user_name_two);
        amountEdit = (EditText)findViewById(R.id.et_pay_maney);
        // "No" is the default for an account that was never stored. Otherwise both fields are
        // filled, so the match check passes without any typing.
        String account = (String) SpUtils.get(this,"account","No");
        if(!"No".equals(account)){
            accountEdit.setText(account);
            accountConfirmEdit.setText(account);
        }
        TextView pay10Button = (TextView) findViewById(R.id.pay_10);
        TextView pay20Button = (TextView) findViewById(R.id.pay_20);
        TextView pay50Button = (TextView) findViewById(R.id.pay_50);
        TextView pay100Button = (TextView) findViewById(R.id.pay_100);
        TextView pay200Button = (TextView) findViewById(R.id.pay_200);
        TextView pay500Button = (TextView) findViewById(R.id.pay_500);
        TextView pay1000Button = (TextView) findViewById(R.id.pay_1000);
        TextView pay2000Button = (TextView) findViewById(R.id.pay_2000);
        TextView pay5000Button = (TextView) findViewById(R.id.pay_5000);
        TextView pay10000Button = (TextView) findViewById(R.id.pay_10000);
        payTypeIcon = (ImageView) findViewById(R.id.iv_wechat_pic);
        payTypeName = (TextView) findViewById(R.id.tv_wechat_name);
        ptbLayout = (LinearLayout) findViewById(R.id.ll_pay_ptb);
        RelativeLayout chooseTypeLayout = (RelativeLayout) findViewById(R.id.rl_choose_pay_type);
        payAmountText = (TextView)findViewById(R.id.tv_get_ptb);

        chooseTypeLayout.setOnClickListener(this);
        TextView titleText = (TextView) findViewById(R.id.tv_header_title);
        TextView rightTextview = (TextView) findViewById(R.id.tv_header_right);
        ImageView ivBack = (ImageView) findViewById(R.id.iv_header_back);
        titleText.setText("平台币充值");
        rightTextview.setVisibility(View.GONE);
        ivBack.setOnClickListener(this);
        pay10Button.setOnClickListener(this);
        pay20Button.setOnClickListener(this);
        pay50Button.setOnClickListener(this);
        pay100Button.setOnClickListener(this);
        pay200Button.setOnClickListener(this);
        pay500Button.setOnClickListener(this);
        pay1000Button.setOnClickListener(this);
        pay2000Button.setOnClickListener(this);
        pay5000Button.setOnClickListener(this);
        pay10000Button.setOnClickListener(this);
        ptbLayout.setOnClickListener(this);

        accountEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Consumes only a hardware Enter key event. IME actions arrive with a null event,
                // return false and keep their default handling.
                return keyEvent != null && keyEvent.getKeyCode()==KeyEvent.KEYCODE_ENTER;
            }
        });
        // Same Enter handling as the first account field.
        accountConfirmEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {

                return keyEvent != null && keyEvent.getKeyCode()==KeyEvent.KEYCODE_ENTER;
            }
        });
        amountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Copies the typed amount as it stands into the label that the pay button reads.
                String  getPtbString = editable.toString();
                payAmountText.setText(""+getPtbString);
            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_choose_pay_type:
                // The dialog reports the chosen row through payTypeListener, which updates
                // payType, the icon and the name.
                PayTypeDialog payTypeDialog = new PayTypeDialog(RechargeActvity.this, R.style.GetGiftDialog,payTypeListener);
                payTypeDialog.show();
                break;
            case R.id.pay_10:
                // Each preset sets both the label and the field. The field's watcher then copies
                // the same value to the label again.
                payAmountText.setText("10");
                amountEdit.setText("10");
                break;
            case R.id.pay_20:
                payAmountText.setText("20");
                amountEdit.setText("20");
                break;
            case R.id.pay_50:
                payAmountText.setText("50");
                amountEdit.setText("50");
                break;
            case R.id.pay_100:
                payAmountText.setText("100");
                amountEdit.setText("100");
                break;
            case R.id.pay_200:
                payAmountText.setText("200");
                amountEdit.setText("200");
                break;
            case R.id.pay_500:
                payAmountText.setText("500");
                amountEdit.setText("500");
                break;
            case R.id.pay_1000:
                payAmountText.setText("1000");
                amountEdit.setText("1000");
                break;
            case R.id.pay_2000:
                payAmountText.setText("2000");
                amountEdit.setText("2000");
                break;
            case R.id.pay_5000:
                payAmountText.setText("5000");
                amountEdit.setText("5000");
                break;
            case R.id.pay_10000:
                payAmountText.setText("10000");
                amountEdit.setText("10000");
                break;
            case R.id.iv_header_back:
                finish();
                break;
            case R.id.ll_pay_ptb:
                String accountString = accountEdit.getText().toString();
                String accountConfirmString = accountConfirmEdit.getText().toString();
                String ptbString = payAmountText.getText().toString();
                // The current time in milliseconds is the base of the order number; 123 would be
                // sent as "123wxgamebox" in pay_order_number.
                long outbillno = System.currentTimeMillis();

                // Both account fields must be non-empty and equal. For example "abc" and "abd"
                // fall through to the mismatch toast at the end.
                if (TextUtils.equals(accountString, accountConfirmString)&& !TextUtils.isEmpty(accountString)&& !TextUtils.isEmpty(accountConfirmString)) {
                    // The amount is taken from the label, not the field. An empty value or one
                    // below 1, such as "0", is rejected before any request is made.
                    if(TextUtils.isEmpty(ptbString) || Integer.parseInt(ptbString) < 1){
                        Toast.makeText(this,"输入金额不可以小于1",Toast.LENGTH_SHORT).show();
                    }else {
                        // pay_type, sdk_version and pay_source are the same on every request; only
                        // the user, the amount and the order number vary.
                        OkHttpUtils
                                .post()
                                .url("http://www.gamebox.example/media.php?s=Recharge/app_weifutong_pingtaibi")
                                .addParams("user_name", accountString)
                                .addParams("pay_type", "7")
                                .addParams("total_fee", ptbString)
                                .addParams("sdk_version", "1")
                                .addParams("pay_order_number", outbillno+ "wxgamebox")
                                .addParams("pay_source", "3")
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                    }

                                    @Override
                                    public void onResponse(String response, int id) {
                                        PayBean pb = JSON.parseObject(response,PayBean.class);
                                        // A null parse result and a missing or empty token_id are
                                        // both reported as a request error.
                                        String token = pb == null ? null : pb.getToken_id();
                                        if(TextUtils.isEmpty(token)){
                                            Toast.makeText(RechargeActvity.this,"请求错误",Toast.LENGTH_SHORT).show();
                                        }else {
                                            msg.setTokenId(token);
                                            // payType selects the web trade type. Both branches
                                            // call the same unifiedH5Pay with the shared msg.
                                            if (payType == 0) {
                                                msg.setTradeType(MainApplication.PAY_WX_WAP);
                                                PayPlugin.unifiedH5Pay(RechargeActvity.this, msg);
                                            } else {
                                                msg.setTradeType(MainApplication.PAY_NEW_ZFB_WAP);
                                                PayPlugin.unifiedH5Pay(RechargeActvity.this, msg);
                                            }
                                        }
                                    }
                                });

                    }
                }else {
                    Toast.makeText(this,"输入的账号为空或者不一致,请核对",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a returned Intent is handled; without one, no toast is shown.
        if (data != null) {
            Bundle bundle = data.getExtras();
            String pay_result = bundle.getString("resultCode");
            // Any resultCode other than "success" in any letter case, including a missing one, is
            // reported as cancelled.
            if(!TextUtils.isEmpty(pay_result) && pay_result.equalsIgnoreCase("success")){
                Toast.makeText(RechargeActvity.this,"支付成功",Toast.LENGTH_LONG).show();
                // Subscribers to changeUserInfo learn that the payment succeeded and can reload
                // user data.
                EventBus.getDefault().post(new changeUserInfo());
            }else{
                Toast.makeText(RechargeActvity.this,"支付取消",Toast.LENGTH_LONG).show();
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
