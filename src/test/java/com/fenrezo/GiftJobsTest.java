/*
 * Robolectric tests drive the gift screens from their entry intents: the Gift tab of the main
 * screen, a game's gift list, a gift pack, a red-packet page, the storage box, the red-packet
 * guide and the two award web pages. Each test builds its intent the way the app's screens do with
 * giftAll, giftPack or redInfo, starts it through inherited helpers, waits, then taps shown text
 * and checks the next started intent, dialog text, clipboard or loaded URL. A login comes either
 * from the LoginDialog a claim raises (logIn) or from writing the saved account keys to
 * preferences (spLogIn). Several tests first start a screen between silentNetwork and networkBack
 * and tap it before it has loaded, then start it again.
 */
package com.fenrezo;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrezo.activity.GameDetailActivity;
import com.fenrezo.activity.GiftAllActivity;
import com.fenrezo.activity.GiftPackActivity;
import com.fenrezo.activity.LuckyDrawActivity;
import com.fenrezo.activity.MainActivity;
import com.fenrezo.activity.RedGuideActivity;
import com.fenrezo.activity.RedInfoActivity;
import com.fenrezo.activity.StorageBoxActivity;
import com.fenrezo.dialog.LoginDialog;
import com.fenrezo.dowload.DownloadService;
import com.fenrezo.stub.AppHost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J17-J24: the Gift tab, gift packs, red packets, the storage box and the award pages. */
public class GiftJobsTest extends AppHost {
    /**
     * Prefix of the award page; the account name, or "No" when logged out, is appended and the
     * tests compare the whole loaded URL.
     */
    private static final String AWARD = "http://www.gamesite.example/app.php?s=/Award/show&account=";

