/*
 * Robolectric tests for the account features reached from the Person tab of MainActivity: login,
 * registration, the Person tab itself, logout, my games, payment records, recharge and feedback.
 * The static helpers here build the activity, fill in and tap views on activities or dialogs, read
 * toasts and preferences, and answer activity results; AccountChangeJobsTest imports them too.
 * Each test calls personTab first, because it clears the loaders' cache, seeds the login keys and
 * sets the shared controller that closeMainActivity ends after the test. Screens and dialogs are
 * reached by real clicks, and server.lastSmsCode supplies SMS codes.
 */
package com.fenrezo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrezo.activity.FBDeatilActivity;
import com.fenrezo.activity.FeedBackActivity;
import com.fenrezo.activity.GameDetailActivity;
import com.fenrezo.activity.MainActivity;
import com.fenrezo.activity.MyGameActivity;
import com.fenrezo.activity.PaymentActivity;
import com.fenrezo.activity.RechargeActvity;
import com.fenrezo.activity.SettingActivity;
import com.fenrezo.dialog.LoginDialog;
import com.fenrezo.dialog.PhoneRegisterDialog;
import com.fenrezo.dialog.RegisterDialog;
import com.fenrezo.request.BaseLoader;
import com.fenrezo.stub.AppHost;
import com.fenrezo.utils.CodecUtils;
import com.fenrezo.utils.FileSizeUtils;
import com.fenrezo.utils.SpUtils;
import com.switfpass.pay.activity.PayResultActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs J25–J34: the account, from the Person tab of MainActivity and the dialogs and screens it opens. */
public class AccountJobsTest extends AppHost {
    /**
     * Controller for the current test's MainActivity; it is static so the helpers and
     * AccountChangeJobsTest share it, and it is null once closed.
     */
    static ActivityController<MainActivity> main;

