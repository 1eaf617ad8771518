/*
 * Runs the app's entry flows under Robolectric: the launcher's choice between the quick-download
 * screen and the splash, the splash countdown and ad tap, the quick download, the main tabs and
 * back key, the update dialog and its download, and entry by extras. Before each test the server's
 * version code is set to 1, so only tests that raise it to 2 see an update. Started activities and
 * services are read from the shadow queues in order. Waits use pump, waitFor or step, and step
 * runs the main looper one message at a time where message order matters. Holding the lock on
 * server lets a test look at a download mid-flight.
 */
package com.fenrezo;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenrezo.activity.ExternalStartActivity;
import com.fenrezo.activity.GameDetailActivity;
import com.fenrezo.activity.GiftAllActivity;
import com.fenrezo.activity.MainActivity;
import com.fenrezo.activity.QuickDownLoadActivity;
import com.fenrezo.activity.RedInfoActivity;
import com.fenrezo.activity.SplashActivity;
import com.fenrezo.dialog.UpdateDialog;
import com.fenrezo.dowload.DownloadService;
import com.fenrezo.stub.AppHost;
import com.fenrezo.utils.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J01-J06: the start, splash, first-run quick download, main tabs, version update and external entry. */
public class StartJobsTest extends AppHost {
    /**
     * Also the base name of the APK the quick download writes, downloadDir + QUICK_GAME + ".apk".
     */
    private static final String QUICK_GAME = "星海远征(安卓版)"; // Index/APP_download's game (id 1, red packet 201)

    @Before
    public void sameVersion() {
        // Runs before every test, so an update dialog appears only where a test raises the code.
        server.setVersionCode(1);
    }

