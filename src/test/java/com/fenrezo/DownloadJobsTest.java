/*
 * Robolectric tests drive game downloads end to end, from a tap in a search list, the game tab, a
 * game page or the download centre through DownloadService to the server from AppHost. They then
 * check the APK bytes on disk, the installer intents, the DownedBean1, FileInfo1 and ThreadInfo1
 * rows and the button drawables. Tests that stop a download midway create a Gate, a local proxy
 * that records Range headers and holds back APK bytes past a budget. The @After step releases that
 * budget, waits for the tasks to drain, restores the proxy port and empties the download folder.
 */
package com.fenrezo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fenrezo.activity.GameDetailActivity;
import com.fenrezo.activity.LoadActivity;
import com.fenrezo.activity.MainActivity;
import com.fenrezo.activity.SearchRecordActivity;
import com.fenrezo.bean.DownedBean1;
import com.fenrezo.bean.FileInfo1;
import com.fenrezo.bean.ThreadInfo1;
import com.fenrezo.dowload.DownloadService;
import com.fenrezo.stub.AppHost;
import com.fenrezo.view.CustomCircleProgress;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J10 game downloads through DownloadService and J11 the download centre (LoadActivity). */
public class DownloadJobsTest extends AppHost {
    /**
     * Set only by tests that throttle downloads; a null value makes finish() skip the proxy
     * teardown.
     */
    private Gate gate;

    @After
    public void finish() throws Exception {
        if (gate != null) {
            // Lifting the budget first frees pipe threads blocked on it, so running tasks can
            // complete and leave the service before the proxy goes away.
            gate.allow = Long.MAX_VALUE;
            until(() -> DownloadService.instance.getTaskCount() == 0);
            // HTTP is pointed straight back at the server before the proxy socket closes, so no
            // later request reaches a dead port.
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
            // Closing the listening socket makes accept() throw, which ends Gate.run.
            gate.socket.close();
        }
        // downloadDir is fixed by the first test's storage; the next test gets an empty one, as a new phone would
        File[] left = new File(DownloadService.downloadDir).listFiles();
        // The null check covers a folder that was never created.
        for (int i = 0; left != null && i < left.length; i++) left[i].delete();
    }