    /** MainActivity on its Person tab; logged in as the seeded user through the keys LoginDialog saves. */
    static MainActivity personTab(boolean loggedIn) throws Exception {
        // a new test is a new start of the app: the loaders' process-wide cache starts empty, as after a cold start
        Field cache = BaseLoader.class.getDeclaredField("cache");
        // get(null) reads a static field, so no BaseLoader instance is needed; setAccessible lets
        // reflection read it whatever its access modifier.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        if (loggedIn) {
            // Written before buildActivity, so the activity finds them on its first start; they
            // are the same values a login as tester01 stores, as j25 checks.
            SpUtils.put(RuntimeEnvironment.getApplication(), "userId", "1001");
            SpUtils.put(RuntimeEnvironment.getApplication(), "account", "tester01");
        }
        // setup runs create, start, resume and visible; the pumps before and after the tab click
        // give startup and tab loading time before the checks.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        pump(1000);
        // Clicking this indicator switches MainActivity to the Person tab.
        main.get().findViewById(R.id.id_indicator_reward).performClick();
        pump(1500);
        return main.get();
    }

    @After
    public void closeMain() {
        closeMainActivity();
    }

    /** Ends the test's MainActivity, so that its fragments leave EventBus. */
    static void closeMainActivity() {
        // Pause, stop and destroy run in lifecycle order; clearing main makes a second call do
        // nothing.
        if (main != null) main.pause().stop().destroy();
        main = null;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static Dialog openLogin(Activity a) {
        a.findViewById(R.id.tv_account_name).performClick();
        // The dialog is taken as the latest one shown, so this must run right after the click and
        // before any other dialog opens.
        return ShadowDialog.getLatestDialog();
    }

    static void type(Object screen, int id, String text) {
        // screen must be a Dialog or an Activity, and any other type fails the cast; the view
        // found must be an EditText.
        View v = screen instanceof Dialog ? ((Dialog) screen).findViewById(id) : ((Activity) screen).findViewById(id);
        ((EditText) v).setText(text);
    }

    static void tap(Object screen, int id) throws Exception {
        View v = screen instanceof Dialog ? ((Dialog) screen).findViewById(id) : ((Activity) screen).findViewById(id);
        v.performClick();
        // pump(1200) after each click gives the click's follow-up work, such as a request and its
        // toast, time to finish before the caller checks.
        pump(1200);
    }

    static Dialog login(Activity a, String account, String password) throws Exception {
        Dialog d = openLogin(a);
        type(d, R.id.et_user_name, account);
        type(d, R.id.et_possWord, password);
        tap(d, R.id.tv_login);
        return d;
    }

    static String sp(String key) {
        // "No" is the default, so a key that is missing or removed reads as "No"; the tests use
        // this to show a key was not saved.
        return (String) SpUtils.get(RuntimeEnvironment.getApplication(), key, "No");
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The next activity started for a result, passing over those started plainly (request code -1). */
    static ShadowActivity.IntentForResult forResult(Activity a) {
        ShadowActivity.IntentForResult r;
        // Each call takes entries off the shadow's queue, so a second call returns the next
        // request, not the same one, and null once none is left.
        do r = shadowOf(a).getNextStartedActivityForResult(); while (r != null && r.requestCode < 0);
        return r;
    }

    static Activity open(Activity from, int id) throws Exception {
        from.findViewById(id).performClick();
        return follow(from, 1500);
    }

    /** A picture the user has on the phone, as the gallery gives it (a file Uri). */
    static Uri picture() throws Exception {
        // A plain red 60 by 60 picture, so later checks can tell it apart by its width of 60.
        Bitmap b = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The file sits in the cache directory under a fixed name and is overwritten on each call.
        return Uri.fromFile(f);
    }

    /** Answers the screen's gallery pick and then its crop request, as the gallery and crop apps do. */
    static void pickAndCrop(Activity a) throws Exception {
        ShadowActivity s = shadowOf(a);
        ShadowActivity.IntentForResult pick = forResult(a);
        // The screen must ask for a pick first; the answer carries the picture's Uri as data,
        // which leads the screen to request a crop.
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        s.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture()));
        ShadowActivity.IntentForResult crop = forResult(a);
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        Bitmap cropped;
        // The crop request's data names the file to crop; its decoded bitmap goes back in the
        // "data" extra, the form the crop result takes here.
        try (FileInputStream in = new FileInputStream(crop.intent.getData().getPath())) {
            cropped = BitmapFactory.decodeStream(in);
        }
        s.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
    }

    // J25 login

    @Test
    public void j25_login_keepsAccountAndRefreshesPersonAndGetBaby() throws Exception {
        MainActivity a = personTab(false);
        assertEquals("登录后拥有个性的自己", text(a, R.id.tv_account_name));
        Dialog d = login(a, "tester01", "pass123");
        assertEquals("登录成功", toast());
        // A successful login closes the dialog.
        assertFalse(d.isShowing());
        assertEquals("1001", sp("userId"));
        assertEquals("tester01", sp("account"));
        // the remembered login stays in the app's own files, not on shared storage, and not in plain preferences
        assertFalse(new File(Environment.getExternalStorageDirectory(), "2166/2166.txt").exists());
        String saved = FileSizeUtils.readFile(a.getFilesDir().getAbsolutePath() + "/2166/2166.txt");
        // Decoded, the saved text joins account and password with "|".
        assertEquals("tester01|pass123", CodecUtils.decode(saved));
        assertEquals("No", sp("password"));
        assertEquals("测试玩家", text(a, R.id.tv_account_name));
        // The seeded user's name and tv_ptb_num value of 120 appear at once, without leaving the
        // tab.
        assertEquals("120", text(a, R.id.tv_ptb_num));
        WebView award = (WebView) a.findViewById(R.id.wv_get_lucky);
        // The award page is reloaded with the logged-in account as its last query parameter.
        assertTrue(shadowOf(award).getLastLoadedUrl().endsWith("account=tester01"));
    }

    @Test
    public void j25_login_fieldRules() throws Exception {
        Dialog d = openLogin(personTab(false));
        // Each row holds an account, a password and the expected toast: empty fields, a name of 5
        // characters, an underscore, a name of 16 characters and a symbol in the password.
        String[][] refused = {{"", "pass123", "请输入用户名"}, {"tester01", "", "请输入密码"},
                {"test1", "pass123", "用户名输入不合法,最少6位字母或数字"}, {"test_01", "pass123", "用户名输入不合法,最少6位字母或数字"},
                {"tester0123456789", "pass123", "用户名输入不合法,最少6位字母或数字"}, {"tester01", "pa$$123", "密码输入不合法,最少6位字母或数字"}};
        for (String[] r : refused) {
            type(d, R.id.et_user_name, r[0]);
            type(d, R.id.et_possWord, r[1]);
            tap(d, R.id.tv_login);
            assertEquals(r[2], toast());
        }
        // A name of 15 characters passes the local rule, as the server's account-not-found toast
        // shows, so the upper limit falls between 15 and 16.
        type(d, R.id.et_user_name, "tester012345678");
        type(d, R.id.et_possWord, "pass123");
        tap(d, R.id.tv_login);
        assertEquals("账号不存在", toast());
    }

    @Test
    public void j25_login_wrongPassword_showsServerMessage() throws Exception {
        Dialog d = login(personTab(false), "tester01", "wrong123");
        assertEquals("密码错误", toast());
        assertTrue(d.isShowing());
        // A refused login keeps the dialog open and saves no account key.
        assertEquals("No", sp("account"));
    }

    @Test
    public void j25_login_rememberToggle() throws Exception {
        MainActivity a = personTab(false);
        login(a, "tester01", "pass123");
        Dialog d = openLogin(a);
        // After a remembered login, the next dialog comes filled in with the password.
        assertEquals("pass123", ((EditText) d.findViewById(R.id.et_possWord)).getText().toString());
        // Clicking iv_save_pwd unticks remembering; the login still succeeds, but the password is
        // not kept.
        d.findViewById(R.id.iv_save_pwd).performClick();
        type(d, R.id.et_user_name, "tester01");
        type(d, R.id.et_possWord, "pass123");
        tap(d, R.id.tv_login);
        assertEquals("登录成功", toast());
        assertEquals("No", sp("password"));
        // The uesrName key keeps the account even with remembering unticked.
        assertEquals("tester01", sp("uesrName"));
        // unticked, the next dialog fills in no password
        assertEquals("", ((EditText) openLogin(a).findViewById(R.id.et_possWord)).getText().toString());
    }

    // J26 register

    @Test
    public void j26_registerByAccount_logsIn() throws Exception {
        MainActivity a = personTab(false);
        tap(openLogin(a), R.id.tv_phone_register);
        // The phone registration dialog opens first; tv_ordinary_rg switches to registration by
        // account.
        tap(ShadowDialog.getLatestDialog(), R.id.tv_ordinary_rg);
        Dialog r = ShadowDialog.getLatestDialog();
        assertTrue(r instanceof RegisterDialog);
        type(r, R.id.et_account_num, "newplayer01");
        type(r, R.id.et_possWord, "secret99");
        tap(r, R.id.tv_com_regist);
        // Registration is followed by a login, and the test pumps again before checking the login
        // toast and the saved account.
        pump(1000);
        assertEquals("登录成功", toast());
        assertEquals("newplayer01", sp("account"));
        assertEquals("No", sp("password"));
        assertEquals("GameSite用户", text(a, R.id.tv_account_name));
    }

    @Test
    public void j26_registerByPhone_withSmsCode_logsIn() throws Exception {
        MainActivity a = personTab(false);
        tap(openLogin(a), R.id.tv_phone_register);
        Dialog r = ShadowDialog.getLatestDialog();
        assertTrue(r instanceof PhoneRegisterDialog);
        type(r, R.id.et_phone_num, "13912345678");
        // tv_Obtain_num asks for an SMS code, which the test then reads with server.lastSmsCode
        // for the same number.
        tap(r, R.id.tv_Obtain_num);
        assertEquals("验证码发送成功　请注意查收", toast());
        type(r, R.id.et_verification, server.lastSmsCode("13912345678"));
        type(r, R.id.et_possWord, "secret99");
        tap(r, R.id.tv_com_regist);
        pump(1000);
        assertEquals("登录成功", toast());
        assertEquals("13912345678", sp("account"));
        assertEquals("No", sp("password"));
    }

    @Test
    public void j26_register_takenAccountOrWrongCode_showsServerMessage() throws Exception {
        MainActivity a = personTab(false);
        tap(openLogin(a), R.id.tv_phone_register);
        Dialog phone = ShadowDialog.getLatestDialog();
        type(phone, R.id.et_phone_num, "13912340000");
        tap(phone, R.id.tv_Obtain_num);
        // The "x" prefix makes the code certainly wrong.
        type(phone, R.id.et_verification, "x" + server.lastSmsCode("13912340000"));
        type(phone, R.id.et_possWord, "secret99");
        tap(phone, R.id.tv_com_regist);
        assertEquals("验证码错误", toast());
        tap(phone, R.id.tv_ordinary_rg);
        Dialog r = ShadowDialog.getLatestDialog();
        type(r, R.id.et_account_num, "tester01");
        type(r, R.id.et_possWord, "secret99");
        tap(r, R.id.tv_com_regist);
        assertEquals("该账号已被注册", toast());
        // Neither failed attempt saves an account key.
        assertEquals("No", sp("account"));
    }

    @Test
    public void j26_register_agreementMustBeTicked() throws Exception {
        MainActivity a = personTab(false);
        tap(openLogin(a), R.id.tv_phone_register);
        Dialog phone = ShadowDialog.getLatestDialog();
        // In both dialogs iv_save_pwd toggles the agreement tick, which starts ticked: one click
        // unticks it and blocks registration.
        phone.findViewById(R.id.iv_save_pwd).performClick();
        type(phone, R.id.et_phone_num, "13912345679");
        type(phone, R.id.et_verification, "123456");
        type(phone, R.id.et_possWord, "secret99");
        tap(phone, R.id.tv_com_regist);
        assertEquals("请先阅读协议", toast());
        tap(phone, R.id.tv_ordinary_rg);
        Dialog r = ShadowDialog.getLatestDialog();
        r.findViewById(R.id.iv_save_pwd).performClick();
        type(r, R.id.et_account_num, "newplayer02");
        type(r, R.id.et_possWord, "secret99");
        tap(r, R.id.tv_com_regist);
        assertEquals("请先阅读协议", toast());
        r.findViewById(R.id.iv_save_pwd).performClick();
        // Ticking it again lets the same fields register.
        tap(r, R.id.tv_com_regist);
        pump(1000);
        assertEquals("newplayer02", sp("account"));
    }

    // J28 Person tab

    @Test
    public void j28_personTab_showsUserInfo() throws Exception {
        MainActivity a = personTab(true);
        pump(1000);
        assertEquals("测试玩家", text(a, R.id.tv_account_name));
        assertEquals("120", text(a, R.id.tv_ptb_num));
        assertEquals("2", text(a, R.id.tv_game_num));
        assertEquals(2, ((ViewGroup) a.findViewById(R.id.ll_game)).getChildCount());
        ImageView head = (ImageView) a.findViewById(R.id.iv_head);
        // 96 is the width of the seeded user's head picture, and the edit link shows only when
        // logged in.
        assertEquals(96, head.getDrawable().getIntrinsicWidth());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_change).getVisibility());
    }

    @Test
    public void j28_loggedOut_entriesOpenLogin() throws Exception {
        MainActivity a = personTab(false);
        assertEquals("登录后拥有个性的自己", text(a, R.id.tv_account_name));
        // Logged out, the head shows bt_not_login and the edit link is hidden.
        assertEquals(R.drawable.bt_not_login, shadowOf(((ImageView) a.findViewById(R.id.iv_head)).getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, a.findViewById(R.id.tv_change).getVisibility());
        // Each of these entries must open the login dialog instead of a screen; nextStarted
        // returning null shows no activity was started.
        for (int id : new int[]{R.id.tv_my_game, R.id.tv_recharge, R.id.rl_sz_detailed, R.id.rl_storage_box, R.id.rl_feedback}) {
            a.findViewById(id).performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            assertTrue(d instanceof LoginDialog && d.isShowing());
            d.dismiss();
            assertNull(nextStarted(a));
        }
    }

    // J30 logout

    @Test
    public void j30_settings_logOut() throws Exception {
        MainActivity a = personTab(true);
        Activity settings = open(a, R.id.rl_settings);
        assertTrue(settings instanceof SettingActivity);
        // Main is paused and stopped first, as when Settings covers it, so the logout reaches it
        // in the background and must show after the restart.
        main.pause().stop();
        tap(settings, R.id.tv_exit);
        assertTrue(settings.isFinishing());
        // Restart and resume bring main to the front again, and the pump gives it time to refresh.
        main.restart().resume();
        pump(1500);
        assertEquals("No", sp("account"));
        assertEquals("登录后拥有个性的自己", text(a, R.id.tv_account_name));
        assertEquals("0", text(a, R.id.tv_ptb_num));
        assertEquals(View.GONE, a.findViewById(R.id.tv_change).getVisibility());
        // The award page reloads with account=No, the default read for the removed key.
        assertTrue(shadowOf((WebView) a.findViewById(R.id.wv_get_lucky)).getLastLoadedUrl().endsWith("account=No"));
        // Logging out must not make EventBus log any error.
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("EventBus")) assertTrue(l.msg, l.type != Log.ERROR);
    }

    // J31 my games

    @Test
    public void j31_myGames_openGamePage() throws Exception {
        Activity games = open(personTab(true), R.id.tv_my_game);
        assertTrue(games instanceof MyGameActivity);
        RecyclerView list = (RecyclerView) games.findViewById(R.id.recycleview);
        // Two games are listed, as on the Person tab; the second row opens GameDetailActivity with
        // id "3".
        assertEquals(2, list.getChildCount());
        list.getChildAt(1).performClick();
        Intent detail = nextStarted(games);
        assertEquals(GameDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3", detail.getStringExtra("id"));
    }

    // J32 income and spending

    @Test
    public void j32_payments_pageUnderPage_tabFromPage1_amountUnderItsHeading() throws Exception {
        Activity pay = open(personTab(true), R.id.rl_sz_detailed);
        assertTrue(pay instanceof PaymentActivity);
        pump(1500);
        RecyclerView list = (RecyclerView) pay.findViewById(R.id.recycleView);
        // six income records, four a page: page 1 fits on the screen, so its end brings page 2 under it
        List<String> income = Arrays.asList("2024-05-01 10:20", "微信支付", "+50", "2024-05-12 21:05", "支付宝", "+100",
                "2024-05-20 08:00", "微信支付", "+10", "2024-05-21 09:30", "支付宝", "+20",
                "2024-05-22 12:10", "微信支付", "+200", "2024-05-23 18:45", "支付宝", "+500");
        // Six rows of three texts (time, source, amount): four from page one, then two from page
        // two.
        assertEquals(income, texts(list));
        View heading = ((ViewGroup) pay.findViewById(R.id.tv_source).getParent()).getChildAt(2);   // 金额
        View amount = list.getChildAt(0).findViewById(R.id.tv_money);
        int[] at = new int[2], under = new int[2];
        heading.getLocationOnScreen(at);
        amount.getLocationOnScreen(under);
        // The centres of the amount heading and the first amount must line up horizontally within
        // 1 px.
        assertEquals(at[0] + heading.getWidth() / 2, under[0] + amount.getWidth() / 2, 1);
        tap(pay, R.id.btn_pay);
        // The spending tab shows its single record; switching back restores all six income rows.
        assertEquals(Arrays.asList("2024-05-13 19:30", "星海远征", "-30"), texts(list));
        tap(pay, R.id.btn_income);
        assertEquals(income, texts(list));
    }

    // J33 recharge

    @Test
    public void j33_recharge_answersUnpaid() throws Exception {
        MainActivity a = personTab(true);
        Activity r = open(a, R.id.tv_recharge);
        assertTrue(r instanceof RechargeActvity);
        assertEquals("tester01", text(r, R.id.et_user_name_two));
        // pay_50 sets the amount, and tv_get_ptb repeats it.
        tap(r, R.id.pay_50);
        assertEquals("50", text(r, R.id.tv_get_ptb));
        tap(r, R.id.rl_choose_pay_type);
        tap(ShadowDialog.getLatestDialog(), R.id.ll_alipay);
        assertEquals("支付宝", text(r, R.id.tv_wechat_name));
        tap(r, R.id.ll_pay_ptb);
        ShadowActivity.IntentForResult pay = forResult(r);
        assertEquals(PayResultActivity.class.getName(), pay.intent.getComponent().getClassName());
        // Choosing Alipay sends trade_type "zfb.wap" to the payment SDK's PayResultActivity.
        assertEquals("zfb.wap", pay.intent.getStringExtra("trade_type"));
        // The SDK activity really runs, and whatever result code and intent it sets go back to the
        // recharge screen unchanged.
        Activity sdk = Robolectric.buildActivity(PayResultActivity.class, pay.intent).setup().get();
        shadowOf(r).receiveResult(pay.intent, shadowOf(sdk).getResultCode(), shadowOf(sdk).getResultIntent());
        pump(1000);
        assertEquals("支付取消", toast());
        // A cancelled payment leaves the Person tab value at 120.
        assertEquals("120", text(a, R.id.tv_ptb_num));
    }

    @Test
    public void j33_recharge_refusesUnequalAccountsAndAmountBelowOne() throws Exception {
        Activity r = open(personTab(true), R.id.tv_recharge);
        type(r, R.id.et_user_name_two, "tester02");
        tap(r, R.id.pay_10);
        tap(r, R.id.ll_pay_ptb);
        // The confirmation account must equal the logged-in account, or the payment is refused
        // before anything starts.
        assertEquals("输入的账号为空或者不一致,请核对", toast());
        type(r, R.id.et_user_name_two, "tester01");
        type(r, R.id.et_pay_maney, "0");
        tap(r, R.id.ll_pay_ptb);
        assertEquals("输入金额不可以小于1", toast());
        // Neither refusal starts a payment, so no request for a result is queued.
        assertNull(forResult(r));
    }

    // J34 feedback

    @Test
    public void j34_feedback_sentThenListed() throws Exception {
        MainActivity a = personTab(true);
        Activity fb = open(a, R.id.rl_feedback);
        assertTrue(fb instanceof FeedBackActivity);
        type(fb, R.id.et_content, "礼包领不到");
        type(fb, R.id.et_email, "me@mail.example");
        type(fb, R.id.et_phone_num, "13800138000");
        GridView grid = (GridView) fb.findViewById(R.id.gridView);
        // Clicking the first grid cell starts picking a picture, which pickAndCrop answers.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        pickAndCrop(fb);
        pump(500);
        // After one picture is added, the grid holds 2 items.
        assertEquals(2, grid.getAdapter().getCount());
        tap(fb, R.id.tv_submit);
        assertTrue(fb.isFinishing());
        Activity again = open(a, R.id.rl_feedback);
        tap(again, R.id.bt_my_problem);
        RecyclerView list = (RecyclerView) again.findViewById(R.id.recycleView);
        List<String> rows = texts(list);
        // The first text in the list is the content just sent.
        assertEquals("礼包领不到", rows.get(0));
        list.getChildAt(1).findViewById(R.id.tv_chakan).performClick();
        Activity detail = follow(again, 1500);
        assertTrue(detail instanceof FBDeatilActivity);
        // The second row's detail screen shows the reply text for that feedback.
        assertEquals("已优化下载服务器，感谢您的反馈。", text(detail, R.id.tv_content));
    }

    @Test
    public void j34_feedback_emptyFieldRefused() throws Exception {
        Activity fb = open(personTab(true), R.id.rl_feedback);
        // Each case empties one of content, email or phone number and expects the toast for that
        // field.
        String[][] cases = {{"", "me@mail.example", "13800138000", "内容不能为空"}, {"慢", "", "13800138000", "邮箱不能为空"},
                {"慢", "me@mail.example", "", "联系方式不能为空"}};
        for (String[] c : cases) {
            type(fb, R.id.et_content, c[0]);
            type(fb, R.id.et_email, c[1]);
            type(fb, R.id.et_phone_num, c[2]);
            tap(fb, R.id.tv_submit);
            assertEquals(c[3], toast());
        }
        // No refused case may close the screen.
        assertFalse(fb.isFinishing());
    }
}
