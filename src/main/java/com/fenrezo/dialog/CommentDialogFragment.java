/*
 * Shows a bottom-anchored comment sheet with a text field, a star rating, and send and cancel
 * buttons, and reports to a CommentListener. The listener gets a rating of 5 when the dialog is
 * built, then every change through onRate. onSubmit fires only when a stored account exists and
 * the text is non-empty, after a progress dialog is shown. The host later calls dismissProgress to
 * close that progress dialog. Dismissing the sheet hides the soft keyboard 200 ms later.
 */
package com.fenrezo.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrezo.R;
import com.fenrezo.utils.SpUtils;

/**
 * 评论对话框
 */

public class CommentDialogFragment extends DialogFragment {
    private EditText contentInput;
    private String hint;
    public CommentListener listener;
    private int maxLength = 300;
    private String draft = null;
    private ProgressDialog progressDialog;
    private Dialog bootomDialog;

    public CommentDialogFragment() {

    }

    /**
     * Hint and listener live only in fields, so a copy built through the empty constructor has
     * neither; onCreate checks for that.
     */
    @SuppressLint("ValidFragment")
    public CommentDialogFragment(String hint, CommentListener listener) {
        this.hint = hint;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system without a listener: it shows no dialog.
        if (listener == null) setShowsDialog(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        //自定义Dialog布局
        bootomDialog = new Dialog(getActivity(), R.style.BottomDialog);
        bootomDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View contentView = View.inflate(getActivity(), R.layout.comment_dialog_layout, null);//解析布局文件
        bootomDialog.setContentView(contentView);//添加布局
        bootomDialog.setCanceledOnTouchOutside(true);//设置点击外部关闭边界
        //窗口设置
        Window window = bootomDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Bottom gravity with full width pins the sheet to the lower screen edge. FLAG_DIM_BEHIND
        // is what lets dimAmount darken the screen behind it.
        params.gravity = Gravity.BOTTOM;
        params.alpha = 1f;//窗口的透明度 0.0-1.0
        params.dimAmount = 0.5f;//窗口边框外的透明度
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;//设置为最大宽度
        window.setAttributes(params);//添加入窗口
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);//背景变暗
        contentInput = contentView.findViewById(R.id.dialog_comment_content);
        contentInput.setHint(hint);
        TextView cancelView = contentView.findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        final TextView starsText = contentView.findViewById(R.id.tv_stars);
        RatingBar ratingBar = contentView.findViewById(R.id.ratingBar);
        final TextView sendView = contentView.findViewById(R.id.dialog_comment_send);
        // The listener hears 5 before any user change, so a comment sent without touching the
        // stars carries a rating of 5.
        listener.onRate(5);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Only whole ratings 1 to 5 change the label. A value such as 3.5 matches no
                // branch and leaves the previous text in place.
                float ratingGrande = ratingBar.getRating();
                listener.onRate(ratingGrande);
                if (1.0 == ratingGrande) {
                    starsText.setText("比较失望");
                } else if (2.0 == ratingGrande) {
                    starsText.setText("一般而已");
                } else if (3.0 == ratingGrande) {
                    starsText.setText("值得一玩");
                } else if (4.0 == ratingGrande) {
                    starsText.setText("优秀之作");
                } else if (5.0 == ratingGrande) {
                    starsText.setText("强烈推荐");
                }
            }
        });
        //监听提交
        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored account, read with an empty default, decides the path: an empty
                // account opens the login dialog instead of sending.
                String account = (String) SpUtils.get(getActivity(), "account", "");
                if(account.equals("")){
                    // 显示登录对话框
                    LoginDialog loginDialog = new LoginDialog(getActivity(), R.style.GetGiftDialog);
                    loginDialog.setCanceledOnTouchOutside(false);
                    loginDialog.show();
                }else {
                    // Whitespace-only text is not empty for TextUtils.isEmpty, so it passes this
                    // check and is submitted.
                    if (TextUtils.isEmpty(contentInput.getText().toString())) {
                        Toast.makeText(getActivity(), "输入内容为空", Toast.LENGTH_LONG).show();
                    } else {
                        // Each send creates a new progress dialog and replaces the reference, so
                        // dismissProgress closes only the latest one.
                        progressDialog = new ProgressDialog(getActivity());
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.show();
                        listener.onSubmit(contentInput.getText().toString());
                    }
                }
            }
        });
        contentInput.setFocusable(true);
        contentInput.setFocusableInTouchMode(true);
        contentInput.requestFocus();
        // 关闭键盘
        final Handler handler = new Handler();
        // Hiding the keyboard is posted 200 ms after dismissal, through a Handler on the thread
        // that built the dialog.
        bootomDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideKeyboard();
                    }
                }, 200);
            }
        });
        return bootomDialog;
    }

    /**
     * Precondition: a send has already created the progress dialog.
     */
    public void dismissProgress() {
        progressDialog.cancel();
    }


    public void hideKeyboard() {
        try {
            // A null anywhere in this chain lands in the catch and simply skips hiding. Examples
            // are a detached fragment with no activity, or an activity with no focused view.
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (NullPointerException e) {

        }
    }

    /**
     * Implemented by the host. onRate receives the initial 5 and each rating change; onSubmit
     * receives the non-empty comment text.
     */
    public interface CommentListener {
        /**
         * 点击提交评论事件
         *
         * @param content 评论内容
         */
        void onSubmit(String content);

        /**
         * 翻转星星事件
         *
         * @param rate 评分
         */
        void onRate(float rate);
    }
}