    @Test
    public void j10_downloadFromGameRow_endsOnceWithRecordInstallerAndPing() throws Exception {
        openApp();
        Activity search = start(new Intent(RuntimeEnvironment.getApplication(), SearchRecordActivity.class).putExtra("game_name", "星海"));
        pump(1000);
        RecyclerView list = (RecyclerView) search.findViewById(R.id.rv_search_recode);
        // Row 0 of the results for this word is game 1, whose APK and records are checked below.
        list.getChildAt(0).findViewById(R.id.tv_download).performClick();
        // until() pumps at most 100 times and never asserts, so a task that never ends shows up as
        // the failing assertions that follow.
        until(() -> DownloadService.instance.getTaskCount() == 0);
        pump(500);

        File apk = apk("星海远征(安卓版)");
        // The file on disk must match, byte for byte, what server.apk returns for the same path.
        assertArrayEquals(server.apk("/apk/xinghai.apk"), Files.readAllBytes(apk.toPath()));
        // installs consumes every started intent, so exactly one installer intent for this file
        // must have been started.
        assertEquals(1, installs(search, apk));
        assertEquals(1, DownedBean1.findAll(DownedBean1.class).size());
        assertEquals(apk.getPath(), DownedBean1.dao.findByGameId("1").getUrl());
        // One ping for game 1 means the download was reported once, not once per block.
        assertEquals(1, pings("1"));
        // Completion must leave no FileInfo1 or ThreadInfo1 rows behind.
        assertTrue(FileInfo1.findAll(FileInfo1.class).isEmpty());
        assertTrue(ThreadInfo1.findAll(ThreadInfo1.class).isEmpty());
        ImageView button = (ImageView) list.getChildAt(0).findViewById(R.id.tv_download);
        // The row's button must switch to the install drawable without the test reloading the
        // list.
        assertEquals(R.drawable.bt_install, shadowOf(button.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void j10_gameTabDownload_installed_rowPageAndCentreOpenTheGame() throws Exception {
        // The controller is kept so the activity can be destroyed at the end.
        ActivityController<MainActivity> controller = HomeJobsTest.main();
        MainActivity main = controller.get();
        main.findViewById(R.id.id_indicator_game).performClick();
        pump(800);
        // Index 1 of main.fragments holds the game tab opened by the indicator click above.
        RecyclerView games = (RecyclerView) main.fragments.get(1).getView().findViewById(R.id.recycleView);
        games.getChildAt(4).findViewById(R.id.tv_download).performClick();   // 武侠风云录
        until(() -> DownloadService.instance.getTaskCount() == 0);
        pump(500);
        File apk = apk("武侠风云录");
        assertEquals(1, installs(main, apk));
        // install takes the APK path; the packageName it yields is the one the later open intents
        // must target.
        assertEquals("com.game2166.wuxia", install(apk.getPath()).packageName);   // the user taps Install
        // Switching tabs away and back is the only step between the install and the check, so it
        // must refresh the rows to show the open drawable.
        main.findViewById(R.id.id_indicator_home).performClick();
        main.findViewById(R.id.id_indicator_game).performClick();
        pump(300);
        ImageView open = (ImageView) games.getChildAt(4).findViewById(R.id.tv_download);
        assertEquals(R.drawable.bt_open, shadowOf(open.getDrawable()).getCreatedFromResId());
        open.performClick();
        assertEquals("com.game2166.wuxia", nextStarted(main).getComponent().getPackageName());

        // The game page for id 5 must also detect the installed package and launch it rather than
        // download.
        Activity page = gamePage("5", "武侠风云录");
        TextView pageButton = (TextView) page.findViewById(R.id.tv_download_game);
        assertEquals("打开游戏", pageButton.getText().toString());
        pageButton.performClick();
        assertEquals("com.game2166.wuxia", nextStarted(page).getComponent().getPackageName());

        ConnectivityManager network = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);   // offline: the APK and the installed game are on the phone
        Activity centre = start(new Intent(RuntimeEnvironment.getApplication(), LoadActivity.class));
        // This button switches the centre to its list of finished APKs.
        centre.findViewById(R.id.bt_home_updata_game).performClick();
        pump(300);
        View done = ((RecyclerView) centre.findViewById(R.id.recyler_apks)).getChildAt(0);
        // The icon must be a decoded bitmap even while offline.
        assertTrue(((BitmapDrawable) ((ImageView) done.findViewById(R.id.apk_icon)).getDrawable()).getBitmap() != null);   // the APK's icon
        ImageView state = (ImageView) done.findViewById(R.id.is_install);
        assertEquals(R.drawable.bt_open, shadowOf(state.getDrawable()).getCreatedFromResId());   // 已安装
        ((View) state.getParent()).performClick();
        assertEquals("com.game2166.wuxia", nextStarted(centre).getComponent().getPackageName());
        controller.pause().stop().destroy();   // its tabs leave the event bus
    }

    @Test
    public void j10_pauseOnGamePage_resumesFromStoredBlockOffsets() throws Exception {
        openApp();
        // The gate starts with a budget of zero, so no APK byte passes until allow is raised after
        // the click.
        gate = new Gate();
        final Activity page = gamePage("2", "疾风赛车(安卓版)");
        page.findViewById(R.id.tv_download_game).performClick();
        // 12288 bytes per connection, headers included, because pipe counts every response byte
        // once the request is for an APK.
        gate.allow = 12288;
        final TextView percent = (TextView) page.findViewById(R.id.tv_progress);
        // Waits until the progress text is non-empty and no longer starts with 0, that is, until
        // some progress has been reported.
        until(() -> percent.getText().length() > 0 && !percent.getText().toString().startsWith("0"));
        // Tapping the progress area of a running download pauses it.
        page.findViewById(R.id.rl_progress).performClick();
        assertTrue(DownloadService.instance.isPaused("2"));
        // Lifting the budget frees pipe threads still waiting on it, and the pump lets the paused
        // task settle before its stored blocks are read.
        gate.allow = Long.MAX_VALUE;
        pump(1000);

        String url = "http://www.gamecenter.example/apk/jifeng.apk";
        Set<String> stored = new HashSet<>();
        // Blocks are looked up by ids "0" to "4" and the URL; each must already hold some finished
        // bytes.
        for (int i = 0; i < 5; i++) {
            ThreadInfo1 block = ThreadInfo1.dao.findThreadInfo("" + i, url);
            assertTrue(block.getFinish() > 0);
            // A block resumes at start plus finish: one stored as start 4096, finish 1000, end
            // 8191 must be requested as bytes=5096-8191.
            stored.add("bytes=" + (block.getStart() + block.getFinish()) + "-" + block.getEnd());
        }
        // Range headers recorded so far belong to the first run and are left out of the
        // comparison.
        int asked = gate.ranges.size();
        page.findViewById(R.id.rl_progress).performClick();
        until(() -> DownloadService.instance.getTaskCount() == 0);
        // The ranges sent after the second tap must be exactly the stored resume points, in any
        // order.
        assertEquals(stored, new HashSet<>(gate.ranges.subList(asked, gate.ranges.size())));
        assertArrayEquals(server.apk("/apk/jifeng.apk"), Files.readAllBytes(apk("疾风赛车(安卓版)").toPath()));
        assertEquals("安装游戏", ((TextView) page.findViewById(R.id.tv_download_game)).getText().toString());
    }

    @Test
    public void j10_fourthDownload_isRefusedWithToast() throws Exception {
        openApp();
        gate = new Gate();
        // The results must fill at least six rows for the clicks below.
        Activity search = start(new Intent(RuntimeEnvironment.getApplication(), SearchRecordActivity.class).putExtra("game_name", "，"));
        pump(1000);
        RecyclerView list = (RecyclerView) search.findViewById(R.id.rv_search_recode);
        // Rows 2 to 4 start three downloads; with allow still zero none can finish, so all three
        // stay in the service.
        for (int i = 2; i < 5; i++) {
            list.getChildAt(i).findViewById(R.id.tv_download).performClick();
            pump(300);
        }
        // None of the three starts produced a toast.
        assertNull(ShadowToast.getLatestToast());
        // The fourth start is refused: a toast, still three tasks, and game 6 never enters the
        // task map.
        list.getChildAt(5).findViewById(R.id.tv_download).performClick();
        assertEquals("下载任务不能超过三个", ShadowToast.getTextOfLatestToast());
        assertEquals(3, DownloadService.instance.getTaskCount());
        assertFalse(DownloadService.instance.tasks.containsKey("6"));
    }

    @Test
    public void j11_downloadCentre_showsPausesResumesThenInstallsAndSwipeDeletes() throws Exception {
        openApp();
        gate = new Gate();
        // The download starts on the game page before the centre opens, so the centre must list a
        // task already running.
        gamePage("6", "像素跑酷").findViewById(R.id.tv_download_game).performClick();
        final Activity centre = start(new Intent(RuntimeEnvironment.getApplication(), LoadActivity.class));
        RecyclerView tasks = (RecyclerView) centre.findViewById(R.id.ry_loading_task);
        final View row = tasks.getChildAt(0);
        assertEquals("像素跑酷", ((TextView) row.findViewById(R.id.game_name)).getText().toString());
        final TextView percent = (TextView) row.findViewById(R.id.tv_progress);
        gate.allow = 12288;
        // Only progress let through by the gate can appear; the regex then requires a non-zero
        // percentage such as 37.5%.
        until(() -> !percent.getText().toString().startsWith("0"));
        assertTrue(percent.getText().toString().matches("[1-9][0-9.]*%"));
        CustomCircleProgress ring = (CustomCircleProgress) row.findViewById(R.id.waveview_circle);
        // Tapping the ring of a running task pauses it and returns the ring to the Starting state.
        ring.performClick();
        assertEquals(CustomCircleProgress.ProgressState.Starting, ring.getStatus());
        assertTrue(DownloadService.instance.isPaused("6"));
        gate.allow = Long.MAX_VALUE;
        pump(500);
        // A second tap on the same ring resumes the task.
        ring.performClick();
        assertTrue(DownloadService.instance.isDownloading("6"));
        until(() -> DownloadService.instance.getTaskCount() == 0);
        pump(300);
        // Finished tasks leave the running list.
        assertEquals(0, tasks.getChildCount());
        File apk = apk("像素跑酷");
        assertEquals(1, installs(centre, apk));

        centre.findViewById(R.id.bt_home_updata_game).performClick();
        pump(300);
        SwipeMenuRecyclerView apks = (SwipeMenuRecyclerView) centre.findViewById(R.id.recyler_apks);
        View done = apks.getChildAt(0);
        assertEquals("像素跑酷", ((TextView) done.findViewById(R.id.item_tv_histroy_name)).getText().toString());
        // The size text and the install drawable show a record of a finished, not yet installed
        // APK.
        assertEquals("0.12M", ((TextView) done.findViewById(R.id.item_tv_histroy_url)).getText().toString());
        ImageView state = (ImageView) done.findViewById(R.id.is_install);
        assertEquals(R.drawable.bt_install, shadowOf(state.getDrawable()).getCreatedFromResId());
        ((View) state.getParent()).performClick();
        assertEquals(1, installs(centre, apk));

        // The swipe reveals the row's menu; the item with the delete label is tapped through its
        // parent view.
        swipeLeft(apks, done);
        ((View) find(done, "删除").getParent()).performClick();
        pump(300);
        // Deleting removes the APK file and its DownedBean1 record, and the row leaves the list.
        assertFalse(apk.exists());
        assertNull(DownedBean1.dao.findByGameId("6"));
        assertEquals(0, apks.getChildCount());
    }

    @Test
    public void j11_deleteRunningTask_onlyAfterConfirm_andNeverCompletes() throws Exception {
        openApp();
        gate = new Gate();
        gamePage("3", "萌宠消消乐").findViewById(R.id.tv_download_game).performClick();
        Activity centre = start(new Intent(RuntimeEnvironment.getApplication(), LoadActivity.class));
        final RecyclerView tasks = (RecyclerView) centre.findViewById(R.id.ry_loading_task);
        gate.allow = 12288;
        // With bytes let through, the partial file already exists on disk before the task is
        // deleted below.
        until(() -> DownloadService.instance.getProgress("3") > 0);
        File apk = apk("萌宠消消乐");
        assertTrue(apk.exists());

        // Tapping a running task opens a confirmation dialog instead of acting at once.
        tasks.getChildAt(0).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Closing the dialog must leave the download running.
        confirm.findViewById(R.id.tv_close).performClick();
        assertTrue(DownloadService.instance.isDownloading("3"));
        tasks.getChildAt(0).performClick();
        // Confirming removes the task from the service, deletes its partial file and clears
        // FileInfo1.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        pump(300);
        assertEquals(0, tasks.getChildCount());
        assertFalse(DownloadService.instance.tasks.containsKey("3"));
        assertFalse(apk.exists());
        assertTrue(FileInfo1.findAll(FileInfo1.class).isEmpty());

        // Lifting the budget lets any still blocked pipe thread deliver its bytes; the deleted
        // task must neither write the file again nor record a finished download.
        gate.allow = Long.MAX_VALUE;
        pump(1000);
        assertFalse(apk.exists());
        assertNull(DownedBean1.dao.findByGameId("3"));
    }

    /** Opens the app from the launcher; LauchActivity starts DownloadService, which pump creates. */
    private static void openApp() throws Exception {
        launch();
        pump(1500);
    }

    /**
     * Opens the detail page for a game id and name, then pumps so the page's data can arrive.
     */
    private static Activity gamePage(String id, String name) throws Exception {
        Activity page = start(new Intent(RuntimeEnvironment.getApplication(), GameDetailActivity.class).putExtra("id", id).putExtra("gameName", name));
        pump(1500);
        return page;
    }

    private static File apk(String gameName) {
        // The APK path checked by these tests: the game name plus .apk inside downloadDir.
        return new File(DownloadService.downloadDir, gameName + ".apk");
    }

    private static void until(Callable<Boolean> done) throws Exception {
        // At most 100 pumps of 100 ms; it returns quietly when the condition never holds, leaving
        // the failure to later assertions.
        for (int i = 0; i < 100 && !done.call(); i++) pump(100);
    }

    /** The installer intents for the file that the app has started since the last call. */
    private static int installs(Activity from, File apk) {
        int n = 0;
        // The loop ends only when nextStarted returns null, so every pending started intent is
        // consumed, installer or not.
        for (Intent i; (i = nextStarted(from)) != null; ) {
            // An installer intent is a VIEW with the package archive MIME type whose data path is
            // this file.
            if (Intent.ACTION_VIEW.equals(i.getAction()) && "application/vnd.android.package-archive".equals(i.getType())
                    && apk.getPath().equals(i.getData().getPath())) n++;
        }
        return n;
    }

    /** The download pings the stand-in has counted for a game (this call counts one more). */
    private static int pings(String gameId) throws Exception {
        try (InputStream in = new URL("http://www.gamecenter.example/app.php?s=/Stat/GameDownload&game_id=" + gameId).openStream()) {
            // The server counts this request too, so a reply count of 2 means the app pinged once
            // and the method returns 1.
            return JSON.parseObject(new String(in.readAllBytes(), "UTF-8")).getJSONObject("content").getIntValue("count") - 1;
        }
    }

    /** A finger drags the row from right to left across the list. */
    private static void swipeLeft(View list, View row) throws Exception {
        long t = SystemClock.uptimeMillis();
        // Starts 20 px from the list's right edge, at the row's vertical middle.
        float x = list.getWidth() - 20, y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of 25 px, 16 ms apart, then the up event 250 px left of the start at 200 ms: a
        // quick leftward drag.
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x - i * 25, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x - 250, y, 0));
        pump(500);
    }

