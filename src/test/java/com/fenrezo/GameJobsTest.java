/*
 * Robolectric tests cover the game detail page, its comments, the news page, the search screen and
 * the search results, each opened by an intent built the way the app's lists build it. Screens
 * load from the server in AppHost, so most tests call waitFor, which pumps the app until a
 * condition on the views holds and fails the test otherwise. Taps are checked through the intent
 * taken with opened or nextStarted, the latest dialog or toast, or stored preferences and database
 * rows. Tests that start downloads first call startDownloads and end with downloadEnds, so no task
 * outlives its test.
 */
package com.fenrezo;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenrezo.activity.CommentActivity;
import com.fenrezo.activity.GameDetailActivity;
import com.fenrezo.activity.GiftAllActivity;
import com.fenrezo.activity.GiftPackActivity;
import com.fenrezo.activity.MainActivity;
import com.fenrezo.activity.NewsActivity;
import com.fenrezo.activity.SearchActivity;
import com.fenrezo.activity.SearchRecordActivity;
import com.fenrezo.bean.FileInfo1;
import com.fenrezo.db.DatabaseHelper;
import com.fenrezo.dialog.LoginDialog;
import com.fenrezo.dialog.PicPreviewDialog;
import com.fenrezo.download.model.DownloadEvent;
import com.fenrezo.dowload.DownloadService;
import com.fenrezo.dowload.DownloadTask;
import com.fenrezo.stub.AppHost;
import com.fenrezo.utils.SpUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J12-J16: game detail, comments, news page, search and its results. */
public class GameJobsTest extends AppHost {

    // ---------------------------------------------------------------- J12 game detail

    @Test
    public void j12_detailShowsTheGameAndEachRowOpensItsPage() throws Exception {
        // Between silentNetwork and networkBack the page is opened and tapped before any game data
        // has arrived.
        ServerSocket silent = silentNetwork();
        Activity loading = start(detail("1", "星海远征(安卓版)"));
        loading.findViewById(R.id.tv_Package).performClick();   // before the game has loaded: nothing to open yet
        assertNull(nextStarted(loading));
        networkBack(silent);
        // A fresh page, opened with the network back, is the one whose loaded content is checked.
        Activity a = start(detail("1", "星海远征(安卓版)"));
        final RecyclerView rows = a.findViewById(R.id.recycleView);
        // A non-null adapter is taken as the sign that the game data has loaded.
        waitFor(() -> rows.getAdapter() != null);
        assertEquals("星海远征", text(a.findViewById(R.id.tv_header_title)));
        assertEquals("角色扮演 | 86.5MB", text(a.findViewById(R.id.tv_game_type)));
        assertTrue(text(row(rows, 0).findViewById(R.id.tv_content)).startsWith("《星海远征》"));
        View comments = row(rows, 1);
        List<String> shown = texts(comments);
        // The first two texts of the comment row are the overall score and the comment count.
        assertEquals(Arrays.asList("总评 4.0 分", "2 点评"), shown.subList(0, 2));
        // Pins the order in which the two comments appear in the row.
        assertTrue(shown.indexOf("首领有点难打，希望平衡一下。") < shown.indexOf("画面很精美，玩法也丰富。"));
        comments.findViewById(R.id.ll_Raiders).performClick();
        assertEquals("1", opened(a, CommentActivity.class).getStringExtra("gameId"));
        // Row 2's first inner item opens news 311, row 3's opens news 321 and row 4's recommended
        // game opens game 5.
        item(row(rows, 2), R.id.recycleViewShot, 0).performClick();
        assertEquals("311", opened(a, NewsActivity.class).getStringExtra("id"));
        item(row(rows, 3), R.id.recycleViewNew, 0).performClick();
        assertEquals("321", opened(a, NewsActivity.class).getStringExtra("id"));
        item(row(rows, 4), R.id.recycleViewRec, 0).performClick();
        assertEquals("5", opened(a, GameDetailActivity.class).getStringExtra("id"));
        // Once loaded, the gift-pack button opens every gift of game 1.
        a.findViewById(R.id.tv_Package).performClick();
        assertEquals("1", opened(a, GiftAllActivity.class).getStringExtra("id"));
    }

