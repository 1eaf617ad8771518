/*
 * Personal-centre screen that shows the signed-in user's nickname, balance, game count, avatar and
 * up to four game icons, and routes taps to account-related activities. Profile data comes from
 * loadUserInfo, which posts the stored id and account and, if the fragment is still added, hands
 * the JSON to showUserInfo. showUserInfo fills the views and keeps nickName, sex, userPath and
 * gameList for later taps. Reloads happen when the fragment becomes visible and on EventBus events
 * for login and profile changes; the fragment registers in onActivityCreated and unregisters in
 * onDestroyView. When no login is stored, onResume resets the views to a logged-out state and most
 * taps open a LoginDialog instead of their activity.
 */
package com.fenrezo.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fenrezo.Game2166App;
import com.fenrezo.R;
import com.fenrezo.activity.ChangeUserInfoActivity;
import com.fenrezo.activity.FeedBackActivity;
import com.fenrezo.activity.MyGameActivity;
import com.fenrezo.activity.PaymentActivity;
import com.fenrezo.activity.RechargeActvity;
import com.fenrezo.activity.SettingActivity;
import com.fenrezo.activity.StorageBoxActivity;
import com.fenrezo.bean.PersonCenterBean;
import com.fenrezo.bean.UserBean;
import com.fenrezo.bean.changeUserInfo;
import com.fenrezo.dialog.LoginDialog;
import com.fenrezo.utils.DensityUtils;
import com.fenrezo.utils.ImageLoader;
import com.fenrezo.utils.SpUtils;
import com.bumptech.glide.Glide;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 类作用描述 个人中心
 */