    /** A proxy before the stand-in: notes each request's Range and lets through only the first `allow` bytes of each APK answer. */
    private static class Gate extends Thread {
        /**
         * Port 0 lets the system pick a free port, which the constructor then sets as the HTTP
         * proxy port.
         */
        final ServerSocket socket = new ServerSocket(0);
        /**
         * Appended by request pipes on their own threads while the test thread reads it, hence
         * synchronized.
         */
        final List<String> ranges = Collections.synchronizedList(new ArrayList<String>());
        /**
         * Byte budget per APK response; volatile because the test thread changes it while pipe
         * threads poll it.
         */
        volatile long allow;

        Gate() throws IOException {
            setDaemon(true);
            // The socket is bound before the thread starts, so connections made once the property
            // is set queue until accept.
            start();
            System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
        }

        @Override
        public void run() {
            try {
                while (true) {
                    // Each client connection gets its own connection to the server and two pipe
                    // threads, one per direction.
                    final Socket app = socket.accept(), stub = new Socket("127.0.0.1", server.port());
                    // Set by the request pipe and read by the response pipe of the same
                    // connection; the one-element array lets both lambdas share it.
                    final boolean[] apk = {false};
                    new Thread(() -> pipe(app, stub, apk, true)).start();
                    new Thread(() -> pipe(stub, app, apk, false)).start();
                }
            } catch (IOException e) {
                // closed at the end of the test
            }
        }

