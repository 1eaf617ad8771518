/*
 * Builds the app's five-tab home screen: a ViewPager of fragments paired index for index with a
 * row of bottom icon indicators, whose icon alpha tracks swipes and taps. On start it registers a
 * receiver for "data" broadcasts that opens a download popup, and posts a version check whose
 * newer server code opens an update dialog. The "data" extra of the launching intent is read
 * during fragment setup and, when it is "1", opens on page 3 instead of page 0. Back must be
 * pressed twice within two seconds to exit.
 */
package com.fenrezo.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fenrezo.R;
import com.fenrezo.bean.VersionUpdataBean;
import com.fenrezo.dialog.DownloadPopup;
import com.fenrezo.dialog.UpdateDialog;
import com.fenrezo.download.model.TextEvent;
import com.fenrezo.fragment.GameFragment;
import com.fenrezo.fragment.GetBabyFragment;
import com.fenrezo.fragment.GiftFragment;
import com.fenrezo.fragment.HomeFragment;
import com.fenrezo.fragment.PersonFragment;
import com.fenrezo.services.UpdateAPKService;
import com.fenrezo.view.ChangeColorIconWithTextView;
import com.fenrezo.utils.AppUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

@SuppressLint("NewApi")
public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, DownloadPopup.OnCancelListener {

    public ViewPager viewPager;
    /**
     * Page order here defines the tab indices used by the adapter, the indicators list and
     * onClick: 0 home, 1 game, 2 gift, 3 GetBaby, 4 person.
     */
    public List<Fragment> fragments = new ArrayList<>();
    /**
     * Filled in the same order as fragments, so indicators.get(i) is the icon for page i;
     * onPageScrolled relies on that pairing.
     */
    public List<ChangeColorIconWithTextView> indicators = new ArrayList<>();
    private FragmentPagerAdapter pagerAdapter;
    /**
     * Built in showUpdateDialog and handed to the dialog; onCancel stops the service with this
     * same intent.
     */
    private Intent updateIntent;
    /**
     * Overwritten in initFragments by the intent's "data" extra, which may be null; only the value
     * "1" changes the starting tab.
     */
    private String targetTab = "-1";
    private LinearLayout rootLayout;
    private ReceiveBroadCast receiver;
    /**
     * Time of the last back press that showed the exit hint; starting at 0 makes the first press
     * always count as more than two seconds ago.
     */
    private long lastBackTime = 0;
    /**
     * Kept so repeat checks reuse one dialog and onDestroy can dismiss it.
     */
    private UpdateDialog updateDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        rootLayout = (LinearLayout) findViewById(R.id.main_activity);
        // Listens for broadcasts with action "data"; paired with unregisterReceiver in onDestroy.
        receiver = new ReceiveBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("data");
        registerReceiver(receiver, filter);
        // Runs asynchronously; the result only matters once the update dialog is shown.
        checkVersion();

        viewPager = (ViewPager) findViewById(R.id.id_viewpager);
        // Separate from the activity's own listener added at the end of onCreate; it only reacts
        // to page 0 being selected.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    // Each time the first page becomes selected, a TextEvent is posted to the
                    // default EventBus for any subscriber.
                    EventBus.getDefault().post(new TextEvent("haha"));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Must run before the targetTab check below, because initFragments is what reads targetTab
        // from the intent and creates pagerAdapter.
        initFragments();
        viewPager.setAdapter(pagerAdapter);
        if (!TextUtils.isEmpty(targetTab)) {
            if (targetTab.equals("1")) {
                // Page 3 matches the indicator that initIndicators lights up for the same "1"
                // value.
                viewPager.setCurrentItem(3);
            }
        }
        // Added after the adapter and starting page are set, so the starting jump does not go
        // through onPageScrolled.
        viewPager.addOnPageChangeListener(this);
    }

    /**
     * Posts to the server and compares its version code with the installed one; any parse failure,
     * missing content or non-numeric code lands in the catch and is only printed.
     */
    private void checkVersion() {
        OkHttpUtils.post().url("http://www.gamebox.example/app.php?s=/user/ser").build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                handleResponse(response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(MainActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }

            public void handleResponse(String response, int id) {
                Log.e("response", response);
                try {
                    final VersionUpdataBean bean = JSON.parseObject(response, VersionUpdataBean.class);
                    Log.e("AppVersionInfo", AppUtils.getVersionCode(MainActivity.this) + "----" + bean.getContent().getCode());
                    // The server code is a string parsed as an int, e.g. "12" > installed 11 shows
                    // the dialog, while equal or lower codes do nothing.
                    if (Integer.parseInt(bean.getContent().getCode()) > AppUtils.getVersionCode(MainActivity.this)) {
                        // TimerTask is a Runnable here, so this just runs showUpdateDialog on the
                        // UI thread.
                        runOnUiThread(new TimerTask() {
                            @Override
                            public void run() {
                                showUpdateDialog(bean);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Creates the dialog once and reuses it; later calls only re-show it if hidden, so the bean
     * from the first call is the one the dialog holds.
     */
    private void showUpdateDialog(final VersionUpdataBean bean) {
        updateIntent = new Intent(this, UpdateAPKService.class);
        if (updateDialog == null) {
            updateDialog = new UpdateDialog(this, R.style.UpdateDialog, bean, updateIntent);
        }
        // Touches outside the dialog do not close it, so it must be closed through its own
        // controls.
        updateDialog.setCanceledOnTouchOutside(false);
        if (!updateDialog.isShowing()) {
            updateDialog.show();
        }
    }

    private void initFragments() {
        Intent intent = getIntent();
        // Reads the same "data" extra key the broadcast receiver filters on, but here as a string
        // value selecting the start tab.
        targetTab = intent.getStringExtra("data");
        fragments.add(new HomeFragment());
        fragments.add(new GameFragment());
        fragments.add(new GiftFragment());
        fragments.add(new GetBabyFragment());
        fragments.add(new PersonFragment());
        // getItem returns the pre-built instances, so the list must keep its order and size for
        // the pager's lifetime.
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        };
        // Runs last so targetTab has been read before choosing which icon starts fully opaque.
        initIndicators();
    }

    private void initIndicators() {
        ChangeColorIconWithTextView homeIndicator = (ChangeColorIconWithTextView) findViewById(R.id.id_indicator_home);
        ChangeColorIconWithTextView gameIndicator = (ChangeColorIconWithTextView) findViewById(R.id.id_indicator_game);
        ChangeColorIconWithTextView giftIndicator = (ChangeColorIconWithTextView) findViewById(R.id.id_indicator_gift);
        ChangeColorIconWithTextView indianaIndicator = (ChangeColorIconWithTextView) findViewById(R.id.id_indicator_indiana);
        ChangeColorIconWithTextView rewardIndicator = (ChangeColorIconWithTextView) findViewById(R.id.id_indicator_reward);
        indicators.add(homeIndicator);
        indicators.add(gameIndicator);
        indicators.add(giftIndicator);
        indicators.add(indianaIndicator);
        indicators.add(rewardIndicator);
        homeIndicator.setOnClickListener(this);
        gameIndicator.setOnClickListener(this);
        giftIndicator.setOnClickListener(this);
        indianaIndicator.setOnClickListener(this);
        rewardIndicator.setOnClickListener(this);
        // Null, empty or any value other than "1" all highlight the home icon, matching the
        // pager's default page 0.
        if (!TextUtils.isEmpty(targetTab)) {
            if (targetTab.equals("1")) {
                indianaIndicator.setIconAlpha(1.0f);
            } else {
                homeIndicator.setIconAlpha(1.0f);
            }
        } else {
            homeIndicator.setIconAlpha(1.0f);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Offset is 0 when a page rests, so only a partial swipe fades icons; e.g. position 1 with
        // offset 0.3 sets icon 1 to 0.7 and icon 2 to 0.3. A positive offset means a next page
        // exists, so position + 1 stays inside the list.
        if (positionOffset > 0) {
            ChangeColorIconWithTextView left = indicators.get(position);
            ChangeColorIconWithTextView right = indicators.get(position + 1);
            left.setIconAlpha(1 - positionOffset);
            right.setIconAlpha(positionOffset);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onClick(View view) {
        // All icons are cleared first so exactly one ends at full alpha after the switch.
        resetIndicators();
        switch (view.getId()) {
            case R.id.id_indicator_home:
                indicators.get(0).setIconAlpha(1.0f);
                // The false flag jumps without the smooth scroll animation.
                viewPager.setCurrentItem(0, false);
                break;
            case R.id.id_indicator_game:
                indicators.get(1).setIconAlpha(1.0f);
                viewPager.setCurrentItem(1, false);
                break;
            case R.id.id_indicator_gift:
                indicators.get(2).setIconAlpha(1.0f);
                viewPager.setCurrentItem(2, false);
                break;
            case R.id.id_indicator_indiana:
                indicators.get(3).setIconAlpha(1.0f);
                viewPager.setCurrentItem(3, false);
                break;
            case R.id.id_indicator_reward:
                indicators.get(4).setIconAlpha(1.0f);
                viewPager.setCurrentItem(4, false);
                break;
        }
    }

    /**
     * Sets every icon to alpha 0; onClick then raises the chosen one.
     */
    private void resetIndicators() {
        for (int i = 0; i < indicators.size(); i++) {
            indicators.get(i).setIconAlpha(0);
        }
    }

    @Override
    public void onCancel() {
        // Called by DownloadPopup when its cancel is used; stops the service started with the
        // intent built in showUpdateDialog.
        stopService(updateIntent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(receiver);
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        if (updateDialog != null) {
            updateDialog.dismiss();
        }
    }

    /**
     * Each "data" broadcast creates a new DownloadPopup toggled against the root layout, with this
     * activity as its cancel listener.
     */
    public class ReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            DownloadPopup downloadPopup = new DownloadPopup(MainActivity.this);
            downloadPopup.toggle(rootLayout);
            downloadPopup.setListener(MainActivity.this);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Whole seconds since the last hint, by integer division: 1500 ms gives 1 and exits,
            // 2100 ms gives 2 and shows the hint again.
            long elapsedSeconds = (System.currentTimeMillis() - lastBackTime) / 1000;
            Log.e("sec", "" + elapsedSeconds);
            if (elapsedSeconds >= 2) {
                lastBackTime = System.currentTimeMillis();
                Toast.makeText(MainActivity.this, " 再按一次退出 ", Toast.LENGTH_SHORT).show();
                return true;
            } else {
                // Ends the whole process at once instead of finishing the activity.
                System.exit(0);
            }
        }
        return super.onKeyUp(keyCode, event);
    }
}
