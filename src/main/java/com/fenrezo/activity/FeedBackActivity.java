/*
 * Shows a feedback screen with two modes: a form for sending new feedback and a list of the user's
 * earlier feedback. On create, the phone and email fields are filled from shared preferences, the
 * account and user id are read, and the past feedback list is fetched in the background into
 * contentList. The two tab buttons switch between the modes, and the list mode builds its adapter
 * from whatever contentList holds when tapped. The photo grid starts a gallery pick (request 1),
 * whose result goes to a crop screen (request 3) that adds the cropped bitmap to the grid.
 * Submitting checks the text fields, puts each photo into formParams as Base64 and posts the form.
 */
package com.fenrezo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fenrezo.R;
import com.fenrezo.adapter.FeedBackAdapter;
import com.fenrezo.adapter.PhotoGridAdapter;
import com.fenrezo.bean.FeedBackBean;
import com.fenrezo.utils.SpUtils;
import com.fenrezo.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import qiu.niorgai.StatusBarCompat;

/**
 * 意见反馈的Activity
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    private Button submitButton;
    private Button myProblemButton;
    private GridView gridView;
    private LinearLayout stepOneLayout;
    private EditText contentInput;
    private EditText emailInput;
    private EditText phoneInput;
    private LinearLayout nicknameLayout;
    private RecyclerView recyclerView;
    private TextView adText;
    private TextView nicknameText;
    private TextView submitText;
    private PhotoGridAdapter imageAdapter;
    private View divider;
    /**
     * 适配器
     */
    private FeedBackAdapter feedBackAdapter;
    /**
     * 没有意见反馈的数据
     */
    private LinearLayout noDataLayout;
    /**
     * Read from preferences with "No" as the fallback, then sent as user_id and user_account and
     * shown in the greeting.
     */
    private String account;
    private String userId;
    /**
     * Stays null until the list request succeeds, and the "my problems" tab uses null to choose
     * the empty layout.
     */
    private List<FeedBackBean.ContentBean> contentList;
    /**
     * 提交格式的map
     */
    private Map<String, String> formParams = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        //设置沉浸式
        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorImmersive));
        // Views must be looked up before loading, because loadFeedbackData writes straight into
        // phoneInput and emailInput.
        initViews();
        loadFeedbackData();

        submitText.setOnClickListener(this);
        myProblemButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        imageAdapter = new PhotoGridAdapter(this);
        gridView.setAdapter(imageAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the last grid cell opens the picker. For example, if getDisplayCount
                // returns 3, only position 2 reacts and the other cells ignore taps.
                if (position == imageAdapter.getDisplayCount() - 1) {
                    openImagePicker();
                }
            }
        });
    }

    /**
     * 加载意见反馈的数据
     */
    private void loadFeedbackData() {
        //获得sharedPreferences的手机号码
        String phone = (String) SpUtils.get(this, "phoneNum", "");
        //和邮箱地址
        phoneInput.setText(phone);
        String email = (String) SpUtils.get(this, "email", "");
        emailInput.setText(email);
        //获得账号
        account = (String) SpUtils.get(this, "account", "No");
        //获得用户Id
        userId = (String) SpUtils.get(this, "userId", "No");

        // The reply arrives later on its callback, so contentList may still be null if the user
        // opens the list tab first.
        OkHttpUtils.post().url("http://api.gamecenter.example/app.php?s=/User/FK_list")
                .addParams("user_id", userId)
                .addParams("page", "10")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                parseFeedbackList(response, id);
            }

            public void parseFeedbackList(String response, int id) {

                // The body is mapped to FeedBackBean by fastjson, and getContent becomes the list
                // the history tab shows.
                FeedBackBean bean = JSON.parseObject(response, FeedBackBean.class);
                contentList = bean.getContent();

            }
        });
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        TextView rightTextView = (TextView) findViewById(R.id.tv_header_right);
        ImageView backView = (ImageView) findViewById(R.id.iv_header_back);
        TextView title = (TextView) findViewById(R.id.tv_header_title);
        title.setText("意见反馈");

        backView.setOnClickListener(this);
        // The shared header's right-hand text is hidden on this screen, and its back arrow is
        // routed to onClick, where it finishes the activity.
        rightTextView.setVisibility(View.GONE);

        submitButton = (Button) findViewById(R.id.bt_submit_problem);
        myProblemButton = (Button) findViewById(R.id.bt_my_problem);
        nicknameLayout = (LinearLayout) findViewById(R.id.ll_nickname);
        nicknameText = (TextView) findViewById(R.id.tv_nickname);
        divider = findViewById(R.id.view);

        stepOneLayout = (LinearLayout) findViewById(R.id.ll_stepOne);
        contentInput = (EditText) findViewById(R.id.et_content);
        gridView = (GridView) findViewById(R.id.gridView);
        emailInput = (EditText) findViewById(R.id.et_email);
        phoneInput = (EditText) findViewById(R.id.et_phone_num);
        recyclerView = (RecyclerView) findViewById(R.id.recycleView);
        adText = (TextView) findViewById(R.id.tv_guanggao);
        submitText = (TextView) findViewById(R.id.tv_submit);
        noDataLayout = (LinearLayout) findViewById(R.id.ll_No);

    }

    /**
     * Header back, the two tab buttons and the submit text share this handler, dispatched by view
     * id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_submit_problem:
                // The tapped tab is drawn filled and the other reverts to the outlined drawable,
                // so exactly one tab looks selected.
                submitButton.setBackgroundColor(Color.parseColor("#ff8c00"));
                submitButton.setTextColor(Color.parseColor("#ffffff"));

                myProblemButton.setTextColor(Color.parseColor("#ff8c00"));
                myProblemButton.setBackgroundResource(R.drawable.bt_background);

                // The form-mode views are shown and every list-mode view is hidden, including the
                // empty layout, which the other tab may have made visible.
                stepOneLayout.setVisibility(View.VISIBLE);
                submitText.setVisibility(View.VISIBLE);
                nicknameLayout.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                adText.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.GONE);
                break;
            case R.id.bt_my_problem:
                myProblemButton.setBackgroundColor(Color.parseColor("#ff8c00"));
                myProblemButton.setTextColor(Color.parseColor("#ffffff"));

                submitButton.setTextColor(Color.parseColor("#ff8c00"));
                submitButton.setBackgroundResource(R.drawable.bt_background);

                stepOneLayout.setVisibility(View.GONE);
                submitText.setVisibility(View.GONE);
                nicknameLayout.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
                adText.setVisibility(View.VISIBLE);

                nicknameText.setText("GameHub玩家" + account + ":你好");
                // An adapter and layout manager are built on every tap from the current
                // contentList, so later taps pick up a list that has arrived meanwhile.
                if (contentList != null) {
                    recyclerView.setVisibility(View.VISIBLE);

                    feedBackAdapter = new FeedBackAdapter(this, contentList);
                    recyclerView.setLayoutManager(new LinearLayoutManager(this));
                    recyclerView.setAdapter(feedBackAdapter);
                } else {

                    // With no list loaded, only the empty layout is shown, and the recycler view
                    // keeps whatever visibility it already had.
                    noDataLayout.setVisibility(View.VISIBLE);
                }

                break;
            case R.id.tv_submit:
                submitFeedback();
                break;
            case R.id.iv_header_back:
                finish();
            default:
                break;
        }
    }

    /**
     * 提交意见反馈
     */
    private void submitFeedback() {

        String content = contentInput.getText().toString();
        final String email = emailInput.getText().toString();
        final String phone = phoneInput.getText().toString();

        // Holds the bitmaps added through the crop flow in onActivityResult, and its size becomes
        // the num field.
        List<Bitmap> bitmaps = imageAdapter.getBitmaps();
        Log.e("TAG", bitmaps.size() + "图片个数");
        //判断是否为空
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(this, "内容不能为空");
        } else if (TextUtils.isEmpty(email)) {
            ToastUtils.show(this, "邮箱不能为空");
        } else if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(this, "联系方式不能为空");
        } else {
            // Each index i becomes the key suffix. For example, three bitmaps give photo0, photo1
            // and photo2 plus num "3".
            for (int i = 0; i < bitmaps.size(); i++) {
                Bitmap bitmap = bitmaps.get(i);
                addPhotoParam(bitmap, i);
            }
            // These entries are written into the same formParams map that already holds the photo
            // entries, so one params call sends them together.
            formParams.put("user_id", userId);
            formParams.put("user_account", account);
            formParams.put("content", content);
            formParams.put("contact", phone);
            formParams.put("email", email);
            formParams.put("num", bitmaps.size() + "");

            Log.e("TAG", formParams.toString());
            OkHttpUtils.post().url("http://api.gamecenter.example/app.php?s=/User/Feed_back")
                    .params(formParams)
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Log.e("TAG", "FeedBackActivity======onError====== " + e.toString());
                    ToastUtils.show(FeedBackActivity.this, "提交失败，请检查网络后重试");
                }

                @Override
                public void onResponse(String response, int id) {
                    handleSubmitResult(response, id);
                }

                // The phone and email are only saved back to preferences once the reply parses as
                // JSON. If it doesn't, nothing is saved and no message is shown.
                public void handleSubmitResult(String response, int id) {
                    Log.e("TAG", "FeedBackActivity======response====== " + response);
                    try {
                        JSONObject json = new JSONObject(response);
                        //将手机号码和邮箱保存到sharedPreferences
                        SpUtils.put(FeedBackActivity.this, "phoneNum", phone);
                        SpUtils.put(FeedBackActivity.this, "email", email);
                        // getString throws if "msg" is absent, which skips the toast but leaves
                        // the saved phone and email in place.
                        String msg = json.getString("msg");

                        ToastUtils.show(FeedBackActivity.this, msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs after the try block whatever the parse result, so any successful HTTP
                    // reply closes the screen. A failed request leaves the form open for a retry.
                    finish();
                }
            });

        }

    }


    /**
     * 打开本地图库
     */
    private void openImagePicker() {
        // Request code 1 ties the picked image back to the first branch of onActivityResult.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes chain the flow: 1 returns the gallery pick, which goes to the crop screen,
        // and 3 returns the cropped bitmap for the grid.
        Bitmap bitmap;
        switch (requestCode) {
            case 1:
                // A null intent, as when the picker returns nothing, ends the flow without
                // starting a crop. resultCode is not consulted.
                if (data != null) {
                    Uri imageUri = data.getData();
                    cropImage(imageUri);
                }
                break;
            case 3:
                if (data != null) {
                    Bundle extras = data.getExtras();
                    // The crop intent asked for return-data, so the cropped image comes back as
                    // the "data" parcelable extra, not as a file.
                    bitmap = extras.getParcelable("data");
                    Log.e("TAG", bitmap + "---------------------");
                    if (bitmap != null) {
                        Log.e("TAG", "有图片吗============== ");
                        imageAdapter.addBitmap(bitmap);
                    }
                }
                break;
        }
        // The superclass is called after the local handling, so both request codes are also passed
        // up.
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Encodes one bitmap as a Base64 JPEG and stores it under "photo" plus index, the naming the
     * num count pairs with.
     */
    private void addPhotoParam(final Bitmap bitmap, int index) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 is the JPEG maximum, so the payload size grows with the bitmap size and is
        // not reduced.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        try {
            baos.flush();
            baos.close();
            byte[] bitmapBytes = baos.toByteArray();
            // Base64.DEFAULT wraps its output with line breaks, and these are sent as they are
            // inside the form value.
            byte[] encode = Base64.encode(bitmapBytes, Base64.DEFAULT);
            String base64 = new String(encode);
            // If flush or close throws, this entry is skipped but num still counts the bitmap.
            formParams.put("photo" + index, base64);

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private void cropImage(Uri uri) {
        Log.e("TAG", uri + "++++++++++++++++++++");
        // Sends the picked image to an external crop activity, whose result comes back under
        // request code 3.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 300);
        // A 1:1 aspect with 300 by 300 output keeps the returned bitmap small enough to pass back
        // inside the result intent.
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }

}
