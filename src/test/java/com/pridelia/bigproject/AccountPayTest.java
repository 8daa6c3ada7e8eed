package com.pridelia.bigproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.mu.lan.R;
import com.pridelia.bigproject.event.VipEvent;
import com.pridelia.bigproject.main.MainActivity11;
import com.pridelia.bigproject.util.CleanPrefs;
import com.pridelia.bigproject.util.PayUtils;
import com.telbenix.mihua.login.LoginActivity;
import com.telbenix.mihua.login.LoginSuccessEvent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 4 and 5: the account screen and paying, against the LeanCloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountPayTest extends ToolTest {
    private static final String EMAIL = "test@example.com";
    private static final long DAY = 24 * 3600;

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static boolean shown(MeActivity1 me, int id) {
        return me.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String nextStarted(MeActivity1 me) {
        Intent next = shadowOf(me).getNextStartedActivity();
        return next.getComponent() != null ? next.getComponent().getClassName() : next.getDataString();
    }

    @Test
    public void loggedOutTheAccountOffersLogin() {
        MeActivity1 me = open(MeActivity1.class);
        assertTrue(shown(me, R.id.login_tv));
        assertFalse(shown(me, R.id.user_email_tv));
        assertFalse(shown(me, R.id.logout_tv));
        assertEquals("开通会员", text(me, R.id.pay_money_tv));
        assertEquals("1.0.0", text(me, R.id.app_version));
        me.findViewById(R.id.pay_money_tv).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(me));
        me.findViewById(R.id.rate_us_layout).performClick();
        assertEquals("market://details?id=" + me.getPackageName(), nextStarted(me));
        me.findViewById(R.id.feed_back_ll).performClick();
        assertEquals("market://details?id=" + me.getPackageName(), nextStarted(me));
    }

    @Test
    public void aLoginShowsItsAccountUntilLogout() {
        loginAs(EMAIL, "login-1", 0);
        CleanPrefs.Companion.getInstance().setShowPay(0);
        MeActivity1 me = open(MeActivity1.class);
        assertEquals(EMAIL, text(me, R.id.user_email_tv));
        assertFalse(shown(me, R.id.login_tv));
        assertFalse(shown(me, R.id.free_time_tv));
        assertFalse(shown(me, R.id.pay_money_tv));

        me.findViewById(R.id.logout_tv).performClick();
        assertEquals("退出登录成功!", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(me, R.id.login_tv));
        assertFalse(shown(me, R.id.logout_tv));
        assertFalse(PayUtils.INSTANCE.isLoggedIn());
    }

    @Test
    public void vipShowsItsDateUntilItsSecondIsReached() {
        long vip = now() + 10 * DAY;
        loginAs(EMAIL, "login-1", vip);
        MeActivity1 me = open(MeActivity1.class);
        assertEquals("会员 " + EMAIL, text(me, R.id.user_email_tv));
        assertEquals("有效期限: " + new SimpleDateFormat("yyyy-MM-dd").format(new Date(vip * 1000)), text(me, R.id.free_time_tv));
        assertEquals("续费", text(me, R.id.pay_money_tv));

        CleanPrefs.Companion.getInstance().setVipTime(now());
        EventBus.getDefault().post(new VipEvent());
        assertFalse(shown(me, R.id.free_time_tv));
        assertEquals(EMAIL, text(me, R.id.user_email_tv));

        EventBus.getDefault().post(new LoginSuccessEvent());
        assertTrue(me.isFinishing());
    }

    /** Logs in, lets the home fetch the stand-in's prices, and opens the pay dialog from the account. */
    private MeActivity1 openPayDialog() throws Exception {
        loginAs(EMAIL, rowId("Login"), 0);
        open(MainActivity11.class);
        waitFor(() -> "120&25".equals(CleanPrefs.Companion.getInstance().getPayPrice()));
        MeActivity1 me = open(MeActivity1.class);
        me.findViewById(R.id.pay_money_tv).performClick();
        idle();
        return me;
    }

    private static AlertDialog choosePlan(MeActivity1 me, int plan) {
        RecyclerView list = dialog(me, "tag_fragment_google").requireView().findViewById(R.id.pay_rv);
        list.getChildAt(plan).performClick();
        idle();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请选择支付方式", shadowOf(choice).getMessage().toString());
        return choice;
    }

    @Test
    public void payOffersTheStandInsTwoPlansAndGooglePlayEndsUnpaid() throws Exception {
        MeActivity1 me = openPayDialog();
        RecyclerView list = dialog(me, "tag_fragment_google").requireView().findViewById(R.id.pay_rv);
        assertEquals(2, list.getChildCount());
        assertEquals(" 12 美元(永久免费使用)", text(list.getChildAt(0), R.id.price_tv));
        assertEquals("1个月VIP会员", text(list.getChildAt(1), R.id.des_tv));
        assertEquals(" 2.5 美元", text(list.getChildAt(1), R.id.price_tv));

        AlertDialog choice = choosePlan(me, 0);
        assertEquals("Google内购", choice.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // No store here: a purchase handed in cannot be consumed, so no VIP time is granted.
        me.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(0).build(), List.of(new Purchase(
                "{\"productId\":\"pay_year\",\"purchaseToken\":\"t-1\",\"purchaseState\":1,\"acknowledged\":false}", "sig")));
        idle();
        assertEquals(0, CleanPrefs.Companion.getInstance().getVipTime());
        assertEquals(0, ((Number) server.rows("Login").get(0).get("vipTime")).longValue());
    }

    private static void submitCode(DialogFragment dialog, String code) {
        ((EditText) dialog.requireView().findViewById(R.id.pwd_code_et)).setText(code);
        dialog.requireView().findViewById(R.id.input_code_tv).performClick();
    }

    @Test
    public void alipayShowsTheCodeDialogAndACodeAddsItsMonths() throws Exception {
        MeActivity1 me = openPayDialog();
        choosePlan(me, 1).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        DialogFragment codeDialog = dialog(me, "tag_fragment_please");
        assertTrue(text(codeDialog.requireView(), R.id.zfb_top_tv).contains("17.5元"));

        submitCode(codeDialog, "CODE-2024-0001");
        waitFor(() -> server.rows("Vip").isEmpty());
        long expected = now() + 3 * 31 * DAY;
        long vip = CleanPrefs.Companion.getInstance().getVipTime();
        assertTrue(Math.abs(vip - expected) < 5);
        assertEquals(vip, ((Number) server.rows("Login").get(0).get("vipTime")).longValue());
        assertEquals(me.getString(R.string.pay_success), ShadowToast.getTextOfLatestToast());
        assertTrue(shown(me, R.id.free_time_tv));
    }

    @Test
    public void codeActivationRules() throws Exception {
        MeActivity1 me = open(MeActivity1.class);
        PayUtils.INSTANCE.showPleaseDialog(me, 0);
        idle();
        PayUtils.INSTANCE.showPleaseDialog(me, 0); // the one showing is replaced, not stacked
        idle();
        assertEquals(1, me.getSupportFragmentManager().getFragments().stream()
                .filter(f -> "tag_fragment_please".equals(f.getTag())).count());
        DialogFragment codeDialog = dialog(me, "tag_fragment_please");
        codeDialog.requireView().findViewById(R.id.to_buy_tv).performClick();
        assertEquals("未能打开支付宝，请手动打开", ShadowToast.getTextOfLatestToast());
        submitCode(codeDialog, " ");
        assertEquals("激活码不能为空", ShadowToast.getTextOfLatestToast());
        submitCode(codeDialog, "NO-SUCH-CODE");
        waitFor(() -> "激活码错误1".equals(ShadowToast.getTextOfLatestToast()));
        // A right code needs a login, and stays unused without one.
        submitCode(codeDialog, "CODE-2024-0001");
        waitFor(() -> "请先登录后再激活!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.rows("Vip").size());

        // Months are added to the VIP time left.
        long vip = now() + 10 * DAY;
        loginAs(EMAIL, rowId("Login"), vip);
        submitCode(codeDialog, "CODE-2024-0001");
        waitFor(() -> server.rows("Vip").isEmpty());
        assertTrue(Math.abs(CleanPrefs.Companion.getInstance().getVipTime() - (vip + 3 * 31 * DAY)) < 5);
    }
}