    @Test
    public void j12_screenshotTapOpensThePreviewAtThatPicture() throws Exception {
        Activity a = start(detail("1", "星海远征(安卓版)"));
        final RecyclerView rows = a.findViewById(R.id.recycleView);
        waitFor(() -> rows.getAdapter() != null);
        // The third screenshot is tapped, so the preview must open at index 2 of its three pages.
        item(row(rows, 0), R.id.imgRecycleview, 2).performClick();
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview instanceof PicPreviewDialog && preview.isShowing());
        ViewPager pager = preview.findViewById(R.id.vp);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void j12_downloadButtonStartsTheGamesDownload() throws Exception {
        // The service is started and any leftover APK removed, so the button offers a download.
        startDownloads("疾风赛车(安卓版)");
        Activity a = start(detail("2", "疾风赛车(安卓版)"));
        waitFor(() -> ((RecyclerView) a.findViewById(R.id.recycleView)).getAdapter() != null);
        TextView button = a.findViewById(R.id.tv_download_game);
        // The label for a game with no APK on disk.
        assertEquals("下载游戏领礼包", text(button));
        button.performClick();
        // The task is registered at once on the click, keyed by the game id.
        assertTrue(DownloadService.instance.tasks.containsKey("2"));
        // Waits for the download to run out so it cannot reach into later tests.
        downloadEnds("2");
    }