    @Test
    public void j01_firstRunOpensQuickDownloadLaterRunsSplash_bothStartDownloadService() throws Exception {
        // There is no flag change between the two launches: the first, as a new user, must itself
        // make the second launch go to the splash.
        for (Class<?> next : new Class<?>[]{QuickDownLoadActivity.class, SplashActivity.class}) {
            Activity lauch = launch();
            // idleFor advances the paused main looper by one second, so delayed posts from the
            // launcher run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(next.getName(), nextStarted(lauch).getComponent().getClassName());
            // The service queue is read once per run, so DownloadService must be the next service
            // started each time.
            assertEquals(DownloadService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
            assertTrue(lauch.isFinishing());
        }
    }

    @Test
    public void j02_splashShowsAdAndCountsDownToMain() throws Exception {
        Activity splash = splash();
        final TextView count = splash.findViewById(R.id.tv_count_down);
        // waitFor polls between 50 ms pumps; a label longer than 2 characters means the countdown
        // text has been set.
        waitFor(() -> count.getText().length() > 2, 5000);
        assertEquals("关闭(2)", count.getText().toString());
        assertTrue(((ImageView) splash.findViewById(R.id.iv_splash)).getDrawable() != null); // the ad of index/boot
        // The splash finishes when the count ends, and the 4000 ms must cover what is left of it.
        waitFor(() -> splash.isFinishing(), 4000);
        assertEquals("关闭(0)", count.getText().toString());
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void j02_tapOnAdOpensGameDetailWithFlag1AndStopsCountdown() throws Exception {
        Activity splash = splash();
        final TextView count = splash.findViewById(R.id.tv_count_down);
        waitFor(() -> count.getText().length() > 2, 5000);
        splash.findViewById(R.id.iv_splash).performClick();
        Intent detail = nextStarted(splash);
        assertEquals(GameDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Both extras are strings: flag "1" and the ad's game id "2".
        assertEquals("1", detail.getStringExtra("flag"));
        assertEquals("2", detail.getStringExtra("id"));
        // Waiting 3000 ms, longer than the countdown, with nothing more started shows that the tap
        // stopped the timer.
        pump(3000);
        assertNull(nextStarted(splash));
    }

    @Test
    public void j02_skipTextAndBackGoToMain() throws Exception {
        Activity splash = splash();
        splash.findViewById(R.id.tv_count_down).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        // A fresh splash is started by Intent, without the launcher, so back is tested apart from
        // the skip tap.
        splash = start(new Intent(app(), SplashActivity.class));
        splash.onBackPressed();
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void j03_quickDownloadPausesResumesThenInstalls_gotoMainOpensRedPacket() throws Exception {
        // Removes any APK from an earlier run so the screen starts from no file.
        new File(DownloadService.downloadDir + QUICK_GAME + ".apk").delete();
        Activity quick = follow(launch(), 1500);
        View progress = quick.findViewById(R.id.rl_progress);
        ImageView state = quick.findViewById(R.id.iv_download_state);
        ImageView button = quick.findViewById(R.id.tv_download_game);
        // the answer of Index/APP_download adds the game's download; no block's message is handled yet
        for (int i = 0; i < 6000 && progress.getVisibility() != View.VISIBLE; i++) step();
        // The transfer runs on other threads, so this loop sleeps up to 30 s instead of stepping
        // the looper.
        for (int i = 0; i < 3000 && !DownloadService.instance.isDownloading("1"); i++) Thread.sleep(10);
        Thread.sleep(500); // the length probe's thread is still starting the blocks when the task says downloading
        // The first tap pauses task "1" and the second resumes it. Each tap swaps the state icon,
        // which is checked by the resource it was created from.
        progress.performClick();
        assertTrue(DownloadService.instance.isPaused("1"));
        assertEquals(R.drawable.icon_start_download, shadowOf(state.getDrawable()).getCreatedFromResId());
        progress.performClick();
        assertTrue(DownloadService.instance.isDownloading("1"));
        assertEquals(R.drawable.icon_pause_download, shadowOf(state.getDrawable()).getCreatedFromResId());
        // right after the completion event (before any later block message) the screen offers install
        for (int i = 0; i < 6000 && DownloadService.instance.isDownloading("1"); i++) step();
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(R.drawable.bt_splash_install, shadowOf(button.getDrawable()).getCreatedFromResId());
        while (nextStarted(quick) != null) ; // the service's own installer intents
        button.performClick();
        Intent install = nextStarted(quick);
        assertEquals(new File(DownloadService.downloadDir, QUICK_GAME + ".apk").getPath(), install.getData().getPath());
        // The file the install Intent points at must hold the full 327680 bytes.
        assertEquals(327680, new File(install.getData().getPath()).length());
        // goto_main opens RedInfoActivity for red packet 201 with flag "1", not MainActivity.
        quick.findViewById(R.id.goto_main).performClick();
        Intent red = nextStarted(quick);
        assertEquals(RedInfoActivity.class.getName(), red.getComponent().getClassName());
        assertEquals("201", red.getStringExtra("id"));
        assertEquals("1", red.getStringExtra("flag"));
    }

    @Test
    public void j03_gameInstalledFromThePlatformOffersOpen() throws Exception {
        new File(DownloadService.downloadDir + QUICK_GAME + ".apk").delete();
        // A package with this launchable component and the game's name without its bracketed part
        // is registered before launch. The screen must then offer Open, and the tap must start
        // exactly this component.
        ComponentName game = new ComponentName("com.game2166.xinghai", "com.game2166.xinghai.Main");
        PackageInfo info = new PackageInfo();
        info.packageName = game.getPackageName();
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = game.getPackageName();
        info.applicationInfo.nonLocalizedLabel = "星海远征";
        installPackage(info, game);

        Activity quick = follow(launch(), 1500);
        ImageView button = quick.findViewById(R.id.tv_download_game);
        waitFor(() -> button.getVisibility() == View.VISIBLE, 5000);
        assertEquals(R.drawable.bt_splash_open, shadowOf(button.getDrawable()).getCreatedFromResId());
        button.performClick();
        assertEquals(game, nextStarted(quick).getComponent());
    }

    @Test
    public void j04_fiveTabsByTapAndBySwipe() throws Exception {
        // Started by Intent, skipping launcher and splash.
        MainActivity main = (MainActivity) start(new Intent(app(), MainActivity.class));
        int[] tabs = {R.id.id_indicator_home, R.id.id_indicator_game, R.id.id_indicator_gift, R.id.id_indicator_indiana, R.id.id_indicator_reward};
        // Tapping from last to first makes every tap a real change of index, including the final
        // one back to 0. After each tap the pager index and the fragment's user-visible hint must
        // follow.
        for (int i = tabs.length - 1; i >= 0; i--) {
            main.findViewById(tabs[i]).performClick();
            pump(100);
            assertEquals(i, main.viewPager.getCurrentItem());
            assertTrue(main.fragments.get(i).getUserVisibleHint());
        }
        swipeLeft(main.viewPager);
        assertEquals(1, main.viewPager.getCurrentItem());
        assertTrue(main.fragments.get(1).getUserVisibleHint());
        // Indicator fading is read from the private float iconAlpha by reflection: the selected
        // icon above 0.5, the one left below.
        assertTrue(iconAlpha(main.indicators.get(1)) > 0.5f && iconAlpha(main.indicators.get(0)) < 0.5f);
    }

    @Test
    public void j04_firstBackOnlyWarns() throws Exception {
        Activity main = start(new Intent(app(), MainActivity.class));
        // Down and up are both sent, as in a real press; one press must only show the toast,
        // spaces included, and keep the activity running.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(" 再按一次退出 ", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void j05_updateDialogOnlyForAHigherServerCode() throws Exception {
        start(new Intent(app(), MainActivity.class));
        pump(2000);
        // At version 1, the latest dialog after 2000 ms must not be an UpdateDialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        server.setVersionCode(2);
        // A second MainActivity is started after the code is raised to 2, and the dialog must
        // appear for it.
        start(new Intent(app(), MainActivity.class));
        UpdateDialog dialog = updateDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).toString().contains("新版本更新内容"));
    }

    @Test
    public void j05_updateDownloadsWithProgressPopupThenInstalls() throws Exception {
        server.setVersionCode(2);
        Activity main = start(new Intent(app(), MainActivity.class));
        final PopupWindow popup = startUpdate();
        // The popup closes when the download ends. Its bar must then read 100, and the next
        // started Intent is the installer.
        waitFor(() -> !popup.isShowing(), 8000);
        assertEquals(100, ((ProgressBar) popup.getContentView().findViewById(R.id.progress)).getProgress());
        Intent install = nextStarted(main);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer gets the APK MIME type and a file of 262144 bytes, the full update size
        // this test expects.
        assertEquals(262144, new File(install.getData().getPath()).length());
    }

    @Test
    public void j05_cancelStopsTheUpdateDownload() throws Exception {
        server.setVersionCode(2);
        Activity main = start(new Intent(app(), MainActivity.class));
        PopupWindow popup;
        synchronized (server) { // the stand-in holds the APK until the popup is up and cancelled
            popup = startUpdate();
            popup.getContentView().findViewById(R.id.tv_cancel).performClick();
            pump(100);
        }
        // After the lock is released, 1500 ms let the cancelled download stop.
        pump(1500);
        assertFalse(popup.isShowing());
        File update = new File(app().getExternalFilesDir(null), "update.apk");
        // The file is still present but shorter than the full 262144 bytes, and no installer was
        // started.
        assertTrue(update.exists() && update.length() < 262144); // left partial
        assertNull(nextStarted(main)); // no installer
    }

    @Test
    public void j06_externalEntrySign0OpensMainOnGetBaby_otherSignOpensTheGamesGifts() throws Exception {
        Activity ext = start(new Intent(app(), ExternalStartActivity.class).putExtra("sign", "0").putExtra("data", "1"));
        Activity main = follow(ext, 1500);
        // sign "0" with data "1" must land on pager index 3.
        assertEquals(3, ((MainActivity) main).viewPager.getCurrentItem());
        ext = start(new Intent(app(), ExternalStartActivity.class).putExtra("sign", "1").putExtra("id", "1").putExtra("gameName", QUICK_GAME));
        Activity gifts = follow(ext, 1500);
        assertEquals(GiftAllActivity.class, gifts.getClass());
        // Other signs pass id and gameName on; the gift screen gets id "1", and after 1500 ms it
        // must list the game's red packet.
        assertEquals("1", gifts.getIntent().getStringExtra("id"));
        pump(1500);
        assertTrue(texts(gifts.getWindow().getDecorView()).contains("星海远征新人红包"));
        ext = start(new Intent(app(), ExternalStartActivity.class));   // no sign: the main screen
        assertEquals(MainActivity.class, follow(ext, 1500).getClass());
    }

    // ---------------------------------------------------------------- helpers

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A later run: the launcher goes on to the splash. */
    private static Activity splash() throws Exception {
        // Clears the new-user flag so the launcher goes to the splash; the class check below fails
        // the test otherwise.
        SpUtils.put(app(), "isNewUser", false);
        Activity splash = follow(launch(), 1500);
        assertEquals(SplashActivity.class, splash.getClass());
        return splash;
    }

    private static void waitFor(Callable<Boolean> done, long ms) throws Exception {
        // The deadline uses System.currentTimeMillis, so it counts real elapsed time.
        long end = System.currentTimeMillis() + ms;
        // The condition is checked before each pump, so one already true returns without pumping.
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            pump(50);
        }
    }

    /** Runs one task of the main looper, if one is due (messages are handled one by one, as on a device). */
    private static void step() throws InterruptedException {
        // With nothing due, a 5 ms sleep lets other threads post their messages; otherwise exactly
        // one task runs.
        if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(5);
        else shadowOf(Looper.getMainLooper()).runOneTask();
    }

    private static UpdateDialog updateDialog() throws Exception {
        // Waits up to 5000 ms until the latest dialog is an UpdateDialog and is showing.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog && ShadowDialog.getLatestDialog().isShowing(), 5000);
        return (UpdateDialog) ShadowDialog.getLatestDialog();
    }

    /** Taps update on the dialog; the service it starts is answered once its popup is up. */
    private static PopupWindow startUpdate() throws Exception {
        UpdateDialog dialog = updateDialog();
        dialog.findViewById(R.id.tv_update).performClick();
        // Tapping update must close the dialog before the popup is looked for.
        assertFalse(dialog.isShowing());
        synchronized (server) { // a device's download takes seconds: the stand-in answers the APK after the popup shows
            pump(200);
            // The popup is the latest PopupWindow recorded by the application's shadow.
            PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
            assertTrue(popup.isShowing());
            return popup;
        }
    }

    private static void swipeLeft(ViewPager pager) throws Exception {
        long t = SystemClock.uptimeMillis();
        // The swipe runs at three quarters of the pager's height.
        float w = pager.getWidth(), y = pager.getHeight() * 0.75f;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.8f, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves of 6% of the width each carry x from 0.8w to 0.2w over 100 ms, for example
            // from 800 to 200 px on a 1000 px pager.
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w * (0.8f - 0.06f * i), y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, w * 0.2f, y, 0));
        for (int i = 0; i < 20; i++) { // the frames that settle the page (Robolectric draws none)
            // Each 50 ms of looper time is followed by computeScroll, so the pager's scroller
            // advances; 20 rounds cover one second.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            pager.computeScroll();
        }
        pump(300);
    }

    private static float iconAlpha(View indicator) throws Exception {
        // iconAlpha is a private field of the indicator's class, read by reflection; renaming it
        // makes getDeclaredField throw.
        java.lang.reflect.Field f = indicator.getClass().getDeclaredField("iconAlpha");
        f.setAccessible(true);
        return f.getFloat(indicator);
    }
}