        private void pipe(Socket from, Socket to, boolean[] apk, boolean request) {
            try (InputStream in = from.getInputStream(); OutputStream out = to.getOutputStream()) {
                StringBuilder line = new StringBuilder();
                int n = 0;
                for (int b; (b = in.read()) != -1; ) {
                    // Request bytes are gathered into lines; each newline ends a request or header
                    // line.
                    if (request && (char) b == '\n') {
                        // The seven characters of the Range prefix are cut off, leaving values
                        // such as bytes=0-4095.
                        if (line.toString().startsWith("Range: ")) ranges.add(line.toString().trim().substring(7));
                        // A line containing .apk followed by a space is the request line for an
                        // APK, which turns on throttling of the response.
                        if (line.indexOf(".apk ") > 0) apk[0] = true;
                        line.setLength(0);
                    } else if (request) {
                        line.append((char) b);
                    } else if (apk[0]) {
                        while (n >= allow) Thread.sleep(10);
                        n++;
                    }
                    out.write(b);
                    // Flushes whenever no more input is waiting, so a held back stream still
                    // forwards what it has.
                    if (in.available() == 0) out.flush();
                }
            } catch (Exception e) {
                // one side went away
            } finally {
                try {
                    // Closing both sockets makes the opposite pipe's read fail, so both threads of
                    // a connection end together.
                    from.close();
                    to.close();
                } catch (IOException e) {
                    // already closed
                }
            }
        }
    }
}
