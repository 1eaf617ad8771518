/*
 * Prompt that shows a line of info text and an action button whose visibility and label come from
 * constructor arguments. Both the close button and the action button cancel the dialog. The action
 * button first calls the optional ActionListener.
 */
package com.fenrezo.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrezo.R;

public class PleaseLoginDialog extends AlertDialog implements View.OnClickListener {
	LinearLayout giftNumberLayout;
	private String info;
	/**
	 * Chooses the action label in initViews: 10, 11 and 12 give fixed labels, and any other value,
	 * including the default 0, gives the downloading label.
	 */
	int actionCode = 0;
	/**
	 * 0 hides the action button; any other value shows it.
	 */
	int loadMode = 0;
	private TextView closeText,loadText,hintText,giftInfoText;
	private ActionListener listener;//操作按钮回调

	public PleaseLoginDialog(Context context, int theme, String info,
			int actionCode, int loadMode) {
		super(context, theme);
		this.info = info;
		this.actionCode = actionCode;
		this.loadMode = loadMode;
	}
	
	/**
	 * If no listener is set, the action button only cancels the dialog.
	 */
	public void setActionListener(ActionListener listener) {
		this.listener = listener;
	}
	
	@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			setContentView(R.layout.dialog_please_login);

			initViews();
			showInfo();
			
		}

		private void showInfo() {
			// info is turned into text by string concatenation, so a null value shows as the word
			// null.
			giftInfoText.setText(info + "");
		}

		private void initViews() {
			hintText = (TextView) findViewById(R.id.tv_hint);
			giftInfoText = (TextView) findViewById(R.id.tv_get_gift_info);
			closeText = (TextView) findViewById(R.id.tv_close);
			loadText = (TextView) findViewById(R.id.tv_load);
			closeText.setOnClickListener(this);
			loadText.setOnClickListener(this);
			if (loadMode == 0) {//不可下载
				loadText.setVisibility(View.GONE);
			}else {
				loadText.setVisibility(View.VISIBLE);
			}
			giftNumberLayout = (LinearLayout) findViewById(R.id.ll_gift_number);
			// The gift-number row is always hidden here; hintText is looked up but never changed.
			giftNumberLayout.setVisibility(View.GONE);
			
			if (actionCode == 10) {
				loadText.setText("打开");
			} else if (actionCode == 11) {
				loadText.setText("安装");
			} else if (actionCode == 12){
				loadText.setText("下载");
			}else {
				loadText.setText("下载中");
			}
			
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_close:
				cancel();
				break;
			case R.id.tv_load://打开 下载　安装,下载中
				if (listener != null) {
					listener.onAction();
				}
				// cancel() runs in both cases, after the listener if there is one, so any cancel
				// listener on the dialog also fires.
				cancel();
				break;
			default:
				break;
			}
		}
		
		public interface ActionListener {
			void onAction();
		}
}
