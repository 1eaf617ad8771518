/*
 * Drives the home tab of MainActivity under Robolectric. Each test starts from the launcher
 * through main(), then takes the first fragment's view with home(). It checks the banner, the new
 * and hot game lists, the event and winner rows, pull-to-refresh, and the screens that taps start.
 * Text is read back from the view tree and started screens from nextStarted, in order, so each tap
 * must queue exactly the asserted Intent. Holding the lock on the inherited server field keeps a
 * download in flight while the badge is read.
 */
package com.fenrezo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrezo.activity.GameDetailActivity;
import com.fenrezo.activity.LoadActivity;
import com.fenrezo.activity.MainActivity;
import com.fenrezo.activity.NewsActivity;
import com.fenrezo.activity.SearchActivity;
import com.fenrezo.stub.AppHost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J07 Home feed and J08 Home navigation, run from the app's start against the stand-in server. */
public class HomeJobsTest extends AppHost {
    /**
     * Order of the new tab's list. It is compared after the first load, after switching back from
     * hot and after a reload, so a change in the feed's order must be made here too.
     */
    private static final List<String> NEWEST = Arrays.asList("星海远征", "疾风赛车", "武侠风云录", "像素跑酷");

    @Test
    public void j07_homeShowsBannerCardEventsGamesAndWinners() throws Exception {
        View home = home(main().get());
        // the card cuts the name before "(" and a long intro to 11 characters
        assertTrue(texts(home).containsAll(Arrays.asList("星海远征", "86.5MB", "《星海远征》是一款太空...",
                "星海远征新版本上线，登录领取限定战舰", "疾风赛车周末排位赛开启", "萌宠消消乐端午活动")));
        // names reads only the rows the RecyclerView has laid out as children, so this equality
        // also means exactly four rows are on screen.
        assertEquals(NEWEST, names(home));
        // three banner images on a looping pager; the toolbar takes a blurred copy of the shown one
        assertEquals(5, banner(home).getAdapter().getCount());
        // Only the type of the toolbar background is checked, not which banner image it was made
        // from.
        assertTrue(home.findViewById(R.id.toolbar).getBackground() instanceof BitmapDrawable);
        // winners: an empty nickname shows user0001, one over 7 characters its first 6 and "**", no money "5"
        List<String> winners = new ArrayList<>();
        // The ticker is read as a plain ViewGroup, so every child counts as a winner row and each
        // must hold both tv_game_player and tv_ptb_number.
        ViewGroup ticker = (ViewGroup) home.findViewById(R.id.uv_shuffling);
        for (int i = 0; i < ticker.getChildCount(); i++) {
            View row = ticker.getChildAt(i);
            winners.add(((TextView) row.findViewById(R.id.tv_game_player)).getText() + ":" + ((TextView) row.findViewById(R.id.tv_ptb_number)).getText());
        }
        // Rows are compared in child order, so the ticker's order matters as well as the name and
        // money formatting.
        assertEquals(Arrays.asList("星海舰长:20", "漂移之王zz:5", "user0001:10", "萌宠收集达人**:5", "逐鹿中原:50"), winners);
    }