public class PersonFragment extends BaseFragment implements View.OnClickListener {
    private TextView ptbNumText, accountNameText, gameNumText;
    private ImageView headImage;
    private TextView headerRightText;
    private TextView rechargeText;
    private TextView changeText;
    private LinearLayout myGameLayout;
    private LinearLayout currencyLayout;
    private LinearLayout detailedLayout;
    private LinearLayout storageBoxLayout;
    private LinearLayout feedbackLayout;
    private LinearLayout settingsLayout;
    private LinearLayout gameIconsLayout;
    private LinearLayout signInLayout;
    private String userUrl;
    /**
     * Games from the last loaded profile; null until showUserInfo has run or when the response has
     * no game list.
     */
    private List<PersonCenterBean.ContentBean.GameBean> gameList;
    private String sex;
    private String nickName;
    private ImageLoader bitmapLoader;
    /**
     * Full avatar URL built in showUserInfo. It is also passed with nickName and sex to the
     * profile-editing activity.
     */
    private String userPath;
    private ImageView headerBackImage;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.person_fragment, null);
            gameIconsLayout = (LinearLayout) view.findViewById(R.id.ll_game);
            headerRightText=(TextView)view.findViewById(R.id.tv_header_right);
            // The shared header's right text and back image are hidden because this screen is a
            // tab, not a pushed page.
            headerRightText.setVisibility(View.GONE);
            headImage=(ImageView)view.findViewById(R.id.iv_head);
            headerBackImage=(ImageView)view.findViewById(R.id.iv_header_back);
            headerBackImage.setVisibility(View.GONE);
            rechargeText=(TextView)view.findViewById(R.id.tv_recharge);
            changeText=(TextView)view.findViewById(R.id.tv_change);
            changeText.setVisibility(View.GONE);
            accountNameText=(TextView)view.findViewById(R.id.tv_account_name);
            myGameLayout=(LinearLayout) view.findViewById(R.id.tv_my_game);
            gameNumText=(TextView)view.findViewById(R.id.tv_game_num);
            currencyLayout=(LinearLayout) view.findViewById(R.id.tv_currency);
            ptbNumText=(TextView)view.findViewById(R.id.tv_ptb_num);
            detailedLayout=(LinearLayout) view.findViewById(R.id.rl_sz_detailed);
            storageBoxLayout=(LinearLayout) view.findViewById(R.id.rl_storage_box);
            feedbackLayout=(LinearLayout) view.findViewById(R.id.rl_feedback);
            settingsLayout=(LinearLayout) view.findViewById(R.id.rl_settings);
            signInLayout=(LinearLayout)view.findViewById(R.id.rl_sign_in);
            accountNameText.setOnClickListener(this);
            myGameLayout.setOnClickListener(this);
            rechargeText.setOnClickListener(this);
            detailedLayout.setOnClickListener(this);
            storageBoxLayout.setOnClickListener(this);
            feedbackLayout.setOnClickListener(this);
            settingsLayout.setOnClickListener(this);
            changeText.setOnClickListener(this);
            // The loader is given messageHandler, so its results come back through that handler's
            // cases 1 and 2.
            bitmapLoader = new ImageLoader(messageHandler);
        return view;
    }

    /**
     * Case 1 expects a Bitmap in msg.obj and puts it into the avatar view. Case 2 only logs a
     * failed image request.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Bitmap bitmap = (Bitmap) msg.obj;
                    headImage.setImageBitmap(bitmap);
                    Log.e("TAG", "请求图片成功==");
                    break;
                case 2:
                    Log.e("TAG", "请求图片失败==");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.e("TAG------", ""+context);
        // Only the stored account is checked here. A stored account with a "No" userId still
        // triggers a request, whereas onResume requires both keys.
        if (isVisibleToUser) {
            String account = (String) SpUtils.get(Game2166App.getContext(), "account", "No");
            String userId = (String) SpUtils.get(Game2166App.getContext(), "userId", "No");
            if (!"No".equals(account)) {
                Log.e("TAG", "重新加载数据了吗==");
                loadUserInfo(userId, account);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registration here is paired with unregister in onDestroyView, so each recreated view
        // registers exactly once.
        EventBus.getDefault().register(this);
    }
    @Subscribe
    public void onEventMainThread(UserBean userBean) {
        Log.e("TAG", "==PersonFragment==onEventMainThread==login page");
        // A UserBean with a null account is the logout case; onResume then shows the logged-out
        // state.
        if (userBean.account == null) return;//退出登录(SettingActivity)，onResume显示未登录
        // After login the name no longer opens the login dialog, and the edit-profile link becomes
        // visible.
        accountNameText.setClickable(false);
        loadUserInfo(userBean.userId, userBean.account);
        changeText.setVisibility(View.VISIBLE);
    }

    @Subscribe
    public void onEventMainThread(changeUserInfo userInfo) {
        String account = (String) SpUtils.get(context, "account", "No");
        String userId = (String) SpUtils.get(context, "userId", "No");
        loadUserInfo(userId, account);
        Log.e("TAG", "==PersonFragment==onEventMainThread==changeUser==" +
                "userId== " + userId + "==account+==" + account);
    }
    /**
     * Logged in means the stored account is anything other than "No"; userId is not consulted.
     */
    private boolean isLoggedIn(){
        String account = (String) SpUtils.get(getActivity(), "account", "No");
        return !"No".equals(account);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
           case R.id.tv_account_name:
                // The name is only clickable in the logged-out state (see onResume), so this tap
                // always means the user wants to log in.
                showLoginDialog();
               break;
            case R.id.tv_change:
                // The extras come from the last showUserInfo call and may be null if no profile
                // has loaded yet.
                Intent changeInfoIntent=new Intent(getActivity(),ChangeUserInfoActivity.class);
                changeInfoIntent.putExtra("nickName",nickName);
                changeInfoIntent.putExtra("user_path",userPath);
                changeInfoIntent.putExtra("sex",sex);
                startActivity(changeInfoIntent);
                break;
            case R.id.tv_my_game:
                if (isLoggedIn()){
                    Intent intent = new Intent(getActivity(), MyGameActivity.class);
                    Bundle bundle = new Bundle();
                    // Passes the list from the last loaded profile under "game"; it is null if
                    // nothing has loaded.
                    bundle.putSerializable("game", (Serializable) gameList);
                    intent.putExtras(bundle);
                    getActivity().startActivity(intent);
                }else{
                    showLoginDialog();
                }
                break;
            case R.id.tv_recharge:
                if (isLoggedIn()){
                    startActivity(new Intent(getActivity(),RechargeActvity.class));
                }else{
                    showLoginDialog();
                }
                break;
            case R.id.rl_sz_detailed:
                if (isLoggedIn()){
                    Intent intent = new Intent(getActivity(),PaymentActivity.class);
                    getActivity().startActivity(intent);
                }else{
                    showLoginDialog();
                }
                break;
            case R.id.rl_storage_box:
                if (isLoggedIn()) {
                    Intent boxIntent = new Intent(getActivity(), StorageBoxActivity.class);
                    getActivity().startActivity(boxIntent);
                }else{
                    showLoginDialog();
                }
                break;
            case R.id.rl_feedback:
                if (isLoggedIn()) {
                    Intent feedbackIntent = new Intent(getActivity(), FeedBackActivity.class);
                    getActivity().startActivity(feedbackIntent);
                }else{
                    showLoginDialog();
                }
                break;
            case R.id.rl_settings:
                // Settings opens without a login check, unlike the other entries.
                Intent settingIntent=new Intent(getActivity(),SettingActivity.class);
                getActivity().startActivity(settingIntent);
                break;
        }
    }
    private void showLoginDialog() {
        LoginDialog loginDialog = new LoginDialog(getActivity(), R.style.GetGiftDialog);
        loginDialog.setCanceledOnTouchOutside(false);
        loginDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        String account = (String) SpUtils.get(getActivity(), "account", "No");
        String userId = (String) SpUtils.get(getActivity(), "userId", "No");
        Log.e("TAG", "==PersonFragment==onResume==userId" + userId);
        // Either key still being "No" counts as logged out. The avatar, name, counts and game
        // icons are reset so that a previous user's data is not left on screen.
        if ("No".equals(account) || "No".equals(userId)) {
            headImage.setImageResource(R.drawable.bt_not_login );
            accountNameText.setText("登录后拥有个性的自己");
            changeText.setVisibility(View.GONE);
            accountNameText.setClickable(true);
            gameNumText.setText("0");
            ptbNumText.setText("0");
            gameIconsLayout.removeAllViews();
        } else {
            // Logged in: the edit link is shown and the name stops opening the login dialog. The
            // profile itself is reloaded by setUserVisibleHint or the EventBus events, not here.
            changeText.setVisibility(View.VISIBLE);
            accountNameText.setClickable(false);
        }
    }

    private void loadUserInfo(String userId, String account) {
        userUrl = "http://www.gamesite.example/app.php?s=/User/user_info";
        OkHttpUtils.post()
                .url(userUrl)
                .addParams("id", userId)
                .addParams("account", account)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        handleResponse(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("TAG", "onError----userUrl----" + e.toString());
                    }

                    public void handleResponse(String response, int id) {
                        Log.e("TAG", "response----response----" + response.toString());
                        // isAdded guards against a response that arrives after the fragment has
                        // been detached, when its views and getActivity() are no longer usable.
                        if (isAdded()) showUserInfo(response);//离开后返回的不再显示
                    }
                });
    }

    private void showUserInfo(String response) {
        PersonCenterBean personCenterBean = JSON.parseObject(response, PersonCenterBean.class);
        PersonCenterBean.ContentBean content = personCenterBean.getContent();
        nickName = content.getNickname();
        if (nickName != null) {
            accountNameText.setText(nickName);
        }else{
            // A null nickname falls back to a fixed site-user label.
            accountNameText.setText("GameSite用户");
        }
        String user_path = content.getUser_path();
        String balance = content.getBalance();
        sex=content.getSex();
        gameList = content.getGame();
        int gameCount;
        // gameCount drives both the number shown and the icon loop; a missing list counts as 0.
        if (gameList == null) {
            gameCount = 0;
        } else {
            gameCount = gameList.size();
        }
        ptbNumText.setText(balance);
        gameNumText.setText(gameCount + "");
        // The server returns a path, which is appended to the site host. For example, "/a.png"
        // becomes the host followed by "/a.png".
        userPath = "http://www.gamesite.example" + user_path;
        Log.e("TAG", "user_path----user_path----" + userPath);
        // A non-null bitmap is shown at once; otherwise the avatar is only set if the handler
        // later receives case 1.
        final Bitmap bitmap = bitmapLoader.loadBitmap(userPath);
        if (bitmap != null) {
            headImage.setImageBitmap(bitmap);
        }
        // Old icons are removed first so that repeated loads do not append duplicates.
        gameIconsLayout.removeAllViews();
        // at most four game icons are shown
        for (int i = 0; i < gameCount; i++) {
            // Caps the icons at indices 0 to 3. With 6 games, icons 0, 1, 2 and 3 are added and
            // the method returns at i = 4, which is safe here because nothing follows the loop.
            if (i> 3)return;
            ImageView image = new ImageView(getActivity());
            gameIconsLayout.addView(image);
            // After addView the LinearLayout has assigned its own layout params, which extend
            // MarginLayoutParams, so the cast holds. Each icon is 50 dp square with an 8 dp left
            // margin, converted to pixels with DensityUtils.dip2px.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) image.getLayoutParams();
            params.leftMargin = DensityUtils.dip2px(getActivity(), 8);
            params.height = DensityUtils.dip2px(getActivity(), 50);
            params.width = DensityUtils.dip2px(getActivity(), 50);
            image.setLayoutParams(params);
            // Icons load from a different host than the avatar, showing the app logo until each
            // image arrives.
            Glide.with(getActivity())
                    .load("http://www1.gamesite.example" + gameList.get(i).getPath())
                    .placeholder(R.drawable.logo_1024)
                    .into(image);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here, rather than in onDestroy, matches the registration in
        // onActivityCreated, which runs each time the view is created.
        EventBus.getDefault().unregister(this);
    }
}
