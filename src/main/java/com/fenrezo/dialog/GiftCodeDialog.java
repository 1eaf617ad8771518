/*
 * Shows a received gift code in a dialog that reuses the login-prompt layout. onCreate binds the
 * views, hides the load button, and fills in a fixed success title and message plus the code from
 * the gift. Tapping copy puts that code on the clipboard and shows a toast; tapping close cancels.
 * Both the display and the copy read the gift passed to the constructor, so it must be non-null
 * before the dialog is shown.
 */
package com.fenrezo.dialog;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrezo.R;
import com.fenrezo.bean.GiftNumberBean;

public class GiftCodeDialog extends AlertDialog implements View.OnClickListener {
    private TextView closeView;
    private TextView titleText;
    private TextView messageText;
    private TextView loadView;
    private TextView giftText;
    private TextView copyView;
    GiftNumberBean.ContentBean gift;
    GiftCallback callback;

    /**
     * 领取礼包后的回调
     */
    public interface GiftCallback {

    }

    public GiftCodeDialog(GiftNumberBean.ContentBean gift, Context context, int themeResId) {
        super(context, themeResId);
        Log.e("dialog", "我到dialog里面了");
        this.gift = gift;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_please_login);
        initViews();
        showResult();
    }

    private void showResult() {
        titleText.setText("领取成功");
        messageText.setText("礼包码已保存到存号箱,请尽快使用,过期无效");
        giftText.setText(gift.getNovice());
    }

    private void initViews() {
        titleText = findViewById(R.id.tv_hint);
        messageText = findViewById(R.id.tv_get_gift_info);
        closeView = findViewById(R.id.tv_close);
        loadView = findViewById(R.id.tv_load);
        // The shared layout's load button has no role here, so GONE removes it from the layout
        // instead of leaving a blank space.
        loadView.setVisibility(View.GONE);
        giftText = findViewById(R.id.tv_gift_number);
        copyView = findViewById(R.id.tv_gift_number_copy);
        closeView.setOnClickListener(this);
        copyView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_close:
                cancel();
                break;
            case R.id.tv_gift_number_copy: {
                // Uses the text-only ClipboardManager from android.content, placing the plain code
                // string on the system clipboard.
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(gift.getNovice());
                Toast.makeText(getContext(), "复制成功", Toast.LENGTH_SHORT).show();
                break;
            }
            default:
                break;
        }
    }

    public void setCallback(GiftCallback callback) {
        this.callback = callback;
    }
}