    @Test
    public void j07_newAndHotTabsSwitchTheList() throws Exception {
        View home = home(main().get());
        home.findViewById(R.id.tv_home_hot_game).performClick();
        // performClick runs the tab listener at once; pump(800) gives the new list time to replace
        // the old one before names reads it.
        pump(800);
        assertEquals(Arrays.asList("星海远征", "萌宠消消乐", "群雄逐鹿", "武侠风云录"), names(home));
        // The two line views mark the active tab: on hot, line2 is VISIBLE and line1 is GONE, not
        // merely INVISIBLE.
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_line2).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.tv_line1).getVisibility());
        home.findViewById(R.id.tv_home_new_game).performClick();
        pump(800);
        assertEquals(NEWEST, names(home));
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_line1).getVisibility());
    }

    @Test
    public void j07_pullDownReloadsAndFoldsTheHeader() throws Exception {
        View home = home(main().get());
        View scroll = home.findViewById(R.id.observa_scroll), header = home.findViewById(R.id.frameLayout);
        drag(scroll, 300);   // too short: the header snaps back
        assertEquals(0, header.getLayoutParams().height);
        drag(scroll, 700);   // 700px / 5 > 100: the header holds at 60dp while the feed reloads
        // 60dp in pixels for this display, for example 90 px at density 1.5; the int cast drops
        // any fraction.
        int px = (int) (60 * home.getResources().getDisplayMetrics().density);
        assertEquals(px, header.getLayoutParams().height);
        // After 2500 ms the reload is expected to be done, with the header folded back to height 0
        // and the new list shown again.
        pump(2500);
        assertEquals(0, header.getLayoutParams().height);
        assertEquals(NEWEST, names(home));
        home.findViewById(R.id.tv_home_hot_game).performClick();
        pump(800);
        drag(scroll, 700);   // on the hot tab the pull reloads the hot games
        pump(2500);
        assertEquals(Arrays.asList("星海远征", "萌宠消消乐", "群雄逐鹿", "武侠风云录"), names(home));
    }

    @Test
    public void j07_bannerTurnsPastItsLastImage() throws Exception {
        View home = home(main().get());
        ViewPager pager = banner(home);
        // Pages 2, 3 and 4 are set in turn, the last one past the third image, with 300 ms between
        // them so each change is handled before the next.
        for (int page = 2; page <= 4; page++) {
            pager.setCurrentItem(page);
            pump(300);
        }
        // After the pager turns past its last image, the toolbar must still hold a blurred bitmap.
        assertTrue(home.findViewById(R.id.toolbar).getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void j07_mainScreenClosesAndOpensAgain() throws Exception {
        // The first controller goes through pause, stop and destroy, then main() builds a second
        // one from the launcher, and the feed must load again in full.
        main().pause().stop().destroy();
        View home = home(main().get());
        assertEquals(NEWEST, names(home));
    }

    @Test
    public void j08_homeOpensSearchDownloadsDetailAndNews() throws Exception {
        MainActivity main = main().get();
        View home = home(main);
        // Each nextStarted is read right after its click, so every tap must start the asserted
        // activity as the next queued Intent.
        home.findViewById(R.id.ll_soso).performClick();
        assertEquals(SearchActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        home.findViewById(R.id.iv_download).performClick();
        assertEquals(LoadActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        ViewPager pager = banner(home);
        // Only the child whose left edge equals the pager's scroll offset is the page on screen.
        // Clicking that child, not child 0, avoids tapping a page that is not shown.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) pager.getChildAt(i).performClick();
        }
        assertOpens(main, GameDetailActivity.class, "1");
        home.findViewById(R.id.ll_good_recommend).performClick();
        assertOpens(main, GameDetailActivity.class, "1");
        RecyclerView games = (RecyclerView) home.findViewById(R.id.rv_passion_events);
        // Child 1 is the second row. Its click target is the inner linearLayout, not the row, and
        // it must open game id 2.
        games.getChildAt(1).findViewById(R.id.linearLayout).performClick();
        assertOpens(main, GameDetailActivity.class, "2");
        RecyclerView events = (RecyclerView) home.findViewById(R.id.rv_hot_event);
        // Here the whole event row takes the click; the Intent carries the event in "id" and its
        // game in "game_id".
        events.getChildAt(1).performClick();
        Intent news = assertOpens(main, NewsActivity.class, "302");
        assertEquals("2", news.getStringExtra("game_id"));
    }

    @Test
    public void j08_shortcutImagesSwitchTabs() throws Exception {
        MainActivity main = main().get();
        // Both images are looked up on the home view before any tab change; later the reward image
        // is looked up again after returning to home.
        View gifts = home(main).findViewById(R.id.iv_get_baby), draws = home(main).findViewById(R.id.iv_get_reward);
        assertEquals(Arrays.asList("礼包"), texts((View) gifts.getParent()));   // each labelled with the tab it opens
        assertEquals(Arrays.asList("夺宝"), texts((View) draws.getParent()));
        gifts.performClick();
        // The gift image selects pager index 2 and the reward image index 3; index 0 is home.
        assertEquals(2, main.viewPager.getCurrentItem());
        // The test returns to the home tab before the second tap and waits 500 ms for the switch.
        main.findViewById(R.id.id_indicator_home).performClick();
        pump(500);
        home(main).findViewById(R.id.iv_get_reward).performClick();
        assertEquals(3, main.viewPager.getCurrentItem());
    }

    @Test
    public void j08_badgeCountsRunningTasks() throws Exception {
        ActivityController<MainActivity> main = main();
        View home = home(main.get());
        TextView badge = (TextView) home.findViewById(R.id.tv_num);
        // With no task running, the badge is GONE, not just empty.
        assertEquals(View.GONE, badge.getVisibility());
        RecyclerView games = (RecyclerView) home.findViewById(R.id.rv_passion_events);
        // the stand-in sends the APK only once we let go of it, so the task is still running
        synchronized (server) {
            // Child 3 is the fourth row of the new list, matching NEWEST's last name.
            games.getChildAt(3).findViewById(R.id.tv_download).performClick();   // 像素跑酷
            // pump(700) is run while the lock is held, so the task has started but cannot finish
            // before the badge reads 1.
            pump(700);
            assertEquals(View.VISIBLE, badge.getVisibility());
            assertEquals("1", badge.getText().toString());
        }
        pump(1500);   // done: a finished task is no longer counted
        // The badge is checked only after pause and resume, so the test relies on the count being
        // refreshed then.
        main.pause().resume();
        assertEquals(View.GONE, badge.getVisibility());
    }

    // ---- helpers

    /** Opens the app from the launcher as a returning user, skips the splash ad and lets the main screen load. */
    static ActivityController<MainActivity> main() throws Exception {
        // The new-user flag is cleared in the "config" preferences with a synchronous commit
        // before launch, so the launcher goes to the splash, not the first-run screen.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit().putBoolean("isNewUser", false).commit();
        Activity splash = follow(launch(), 1200);
        // Tapping the countdown skips the ad. The next queued Intent then builds MainActivity, so
        // it must be the main screen's.
        splash.findViewById(R.id.tv_count_down).performClick();
        // setup() takes the activity through create, start, resume and visible in one call.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, nextStarted(splash)).setup();
        // Every home test relies on this 2500 ms wait for the feed to arrive.
        pump(2500);
        return main;
    }

    private static View home(MainActivity main) {
        // Home is fragment 0; its view is null until that fragment has been created.
        return main.fragments.get(0).getView();
    }

    private static ViewPager banner(View home) {
        // The pager is child 0 of the banner layout, so a change in that layout's child order
        // breaks this cast.
        return (ViewPager) ((ViewGroup) home.findViewById(R.id.banner)).getChildAt(0);
    }

    /** The game names shown in the home list. */
    private static List<String> names(View home) {
        RecyclerView list = (RecyclerView) home.findViewById(R.id.rv_passion_events);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_game_name)).getText().toString());
        }
        return out;
    }

    static void drag(View view, int dy) {
        // All events share one down time t, and event time rises 1 ms per pixel, so a 700 px drag
        // lasts about 710 ms.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // Moves step 10 px down from y 100. For 300 that is 30 moves, and the UP event is always
        // sent at 100 + dy, here 400.
        for (int y = 10; y <= dy; y += 10) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, 100 + y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + dy + 10, MotionEvent.ACTION_UP, 100, 100 + dy, 0));
    }

    /**
     * Takes the next started Intent, checks its class and its "id" extra, and returns it so
     * callers can check more extras.
     */
    private static Intent assertOpens(Activity from, Class<?> cls, String id) {
        Intent next = nextStarted(from);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getStringExtra("id"));
        return next;
    }
}