    @Test
    public void j17_giftTab_listsRedPacketsAndOpensThem() throws Exception {
        MainActivity main = main();
        main.findViewById(R.id.id_indicator_gift).performClick();
        pump(1500);
        View tab = main.fragments.get(2).getView();
        // While logged out the installed-packets section stays hidden.
        assertEquals(View.GONE, tab.findViewById(R.id.ll_install).getVisibility());
        assertTrue(texts(tab.findViewById(R.id.ll_hot_game)).contains("疾风赛车冲榜红包"));
        assertTrue(texts(tab.findViewById(R.id.ll_you_love)).contains("萌宠消消乐闯关红包"));
        // The tapped hot row must open RedInfoActivity with the packet id as the "id" extra.
        tap(tab.findViewById(R.id.ll_hot_game), "星海远征新人红包");
        Intent red = nextStarted(main);
        assertEquals(RedInfoActivity.class.getName(), red.getComponent().getClassName());
        assertEquals("201", red.getStringExtra("id"));
        tab.findViewById(R.id.iv_pic).performClick();
        assertEquals(RedGuideActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        tab.findViewById(R.id.bt_gift_save_box).performClick();
        // Logged out, the storage box button starts nothing; the dialog it raises is the one logIn
        // then checks to be a LoginDialog and fills.
        assertNull(nextStarted(main));
        logIn();
        HomeJobsTest.drag(tab.findViewById(R.id.main_frame), 400);   // pull the list down
        // Waits for the installed list to show its last packet before reading it, since the pull
        // reloads it after the login.
        await(tab.findViewById(R.id.ll_install), "萌宠消消乐闯关红包");
        List<String> installed = texts(tab.findViewById(R.id.ll_install));
        assertTrue(installed.contains("星海远征新人红包") && installed.contains("萌宠消消乐闯关红包"));
        // Once logged in, the same button opens the storage box.
        tab.findViewById(R.id.bt_gift_save_box).performClick();
        assertEquals(StorageBoxActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void j18_giftAll_redAndGiftTabsOpenTheirPages_andDownload() throws Exception {
        // The download taps below add entries to DownloadService.instance.tasks, so the service
        // must be running first.
        startDownloadService();
        ServerSocket silent = silentNetwork();
        // A tap before the game has loaded must not add a task keyed by the game id.
        start(giftAll("1", "星海远征(安卓版)")).findViewById(R.id.tv_download_game).performClick();   // before the game has loaded
        assertFalse(DownloadService.instance.tasks.containsKey("1"));
        networkBack(silent);
        Activity all = start(giftAll("1", "星海远征(安卓版)"));
        pump(1500);
        tap(all.findViewById(R.id.recycleView_user_gift), "星海远征新人红包");
        assertEquals("201", nextStarted(all).getStringExtra("id"));
        // bt_giftpack switches the same list from red packets to gift packs.
        all.findViewById(R.id.bt_giftpack).performClick();
        pump(1500);
        List<String> gifts = texts(all.findViewById(R.id.recycleView_user_gift));
        assertTrue(gifts.contains("星海远征新手礼包") && gifts.contains("星海远征至尊礼包"));
        tap(all.findViewById(R.id.recycleView_user_gift), "星海远征新手礼包");
        Intent pack = nextStarted(all);
        assertEquals(GiftPackActivity.class.getName(), pack.getComponent().getClassName());
        // The pack id reaches GiftPackActivity as "pack_id", not "id".
        assertEquals("101", pack.getStringExtra("pack_id"));
        tap(all.getWindow().getDecorView(), "下载游戏领礼包");
        // Tasks are keyed by the game id passed as "id" in the intent.
        assertTrue(DownloadService.instance.tasks.containsKey("1"));
    }

    @Test
    public void j18_gameWithoutRedPackets_showsEmptyView() throws Exception {
        Robolectric.buildActivity(GiftAllActivity.class, giftAll("5", "武侠风云录")).create().destroy();
        pump(1500);   // left before its answer: the answer finds the screen gone
        Activity all = start(giftAll("5", "武侠风云录"));
        pump(1500);
        // A game with no red packets shows the ll_No view and its message in place of a list.
        assertEquals(View.VISIBLE, all.findViewById(R.id.ll_No).getVisibility());
        assertEquals("亲: 该游戏没有红包哦!", ((TextView) all.findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void j19_giftPack_claimShowsCodeWithCopy_secondClaimGetsServerMessage() throws Exception {
        ServerSocket silent = silentNetwork();
        Activity loading = start(giftPack("103"));
        loading.findViewById(R.id.tv_gift_enter_game).performClick();   // before the pack has loaded: nothing to open yet
        assertNull(nextStarted(loading));
        networkBack(silent);
        Activity pack = start(giftPack("103"));
        pump(1500);
        assertTrue(texts(pack.getWindow().getDecorView()).contains("疾风赛车新手礼包"));
        // The first claim while logged out raises the LoginDialog that logIn fills; the second
        // claim, after login, opens the code dialog.
        pack.findViewById(R.id.iv_gift_get).performClick();
        logIn();
        pack.findViewById(R.id.iv_gift_get).performClick();
        pump(1500);
        View codeDialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        String code = ((TextView) codeDialog.findViewById(R.id.tv_gift_number)).getText().toString();
        // The code begins with "FZ" followed by the pack id.
        assertTrue(code.startsWith("FZ103"));
        codeDialog.findViewById(R.id.tv_gift_number_copy).performClick();
        assertEquals(code, clipboard());
        // A third claim of the same pack is refused, and the server's message shows in a dialog.
        pack.findViewById(R.id.iv_gift_get).performClick();
        pump(1500);
        assertTrue(dialogTexts().contains("您已领取过该礼包"));
    }

    @Test
    public void j20_redInfo_installedGame_claimCallsGetRedAndOpensGame() throws Exception {
        // Registers the game with a launcher activity, so the dialog's open button can start its
        // package.
        installGame("com.game2166.mengchong", "萌宠消消乐");
        spLogIn();
        Activity red = start(redInfo("203", "3", "萌宠消消乐"));
        pump(1500);
        List<String> shown = texts(red.getWindow().getDecorView());
        // The page shows the packet name, game-specific title and amount once loaded.
        assertTrue(shown.contains("萌宠消消乐红包") && shown.contains("萌宠消消乐闯关红包") && shown.contains("2元"));
        red.findViewById(R.id.iv_gift_get).performClick();
        pump(1500);
        assertTrue(dialogTexts().contains("恭喜您获得2元红包，打开游戏即可使用"));
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "打开");
        assertEquals("com.game2166.mengchong", nextStarted(red).getComponent().getPackageName());
    }

    @Test
    public void j20_redInfo_claimLoggedOut_asksLogin() throws Exception {
        ServerSocket silent = silentNetwork();
        start(redInfo("202", "2", "疾风赛车(安卓版)")).findViewById(R.id.tv_change_good).performClick();   // before the packet has loaded
        networkBack(silent);
        Activity red = start(redInfo("202", "2", "疾风赛车(安卓版)"));
        pump(1500);
        red.findViewById(R.id.iv_gift_get).performClick();
        // A claim while logged out raises only the login dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
    }

    @Test
    public void j20_redInfo_gameNotInstalled_dialogOffersDownloadOrInstall() throws Exception {
        startDownloadService();
        spLogIn();
        Activity red = start(redInfo("202", "2", "疾风赛车(安卓版)"));
        pump(1500);
        red.findViewById(R.id.iv_gift_get).performClick();
        assertTrue(dialogTexts().contains("GameHub玩家专属礼包,领取请先下载安装GameHub版疾风赛车(安卓版)"));
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "下载");
        // The download button queues a task under game id "2", the "gameId" extra.
        assertTrue(DownloadService.instance.tasks.containsKey("2"));

        // An APK named after the game in the download folder makes the dialog offer install rather
        // than download.
        File apk = new File(DownloadService.downloadDir + "萌宠消消乐.apk");
        apk.getParentFile().mkdirs();
        apk.createNewFile();
        red = start(redInfo("203", "3", "萌宠消消乐"));
        pump(1500);
        red.findViewById(R.id.iv_gift_get).performClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "安装");
        pump(500);
        Intent install = nextStarted(red);
        // The install intent must point at that same file as a file URI.
        assertEquals(Uri.fromFile(apk), install.getData());
    }

    @Test
    public void j20_redInfo_linksOpenWhatTheyName_backToMainWithFlag1() throws Exception {
        // With flag "1" the back button must reopen MainActivity and finish this screen.
        Activity red = start(redInfo("201", "1", "星海远征(安卓版)").putExtra("flag", "1"));
        pump(1500);
        red.findViewById(R.id.bt_much_gift_pack).performClick();
        Intent more = nextStarted(red);
        assertEquals(GiftAllActivity.class.getName(), more.getComponent().getClassName());
        // The flag passes on to the gift list it opens.
        assertEquals("1", more.getStringExtra("flag"));
        red.findViewById(R.id.tv_gift_enter_game).performClick();
        Intent game = nextStarted(red);
        assertEquals(GameDetailActivity.class.getName(), game.getComponent().getClassName());
        // The enter-game link opens GameDetailActivity with the game id, not the packet id.
        assertEquals("1", game.getStringExtra("id"));
        red.findViewById(R.id.tv_look_message).performClick();
        assertEquals(RedGuideActivity.class.getName(), nextStarted(red).getComponent().getClassName());
        red.findViewById(R.id.iv_header_back).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(red).getComponent().getClassName());
        assertTrue(red.isFinishing());
    }

    @Test
    public void j21_storageBox_giftCodesPagedWithCopy() throws Exception {
        spLogIn();
        List<String> codes = new ArrayList<>();
        // Claims five packs while logged in and keeps each code in claim order, read from the code
        // dialog each claim shows.
        for (String id : new String[]{"101", "102", "104", "105", "106"}) {
            Activity pack = start(giftPack(id));
            pump(800);
            pack.findViewById(R.id.iv_gift_get).performClick();
            pump(800);
            codes.add(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_gift_number)).getText().toString());
        }
        Activity box = start(new Intent(app(), StorageBoxActivity.class));
        pump(1500);   // the red packets' answer shows their list: the user turns to the codes after it
        box.findViewById(R.id.bt_Package).performClick();
        View list = box.findViewById(R.id.recycleView_pack);
        // Waits until the last claimed code shows, since the codes list is loaded only after
        // switching to it.
        await(list, codes.get(codes.size() - 1));
        for (String code : codes) {
            assertTrue(code, texts(box.getWindow().getDecorView()).contains(code));
        }
        tap(list, "复制");
        // The first copy button copies one of the claimed codes; which row is first is not
        // checked.
        assertTrue(codes.contains(clipboard()));
    }

