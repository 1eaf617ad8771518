/*
 * A full-screen popup that shows download progress from DownLoadApkEvent events on the default
 * EventBus, with a cancel button. It registers with the bus when constructed and unregisters in
 * dismiss. Dismiss runs when progress reaches 100%, on cancel, or through toggle. toggle shows the
 * popup centred over the given view, or hides it if it is already showing.
 */
package com.fenrezo.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenrezo.R;
import com.fenrezo.bean.DownLoadApkEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.TimerTask;

/**
 * 下载进度弹窗
 */

public class DownloadPopup extends PopupWindow implements View.OnClickListener {
    private View contentView;
    private LayoutInflater inflater;
    TextView progressText;
    ProgressBar progressBar;
    TextView  cancelView ;
    private OnCancelListener listener;
    public DownloadPopup(Context context) {
        inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.pop_download_apk, null);
        setContentView(contentView);
        // 初始化视图
        initViews(contentView);

        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        // A fully transparent background, so only the inflated layout is visible over the screen.
        setBackgroundDrawable(new ColorDrawable(0x00000000));

    }

    private void initViews( View view) {
        progressText=view.findViewById(R.id.tv_progress);
        progressBar=view.findViewById(R.id.progress);
        cancelView =view. findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(this);
        // Registration happens once, during construction. After dismiss unregisters, this popup no
        // longer receives progress.
        EventBus.getDefault().register(this);
    }
    public void setListener(OnCancelListener listener){
        this.listener=listener;
    }
    public void toggle(View view) {
        if (!isShowing()) {
            showAtLocation(view, Gravity.CENTER, 0, 0);
        } else {
            dismiss();
        }
    }

    @Subscribe
    public void onEventMainThread(final DownLoadApkEvent event) {
        // Posting through the progress bar runs the update on its UI thread, whatever thread
        // published the event.
        progressBar.post(new TimerTask() {
            @Override
            public void run() {
                // Progress is a truncated integer percent: for example, 37 of 200 gives 3700 / 200
                // = 18. Exactly 100 closes the popup.
                progressBar.setProgress((int) (event.percent*100/event.length));
                progressText.setText(event.percent*100/event.length+"%");
                if(event.percent*100/event.length==100){
                    dismiss();
                }
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // setListener must have been called before the cancel button is tapped. The listener is
        // told first, then the popup closes.
        listener.onCancel();
        dismiss();
    }

    public interface OnCancelListener{
        void  onCancel();

    }
}
