/*
 * Handles registration by phone number. The user requests an SMS code, then submits phone,
 * password and code together with the device ID and any stored promoter id and account. Every
 * outcome goes only as a Message to the Handler given by whoever opened the dialog: 49 or 50 when
 * the code was sent or failed, 3 with the password on success, and 4 with an error text otherwise.
 * The dialog can also reopen LoginDialog, or pass the same handler on to RegisterDialog. With a
 * null handler, results are dropped without notice.
 */
package com.fenrezo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrezo.R;
import com.fenrezo.utils.CountdownButton;
import com.fenrezo.utils.KeyboardUtils;
import com.fenrezo.utils.SpUtils;
import com.fenrezo.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneRegisterDialog extends Dialog implements View.OnClickListener {
	
	private Context context;
	private EditText phoneEdit,passwordEdit,codeEdit;
	private ImageView closeButton,savePwdIcon;
	private TextView obtainCodeText,agreementText,registerText,returnLoginText,ordinaryRegisterText;
	/**
	 * Starts true; while false, the register button only shows a toast.
	 */
	private boolean agreed = true;//是否同意注册协议
	/**
	 * Supplied by the opener and possibly null; sendResultMessage checks it before sending.
	 */
	Handler handler;
	private String promoteAccount;//推广人账号
	private String promoteId;//推广人id
	public PhoneRegisterDialog(Context context, int theme,Handler handler) {
		super(context, theme);
		this.context = context;
		this.handler = handler;
	}

	@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			setContentView(R.layout.dialog_phone_register);

			initViews();
		}

		private void initViews() {
			closeButton = (ImageView) findViewById(R.id.iv_finish);
			phoneEdit = (EditText) findViewById(R.id.et_phone_num);
			passwordEdit = (EditText) findViewById(R.id.et_possWord);
			codeEdit = (EditText) findViewById(R.id.et_verification);
			obtainCodeText = (TextView) findViewById(R.id.tv_Obtain_num);
			savePwdIcon = (ImageView) findViewById(R.id.iv_save_pwd);
			agreementText = (TextView) findViewById(R.id.tv_rg_agreement);
			registerText = (TextView) findViewById(R.id.tv_com_regist);
			returnLoginText = (TextView) findViewById(R.id.tv_return_login);
			ordinaryRegisterText = (TextView) findViewById(R.id.tv_ordinary_rg);
			ordinaryRegisterText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
			ordinaryRegisterText.getPaint().setAntiAlias(true);//抗锯齿
			returnLoginText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
			returnLoginText.getPaint().setAntiAlias(true);//抗锯齿
			// Only the icon toggles agreement; agreementText gets no click listener here.
			closeButton.setOnClickListener(this);
			returnLoginText.setOnClickListener(this);
			ordinaryRegisterText.setOnClickListener(this);
			registerText.setOnClickListener(this);
			obtainCodeText.setOnClickListener(this);
			savePwdIcon.setOnClickListener(this);
			//获取推广注册所需的｛账号,id｝
			promoteId = (String) SpUtils.get(context, "promote_id", "");
			promoteAccount = (String) SpUtils.get(context, "promote_account", "");
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_finish:
				dismiss();
				break;
			case R.id.iv_save_pwd://同意协议
				if (agreed) {
					savePwdIcon.setImageResource(R.drawable.bt_select02);
					agreed = false;
				} else {
					savePwdIcon.setImageResource(R.drawable.bt_select01);
					agreed = true;
				}
				break;
			case R.id.tv_Obtain_num://获取验证码
				phone = phoneEdit.getText().toString().trim();
				if (validatePhone(phone)) {
					// The countdown starts as soon as the format check passes, at the same time as
					// the request, whatever the server answers. Each click creates a new
					// CountdownButton on the same text view.
					CountdownButton countdownButton = new CountdownButton(obtainCodeText, "获取验证码");
					countdownButton.start();
					sendSmsCode(phone);
				}
				break;
			case R.id.tv_com_regist://注册
				//获取密码　验证码
				phone = phoneEdit.getText().toString().trim();
				// Agreement is checked first; while it is off, no input is validated.
				if (!agreed) {
					ToastUtils.show(context, "请先阅读协议");
				}else {
					String password = passwordEdit.getText().toString().trim();
					String code = codeEdit.getText().toString().trim();
					TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
					//获取imei码
					String deviceId = telephonyManager.getDeviceId();
					//参数校验
					Boolean passed = validateInputs(phone, password, code);
					// validateInputs has already shown a toast when it returns false, so nothing
					// else happens here.
					if (passed) {
						register(phone,password,code,deviceId);
						//隐藏键盘
						KeyboardUtils.hideKeyboard(context, phoneEdit,passwordEdit,codeEdit);
					}
				}
				
				break;
			case R.id.tv_return_login://返回登录
				// A fresh LoginDialog is created; it builds its own handler, not the one this
				// dialog holds.
				LoginDialog logindialog = new LoginDialog(context, R.style.GetGiftDialog);
				logindialog.setCanceledOnTouchOutside(false);
				logindialog.show();
				dismiss();
				break;
			case R.id.tv_ordinary_rg://普通注册
				// Passes the same handler on, so RegisterDialog's results reach the original
				// opener.
				RegisterDialog registerDialog = new RegisterDialog(context, R.style.GetGiftDialog,handler);
				registerDialog.setCanceledOnTouchOutside(false);
				registerDialog.show();
				dismiss();
				break;
			default:
				break;
			}
		}
		/**
		 * Set by both the get-code and the register branches before use.
		 */
		private String phone;


		/**
		 * 验证手机号格式是否匹配
		 * @param phone
		 * @return
		 */
		protected boolean validatePhone(String phone) {
			// Returns true only for a non-empty number of 11 digits starting with 13, 14, 15, 17
			// or 18. For example "13812345678" passes, while "16612345678" and the 10-digit
			// "1381234567" fail.
			boolean phonePassed = false ;
			if (TextUtils.isEmpty(phone)) {
				ToastUtils.show(context, "用户名不能为空");
			}else if (!phone.matches("^(13[0-9]|15[0-9]|17[0-9]|18[0-9]|14[0-9])[0-9]{8}$")) {
				ToastUtils.show(context, "请输入正确的手机号码");
			}else {
				phonePassed = true;//手机号合法
			}
			return phonePassed ;
		}


		/**
		 * Checks for empty fields in the order phone, password, code, then checks the phone and
		 * password formats; only the first failure is toasted. The code is only checked for being
		 * non-empty. The result is true only when everything passes.
		 */
		public Boolean validateInputs(String phone, String password,
				String code) {
				if (TextUtils.isEmpty(phone)) {
					ToastUtils.show(context, "请输入手机号码");
				}else if (TextUtils.isEmpty(password)) {
					ToastUtils.show(context, "密码不能为空");
				}else if (TextUtils.isEmpty(code)) {
					ToastUtils.show(context, "验证码不能为空");
				}else {
					//判断手机号 密码格式是否正确
					String regex_phone = "^(13[0-9]|15[0-9]|17[0-9]|18[0-9]|14[0-9])[0-9]{8}$";//手机号码
					// The same 6-to-15 letters-or-digits rule that LoginDialog applies, so a
					// registered password also passes its login check.
					String regex_pwd = "^[a-zA-Z0-9]{6,15}$";
					Pattern pattern_phone = Pattern.compile(regex_phone);
					Pattern pattern_psw = Pattern.compile(regex_pwd);
					Matcher m_phone = pattern_phone.matcher(phone);
					Matcher m_pwd = pattern_psw.matcher(password);
					boolean phoneMatches = m_phone.matches();
					boolean pwdMatches = m_pwd.matches();
					if (!phoneMatches) {
						ToastUtils.show(context, "请输入手机号码");
					}else if (!pwdMatches) {
						ToastUtils.show(context, "请输入6-15位数字或英文字母");
					}else {
						return true;
					}
				}
				return false;
			}
		
		private void register(final String phone,final String password,final String code,final String deviceid) {
			String registUrl = "http://www.gamehub.example/app.php?s=User/user_phone_register";
			Log.e("TAG", "phone----"+phone +"code------"+code+"deviceid-----"+deviceid);
			OkHttpUtils.post()//注册
			.url(registUrl).addParams("account", phone).addParams("password", password).addParams("code", code).addParams("user_agent", deviceid)
			.addParams("promote_id", promoteId).addParams("promote_account", promoteAccount)//推广人id　－　推广人账号
			.build().execute(new StringCallback() {
				
				@Override
				public void onResponse(String response, int id) {
					handleResponse(response, id);
				}

				@Override
				public void onError(Call call, Exception e, int id) {
					// Sends a null text, which LoginDialog replaces with its generic failure
					// message.
					sendResultMessage(4,null);
				}


				public void handleResponse(String response, int id) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						Log.e("TAG", "response----PhoneRegistUrl----"+jsonObject.toString());
						// optString gives text for both the string "1" and the number 1, so the
						// comparison holds for either form; a missing status never equals "1".
						String status = jsonObject.optString("status");
						String msg = jsonObject.optString("msg");
						if ("1".equals(status)) {
							//保存用户名到sp中
							SpUtils.put(context, "uesrName", phone);
							//发送消息通知LoginDialog自动登录，密码随消息带去
							sendResultMessage(3,password);
							dismiss();
						}else {
							sendResultMessage(4,msg);
						}
					} catch (JSONException e) {
						// A response that is not valid JSON is reported as a registration failure.
						sendResultMessage(4,"解析验证码异常");
					}
				}

				
			});
			
		}
		
		public void sendSmsCode(String phone) {
			String url = "http://www.gamehub.example/app.php?s=User/send_sms";
			OkHttpUtils.post().url(url).addParams("phone", phone).addParams("type", "0")//type 发送短信类型
			.build().execute(new StringCallback() {
				
				@Override
				public void onResponse(String response, int id) {
					handleResponse(response, id);
				}

				@Override
				public void onError(Call call, Exception e, int id) {
					sendResultMessage(50,"验证码发送失败");
				}


				public void handleResponse(String response, int id) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						Log.e("TAG", "response----getPhoneValidateUrl----"+jsonObject.toString());
						String status = jsonObject.optString("status");
						String msg = jsonObject.optString("msg");
						if ("1".equals(status)) {
							String code = jsonObject.optString("code");
							// The code from the response travels as obj, but LoginDialog's case 49
							// shows a fixed toast and does not read it.
							sendResultMessage(49,code);
						}else {
							sendResultMessage(50,msg);
						}
					} catch (JSONException e) {
						sendResultMessage(50,"解析验证码异常");
					}
				}

			});
			
		}
		
		/**
		 * A new Message is built for each result, with obj holding either text or the password.
		 * Nothing is sent when no handler was given.
		 */
		private void sendResultMessage(int which,String msg) {
			Message message = new Message();
			message.what = which;
			message.obj = msg;
			if (handler != null) {
				handler.sendMessage(message);
			}
		}
}