    @Test
    public void j21_storageBox_myRedPacketsPaged_tabFromPage1_rowOpensRedInfo() throws Exception {
        spLogIn();
        // Each row is packet id, game id, game name; game 6 has two packets, so the box shows two
        // rows for one game.
        String[][] claims = {{"201", "1", "星海远征(安卓版)"}, {"202", "2", "疾风赛车(安卓版)"}, {"204", "4", "群雄逐鹿(安卓版)"}, {"205", "6", "像素跑酷"}, {"206", "6", "像素跑酷"}};
        for (String[] claim : claims) {
            // Each claim runs with its game installed, the case in which the single-claim test saw
            // a claim succeed.
            installGame("com.game2166.g" + claim[1], claim[2]);
            Activity red = start(redInfo(claim[0], claim[1], claim[2]));
            pump(800);
            red.findViewById(R.id.iv_gift_get).performClick();
            pump(800);
        }
        // Rows read as "[game] packet name", in claim order.
        List<String> rows = Arrays.asList("[星海远征] 星海远征新人红包", "[疾风赛车] 疾风赛车冲榜红包", "[群雄逐鹿] 群雄逐鹿开服红包",
                "[像素跑酷] 像素跑酷周末红包", "[像素跑酷] 像素跑酷冲刺红包");
        Activity box = start(new Intent(app(), StorageBoxActivity.class));
        View list = box.findViewById(R.id.recycleView_red);
        await(list, rows.get(4));   // page 1 fits on the screen: its end brings page 2 under it
        assertEquals(rows, names(list));
        // Pressing the red tab again reloads from page 1 and must show the same five rows, not
        // page 2 added twice.
        box.findViewById(R.id.bt_red).performClick();
        pump(1500);
        assertEquals(rows, names(list));
        tap(list, rows.get(0));
        Intent open = nextStarted(box);
        assertEquals(RedInfoActivity.class.getName(), open.getComponent().getClassName());
        // The row opens RedInfoActivity with the packet id.
        assertEquals("201", open.getStringExtra("id"));
    }

