/*
 * Shows the account-registration dialog, checks the typed account and password locally, and posts
 * them with promotion data and the device ID to the server. Results are not handled here directly:
 * the request callback turns each outcome into a Message for the Handler passed in by the creator.
 * On success the account name is saved locally, the password goes only in the message, and the
 * dialog closes. Two links replace this dialog with the login or phone-registration dialog, and
 * the phone dialog receives the same Handler.
 */
package com.fenrezo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrezo.R;
import com.fenrezo.utils.KeyboardUtils;
import com.fenrezo.utils.SpUtils;
import com.fenrezo.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册对话框 实现点击事件逻辑、注册发送请求、并根据返回的数据进行相应的逻辑的处理和UI上的处理
 */
public class RegisterDialog extends Dialog implements View.OnClickListener {
    /**
     * Gets the outcome codes from sendToHandler: 3 with the password on success, 4 with the server
     * message (or null on a network error), and 2 when the reply cannot be parsed.
     */
    Handler handler;
    private ImageView iv_finish, iv_save_pwd;
    private TextView tv_com_regis;
    private TextView tv_return_login;
    private TextView tv_phone_rg;
    private EditText et_account_num, et_possWord;
    private TextView tv_rg_agreement;
    /**
     * Starts true, so the agreement counts as accepted until the user taps the checkbox image;
     * registration is refused while it is false.
     */
    private boolean agreed = true;
    private Context context;
    //推广信息，从本地存储读取
    private String promoteId, promoteAccount;

    public RegisterDialog(Context context, int themeResId, Handler handler) {
        super(context, themeResId);
        this.context = context;
        this.handler = handler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_register);
        initViews();
        // Read in onCreate so that register() can send them; a missing key yields an empty string,
        // which is then posted as is.
        promoteId = (String) SpUtils.get(context, "promote_id", "");
        promoteAccount = (String) SpUtils.get(context, "promote_account", "");
        Log.e("TAG", promoteId + "--------" + promoteAccount);

    }


    /**
     * 初始化控件
     */
    private void initViews() {

        iv_finish = (ImageView) findViewById(R.id.iv_finish);
        et_account_num = (EditText) findViewById(R.id.et_account_num);
        et_possWord = (EditText) findViewById(R.id.et_possWord);
        iv_save_pwd = (ImageView) findViewById(R.id.iv_save_pwd);
        tv_rg_agreement = (TextView) findViewById(R.id.tv_rg_agreement);

        tv_com_regis = (TextView) findViewById(R.id.tv_com_regist);
        tv_return_login = (TextView) findViewById(R.id.tv_return_login);
        tv_phone_rg = (TextView) findViewById(R.id.tv_phone_rg);

        //手机注册加入下划线效果
        tv_phone_rg.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_phone_rg.getPaint().setAntiAlias(true);
        //返回登录加入下划线
        tv_return_login.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_return_login.getPaint().setAntiAlias(true);


        iv_finish.setOnClickListener(this);
        tv_return_login.setOnClickListener(this);
        tv_phone_rg.setOnClickListener(this);
        tv_com_regis.setOnClickListener(this);
        iv_save_pwd.setOnClickListener(this);

    }


    //事件点击监听处理
    @Override
    public void onClick(View v) {
        final TelephonyManager tm;
        switch (v.getId()) {
            //关闭按钮注册监听器
            case R.id.iv_finish:
                this.dismiss();
                break;
            //用户是否同意协议按钮的点击
            case R.id.iv_save_pwd:
                // The drawable and the flag change together, so the image always shows the state
                // that the register button checks.
                if (agreed) {
                    iv_save_pwd.setImageResource(R.drawable.bt_select02);
                    agreed = false;
                } else {
                    iv_save_pwd.setImageResource(R.drawable.bt_select01);
                    agreed = true;
                }
                break;
            //立即注册事件监听
            case R.id.tv_com_regist:
                if (agreed) {
                    String account = et_account_num.getText().toString().trim();
                    String password = et_possWord.getText().toString().trim();
                    //进行正则验证
                    if (!account.matches("^[a-zA-Z0-9]{6,15}$")) {
                        ToastUtils.showToast(context, "用户名输入不合法,最少6位字母或数字");
                    } else if (!password.matches("^[a-zA-Z0-9]{6,15}$")) {
                        ToastUtils.showToast(context, "密码输入不合法,最少6位字母或数字");
                    } else {
                        //获取设备唯一ID
                        tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                        // The device ID is sent in the user_agent field.
                        String user_agent = tm.getDeviceId();
                        //请求注册方法
                        register(account, password, 0, 0, user_agent);
                        //关闭键盘
                        KeyboardUtils.hideKeyboard(context, et_account_num, et_possWord);
                    }
                } else {
                    ToastUtils.showToast(context, "请先阅读协议");
                }
                break;
            //返回登录事件监听
            case R.id.tv_return_login:
                // The new dialog is shown before this one is dismissed; both use the same style
                // and ignore outside touches.
                LoginDialog loginDialog = new LoginDialog(context, R.style.GetGiftDialog);
                loginDialog.setCanceledOnTouchOutside(false);
                loginDialog.show();
                this.dismiss();
                break;
            //手机注册的点击事件
            case R.id.tv_phone_rg:
                PhoneRegisterDialog phoneRgDialog = new PhoneRegisterDialog(context, R.style.GetGiftDialog, handler);
                phoneRgDialog.setCanceledOnTouchOutside(false);
                phoneRgDialog.show();
                this.dismiss();
                break;
        }
    }

    /**
     * 联网请求注册方法
     */
    private void register(final String account, final String password, int promote_id, int promote_account, final String user_agent) {
        String url = "http://www.gamecenter.example/app.php?s=User/user_register";
        // The post is asynchronous: onClick returns at once and the keyboard is hidden before any
        // reply arrives.
        OkHttpUtils
                .post()
                .url(url)
                .addParams("account", account)
                .addParams("password", password)
                .addParams("promote_id", promoteId)
                .addParams("promote_account", promoteAccount)
                .addParams("user_agent", user_agent)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Network failures use the same code 4 as a server refusal, but with a
                        // null message object.
                        sendToHandler(4, null);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        parseResponse(response, id);//解析返回的数据
                    }

                    /**解析服务端返回的数据*/
                    public void parseResponse(String response, int id) {
                        String msg;
                        try {
                            JSONObject jSONObject = new JSONObject(response);
                            Log.e("TAG", "response----response----" + jSONObject.toString());
                            //判断status=1的时候获取到数据存到本地
                            if ("1".equals(jSONObject.optString("status"))) {
                                msg = jSONObject.optString("msg");
                                // Only the account is stored, under the key "uesrName".
                                SpUtils.put(context, "uesrName", account);

                                sendToHandler(3, password);//密码只交给登录弹框，不存到sp

                                // Only the success path closes the dialog; on a refusal it stays
                                // open so the user can correct the input.
                                dismiss();

                            } else {
                                msg = jSONObject.optString("msg");
                                sendToHandler(4, msg);
                            }
                        } catch (JSONException e) {
                            // Malformed JSON is reported with code 2 rather than 4.
                            sendToHandler(2, "解析数据异常");
                        }

                    }
                });

    }

    /**
     * 拿到信息后用来判断是跳转主界面还是其他参数的设置
     */
    private void sendToHandler(int what, String msg) {
        // When no Handler was supplied, the result is dropped without any notice.
        Message message = new Message();
        message.what = what;
        message.obj = msg;
        if (handler != null) {
            handler.sendMessage(message);
        }

    }

}
