/*
 * Walks a user through a four-step password reset: enter an account name, receive and confirm an
 * SMS code, set a new password, then see a finish screen. Each step is a pair of views that the
 * showStep methods toggle, while a row of four balls and labels marks progress. onClick routes
 * every button to a validation or an HTTP POST, and each POST's JSON callback moves to the next
 * step only when the server's status is "1". The phone field, filled from the first response, is
 * the shared state that the SMS, code-check and reset requests all send.
 */
package com.fenrezo.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenrezo.R;
import com.fenrezo.utils.KeyboardUtils;
import com.fenrezo.utils.CountdownButton;
import com.fenrezo.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import qiu.niorgai.StatusBarCompat;

/**
 * The activity is the click listener for every button it wires up, and onClick tells them apart by
 * view id.
 */
public class forgmentPwdActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Phone number taken from the step-one response. Later requests send it as the user's
     * identity, and steps two and three display it.
     */
    private String phone;
    /**
     * Same object as this, assigned in onCreate and passed to the toasts shown by synchronous
     * validation.
     */
    Context context;

    /**
     * One ball and one label per step. Every showStep method repaints all eight: balls up to and
     * including the current step get the yellow drawable, and only the current step's label gets
     * the opaque highlight colour.
     */
    TextView stepAccountBall,stepVerifyBall,stepResetBall,stepSuccessBall,
            stepAccountLabel,stepVerifyLabel,stepResetLabel,stepSuccessLabel;
    EditText usernameInput;
    RelativeLayout stepOneLayout;
    LinearLayout stepTwoLayout;
    LinearLayout stepThreeLayout;
    /**
     * Steps two and three each have both a layout and a scroll view, and the showStep methods
     * always switch the pair together.
     */
    ScrollView stepThreeScroll;
    LinearLayout stepFourLayout;
    Button btnStepOneSubmit;
    //下一步和找回密码
    TextView accountText;
    TextView phoneText;
    Button btnCheckNumber;
    ScrollView stepTwoScroll;
    EditText checkNumberInput;
    Button btnStepTwoBack;
    Button btnStepTwoNext;
    /**
     * Trimmed code read from the input when Next is pressed in step two.
     */
    String checkCode;
    //下一步和修改密码
    TextView tvStepThreeAccount;
    EditText newPasswordInput;
    EditText confirmPasswordInput;
    Button btnStepThreeSubmit;
    Button btnStepThreeBack;
    TextView tvStepFourCurrent;
    TextView tvStepFourBack;
    String lastInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgment_pwd);
        // Tints the status bar with the app colour before any step is drawn.
        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this,R.color.colorImmersive));
        context=this;
        // initViews must run before showStepOne, because showStepOne dereferences the views it
        // looks up.
        initViews();
        showStepOne();
        resetState();
    }

    private void resetState() {
        lastInput="";
    }

    private void initViews() {
        // Shared header: the title is set, the back arrow finishes the activity, and the
        // right-hand text is hidden.
        TextView rightText = (TextView) findViewById(R.id.tv_header_right);
        ImageView headerBack = (ImageView) findViewById(R.id.iv_header_back);
        TextView tvTitle = (TextView) findViewById(R.id.tv_header_title);
        tvTitle.setText("忘记密码");
        headerBack.setOnClickListener(this);
        rightText.setVisibility(View.GONE);

        stepAccountBall= (TextView) findViewById(R.id.step_subacc);
        stepVerifyBall= (TextView) findViewById(R.id.step_secval);
        stepResetBall= (TextView) findViewById(R.id.step_respwd);
        stepSuccessBall= (TextView) findViewById(R.id.step_succes);

        stepAccountLabel=(TextView) findViewById(R.id.step_subacc_);
        stepVerifyLabel=(TextView) findViewById(R.id.step_secval_);
        stepResetLabel=(TextView) findViewById(R.id.step_respwd_);
        stepSuccessLabel=(TextView) findViewById(R.id.step_succes_);

        stepOneLayout= (RelativeLayout) findViewById(R.id.forgetpasswrod_stepone);
        stepTwoLayout= (LinearLayout) findViewById(R.id.frogetpassword_steptwo);
        stepThreeLayout= (LinearLayout) findViewById(R.id.forgetpassword_stepthree);
        stepThreeScroll = (ScrollView) findViewById(R.id.forgetpassword_stepthree_sc);
        stepFourLayout= (LinearLayout) findViewById(R.id.forgetpassword_stepfour);
         //step one
        usernameInput= (EditText) findViewById(R.id.stepone_et_username);
        btnStepOneSubmit= (Button) findViewById(R.id.stepone_btn_submit);
        // Only views given this listener here reach onClick, so a new button needs both a
        // registration and an id branch there.
        btnStepOneSubmit.setOnClickListener(this);
        //step two
        accountText=(TextView)findViewById(R.id.teptwo_tv_useraccount);
        phoneText=(TextView) findViewById(R.id.teptwo_tv_phonenumber);
        btnCheckNumber=(Button) findViewById(R.id.teptwo_btn_checknumber);
        btnCheckNumber.setOnClickListener(this);
        checkNumberInput=(EditText) findViewById(R.id.teptwo_et_checknumber);
        btnStepTwoBack=(Button) findViewById(R.id.teptwo_btn_back);
        btnStepTwoBack.setOnClickListener(this);
        btnStepTwoNext=(Button) findViewById(R.id.teptwo_btn_next);
        btnStepTwoNext.setOnClickListener(this);
        stepTwoScroll = (ScrollView) findViewById(R.id.frogetpassword_steptwo_sc);
        //step three
        tvStepThreeAccount=(TextView) findViewById(R.id.tempthree_tv_account);
        newPasswordInput=(EditText) findViewById(R.id.tempthree_et_newpassword);
        confirmPasswordInput=(EditText) findViewById(R.id.tempthree_et_subnewpassword);
        btnStepThreeSubmit=(Button) findViewById(R.id.tempthree_btn_submit);
        btnStepThreeSubmit.setOnClickListener(this);
        btnStepThreeBack=(Button) findViewById(R.id.tempthree_btn_back);
        btnStepThreeBack.setOnClickListener(this);
        //step four
        tvStepFourCurrent= (TextView) findViewById(R.id.stepfour_tv_current);
        tvStepFourBack= (TextView) findViewById(R.id.stepfour_tv_back);
        tvStepFourBack.setOnClickListener(this);
     }
     /**
      * Only the username form is visible: the first ball is yellow and the first label
      * highlighted, and the rest use the plain drawable and dim colour.
      */
     void showStepOne(){
          stepOneLayout.setVisibility(View.VISIBLE);
          stepTwoLayout.setVisibility(View.GONE);
         stepTwoScroll.setVisibility(View.GONE);
          stepThreeLayout.setVisibility(View.GONE);
         stepThreeScroll.setVisibility(View.GONE);
          stepFourLayout.setVisibility(View.GONE);
          stepAccountBall.setBackgroundResource(R.drawable.bindphone_progressball_yellow);
          stepVerifyBall.setBackgroundResource(R.drawable.bindphone_progressball);
          stepResetBall.setBackgroundResource(R.drawable.bindphone_progressball);
          stepSuccessBall.setBackgroundResource(R.drawable.bindphone_progressball);
          stepAccountLabel.setTextColor(0xfffe870e);
          stepVerifyLabel.setTextColor(0x4c3c3c3c);
          stepResetLabel.setTextColor(0x4c3c3c3c);
          stepSuccessLabel.setTextColor(0x4c3c3c3c);
    }
    /**
     * Writes the given number into step two before showing it, so returning from step three shows
     * the same phone again.
     */
    void showStepTwo(String phoneNum){
         phoneText.setText(phoneNum);
          stepOneLayout.setVisibility(View.GONE);
          stepTwoLayout.setVisibility(View.VISIBLE);
         stepTwoScroll.setVisibility(View.VISIBLE);
          stepThreeLayout.setVisibility(View.GONE);
         stepThreeScroll.setVisibility(View.GONE);
          stepFourLayout.setVisibility(View.GONE);
          stepAccountBall.setBackgroundResource(R.drawable.bindphone_progressball_yellow);
          stepVerifyBall.setBackgroundResource(R.drawable.bindphone_progressball_yellow);
          stepResetBall.setBackgroundResource(R.drawable.bindphone_progressball);
          stepSuccessBall.setBackgroundResource(R.drawable.bindphone_progressball);
          stepAccountLabel.setTextColor(0x4c3c3c3c);
          stepVerifyLabel.setTextColor(0xfffe870e);
          stepResetLabel.setTextColor(0x4c3c3c3c);
          stepSuccessLabel.setTextColor(0x4c3c3c3c);
    }
    void showStepThree(){
    // Reads the phone field rather than a parameter, so it relies on step one having succeeded.
    tvStepThreeAccount.setText(phone);
    stepOneLayout.setVisibility(View.GONE);
    stepTwoLayout.setVisibility(View.GONE);
    stepTwoScroll.setVisibility(View.GONE);
    stepThreeLayout.setVisibility(View.VISIBLE);
    stepThreeScroll.setVisibility(View.VISIBLE);
    stepFourLayout.setVisibility(View.GONE);
    stepAccountBall.setBackgroundResource(R.drawable.bindphone_progressball_yellow);
    stepVerifyBall.setBackgroundResource(R.drawable.bindphone_progressball_yellow);
    stepResetBall.setBackgroundResource(R.drawable.bindphone_progressball_yellow);
    stepSuccessBall.setBackgroundResource(R.drawable.bindphone_progressball);
    stepAccountLabel.setTextColor(0x4c3c3c3c);
    stepVerifyLabel.setTextColor(0x4c3c3c3c);
    stepResetLabel.setTextColor(0xfffe870e);
    stepSuccessLabel.setTextColor(0x4c3c3c3c);
    }
    /**
     * Final screen: all four balls are yellow and only the success label is highlighted.
     */
    void showStepFour(){
         stepOneLayout.setVisibility(View.GONE);
         stepTwoLayout.setVisibility(View.GONE);
        stepTwoScroll.setVisibility(View.GONE);
         stepThreeLayout.setVisibility(View.GONE);
        stepThreeScroll.setVisibility(View.GONE);
         stepFourLayout.setVisibility(View.VISIBLE);
        stepAccountBall.setBackgroundResource(R.drawable.bindphone_progressball_yellow);
        stepVerifyBall.setBackgroundResource(R.drawable.bindphone_progressball_yellow);
        stepResetBall.setBackgroundResource(R.drawable.bindphone_progressball_yellow);
        stepSuccessBall.setBackgroundResource(R.drawable.bindphone_progressball_yellow);
        stepAccountLabel.setTextColor(0x4c3c3c3c);
        stepVerifyLabel.setTextColor(0x4c3c3c3c);
        stepResetLabel.setTextColor(0x4c3c3c3c);
        stepSuccessLabel.setTextColor(0xfffe870e);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_header_back){
            finish();
        }else if (v.getId()==R.id.stepone_btn_submit){
            submitUsername();
            // The request is asynchronous, so the keyboard hides right away, before any response
            // arrives.
            KeyboardUtils.hideSoftInput(this,usernameInput);
        }else if (v.getId()==R.id.teptwo_btn_back){
            showStepOne();
        }else if (v.getId()==R.id.teptwo_btn_next){
            // Trimming means input of only spaces counts as empty and gets the prompt toast
            // without any request.
            checkCode=checkNumberInput.getText().toString().trim();
            if (TextUtils.isEmpty(checkCode)){
                ToastUtils.show(context,"请输入验证码");
            }else {
                // Sends the code together with the phone saved in step one, and the server checks
                // the pair.
                verifyCode(checkCode,phone);
            }
        }else if (v.getId()==R.id.tempthree_btn_submit){
            submitNewPassword();
        }else if (v.getId()==R.id.stepfour_tv_back){
            finish();
        }else if (v.getId()==R.id.teptwo_btn_checknumber){
            // Each tap builds a fresh CountdownButton on the code button with its label text, and
            // the SMS request is sent right after the countdown starts.
            CountdownButton countdown = new CountdownButton(btnCheckNumber, "获取验证码");
            countdown.start();
            sendSms(phone);
        }if (v.getId()==R.id.tempthree_btn_back){
            showStepTwo(phone);
        }
    }

    //校验验证码
    private void verifyCode(String checkCode, String phone) {
        // Second reset stage: posts phone and code. A response with status "1" opens step three,
        // and any other status keeps the user on step two. Both cases toast the server's msg.
        OkHttpUtils.post()
                .url("http://www.games-portal.example/app.php?s=/User/forget_second")
                .addParams("phone",phone)
                .addParams("code",checkCode)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject object=new JSONObject(response);
                            // Logs the whole parsed response at error level under the tag TAG.
                            Log.e("TAG","response----YanzhengMaUrl----"+object.toString());

                            // optString returns an empty string for a missing key, so a reply
                            // without status falls through to the else branch.
                            String status = object.optString("status");
                            String msg = object.optString("msg");

                            if ("1".equals(status)){
                                showStepThree();
                                ToastUtils.show(forgmentPwdActivity.this,msg);
                            }else {
                                ToastUtils.show(forgmentPwdActivity.this,msg);
                            }

                        } catch (JSONException e) {
                            // A body that is not a JSON object only prints a stack trace, and the
                            // screen and step stay unchanged with no toast.
                            e.printStackTrace();
                        }
                    }
                });
    }
    //重新发送message
    private void sendSms(String phone){
        // Asks the server to text a code to the given phone, passing type "1" as a fixed
        // parameter.
        OkHttpUtils.post()
                .url("http://www.games-portal.example/app.php?s=User/send_sms")
                .addParams("phone",phone)
                .addParams("type","1")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject object=new JSONObject(response);
                            Log.e("TAG","response----getPhoneValidateUrl----"+object.toString());

                            String status = object.optString("status");
                            String msg = object.optString("msg");

                            // Both branches show the server's msg the same way, and the SMS result
                            // never changes the visible step.
                            if ("1".equals(status)){
                                ToastUtils.show(forgmentPwdActivity.this,msg);
                            }else {
                                ToastUtils.show(forgmentPwdActivity.this,msg);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    //设置新密码
    protected void submitNewPassword() {
        // Checks run in order and stop at the first failure: empty new password, empty
        // confirmation, then mismatch. For example, "abc" against "abd" toasts the mismatch and
        // sends nothing. Because both are trimmed, " abc" and "abc" count as equal.
        String newPassword = newPasswordInput.getText().toString().trim();
        String confirmPassword = confirmPasswordInput.getText().toString().trim();
        if (TextUtils.isEmpty(newPassword)){
            ToastUtils.show(context,"请输入密码");
        }else if (TextUtils.isEmpty(confirmPassword)){
            ToastUtils.show(context,"请输入确认密码");
        }else if (!TextUtils.equals(newPassword, confirmPassword)){
            ToastUtils.show(context,"两次密码不一致");
        }else {
            // Third reset stage: sends the phone and both password fields. Status "1" moves to the
            // finish screen, and anything else leaves step three open with the server's msg.
            OkHttpUtils.post()
                    .url("http://www.games-portal.example/app.php?s=/User/forget_third")
                    .addParams("phone",phone)
                    .addParams("password",newPassword)
                    .addParams("password_again",confirmPassword)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                        }
                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                JSONObject object=new JSONObject(response);
                                Log.e("TAG","response----isBingPhoneUrl----"+object.toString());

                                String status = object.optString("status");
                                String msg = object.optString("msg");

                                if ("1".equals(status)){
                                    showStepFour();
                                    ToastUtils.show(forgmentPwdActivity.this,msg);
                                }else {
                                    ToastUtils.show(forgmentPwdActivity.this,msg);
                                }

                            } catch (JSONException e) {
                                // A malformed reply leaves step three on screen with no message.
                                e.printStackTrace();
                            }
                        }
                    });

        }
    }

    //提交用户名，获取绑定的手机号码
    protected void submitUsername() {
        // The account name is trimmed before both checks and before being sent, so surrounding
        // spaces never reach the server.
        String username = usernameInput.getText().toString().trim();
        if (TextUtils.isEmpty(username)){
            ToastUtils.show(context,"请输入用户名");
        }else if (!username.matches("^[a-zA-Z0-9]{6,15}$")) {
            ToastUtils.show(context,"用户名输入不合法");
        }else {
            // First reset stage: posts only the account name, and the reply says which phone is
            // bound to it.
            OkHttpUtils.post()
                    .url("http://www.games-portal.example/app.php?s=/User/forget_first")
                    .addParams("account",username)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                        }
                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                JSONObject object=new JSONObject(response);
                                Log.e("TAG","response----isBingPhoneUrl----"+object.toString());

                                String status = object.optString("status");
                                String msg = object.optString("msg");

                                if ("1".equals(status)){
                                    // getJSONObject throws if content is missing or not an object.
                                    // The catch below then handles it, so phone stays as it was
                                    // and step two is not shown.
                                    JSONObject jsonObject = object.getJSONObject("content");
                                    // The only place phone is assigned, so every later request
                                    // depends on this response having succeeded.
                                    phone = jsonObject.optString("phone");
                                    showStepTwo(phone);
                                }else if ("3".equals(status)){
                                    ToastUtils.show(forgmentPwdActivity.this,"您没有绑定手机号请联系客服QQ1000000000");

                                }else {
                                    // Any other status, including an empty one, shows the server's
                                    // msg and stays on step one.
                                    ToastUtils.show(forgmentPwdActivity.this,msg);
                                }

                            } catch (JSONException e) {
                                // Parse errors are only printed, and the username form remains on
                                // screen.
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }
}