    @Test
    public void j12_downloadedApkTurnsTheButtonIntoInstall() throws Exception {
        startDownloads("萌宠消消乐");
        // A 1 KB file under the game's APK name; only its presence matters, which is enough for
        // the page to offer installing.
        File apk = new File(DownloadService.downloadDir + "萌宠消消乐.apk");
        FileOutputStream out = new FileOutputStream(apk);
        out.write(new byte[1024]);
        out.close();
        ServerSocket silent = silentNetwork();
        Activity loading = start(detail("3", "萌宠消消乐"));
        loading.findViewById(R.id.tv_download_game).performClick();   // found on resume, before the page has loaded
        // The installer intent for that file must start even though the page has not loaded.
        assertEquals(apk.getPath(), nextStarted(loading).getData().getPath());
        networkBack(silent);
        Activity a = start(detail("3", "萌宠消消乐"));
        waitFor(() -> ((RecyclerView) a.findViewById(R.id.recycleView)).getAdapter() != null);
        TextView button = a.findViewById(R.id.tv_download_game);
        // After loading, the label is the install label and the tap starts the package installer
        // for the same file.
        assertEquals("安装游戏", text(button));
        button.performClick();
        Intent install = nextStarted(a);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getPath(), install.getData().getPath());
        // The file is removed so later tests see no finished download for game 3.
        apk.delete();
    }

    @Test
    public void j12_backReturnsToMainOnlyWhenOpenedWithFlag1() throws Exception {
        Activity plain = start(detail("4", "群雄逐鹿(安卓版)"));
        // Without a flag the back button only finishes the page.
        plain.findViewById(R.id.iv_header_back).performClick();
        assertTrue(plain.isFinishing());
        assertNull(nextStarted(plain));
        // With flag "1", back also opens MainActivity before finishing, and the hardware back key
        // does the same.
        Activity fromAd = start(detail("4", "群雄逐鹿(安卓版)").putExtra("flag", "1"));
        fromAd.findViewById(R.id.iv_header_back).performClick();
        opened(fromAd, MainActivity.class);
        assertTrue(fromAd.isFinishing());
        Activity byKey = start(detail("4", "群雄逐鹿(安卓版)").putExtra("flag", "1"));
        // A down and an up event together make one back press.
        byKey.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        byKey.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        opened(byKey, MainActivity.class);
        for (final Activity page : Arrays.asList(plain, fromAd, byKey)) {
            waitFor(() -> ((RecyclerView) page.findViewById(R.id.recycleView)).getAdapter() != null); // loads end in this test
        }
    }

    // ---------------------------------------------------------------- J13 comments

    @Test
    public void j13_commentsShowWithTheirStarsAndANewOneGoesOnTop() throws Exception {
        // Logged in first, so the send below posts instead of asking for login.
        login();
        Activity a = start(comments("2"));
        // Two adapter items: the header and the one existing comment of game 2.
        waitFor(() -> listSize(a) == 2);
        List<String> shown = texts(a.getWindow().getDecorView());
        // After the first text come the overall label, the score and then each star level with its
        // share; a single four-star comment gives 100.0% for four stars and 0.0% for five.
        assertEquals(Arrays.asList("总评", "4.0", "5星", "0.0%", "4星", "100.0%"), shown.subList(1, 7));
        assertTrue(shown.contains("漂移手感不错。"));
        Dialog d = commentDialog(a);
        ((RatingBar) d.findViewById(R.id.ratingBar)).setRating(2);
        ((EditText) d.findViewById(R.id.dialog_comment_content)).setText("弯道太难了");
        // Sending posts a two-star comment; the success toast marks the server's reply.
        d.findViewById(R.id.dialog_comment_send).performClick();
        waitFor(() -> "发表成功".equals(ShadowToast.getTextOfLatestToast()));
        // Position 1, just under the header, must hold the new comment with the two-star drawable.
        View top = ((RecyclerView) a.findViewById(R.id.recycleView)).findViewHolderForAdapterPosition(1).itemView;
        assertEquals("弯道太难了", text(top.findViewById(R.id.com_content)));
        assertEquals(R.drawable.star_two, shadowOf(((ImageView) top.findViewById(R.id.iv_game_ms)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void j13_writingNeedsLoginThenText() throws Exception {
        // Game 3 has no comments, so its list holds only the header.
        Activity a = start(comments("3"));
        waitFor(() -> listSize(a) == 1);
        Dialog d = commentDialog(a);
        EditText input = d.findViewById(R.id.dialog_comment_content);
        input.setText("好玩");
        // Not logged in, sending opens the login dialog instead of posting.
        d.findViewById(R.id.dialog_comment_send).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        // After logging in, an empty text is rejected with a toast.
        login();
        input.setText("");
        d.findViewById(R.id.dialog_comment_send).performClick();
        assertEquals("输入内容为空", ShadowToast.getTextOfLatestToast());
        // The pump gives any request sent by mistake time to land; the list must still hold only
        // the header.
        pump(1500);
        assertEquals(1, listSize(a));
    }

    @Test
    public void j13_screenRecreatedWithTheDialogOpen_showsNoDialogWithoutItsListener() throws Exception {
        // The controller is kept so the activity can be recreated while the dialog is open.
        ActivityController<CommentActivity> c = Robolectric.buildActivity(CommentActivity.class, comments("3")).setup();
        waitFor(() -> listSize(c.get()) == 1);
        commentDialog(c.get());
        // recreate destroys and rebuilds the activity; the fragment manager restores the dialog
        // fragment under the same tag.
        c.recreate();
        pump(200);
        DialogFragment restored = (DialogFragment) c.get().getSupportFragmentManager().findFragmentByTag("dialog");
        // The restored fragment must have no dialog, so nothing is shown without a send listener.
        assertNull(restored.getDialog());
    }

    @Test
    public void j13_commentsComeTenAPageAndTheNextAtTheEnd() throws Exception {
        // Eleven comments by another player give game 5 one more than a page.
        for (int i = 1; i <= 11; i++) {
            othersComment("5", "评论" + i);
        }
        Activity a = start(comments("5"));
        waitFor(() -> listSize(a) > 0);
        // The first page is the header plus ten comments.
        assertEquals(1 + 10, listSize(a));
        ((RecyclerView) a.findViewById(R.id.recycleView)).scrollToPosition(10);
        waitFor(() -> listSize(a) == 1 + 11);
        pump(1000); // let the last answer land in this test
    }

    // ---------------------------------------------------------------- J14 news page

    @Test
    public void j14_newsPageLoadsItsIdAndFollowsItsGamesDownload() throws Exception {
        startDownloads("星海远征(安卓版)");
        // Opened for news 301 and game 1; the WebView must load the news URL built from the id.
        Activity a = start(new Intent(app(), NewsActivity.class).putExtra("id", "301").putExtra("game_id", "1"));
        assertEquals("http://www.gamebox.example/app.php?s=/News/NewsId/id/301",
                shadowOf((WebView) a.findViewById(R.id.wv_news)).getLastLoadedUrl());
        // a download thread reports on game 1, as DownloadTask does
        Thread download = new Thread(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new DownloadEvent(new FileInfo1("http://www.gamecenter.example/apk/xinghai.apk",
                        "xinghai.apk", "1", "星海远征(安卓版)", "/Uploads/icon/g1.png", 0L, 0L), DownloadTask.STATUS_DOWNLOADING));
            }
        });
        download.start();
        download.join();
        pump(200);
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_progress).getVisibility());
        // The event carries zero sizes, so the page shows 0.0% with the progress area visible.
        assertEquals("0.0%", text(a.findViewById(R.id.tv_progress)));
    }

    @Test
    public void j14_linksOutsideTheWebGoToAnotherApp() throws Exception {
        Activity a = start(new Intent(app(), NewsActivity.class).putExtra("id", "321"));
        WebView page = a.findViewById(R.id.wv_news);
        WebViewClient client = shadowOf(page).getWebViewClient();
        // A link within the news site stays in the WebView: false is returned and nothing is
        // started.
        assertFalse(client.shouldOverrideUrlLoading(page, "http://www.gamebox.example/app.php?s=/News/NewsId/id/322"));
        assertNull(nextStarted(a));
        // Another scheme goes to the system as a VIEW intent carrying the same URL.
        assertTrue(client.shouldOverrideUrlLoading(page, "market://details?id=com.example.game"));
        Intent out = nextStarted(a);
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("market://details?id=com.example.game", out.getDataString());
        shadowOf(app()).checkActivities(true);   // a phone with no app for the link
        // With checkActivities on, starting an activity no app can handle throws; the override
        // must still return true, so the failure stays inside the page.
        assertTrue(client.shouldOverrideUrlLoading(page, "weixin://dl/business"));
    }

    // ---------------------------------------------------------------- J15 search

    @Test
    public void j15_hotGamesOpenTheirPagesAndASearchOpensItsResults() throws Exception {
        Activity a = start(new Intent(app(), SearchActivity.class));
        // The second hot game's name shows once hot games load; its picture opens game 3.
        waitFor(() -> "萌宠消消乐".equals(text(a.findViewById(R.id.tv_search_game_name2))));
        a.findViewById(R.id.iv_search_pic2).performClick();
        assertEquals("3", opened(a, GameDetailActivity.class).getStringExtra("id"));
        // Child 1 of the flow layout is a hot search word; tapping it opens its game page
        // directly.
        TextView word = (TextView) ((ViewGroup) a.findViewById(R.id.xc_flow)).getChildAt(1);
        assertEquals("像素跑酷", text(word));
        word.performClick();
        assertEquals("6", opened(a, GameDetailActivity.class).getStringExtra("id"));
        // A search opens the results for the typed word and saves the word to history.
        search(a, "星海");
        assertEquals("星海", opened(a, SearchRecordActivity.class).getStringExtra("game_name"));
        assertEquals(Arrays.asList("星海"), history(a));
    }

    @Test
    public void j15_historyIsSavedOnceFilteredAsTypedAndCleared() throws Exception {
        Activity a = start(new Intent(app(), SearchActivity.class));
        waitFor(() -> text(a.findViewById(R.id.tv_search_game_name1)).length() > 0); // hot games load in this test
        // Whitespace only counts as empty: a toast and no new screen.
        search(a, "  ");
        assertEquals("请输入游戏名称", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(a));
        // A word searched twice is stored once, so two distinct words remain.
        search(a, "赛车");
        search(a, "星海");
        search(a, "赛车");
        assertEquals(Arrays.asList("星海", "赛车"), history(a));
        ((EditText) a.findViewById(R.id.et_search)).setText("赛");
        assertEquals(Arrays.asList("赛车"), history(a));
        ListView list = a.findViewById(R.id.listView);
        // opened reads the next started intent, so the older ones must be consumed first.
        while (nextStarted(a) != null) {
            // the searches above opened their results
        }
        // Tapping a history entry searches that word again.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals("赛车", opened(a, SearchRecordActivity.class).getStringExtra("game_name"));
        // Clearing empties both the shown list and the records table.
        a.findViewById(R.id.tv_clear).performClick();
        assertEquals(0, history(a).size());
        Cursor rows = new DatabaseHelper(a).getReadableDatabase().rawQuery("select count(*) from records", null);
        rows.moveToFirst();
        assertEquals(0, rows.getInt(0));
        rows.close();
    }

    // ---------------------------------------------------------------- J16 search results

    @Test
    public void j16_resultsOpenTheirPagesAndSearchingAgainReplacesThem() throws Exception {
        Activity a = start(new Intent(app(), SearchRecordActivity.class).putExtra("game_name", "星海"));
        final RecyclerView games = a.findViewById(R.id.rv_search_recode);
        final RecyclerView gifts = a.findViewById(R.id.rv_search_recode_gift);
        waitFor(() -> games.getChildCount() > 0);
        assertEquals(Arrays.asList("星海远征"), names(games, R.id.tv_game_name));
        // Tapping the result row opens game 1's page.
        games.getChildAt(0).findViewById(R.id.linearLayout).performClick();
        assertEquals("1", opened(a, GameDetailActivity.class).getStringExtra("id"));
        // The gift tab shows the gifts found for the same word and hides the game list.
        a.findViewById(R.id.bt_search_recode_gift).performClick();
        waitFor(() -> names(gifts, R.id.tv_game_gift_name).equals(Arrays.asList("星海远征新手礼包", "星海远征至尊礼包")));
        assertEquals(View.GONE, games.getVisibility());
        // A gift row opens its pack by pack_id.
        gifts.getChildAt(0).findViewById(R.id.ll_search_gift).performClick();
        assertEquals("101", opened(a, GiftPackActivity.class).getStringExtra("pack_id"));
        EditText input = a.findViewById(R.id.et_search_recode);
        input.requestFocus();
        shadowOf(a).setCurrentFocus(input); // the field the user typed in holds the focus
        // The new word is searched from the results screen: the gift tab, still selected,
        // refreshes first, then the game tab shows the new game.
        input.setText("萌宠");
        a.findViewById(R.id.iv_search_recode).performClick();
        waitFor(() -> names(gifts, R.id.tv_game_gift_name).equals(Arrays.asList("萌宠消消乐体力礼包")));
        a.findViewById(R.id.bt_search_recode_game).performClick();
        waitFor(() -> names(games, R.id.tv_game_name).equals(Arrays.asList("萌宠消消乐")));
    }

    @Test
    public void j16_resultDownloadButtonStartsADownload() throws Exception {
        startDownloads("像素跑酷");
        Activity a = start(new Intent(app(), SearchRecordActivity.class).putExtra("game_name", "像素"));
        final RecyclerView games = a.findViewById(R.id.rv_search_recode);
        waitFor(() -> games.getChildCount() > 0);
        // The only result for this word is game 6, whose download starts at once.
        games.getChildAt(0).findViewById(R.id.tv_download).performClick();
        assertTrue(DownloadService.instance.tasks.containsKey("6"));
        downloadEnds("6");
    }

    // ---------------------------------------------------------------- helpers

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The intent the game lists build. */
    private static Intent detail(String id, String name) {
        // The icon path is built from the id, as in /Uploads/icon/g2.png for game 2.
        return new Intent(app(), GameDetailActivity.class).putExtra("id", id)
                .putExtra("gamePath", "/Uploads/icon/g" + id + ".png").putExtra("gameName", name);
    }

    /** The intent the game page's comment row builds. */
    private static Intent comments(String gameId) {
        return new Intent(app(), CommentActivity.class).putExtra("gameId", gameId);
    }

    /** The keys LoginDialog saves on a login of tester01. */
    private static void login() {
        // With userId present, the comment dialog posts rather than asking for login.
        SpUtils.put(app(), "userId", "1001");
        SpUtils.put(app(), "account", "tester01");
    }

    /** The download service the app starts at launch, with no APK of the game on disk yet. */
    private static void startDownloads(String gameName) throws Exception {
        // The pump lets the service come up, so later uses of DownloadService.instance see it
        // running.
        app().startService(new Intent(app(), DownloadService.class));
        pump(100);
        // The folder is created and the game's APK removed, so the game starts out not downloaded.
        new File(DownloadService.downloadDir).mkdirs();
        new File(DownloadService.downloadDir + gameName + ".apk").delete();
    }

    /** A comment by another player, straight to the server. */
    private static void othersComment(String gameId, String content) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://www.game-portal.example/comment.php?s=/Comment/add_comment/").openConnection();
        // A form POST; reading the response completes the request before the test goes on.
        c.setDoOutput(true);
        c.getOutputStream().write(("game_id=" + gameId + "&user_id=1001&star_num=4&content=" + URLEncoder.encode(content, "UTF-8")).getBytes("UTF-8"));
        c.getInputStream().close();
    }

    /** Runs the app until the screen shows what the test waits for (the machine may be slow). */
    private static void waitFor(Callable<Boolean> shown) throws Exception {
        // Up to 100 pumps of 100 ms, then one last check that fails the test if the condition
        // never held.
        for (int i = 0; i < 100 && !shown.call(); i++) {
            pump(100);
        }
        assertTrue(shown.call());
    }

    private static int listSize(Activity a) {
        RecyclerView.Adapter adapter = ((RecyclerView) a.findViewById(R.id.recycleView)).getAdapter();
        // -1 tells a list that has not loaded apart from one that loaded empty.
        return adapter == null ? -1 : adapter.getItemCount();
    }

    /** Lets a download started by the test run out (the task leaves the service when done). */
    private static void downloadEnds(String gameId) throws Exception {
        // Stops after 100 pumps without failing the test.
        for (int i = 0; i < 100 && DownloadService.instance.tasks.containsKey(gameId); i++) {
            pump(100);
        }
    }

    private static Dialog commentDialog(Activity a) throws Exception {
        a.findViewById(R.id.llComminnt).performClick();
        // The pump lets the fragment transaction run, so the tagged fragment and its dialog exist.
        pump(200);
        return ((DialogFragment) ((AppCompatActivity) a).getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
    }

    private static void search(Activity a, String word) {
        ((EditText) a.findViewById(R.id.et_search)).setText(word);
        a.findViewById(R.id.iv_search).performClick();
    }

    private static List<String> history(Activity a) {
        ListView list = a.findViewById(R.id.listView);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Column 1 of each cursor row is the saved word.
            out.add(((Cursor) list.getAdapter().getItem(i)).getString(1));
        }
        return out;
    }

    private static Intent opened(Activity from, Class<?> screen) {
        Intent next = nextStarted(from);
        // Takes the next started intent and checks its target class; if nothing was started, the
        // call fails.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Row pos of a list, scrolled into view. */
    private static View row(final RecyclerView list, final int pos) throws Exception {
        // Off-screen rows are bound only after scrolling, so the holder is waited for.
        list.scrollToPosition(pos);
        waitFor(() -> list.findViewHolderForAdapterPosition(pos) != null);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** Item pos of the inner list listId of a row. */
    private static View item(View row, int listId, int pos) {
        // No scrolling here: the inner item must already be laid out.
        return ((RecyclerView) row.findViewById(listId)).findViewHolderForAdapterPosition(pos).itemView;
    }

    private static List<String> names(RecyclerView list, int textId) {
        List<String> out = new ArrayList<>();
        // Only attached children are read, that is, the rows currently laid out.
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(text(list.getChildAt(i).findViewById(textId)));
        }
        return out;
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }
}
