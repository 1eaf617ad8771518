/*
 * Shows one feedback entry: the user's question, the reply and the handling time. These are
 * fetched by the "id" intent extra and filled into three text views. The back arrow closes the
 * screen.
 */
package com.fenrezo.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrezo.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import qiu.niorgai.StatusBarCompat;

public class FBDeatilActivity extends BaseActivity implements View.OnClickListener {

    private TextView timeText;
    private TextView replyText;
    private TextView contentText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fbdeatil);
        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorImmersive));
        TextView tvTitleRight = (TextView) findViewById(R.id.tv_header_right);
        ImageView ivHeaderBack = (ImageView) findViewById(R.id.iv_header_back);
        TextView tvHeaderTitle= (TextView) findViewById(R.id.tv_header_title);
        tvHeaderTitle.setText("意见反馈");
        ivHeaderBack.setOnClickListener(this);
        tvTitleRight.setVisibility(View.GONE);

        timeText = (TextView) findViewById(R.id.tv_time);
        replyText = (TextView) findViewById(R.id.tv_content);
        contentText = (TextView) findViewById(R.id.tv_tiwen);

        loadFeedback();
    }

    /**
     * Runs once from onCreate. A missing "id" extra is read as null and passed on as the
     * parameter.
     */
    private void loadFeedback() {
        String id = getIntent().getStringExtra("id");
        Log.e("TAG","FBDeatilActivity======id====== "+id);
        OkHttpUtils.post()
                .url("http://www.game-portal.example/app.php?s=/User/FK_info")
                .addParams("id",id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.e("TAG","FBDeatilActivity======response====== "+ jsonObject.toString());
                            // getString throws when "content" or any of its three keys is missing.
                            // The catch then only logs, leaving all three views unchanged.
                            JSONObject contentObject = jsonObject.getJSONObject("content");
                            String createTime = contentObject.getString("create_time");
                            String content = contentObject.getString("content");
                            String reply = contentObject.getString("reply");
                            // create_time is in seconds and Date needs milliseconds. For example,
                            // "1500000000" becomes 1500000000000.
                            Long time= Long.parseLong(createTime)*1000;
                            // Formatted in the device's default time zone and locale.
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            String replyTime=format.format(new Date(time));

                            timeText.setText("处理时间: " + replyTime);
                            replyText.setText(reply);
                            contentText.setText(content);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    // Network errors are ignored, and the screen keeps its layout text.
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }
                });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_header_back:
                finish();
                break;

        }
    }
}
