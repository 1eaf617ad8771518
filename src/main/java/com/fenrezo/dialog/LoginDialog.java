/*
 * Shows a login form that is prefilled from an encoded credentials file, checks the input, and
 * posts account, password and device ID to the login endpoint. On success it stores the user in
 * SpUtils, rewrites or drops the saved credentials according to the save toggle, and posts a
 * UserBean on EventBus. The register link opens PhoneRegisterDialog and hands it this dialog's
 * handler. That dialog reports back with messages 3 and 4 for registration and 49 and 50 for the
 * SMS code. On 3 this dialog logs in by itself with the name stored under "uesrName" and the
 * password carried in the message.
 */
package com.fenrezo.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fenrezo.R;
import com.fenrezo.activity.forgmentPwdActivity;
import com.fenrezo.bean.UserBean;
import com.fenrezo.bean.UserLogin;
import com.fenrezo.utils.CodecUtils;
import com.fenrezo.utils.FileSizeUtils;
import com.fenrezo.utils.KeyboardUtils;
import com.fenrezo.utils.SpUtils;
import com.fenrezo.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

import okhttp3.Call;

public class LoginDialog extends Dialog implements View.OnClickListener{
	/**
	 * Read once in onCreate and sent as user_agent on every login, including the automatic login
	 * after registration.
	 */
	private String deviceId;//设备号
	private Context context;
	private EditText userNameEdit,passwordEdit;
	/**
	 * Hold the last trimmed input from a login click; login() works only from its own parameters.
	 */
	private String account,password;
	private ImageView closeButton,savePwdIcon;
	private TextView savePwdText,forgotPwdText,registerText,loginText;
	/**
	 * Starts true and is read only when a login succeeds, to decide whether the credentials file
	 * is rewritten.
	 */
	private boolean savePwdChecked  = true;
	//接收注册弹框发回的结果
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 3://注册成功后自动登录
				// PhoneRegisterDialog writes "uesrName" just before it sends message 3, so the
				// newly registered phone number is read here; "No" is used only if the key is
				// missing.
				String spUserName = (String) SpUtils.get(context, "uesrName", "No");
				String registerPwd = (String) msg.obj;//注册弹框带来的密码
				// Only starts the request. The success callback dismisses the dialog again, and
				// the toast uses the context kept in the field.
				login(spUserName, registerPwd);
				dismiss();
				break;
			case 4://注册失败
				String failMsg = (String) msg.obj;
				// A network error in PhoneRegisterDialog sends a null text, so an empty or null
				// text falls back to the generic failure message.
				String showMsg = TextUtils.isEmpty(failMsg) ? "注册失败" : failMsg;
				ToastUtils.show(context, showMsg);
				break;
			case 49://验证码已发送
				ToastUtils.show(context, "验证码发送成功　请注意查收");
				break;
			case 50://验证码发送失败
				String errorMsg = (String) msg.obj;
				ToastUtils.show(context, errorMsg);
				break;
			default:
				break;
			}
		}
	};
	public LoginDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}
	
	@SuppressLint("NewApi")

	@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			setContentView(R.layout.dialog_login);
			// initViews must run before bindClickListeners, because the listeners are set on the
			// views it looks up.
			initViews();
			readDeviceId();
			bindClickListeners();
		}

		private void readDeviceId() {
			// 获取IMEI码 这里获得IMEI需要权限 android.permission.READ_PHONE_STATE
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = telephonyManager.getDeviceId();
		}

		private void bindClickListeners() {
			closeButton.setOnClickListener(this);
			registerText.setOnClickListener(this);
			forgotPwdText.setOnClickListener(this);
			loginText.setOnClickListener(this);
			savePwdIcon.setOnClickListener(this);
			savePwdText.setOnClickListener(this);
		}

		private void initViews() {
			closeButton = (ImageView) findViewById(R.id.iv_finish);
			userNameEdit = (EditText) findViewById(R.id.et_user_name);
			passwordEdit = (EditText) findViewById(R.id.et_possWord);
			savePwdIcon = (ImageView) findViewById(R.id.iv_save_pwd);
			savePwdText = (TextView) findViewById(R.id.tv_save_pwd);
			forgotPwdText = (TextView) findViewById(R.id.tv_forgment_pwd);
			loginText = (TextView) findViewById(R.id.tv_login);
			registerText = (TextView) findViewById(R.id.tv_phone_register);
			
			forgotPwdText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
			forgotPwdText.getPaint().setAntiAlias(true);//抗锯齿
			registerText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
			registerText.getPaint().setAntiAlias(true);//抗锯齿
			//读2166.txt里面的用户名和密码
			String userInfo = FileSizeUtils.readFile(context.getFilesDir().getAbsolutePath() + "/2166/2166.txt");
			if (!TextUtils.isEmpty(userInfo)) {
				userInfo = CodecUtils.decode(userInfo);
				// For example, a decoded "player01|secret99" gives split[0] "player01" for the
				// name field and split[1] "secret99" for the password field.
				String[] split = userInfo.split("\\|");
				Log.e("split[0]",split[0]);
				userNameEdit.setText(split[0]);
				passwordEdit.setText(split[1]);
				// Places the cursor after the prefilled name.
				userNameEdit.setSelection(split[0].length());
			}
			//切换用户名时清空密码
			userNameEdit.addTextChangedListener(new TextWatcher() {
				
				@Override
		        public void onTextChanged(CharSequence s, int start, int before, int count) {
					
		        }
		        
		        @Override
		        public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		        	// beforeTextChanged fires before every change, so even retyping the same name
		        	// wipes the password.
		        	passwordEdit.setText("");
		        }

		        @Override
		        public void afterTextChanged(Editable s) {
		        }
			

		    });

		}
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_finish:
				dismiss();
				break;
			case R.id.iv_save_pwd:
			case R.id.tv_save_pwd:
				// Each tap on the icon or its label flips the flag; bt_select01 is shown while
				// saving is on and bt_select02 while it is off.
				if (savePwdChecked) {
					savePwdIcon.setImageResource(R.drawable.bt_select02);
					savePwdChecked = false;
				} else {
					savePwdIcon.setImageResource(R.drawable.bt_select01);
					savePwdChecked = true;
				}
				break;
			case R.id.tv_forgment_pwd:
				// The activity is started from the dialog's context, and the dialog is dismissed
				// so it does not stay over the new screen.
				Intent intent = new Intent(context, forgmentPwdActivity.class);
				context.startActivity(intent);
				dismiss();
				break;
			case R.id.tv_login://登录
				account = userNameEdit.getText().toString().trim();
				password = passwordEdit.getText().toString().trim();
				//校验输入合法性
				if (TextUtils.isEmpty(account)) {
					ToastUtils.show(context, "请输入用户名");
					return;
				}else if (TextUtils.isEmpty(password)) {
					ToastUtils.show(context, "请输入密码");
					return;
				}else if (!account.matches("^[a-zA-Z0-9]{6,15}$")) {
					ToastUtils.show(context, "用户名输入不合法,最少6位字母或数字");
					return;
				}else if (!password.matches("^[a-zA-Z0-9]{6,15}$")) {
					ToastUtils.show(context, "密码输入不合法,最少6位字母或数字");
					return;
				}
				//调登录接口
				login(account,password);
				//隐藏键盘
				KeyboardUtils.hideKeyboard(context,userNameEdit,passwordEdit);
				break;
			case R.id.tv_phone_register:
				// The handler is passed on so the registration result comes back here after this
				// dialog is dismissed on the next lines.
				PhoneRegisterDialog registerDialog = new PhoneRegisterDialog(context, R.style.GetGiftDialog, handler);
				registerDialog.setCanceledOnTouchOutside(false);
				registerDialog.show();
				dismiss();
				break;
			default:
				break;
			}
		}
		
		private void login(final String account,final String password) {
			String loginUrl = "http://www.gamehub.example/app.php?s=/User/user_login";
			Log.e("TAG", "loginUrl----account--"+account);
			OkHttpUtils.post()
			.url(loginUrl)
			.addParams("account", account)
			.addParams("password", password)
			.addParams("user_agent", deviceId)
			.build()
			.execute(new StringCallback() {
				
				@Override
				public void onResponse(String response, int id) {
					handleResponse(response, id);
				}

				@Override
				public void onError(Call call, Exception e, int id) {
					// Network errors are only logged: the user sees no toast and the dialog stays
					// open.
					Log.e("TAG", "onError----loginUrl----"+e.toString());
				}

				

				public void handleResponse(String response, int id) {
					// Status 1 means success. Any other status shows the server message, or
					// nothing if that message is empty.
					UserLogin loginBean = JSON.parseObject(response, UserLogin.class);
					int status = loginBean.getStatus();
					String msg = loginBean.getMsg();
					if (status == 1) {
						UserLogin.ContentBean contentBean = loginBean.getContent();
						Log.e("TAG", "response----response----"+contentBean.toString());
						String userId = contentBean.getId();
						String userAccount = contentBean.getAccount();
						SpUtils.put(context, "userId", userId);
						SpUtils.put(context, "account", userAccount);
						//将用户名和密码保存到应用私有目录的2166.txt
						File userFile = new File(context.getFilesDir().getAbsolutePath() + "/2166/2166.txt");
						FileSizeUtils.deleteFile(userFile);//先删除旧的
						
						if (savePwdChecked) {//保存用户名和密码
							// The same "account|password" layout that initViews decodes and
							// splits.
							String encode = CodecUtils.encode(account+"|"+password);
							FileSizeUtils.writeFile(userFile.getAbsolutePath(), encode, false);
							SpUtils.put(context, "uesrName", account);
						}else {//删除密码
							// Removes the "password" key from SpUtils; the credentials file was
							// already deleted above.
							SpUtils.remove(context, "password");
						}
						Log.e("TAG", "userId = "+userId +" account = "+ userAccount);
						ToastUtils.show(context, "登录成功");
						//通知登录成功
						EventBus.getDefault().post(new UserBean(userId,userAccount));
						dismiss();
					}else {
						if (!TextUtils.isEmpty(msg)) {
							ToastUtils.show(context, msg);
						}
					}
				}

				
			});
			
		}
}