    @Test
    public void j22_redGuide_opensItsPage() throws Exception {
        Activity guide = start(new Intent(app(), RedGuideActivity.class));
        WebView web = (WebView) guide.findViewById(R.id.webview);
        // The guide page loads a fixed address that does not depend on login.
        assertEquals("http://ads.adhost.example/index_hongbao.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void j23_getBaby_awardPageWithAccount_loginCall_reloadOnLoginLogout_errorView() throws Exception {
        MainActivity main = main();
        main.findViewById(R.id.id_indicator_indiana).performClick();
        pump(500);
        WebView web = (WebView) main.findViewById(R.id.wv_get_lucky);
        // Logged out, the award page gets "No" as its account.
        assertEquals(AWARD + "No", shadowOf(web).getLastLoadedUrl());
        Object bridge = shadowOf(web).getJavascriptInterface("islogin");
        Method fun1 = bridge.getClass().getMethod("fun1", String.class);
        // setAccessible lets the reflective call reach the method even when the bridge class is
        // not public.
        fun1.setAccessible(true);
        // Calling the bridge with "1" raises the login dialog that logIn then fills.
        fun1.invoke(bridge, "1");
        logIn();
        // The login makes the page reload with the account name.
        assertEquals(AWARD + "tester01", shadowOf(web).getLastLoadedUrl());

        main.findViewById(R.id.id_indicator_reward).performClick();
        pump(500);
        main.findViewById(R.id.rl_settings).performClick();
        Activity settings = start(nextStarted(main));
        settings.findViewById(R.id.tv_exit).performClick();
        // Logging out from settings reloads the page with "No" again.
        assertEquals(AWARD + "No", shadowOf(web).getLastLoadedUrl());

        WebResourceError error = new WebResourceError() {
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        };
        // The same error is sent first for a request that is not the main frame, then for the main
        // frame; only the second must hide the web view and show tv_error_net.
        shadowOf(web).getWebViewClient().onReceivedError(web, new Frame(false), error);   // an image of the page
        assertEquals(View.VISIBLE, web.getVisibility());
        shadowOf(web).getWebViewClient().onReceivedError(web, new Frame(true), error);
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_error_net).getVisibility());
        fun1.invoke(bridge, "1");
        logIn();   // the reload after a login shows the page again
        assertEquals(View.VISIBLE, web.getVisibility());
        shadowOf(app()).checkActivities(true);   // a phone with no app for the link
        // A link with a scheme no app handles is still taken by the client, which returns true
        // rather than letting the WebView load it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://dl/business"));
    }

    @Test
    public void j24_luckyDraw_openedFromHomeTicker_awardPageWithAccount() throws Exception {
        MainActivity main = main();
        main.findViewById(R.id.id_indicator_home).performClick();
        pump(1500);
        Activity draw = null;
        // The first pass runs logged out and the second after spLogIn, so the ticker's page must
        // carry the account current at each tap.
        for (String account : new String[]{"No", "tester01"}) {
            if (account.equals("tester01")) spLogIn();
            main.fragments.get(0).getView().findViewById(R.id.uv_shuffling).performClick();
            // The tap must bring LuckyDrawActivity to the front within the short wait.
            draw = follow(main, 100);
            assertTrue(draw instanceof LuckyDrawActivity);
            assertEquals(AWARD + account, shadowOf((WebView) draw.findViewById(R.id.webview_lucky_draw)).getLastLoadedUrl());
        }
        // The page left from the logged-in pass is used for the link check.
        WebView page = (WebView) draw.findViewById(R.id.webview_lucky_draw);
        shadowOf(app()).checkActivities(true);   // a phone with no app for the link
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "weixin://dl/business"));
    }

    // ---- helpers

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Opens the main screen as another app does through the external entry (sign 0, data 1: the GetBaby tab). */
    private static MainActivity main() throws Exception {
        // The external entry opens the main screen, and follow waits for that screen to start.
        Activity external = start(new Intent().setClassName(app(), "com.fenrezo.activity.ExternalStartActivity").putExtra("sign", "0").putExtra("data", "1"));
        return (MainActivity) follow(external, 1500);
    }

    /** Starts the download service as LauchActivity does. */
    private static void startDownloadService() throws Exception {
        app().startService(new Intent(app(), DownloadService.class));
        // A short wait so the service has started before any download tap.
        pump(100);
    }

    /** Logs in as tester01 through the login dialog that is showing. */
    private static void logIn() throws Exception {
        // Only works while a LoginDialog is the latest dialog; otherwise the assertion fails
        // before any typing.
        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(login instanceof LoginDialog);
        ((EditText) login.findViewById(R.id.et_user_name)).setText("tester01");
        ((EditText) login.findViewById(R.id.et_possWord)).setText("pass123");
        login.findViewById(R.id.tv_login).performClick();
        pump(1500);
        // A successful login closes the dialog within the wait.
        assertFalse(login.isShowing());
    }

    /** Logged in as the keys LoginDialog saves. */
    private static void spLogIn() {
        // commit writes the keys at once, so the next screen started reads them as logged in.
        app().getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("account", "tester01").putString("userId", "1001").commit();
    }

    /** A game installed on the device, with a launcher activity. */
    private static void installGame(String pkg, String label) throws Exception {
        // nonLocalizedLabel gives the app a label without any resources; the launcher component
        // named pkg + ".MainActivity" makes the package startable.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        installPackage(info, new ComponentName(pkg, pkg + ".MainActivity"));
    }

    /** As GameDetailActivity's gift tab opens it. */
    private static Intent giftAll(String gameId, String gameName) {
        return new Intent(app(), GiftAllActivity.class).putExtra("id", gameId).putExtra("gameName", gameName);
    }

    /** As GiftAllAdapter opens it. */
    private static Intent giftPack(String packId) {
        return new Intent(app(), GiftPackActivity.class).putExtra("pack_id", packId);
    }

    /** As the Gift tab's rows open it. */
    private static Intent redInfo(String redId, String gameId, String gameName) {
        return new Intent(app(), RedInfoActivity.class).putExtra("id", redId).putExtra("gameId", gameId).putExtra("gameName", gameName);
    }

    private static List<String> dialogTexts() {
        // Text from the latest dialog only, so earlier dialogs that are still open are not read.
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    private static String clipboard() {
        // Reads the first item of the primary clip.
        return app().getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** Taps the shown text under root, as a finger on it reaches the nearest clickable view. */
    private static void tap(View root, String text) {
        // If the text is not shown, the assertion fails with the text as its message.
        View v = find(root, text);
        assertTrue(text, v != null);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    /** The game and packet names on the rows a list shows, in order. */
    private static List<String> names(View list) {
        // Reads tv_game_name on each laid-out child, which in these lists holds the "[game]
        // packet" row text.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            out.add(((TextView) ((ViewGroup) list).getChildAt(i).findViewById(R.id.tv_game_name)).getText().toString());
        }
        return out;
    }

    /** Lets the app run until the text is shown under root (answers come slower on a busy machine). */
    private static void await(View root, String text) throws Exception {
        // Pumps at most 40 × 250 = 10000 ms, returning early once the text shows; if it never
        // shows it returns quietly and the next assertion fails.
        for (int i = 0; i < 40 && find(root, text) == null; i++) pump(250);
    }

    /** The page's own request, or one of its parts, for onReceivedError. */
    private static class Frame implements WebResourceRequest {
        /**
         * Only isForMainFrame differs between instances; the error handler is checked for whether
         * it reacts to the main frame alone.
         */
        private final boolean main;
        Frame(boolean main) { this.main = main; }
        public Uri getUrl() { return Uri.parse(AWARD + "No"); }
        public boolean isForMainFrame() { return main; }
        public boolean isRedirect() { return false; }
        public boolean hasGesture() { return false; }
        public String getMethod() { return "GET"; }
        /**
         * No request headers are given; the handler under test reads only the frame flag here.
         */
        public Map<String, String> getRequestHeaders() { return null; }
    }
}
