/*
 * Robolectric tests for two changes to the account: resetting a forgotten password through a
 * four-step screen, and editing the avatar, sex and nickname. They reuse the static helpers of
 * AccountJobsTest and its shared MainActivity controller, and close that activity after each test.
 * Each test drives the UI from the Person tab and checks toasts, step visibility and what the
 * Person tab and the editor show afterwards.
 */
package com.fenrezo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.fenrezo.activity.ChangeUserInfoActivity;
import com.fenrezo.activity.MainActivity;
import com.fenrezo.activity.forgmentPwdActivity;
import com.fenrezo.stub.AppHost;

import org.junit.After;
import org.junit.Test;

import static com.fenrezo.AccountJobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs J27 and J29, which change the seeded user (password, profile): a class of their own, with its own server. */
public class AccountChangeJobsTest extends AppHost {

    @After
    public void closeMain() {
        closeMainActivity();
    }

    @Test
    public void j27_forgottenPassword_fourSteps_thenNewPasswordLogsIn() throws Exception {
        // The user is logged out, so tapping the name opens the login dialog, whose
        // forgotten-password link starts forgmentPwdActivity.
        MainActivity a = personTab(false);
        tap(openLogin(a), R.id.tv_forgment_pwd);
        Activity f = follow(a, 0);
        assertTrue(f instanceof forgmentPwdActivity);
        type(f, R.id.stepone_et_username, "tester01");
        tap(f, R.id.stepone_btn_submit);
        assertEquals("13800138000", text(f, R.id.teptwo_tv_phonenumber));
        tap(f, R.id.teptwo_btn_checknumber);
        // The code comes from server.lastSmsCode for the number shown in step two, as a user would
        // read it from the SMS.
        type(f, R.id.teptwo_et_checknumber, server.lastSmsCode("13800138000"));
        tap(f, R.id.teptwo_btn_next);
        assertEquals(View.VISIBLE, f.findViewById(R.id.forgetpassword_stepthree).getVisibility());
        type(f, R.id.tempthree_et_newpassword, "newpass9");
        // A confirmation that does not match must be refused with a toast while step three stays;
        // the matching retry then reaches step four.
        type(f, R.id.tempthree_et_subnewpassword, "newpass8");
        tap(f, R.id.tempthree_btn_submit);
        assertEquals("两次密码不一致", toast());
        type(f, R.id.tempthree_et_subnewpassword, "newpass9");
        tap(f, R.id.tempthree_btn_submit);
        assertEquals(View.VISIBLE, f.findViewById(R.id.forgetpassword_stepfour).getVisibility());
        tap(f, R.id.stepfour_tv_back);
        assertTrue(f.isFinishing());
        // The old password must now fail and the new one succeed, which proves the reset reached
        // the server.
        login(a, "tester01", "pass123");
        assertEquals("密码错误", toast());
        login(a, "tester01", "newpass9");
        assertEquals("登录成功", toast());
    }

    @Test
    public void j29_changeProfile_avatarSexNickname_shownOnPersonTab() throws Exception {
        MainActivity a = personTab(true);
        Activity c = open(a, R.id.tv_change);
        assertTrue(c instanceof ChangeUserInfoActivity);
        assertEquals("测试玩家", text(c, R.id.et_use_name));
        c.findViewById(R.id.iv_change_pic).performClick();
        // Answers the gallery pick and the crop request with the 60 px square from picture().
        pickAndCrop(c);
        c.findViewById(R.id.iv_woman).performClick();
        type(c, R.id.et_use_name, "星际玩家");
        tap(c, R.id.tv_change_good);
        assertEquals("修改成功", toast());
        assertTrue(c.isFinishing());
        pump(1500);
        assertEquals("星际玩家", text(a, R.id.tv_account_name));
        // 60 is the width of the picture from picture(), so the head now shows the uploaded avatar
        // rather than the previous one.
        assertEquals(60, ((ImageView) a.findViewById(R.id.iv_head)).getDrawable().getIntrinsicWidth());
        a.findViewById(R.id.tv_change).performClick();
        Intent again = nextStarted(a);
        // Reopening the editor must pass on the saved values: sex "1" after tapping iv_woman, and
        // the new nickname.
        assertEquals("1", again.getStringExtra("sex"));
        assertEquals("星际玩家", again.getStringExtra("nickName"));
    }

    @Test
    public void j29_nickname_emojiOrEmptyRefused() throws Exception {
        Activity c = open(personTab(true), R.id.tv_change);
        EditText nick = (EditText) c.findViewById(R.id.et_use_name);
        // The field itself must refuse an appended emoji: a toast appears and the text keeps its
        // earlier value.
        nick.getText().append("\uD83D\uDE00");
        assertEquals("不支持输入Emoji表情符号", toast());
        assertEquals("测试玩家", nick.getText().toString());
        nick.setText("");
        tap(c, R.id.tv_change_good);
        assertEquals("输入昵称为空", toast());
        // An empty nickname must not close the screen.
        assertFalse(c.isFinishing());
    }
}
