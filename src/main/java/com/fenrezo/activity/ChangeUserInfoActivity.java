/*
 * Lets a logged-in user edit their avatar, nickname and sex, then submits all three in one POST.
 * On start it reads the account and user id from SpUtils and fills the form from intent extras. A
 * tap on the avatar runs pick-image (request 1), then crop (request 3). The cropped bitmap is
 * shown and stored as Base64 in imageBase64. A text watcher rejects emoji in the nickname by
 * restoring the previous text. Submit sends the stored fields, posts a changeUserInfo event on a
 * parsable response, and closes.
 */
package com.fenrezo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrezo.R;
import com.fenrezo.bean.changeUserInfo;
import com.fenrezo.utils.SpUtils;
import com.bumptech.glide.Glide;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import qiu.niorgai.StatusBarCompat;

/**
 * 修改用户信息界面（头像、性别、昵称）
 */

public class ChangeUserInfoActivity extends BaseActivity implements View.OnClickListener {

    private TextView submitText;
    private EditText nickEdit;
    private ImageView picImage;
    private ImageView womanIcon;
    private ImageView manIcon;

    /**
     * Sent as the "type" parameter. It stays 2 unless an existing avatar URL was loaded from the
     * intent, which sets it to 1.
     */
    int avatarType = 2;
    private String placeholder = "";
    /**
     * Stays empty until a cropped picture is encoded, so a submit without a new picture sends an
     * empty "str".
     */
    private String imageBase64 = "";
    private String sex;
    private String userId;
    private String nickName;
    private String account;
    Bitmap avatarBitmap;
    /**
     * Set just before the watcher restores the nickname itself, so that programmatic change skips
     * the snapshot and the emoji check. onTextChanged then clears the flag.
     */
    private boolean ignoreChange;
    private int cursorPos;
    /**
     * Text before the latest user edit; it is restored when that edit contains an emoji.
     */
    private String lastText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_user_info);
        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorImmersive));
        initViews();
        loadUserInfo();
    }

    private void loadUserInfo() {
        // "No" is the default for a missing key. The form is filled from the intent only when both
        // account and user id are stored.
        account= (String) SpUtils.get(this,"account","No");
        userId= (String) SpUtils.get(this,"userId","No");
        Log.e("TAG","userId ChangeUserInfoActivity=================== "+ userId);
        if(!("No").equals(account)&&!("No").equals(userId)){
            Intent intent = getIntent();
            String nick=intent.getStringExtra("nickName");
            String picUrl=intent.getStringExtra("user_path");
            sex=intent.getStringExtra("sex");
         Log.e("TAG","SSSSSSSSSSSSSSSSS   "+sex);
            Log.e("TAG","user_path============== "+picUrl);
            nickEdit.setText(nick);
            // The avatar is loaded only when the path differs from this fixed string. In that case
            // avatarType becomes 1.
            if(!"http://www.game-portal.examplenull".equals(picUrl)){
                avatarType = 1;
                Glide.with(this).load(picUrl).into(picImage);
            }
            // "0" means man, matching what onClick stores. Any other value, null included, shows
            // woman as selected.
            if (TextUtils.equals(sex, "0")) {
                manIcon.setImageResource(R.drawable.man_bt);
                womanIcon.setImageResource(R.drawable.woman);
            } else {
                manIcon.setImageResource(R.drawable.man);
                womanIcon.setImageResource(R.drawable.woman_bt);
            }
        }
    }

    private void initViews() {
        TextView titleText = (TextView) findViewById(R.id.tv_header_title);
        TextView rightHeaderText = (TextView) findViewById(R.id.tv_header_right);
        ImageView backImage = (ImageView) findViewById(R.id.iv_header_back);
        titleText.setText("修改资料");
        rightHeaderText.setVisibility(View.GONE);
        backImage.setOnClickListener(this);
        submitText = (TextView) findViewById(R.id.tv_change_good);
        picImage = (ImageView) findViewById(R.id.iv_change_pic);
        picImage.setOnClickListener(this);
        nickEdit= (EditText) findViewById(R.id.et_use_name);
        womanIcon= (ImageView) findViewById(R.id.iv_woman);
        manIcon= (ImageView) findViewById(R.id.iv_man);

        womanIcon.setOnClickListener(this);
        manIcon.setOnClickListener(this);
        submitText.setOnClickListener(this);

        nickEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!ignoreChange) {
                    cursorPos = Selection.getSelectionEnd(s);
                    lastText = s.toString();
                }
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (!ignoreChange) {
                    // Only an insertion that grows the text by at least two chars is checked. For
                    // example, typing one emoji adds a surrogate pair: before=0, count=2, so 2-0 =
                    // 2 passes. One typed letter gives 1 and is skipped.
                    if (count - before >= 2) {//表情符号的字符长度最小为2
                        CharSequence input = s.subSequence(start + before, start + count);
                        if (containsEmoji(input.toString())) {
                            // Setting the flag first makes the setText below, which fires this
                            // watcher again, pass through without a new check.
                            ignoreChange = true;
                            Toast.makeText(ChangeUserInfoActivity.this, "不支持输入Emoji表情符号", Toast.LENGTH_SHORT).show();
                            nickEdit.setText(lastText);
                            CharSequence text = nickEdit.getText();
                            if (text instanceof Spannable) {
                                Spannable spanText = (Spannable) text;
                                // Moves the cursor to the end of the restored text.
                                Selection.setSelection(spanText, text.length());
                            }
                        }
                    }

                } else {
                    ignoreChange = false;
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
    /**
     * 检测是否有emoji表情
     *
     * @param source 待检测的文本
     */
    public static boolean containsEmoji(String source) {
        // Scans char by char and stops at the first char isValidChar rejects. An empty string
        // returns false.
        int len = source.length();
        boolean isEmoji = false;
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (!isValidChar(codePoint)) {
                isEmoji = true;
                break;
            }
        }
        return isEmoji;
    }
    /**
     *
     * 判断字符是否为有效的非Emoji字符
     *
     * @param codePoint 比较的单个字符
     */

    private static boolean isValidChar(char codePoint) {
        // Accepts NUL, tab, LF, CR and the ranges 0x20–0xD7FF and 0xE000–0xFFFD. Surrogates
        // 0xD800–0xDFFF fall outside these ranges, so any char outside the Basic Multilingual
        // Plane, such as most emoji, fails on its first half. Other control chars and
        // 0xFFFE/0xFFFF also fail.
        return (codePoint == 0x0) ||
                (codePoint == 0x9) ||
                (codePoint == 0xA) ||
                (codePoint == 0xD) ||
                ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_change_pic:
                openGallery();
                break;
            case R.id.iv_woman:
                manIcon.setImageResource(R.drawable.man);
                womanIcon.setImageResource(R.drawable.woman_bt);
                // "1" is woman and "0" is man; loadUserInfo reads the same codes.
                sex="1";
                break;
            case R.id.iv_man:
                manIcon.setImageResource(R.drawable.man_bt);
                womanIcon.setImageResource(R.drawable.woman);
                sex="0";
                break;
            case R.id.iv_header_back:
                finish();
                break;
            case R.id.tv_change_good:
                nickName=nickEdit.getText().toString();
                Log.e("TAG","nick_name============== "+nickName);
                // Only an empty nickname is rejected here. Emoji were already blocked while
                // typing.
                if (TextUtils.isEmpty(nickName)) {
                    Toast.makeText(ChangeUserInfoActivity.this,"输入昵称为空",Toast.LENGTH_SHORT).show();
                } else {
                    Log.e("TAG","上传url==== "+userId + "---" + account+"---"+imageBase64 + "---" + avatarType + "---" + sex+"-----");
                    // Sends the current state of every field at once, so unchanged values are sent
                    // again as they are. update_type is always "1".
                    OkHttpUtils.post()
                            .addParams("user_id", userId)
                            .addParams("user_account", account)
                            .addParams("str",imageBase64)
                            .addParams("type", avatarType + "")
                            .addParams("nick_name", nickName)
                            .addParams("sex", sex)
                            .addParams("update_type","1")
                            .url( "http://www.game-portal.example/app.php?s=User/UserUpdate/")
                            .build()

                            .execute(new StringCallback() {

                                @Override
                                public void onError(Call request, Exception e, int id) {
                                    Log.e("onEror+++++", e.toString());
                                    Toast.makeText(ChangeUserInfoActivity.this, "上传失败", Toast.LENGTH_LONG).show();

                                }
                                @Override
                                public void onResponse(String response, int id) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                  Log.e("TAG", "response======response======response== " +jsonObject);
                                        String msg=jsonObject.optString("msg");
                                        Toast.makeText(ChangeUserInfoActivity.this, msg, Toast.LENGTH_LONG).show();
                                        // Subscribers to changeUserInfo are told to refresh before
                                        // this screen closes.
                                        EventBus.getDefault().post(new changeUserInfo());
                                        finish();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }


                                }
                            });
                }
                break;
        }
    }

    /***************************头像处理开始************************************************/
    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Request code 1 is handled in onActivityResult, which passes the chosen image on to
        // cropImage.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnIntent) {
        switch (requestCode) {
            case 1:
                // resultCode is not checked. A cancelled pick usually returns null data and is
                // skipped here.
                if(imageReturnIntent != null) {
                    // 选中图片的Uri
                    Uri uri = imageReturnIntent.getData();
                    cropImage(uri);
                }
                break;

            case 3:
                if(imageReturnIntent != null) {
                    Bundle extras=imageReturnIntent.getExtras();
                    if(null!=extras){
                        // The crop activity returns the bitmap itself under "data", because
                        // cropImage asks for return-data.
                        avatarBitmap=extras.getParcelable("data");

                        if(null!=avatarBitmap){
                          Log.e("TAG","有图片吗============== ");
                            picImage.setImageBitmap(avatarBitmap);

                            encodeBitmap(avatarBitmap);
                        }
                    }else {
                       // With no extras this returns before super.onActivityResult is called.
                       return;
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, imageReturnIntent);
    }
    private void encodeBitmap(Bitmap bitmap){

        ByteArrayOutputStream baos=new ByteArrayOutputStream();
        // JPEG at quality 100 of the 300×300 crop. Base64.DEFAULT also wraps lines, so the string
        // contains newlines.
        bitmap.compress(Bitmap.CompressFormat.JPEG,100,baos);
        try {
            baos.flush();
            baos.close();
            byte[] bitmapBytes=baos.toByteArray();
            byte[] encode= Base64.encode(bitmapBytes,Base64.DEFAULT);
            imageBase64=new String(encode);
            Log.e("phone",imageBase64);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void cropImage(Uri uri) {
        // Uses the camera's crop action with a 1:1 aspect ratio and a 300×300 output. The result
        // comes back as request code 3.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }

    /***************************头像处理结束************************************************/
}
