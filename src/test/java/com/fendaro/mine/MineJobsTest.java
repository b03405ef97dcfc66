/*
 * Runs the my tab's jobs end to end. Each test reaches the tab through AppLauncher, fills forms by
 * setting EditText text, taps with click (which also idles the main looper), and waits for toasts,
 * pages and server answers with TestServer.await. Results are checked both on screen and in the
 * server's Store, which the test reads and edits directly. The field main holds the current
 * main-screen activity that top, page, tab and shownMine read, so myTab, loggedIn or an assignment
 * must set it first. SMS codes, WeChat answers, payment completions and location fixes are all
 * supplied by the test itself.
 */
package com.fendaro.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dalteren.fishing.AppLauncher;
import com.dalteren.fishing.TestServer;
import com.dalteren.fishing.main.fragment.FragmentMain;
import com.dalteren.fishing.wxapi.WXEntryActivity;
import com.fendaro.mine.ui.Fragment4Draw;
import com.fendaro.mine.ui.Fragment4ForgetPass;
import com.fendaro.mine.ui.FragmentAboutUS;
import com.fendaro.mine.ui.FragmentAddPond;
import com.fendaro.mine.ui.FragmentBindPhone;
import com.fendaro.mine.ui.FragmentEdit;
import com.fendaro.mine.ui.FragmentMyWallet;
import com.fendaro.mine.ui.FragmentNewProxy;
import com.fendaro.mine.ui.FragmentPondSetting;
import com.fendaro.mine.ui.FragmentRenzheng;
import com.fendaro.mine.ui.FragmentWalletRecharge;
import com.google.android.material.tabs.TabLayout;
import com.heyongrui.network.service.ApiService;
import com.pelratra.sports.common.assist.AppData;
import com.pelratra.sports.common.assist.Consts;
import com.pelratra.sports.common.utils.MUtils;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import server.Store;
import server.Store.User;

/** J35–J46: the 我的 tab's jobs, from the launcher against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {

    /**
     * Replaced after every login, because AppLauncher.login returns a new activity and the helpers
     * must read the current one.
     */
    private Activity main;

    /** J35: a wrong password is refused; registering with the SMS code the server sent logs in. */
    @Test
    public void wrongPasswordIsRefusedAndRegisteringWithTheSentCodeLogsIn() throws Exception {
        View my = myTab();
        type(my, R.id.id_user_et, "13800000001");
        type(my, R.id.id_locl_et, "654321");
        click(my, R.id.id_login_button);
        // The server refuses the password: the toast appears, the token stays empty and the login
        // button still shows.
        awaitToast("密码错误");
        assertTrue(AppData.getInstance().getToken().isEmpty());
        assertTrue(AppLauncher.visible(main, R.id.id_login_button));

        ((TabLayout) my.findViewById(R.id.id_mine_page_tab_layout)).getTabAt(1).select();
        // Tab index 1 of the page's tab layout holds the register form.
        assertTrue(AppLauncher.visible(main, R.id.id_register_button));
        String phone = freshPhone();
        fillRegister(my, phone, "abc123", "abc123");
        click(my, R.id.id_send_code);
        awaitToast("验证码已发送");
        // The typed code is the last one the store recorded for that phone, since no real SMS is
        // sent.
        type(my, R.id.id_code_et, store().lastSmsCode(phone));
        click(my, R.id.id_register_button);
        TestServer.await(() -> AppLauncher.visible(main, R.id.id_loged_layout));
        User u = store().userByPhone(phone);
        assertTrue(store().passwordMatches(u, "abc123"));
        assertEquals(u.id, AppData.getInstance().getUserID());
        assertEquals(u.nickName, text(my, R.id.id_nick_name));
        // A new user's balance shows with two decimals, zero here, once the my page's request
        // answers.
        TestServer.await(() -> "¥0.00元".equals(text(my, R.id.id_total_money)));
        // A successful registration restarts ActivityMain; assertRestarted reads it as the next
        // started activity.
        assertRestarted();
    }

    /** J35: WeChat login takes the answer of the WeChat app; a cancelled answer changes nothing. */
    @Test
    public void weChatLoginTakesTheAnswerOfTheWeChatApp() throws Exception {
        View my = myTab();
        // No WeChat app is installed under the test, so the tap only toasts; weChatAnswers then
        // delivers replies as that app would.
        click(my, R.id.iv_wechat_auth_login);
        awaitToast("您还没有安装微信");
        // A cancelled answer has no code and must leave the login form in place.
        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        assertTrue(AppLauncher.visible(main, R.id.id_login_button));

        // The server maps this code to seeded user 1004, as the checks below confirm.
        weChatAnswers(BaseResp.ErrCode.ERR_OK, "wx-demo-1004");
        TestServer.await(() -> AppLauncher.visible(main, R.id.id_loged_layout));
        assertEquals(1004, AppData.getInstance().getUserID());
        assertEquals(store().user(1004).nickName, text(my, R.id.id_nick_name));
        assertFalse(AppData.getInstance().getToken().isEmpty());
    }

    /** J36: the server's counts and balance, the merchant/agent switch of the tabs, logout. */
    @Test
    public void myPageShowsTheServersCountsSwitchesRolesAndLogsOut() throws Exception {
        main = AppLauncher.login(AppLauncher.launch(), "13800000001");
        View my = shownMine();
        User u = store().userByPhone("13800000001");
        // The expected figures come from the store. Status-2 orders for a type-2 event count as
        // matches, other status-2 orders as activities, and status-2 exchange orders as coupons.
        // For example, two status-2 orders, one of them for a type-2 event, give match 1 and
        // activity 1.
        int activity = 0, match = 0, coupons = 0;
        for (Store.EventOrder o : store().eventOrders()) {
            if (o.userId == u.id && o.status == 2 && store().event(o.eventId).type == 2) match++;
            else if (o.userId == u.id && o.status == 2) activity++;
        }
        for (Store.ExchangeOrder o : store().exchangeOrders()) if (o.userId == u.id && o.status == 2) coupons++;
        // setScale(2) gives the two-decimal text the page shows; a balance of 0 becomes ¥0.00元.
        String money = "¥" + u.money.setScale(2) + "元";
        TestServer.await(() -> money.equals(text(my, R.id.id_total_money)));
        assertEquals(coupons + "张", text(my, R.id.id_had_ticks));
        assertEquals("" + store().collectsOf(u.id).size(), text(my, R.id.id_had_collect));
        assertEquals("" + activity, text(my, R.id.id_had_activity));
        assertEquals("" + match, text(my, R.id.id_had_match));
        // A user with one role gets no role switch row.
        assertFalse(my.findViewById(R.id.id_change_user_layout).isShown());

        click(my, R.id.id_logout_1113);
        assertTrue(AppLauncher.visible(main, R.id.id_login_button));
        assertTrue(AppData.getInstance().getToken().isEmpty());

        // User type "2" plus an approved commissioner application gives both roles; after login
        // the events tab shows and the proxy tab does not.
        User both = newUser();
        both.userType = "2";
        Store.Commissioner application = new Store.Commissioner();
        application.userId = both.id;
        store().applyCommissioner(application);
        store().approveCommissioner(both.id);
        main = AppLauncher.login(main, both.phone);
        assertTrue(tab(com.dalteren.fishing.main.R.id.nav_events) && !tab(com.dalteren.fishing.main.R.id.nav_proxy));
        View mine = shownMine();
        // Each tap on the switch row flips the role. Switching to user type "3" shows the proxy
        // tab instead of events, and a second tap swaps them back.
        click(mine, R.id.id_change_user_layout);
        assertEquals("3", AppData.getInstance().getUserType());
        assertTrue(!tab(com.dalteren.fishing.main.R.id.nav_events) && tab(com.dalteren.fishing.main.R.id.nav_proxy));
        click(mine, R.id.id_change_user_layout);
        assertTrue(tab(com.dalteren.fishing.main.R.id.nav_events) && !tab(com.dalteren.fishing.main.R.id.nav_proxy));
        click(mine, R.id.id_logout_1113);
        // After logout neither role tab shows.
        assertFalse(tab(com.dalteren.fishing.main.R.id.nav_events) || tab(com.dalteren.fishing.main.R.id.nav_proxy));
    }

    /** J37: a new password with the sent code (a wrong code refused), then logging in with it. */
    @Test
    public void forgottenPasswordIsResetWithTheSentCode() throws Exception {
        User u = newUser();
        View my = myTab();
        click(my, R.id.id_froget_pass);
        View form = page(Fragment4ForgetPass.class);
        type(form, R.id.id_phone_et, u.phone);
        type(form, R.id.id_pass_et, "new456");
        type(form, R.id.id_pass_again_et, "new456");
        click(form, R.id.id_send_code);
        awaitToast("验证码已发送");
        // The test expects "000000" to be refused before the right code is typed.
        type(form, R.id.id_code_et, "000000");
        click(form, R.id.id_submit_button);
        awaitToast("验证码错误");
        type(form, R.id.id_code_et, store().lastSmsCode(u.phone));
        click(form, R.id.id_submit_button);
        awaitToast("密码重置成功");
        // On success the form closes back to the my page, and the store accepts the new password.
        page(FragmentMain.class);
        assertTrue(store().passwordMatches(u, "new456"));

        type(my, R.id.id_user_et, u.phone);
        type(my, R.id.id_locl_et, "new456");
        click(my, R.id.id_login_button);
        // Logging in with the new password ends the job; the wait ends once AppData holds this
        // user's id.
        TestServer.await(() -> AppData.getInstance().getUserID() == u.id);
    }

    /** J38: a new WeChat user binds a phone with the sent code (a taken phone refused), then restarts. */
    @Test
    public void newWeChatUserBindsAPhone() throws Exception {
        click(myTab(), R.id.iv_wechat_auth_login);
        // An open id built from a fresh phone is bound to no user, so the app treats it as a new
        // WeChat user and opens the bind form.
        String openId = "wx-" + freshPhone();
        weChatAnswers(BaseResp.ErrCode.ERR_OK, openId);
        View form = page(FragmentBindPhone.class);
        // This seeded phone is already bound, so no code is sent for it.
        type(form, R.id.id_phone_et, "13800000004");
        click(form, R.id.id_send_code);
        awaitToast("该手机号已被绑定");
        String phone = freshPhone();
        type(form, R.id.id_phone_et, phone);
        click(form, R.id.id_send_code);
        awaitToast("验证码已发送");
        type(form, R.id.id_code_et, "000000");
        click(form, R.id.id_bind_button);
        awaitToast("验证码错误");
        type(form, R.id.id_code_et, store().lastSmsCode(phone));
        click(form, R.id.id_bind_button);
        awaitToast("绑定成功");
        assertEquals(phone, store().userByWx(openId).phone);
        // After binding, the login flag is "login" and the app restarts.
        assertEquals("login", AppData.getInstance().getLogided());
        assertRestarted();
    }

    /** J39: the form needs both fields, then the server keeps the real name and the row shows it. */
    @Test
    public void realNameIsSubmittedAndShown() throws Exception {
        User u = newUser();
        View my = loggedIn(u);
        click(my, R.id.id_renzheng);
        View form = page(FragmentRenzheng.class);
        type(form, R.id.id_real_name, "王小明");
        click(form, R.id.id_submit_renzheng);
        // A submit with only the name filled is refused on the form.
        awaitToast("请填写相关信息");
        type(form, R.id.id_id_number, "11010519491231002X");
        // The my page's checks (made before the form) answer "not checked": they come in first.
        TestServer.awaitAnswers();
        click(form, R.id.id_submit_renzheng);
        awaitToast("认证成功");
        page(FragmentMain.class);
        // u is the store's own object, so the server's update shows on it directly.
        assertEquals("王小明", u.realName);
        View row = my.findViewById(R.id.id_renzheng);
        TestServer.await(() -> "实名已认证".equals(text(row, R.id.id_center_textview)));
        // A second tap on the verified row only toasts, and the top page stays FragmentMain.
        click(my, R.id.id_renzheng);
        awaitToast("实名已认证");
        assertTrue(top() instanceof FragmentMain);
    }

    /** J40: profile fields, area from the place picker and a cropped avatar uploaded, then saved. */
    @Test
    public void profileIsEditedWithAnUploadedAvatar() throws Exception {
        User u = newUser();
        View my = loggedIn(u);
        click(my, R.id.id_go_edit);
        // The edit screen opens as an activity of class FragmentEdit, taken from AppLauncher.next.
        Activity edit = AppLauncher.next();
        assertEquals(FragmentEdit.class, edit.getClass());
        assertEquals(u.nickName, ((TextView) edit.findViewById(R.id.id_nick)).getText().toString());

        edit.findViewById(R.id.id_head_img_edite).performClick();
        // The avatar tap asks for a picture with ACTION_GET_CONTENT. The test answers with a JPEG
        // it writes into the cache.
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File photo = jpeg(new File(edit.getCacheDir(), "photo.jpg"));
        // With activity checks on, Robolectric finds no activity for the crop intent, so the app
        // shows its no-crop toast. With checks off, the next crop intent is only recorded.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);   // no app crops pictures
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        awaitToast("没有可用的裁剪应用");
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The test writes the crop output file named by EXTRA_OUTPUT itself, as a cropper would,
        // before it sends the result.
        jpeg(new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, null);
        // mCoverFileUrl is filled once the upload answers; at the end it must equal the saved
        // headImg.
        TestServer.await(() -> ReflectionHelpers.getField(edit, "mCoverFileUrl") != null);

        edit.findViewById(R.id.id_area_edite).performClick();
        Activity picker = AppLauncher.next();
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // A GPS fix at 30.27, 120.15 is simulated so that the picker's current-position action can
        // list nearby places.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.27);
        here.setLongitude(120.15);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(here);
        picker.findViewById(com.dalteren.fishing.R.id.tv_poi_current).performClick();
        ListView places = picker.findViewById(com.dalteren.fishing.R.id.lv_poi_places);
        TestServer.await(() -> places.getAdapter().getCount() > 0);
        // Choosing the first place finishes the picker. After the edit screen is paused and
        // resumed, its area text must equal the one stored under key_poi_location_string.
        places.performItemClick(places.getAdapter().getView(0, null, places), 0, 0);
        assertTrue(picker.isFinishing());
        coverAndReturn(edit);
        String area = ((TextView) edit.findViewById(R.id.id_area_edite)).getText().toString();
        assertFalse(area.isEmpty());
        assertEquals(MUtils.SPAppData.getString(Consts.SPKeys.key_poi_location_string), area);

        ((EditText) edit.findViewById(R.id.id_nick)).setText("");
        // An empty nickname is refused before anything is sent.
        edit.findViewById(R.id.id_submit_edite_infor).performClick();
        awaitToast("昵称不能为空");
        ((EditText) edit.findViewById(R.id.id_nick)).setText("新昵称");
        ((EditText) edit.findViewById(R.id.id_sigin)).setText("只钓鲫鱼");
        ((RadioGroup) edit.findViewById(R.id.id_sex_edite)).check(R.id.id_feman_rb);
        edit.findViewById(R.id.id_birthday).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 1990, 4, 6 means 6 May 1990, shown as 1990-05-06.
        date.updateDate(1990, 4, 6);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("1990-05-06", ((TextView) edit.findViewById(R.id.id_birthday)).getText().toString());
        edit.findViewById(R.id.id_submit_edite_infor).performClick();
        awaitToast("更新成功");
        assertTrue(edit.isFinishing());
        assertEquals("新昵称", u.nickName);
        assertEquals("只钓鲫鱼", u.sign);
        // The female button is stored as gender "0".
        assertEquals("0", u.gender);
        // The server keeps the birthday as milliseconds; it is formatted back in the local time
        // zone for the comparison.
        assertEquals("1990-05-06", new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(u.birthday))));
        assertEquals(area, u.area);
        assertEquals(ReflectionHelpers.getField(edit, "mCoverFileUrl"), u.headImg);
        // The avatar URL's path without its leading slash is the stored file's key, and this user
        // must own that file.
        Store.StoredFile avatar = store().file(Uri.parse(u.headImg).getPath().substring(1));
        assertEquals(u.id, avatar.ownerId);
    }

    /** J41: the wallet shows the balance the my page loaded and opens the bill page. */
    @Test
    public void walletShowsTheBalanceAndOpensTheBill() throws Exception {
        User u = newUser();
        u.money = new BigDecimal("66.50");
        View wallet = wallet(u);
        // A balance of 66.50 shows as "66.5" on the wallet, unlike the two-decimal text of the my
        // page.
        assertEquals("66.5", text(wallet, R.id.id_total_money));
        click(wallet, R.id.id_list_layout);
        // The bill page is recognised by the url argument of the top page.
        TestServer.await(() -> top() != null && top().getArguments() != null
                && ApiService.Base_WEB_URL_billdeatails.equals(top().getArguments().getString("url")));
    }

    /**
     * J42: the amount is checked, WeChat and Alipay orders stay unpaid, and when the payment app
     * reports the payment the wallet shows the new balance with a success popup.
     */
    @Test
    public void rechargeChecksTheAmountAndWaitsForThePaymentApp() throws Exception {
        User u = newUser();
        u.money = new BigDecimal("20");
        View wallet = wallet(u);
        click(wallet, R.id.id_to_recharge);
        View form = page(FragmentWalletRecharge.class);
        // Pay stays disabled while no amount is typed.
        assertFalse(form.findViewById(R.id.tv_to_pay).isEnabled());
        type(form, R.id.et_recharge_input, "60000");
        click(form, R.id.tv_to_pay);
        // 60000 is over the 50000 limit, so no payment is created.
        awaitToast("单次充值应小于50000元");
        assertNull(payment(u));
        type(form, R.id.et_recharge_input, "12.345");
        // Input is cut to two decimals as it is typed: 12.345 becomes 12.34, both in the field and
        // in the amount label.
        assertEquals("12.34", text(form, R.id.et_recharge_input));
        assertEquals("12.34", text(form, R.id.tv_recharge_amount));
        click(form, R.id.tv_to_pay);
        awaitToast("您还没有安装微信");
        page(FragmentMyWallet.class);
        // WeChat is the method chosen by default. The order is created with payType 2 even though
        // no WeChat app exists, and the form returns to the wallet.
        Store.Payment weChat = payment(u);
        assertEquals(2, weChat.payType);
        assertEquals(new BigDecimal("12.34"), weChat.amount);

        click(wallet, R.id.id_to_recharge);
        form = page(FragmentWalletRecharge.class);
        type(form, R.id.et_recharge_input, "30");
        click(form, R.id.ll_alipay);
        click(form, R.id.tv_to_pay);
        page(FragmentMyWallet.class);
        // The wallet asks for the balance again as it shows: the payment is completed once that answer is in.
        TestServer.awaitAnswers();
        Store.Payment alipay = payment(u);
        // Alipay gives payType 3. The order stays at status 1 and the balance at 20 until the
        // store completes it.
        assertEquals(3, alipay.payType);
        assertEquals(1, alipay.status);
        // compareTo ignores scale, so 20 and 20.00 compare equal where equals would not.
        assertEquals(0, new BigDecimal("20").compareTo(u.money));

        // The payment is completed in the store, then the main screen is paused and resumed as
        // when a payment app returns. The wallet reloads to 20 + 30, shown as 50.0, with the
        // success popup.
        store().completePayment(alipay.code);
        coverAndReturn(main);
        TestServer.await(() -> "50.0".equals(text(wallet, R.id.id_total_money)));
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("充值成功"));
    }

    /** J43: the form's fields are checked, an amount over the balance is refused, then paid out. */
    @Test
    public void withdrawalOverTheBalanceIsRefused() throws Exception {
        User u = newUser();
        u.money = new BigDecimal("50");
        View wallet = wallet(u);
        click(wallet, R.id.id_draw);
        View form = page(Fragment4Draw.class);
        type(form, R.id.id_draw_money, "80");
        click(form, R.id.id_confim_draw);
        // The checks run in order: phone, then account, then balance.
        awaitToast("请输入电话");
        type(form, R.id.id_zfb_phone, u.phone);
        click(form, R.id.id_confim_draw);
        awaitToast("请输入支付宝账号");
        type(form, R.id.id_zfb_number, "angler@example.com");
        type(form, R.id.id_zfb_name, "王小明");
        click(form, R.id.id_confim_draw);
        // 80 exceeds the balance of 50 and is refused, leaving the balance untouched. 20 is
        // accepted and taken off at once, leaving 30.
        awaitToast("余额不足");
        assertEquals(0, new BigDecimal("50").compareTo(u.money));
        type(form, R.id.id_draw_money, "20");
        click(form, R.id.id_confim_draw);
        awaitToast("提现申请已提交");
        assertEquals(0, new BigDecimal("30").compareTo(u.money));
        // Back returns to the wallet, which shows the reduced balance.
        main.onBackPressed();
        page(FragmentMyWallet.class);
        TestServer.await(() -> "30.0".equals(text(wallet, R.id.id_total_money)));
    }

    /** J44: area pickers, the form's checks, the application (a second refused), then approved. */
    @Test
    public void agentApplicationTakesTheChosenArea() throws Exception {
        User u = newUser();
        View my = loggedIn(u);
        click(my, R.id.id_new_proxy);
        View form = page(FragmentNewProxy.class);
        Spinner province = form.findViewById(R.id.id_provinceinnewproxy);
        Spinner city = form.findViewById(R.id.id_cityinnewproxy);
        Spinner area = form.findViewById(R.id.id_areainnewproxy);
        // More than 30 provinces come from Util4PCA's data, which TestServer reloads for each
        // test.
        assertTrue(province.getCount() > 30);
        // The wait lets the default province, city and area chain settle first, so a late answer
        // cannot overwrite the choices made next.
        awaitShown(area);
        select(province, "浙江省");
        // The new province makes the city list reload; the wait ends when its selection is that
        // city.
        TestServer.await(() -> "杭州市".equals(city.getSelectedItem()));
        select(area, "西湖区");
        click(form, R.id.id_commit_sure);
        awaitToast("请填写姓名");
        type(form, R.id.id_nameinnewproxy, "王小明");
        type(form, R.id.id_phone_innewproxy, u.phone);
        // The agreement box starts ticked. One tap unticks it and the submit is refused; a second
        // tap ticks it again.
        click(form, R.id.id_agree_ruler);
        click(form, R.id.id_commit_sure);
        awaitToast("请先同意协议");
        click(form, R.id.id_agree_ruler);
        click(form, R.id.id_commit_sure);
        awaitToast("申请成功，请等待审核");
        page(FragmentMain.class);
        Store.Commissioner c = store().commissioner(u.id);
        // The store keeps the names and the codes of province, city and area; they are joined for
        // a single comparison.
        assertEquals("浙江省杭州市西湖区 330000/330100/330106 王小明",
                c.province + c.city + c.area + " " + c.provinceId + "/" + c.cityId + "/" + c.areaId + " " + c.name);

        click(my, R.id.id_new_proxy);
        View again = page(FragmentNewProxy.class);
        type(again, R.id.id_nameinnewproxy, "王小明");
        type(again, R.id.id_phone_innewproxy, u.phone);
        awaitShown(again.findViewById(R.id.id_areainnewproxy));
        // A second application while the first is pending is refused.
        click(again, R.id.id_commit_sure);
        awaitToast("您的申请正在审核中");

        // After approval and a fresh login the proxy tab shows, and the application entry only
        // toasts that the role is already held.
        store().approveCommissioner(u.id);
        page(FragmentMain.class);
        click(my, R.id.id_logout_1113);
        main = AppLauncher.login(main, u.phone);
        assertTrue(tab(com.dalteren.fishing.main.R.id.nav_proxy));
        click(shownMine(), R.id.id_new_proxy);
        awaitToast("您已经是赛事推广经理");
    }

    /** J44: a province whose cities the server doesn't hold drops the city and area chosen before. */
    @Test
    public void agentApplicationRefusesTheAreaOfAnotherProvince() throws Exception {
        User u = newUser();
        click(loggedIn(u), R.id.id_new_proxy);
        View form = page(FragmentNewProxy.class);
        awaitShown(form.findViewById(R.id.id_areainnewproxy));
        type(form, R.id.id_nameinnewproxy, "王小明");
        type(form, R.id.id_phone_innewproxy, u.phone);
        // This province has no cities on the server, so the default city and area are dropped. The
        // submit then asks for an area, and nothing is stored.
        select(form.findViewById(R.id.id_provinceinnewproxy), "上海市");
        click(form, R.id.id_commit_sure);
        awaitToast("请选择代理区域");
        assertNull(store().commissioner(u.id));
    }

    /** J45: the spot's ponds listed, one added (a field checked) and deleted, one in use kept. */
    @Test
    public void pondsAreListedAddedAndDeleted() throws Exception {
        main = AppLauncher.login(AppLauncher.launch(), "13800000005");
        // The pond entry shows only once the spot id has loaded, so both waits come before the
        // tap.
        TestServer.await(() -> !AppData.getInstance().getSpotID().isEmpty());
        View my = shownMine();
        TestServer.await(() -> my.findViewById(R.id.id_pond).isShown());
        click(my, R.id.id_pond);
        // Seeded user 1005 owns the spot, and the pond count is read from the store for the checks
        // below.
        int spotId = store().spotOf(1005).id;
        int count = store().pondsOf(spotId).size();
        ListView list = pondList(count);
        // Event 404 uses one of the spot's ponds. Deleting that pond is refused with a toast
        // naming the event, and the count stays the same.
        Store.Event event = store().event(404);
        deletePondRow(list, store().pond(event.fishpondId).name);
        awaitToast("「" + event.name + "」还在使用该钓坑");
        assertEquals(count, store().pondsOf(spotId).size());

        click(page(FragmentPondSetting.class), R.id.id_to_add_pond);
        View form = page(FragmentAddPond.class);
        click(form, R.id.id_add_pond);
        awaitToast("请输入钓坑名称");
        // Values pair with fields index by index: name, area, count, split, water depth, rod
        // length.
        String[] values = {"新塘", "12", "24", "2", "1.8", "4.5"};
        int[] fields = {R.id.id_pond_name, R.id.id_pond_area, R.id.id_pond_count, R.id.id_pond_split,
                R.id.id_water_deep, R.id.id_rodlong};
        for (int i = 0; i < fields.length; i++) type(form, fields[i], values[i]);
        click(form, R.id.id_add_pond);
        awaitToast("添加成功");
        list = pondList(count + 1);
        // The new pond is last in the store's list, at index count.
        Store.Pond added = store().pondsOf(spotId).get(count);
        assertEquals("新塘 24 1.8 4.5", added.name + " " + added.spotCount + " " + added.waterDepth + " " + added.rodLong);

        deletePondRow(list, "新塘");
        awaitToast("删除成功");
        pondList(count);
        // After the delete the list is back to count rows, and the store no longer has the pond.
        assertNull(store().pond(added.id));
    }

    /** J46: the about page from the my page, and back. */
    @Test
    public void aboutUsOpensFromTheMyPage() throws Exception {
        View my = loggedIn(newUser());
        click(my, R.id.id_about_us);
        View about = page(FragmentAboutUS.class);
        assertEquals("关于我们", text(about.findViewById(R.id.id_about_us_title), R.id.id_title_text));
        // The about text is checked only for containing the word, not for its full wording.
        assertTrue(text(about, R.id.id_us).contains("钓鱼"));
        click(about.findViewById(R.id.id_about_us_title), R.id.id_back);
        page(FragmentMain.class);
    }

    /** J35: the login and register forms check their fields; the server refuses what it must. */
    @Test
    public void loginAndRegisterFormsCheckTheirFields() throws Exception {
        View my = myTab();
        // Each row holds a phone, a password and the expected toast: empty phone, a short phone,
        // empty password, and an unregistered phone.
        String[][] logins = {{"", "123456", "手机号不能为空"}, {"1380000", "123456", "请输入正确的手机号码"},
                {"13800000001", "", "密码不能为空"}, {freshPhone(), "123456", "该手机号未注册"}};
        for (String[] login : logins) {
            type(my, R.id.id_user_et, login[0]);
            type(my, R.id.id_locl_et, login[1]);
            click(my, R.id.id_login_button);
            awaitToast(login[2]);
        }

        ((TabLayout) my.findViewById(R.id.id_mine_page_tab_layout)).getTabAt(1).select();
        String phone = freshPhone();
        // Mismatched passwords stop the code request on the form, so the store records no code.
        fillRegister(my, phone, "abc123", "abc124");
        click(my, R.id.id_send_code);
        awaitToast("两次输入密码不一致");
        assertNull(store().lastSmsCode(phone));
        fillRegister(my, "13800000001", "abc123", "abc123");
        click(my, R.id.id_send_code);
        awaitToast("该手机号已注册");
        fillRegister(my, phone, "abc123", "abc123");
        // Registering without a code is refused on the form.
        click(my, R.id.id_register_button);
        awaitToast("信息不能为空");
        click(my, R.id.id_send_code);
        awaitToast("验证码已发送");
        type(my, R.id.id_code_et, "000000");
        click(my, R.id.id_register_button);
        awaitToast("验证码错误");
        // A wrong code leaves no user behind.
        assertNull(store().userByPhone(phone));
    }

    // ---- helpers ----

    private static Store store() {
        // Each call goes through TestServer.use(), which in a new test restarts the server from
        // the seed, so this is always the current test's store.
        return TestServer.use().store();
    }

    /** A phone number no user has. */
    private static String freshPhone() {
        // Counts up from a fixed start until the store has no user with that number; if the first
        // try is taken, the next is one higher.
        long phone = 13970000000L;
        while (store().userByPhone(String.valueOf(phone)) != null) phone++;
        return String.valueOf(phone);
    }

    /** A new plain user on the server, password 123456. */
    private static User newUser() {
        return store().addUser(freshPhone(), "123456");
    }

    /** From the launcher to the 我的 tab, logged out. */
    private View myTab() throws Exception {
        // Each call launches the app anew and replaces main.
        main = AppLauncher.launch();
        main.findViewById(com.dalteren.fishing.main.R.id.nav_my).performClick();
        TestServer.await(() -> AppLauncher.visible(main, R.id.id_login_button));
        return page(FragmentMain.class);
    }

    /** From the launcher to the 我的 tab, logged in as u. */
    private View loggedIn(User u) throws Exception {
        main = AppLauncher.login(AppLauncher.launch(), u.phone);
        return shownMine();
    }

    /** The 我的 tab of the main screen. */
    private View shownMine() {
        main.findViewById(com.dalteren.fishing.main.R.id.nav_my).performClick();
        // Idling lets the tab's fragment change run before page looks for it.
        ShadowLooper.idleMainLooper();
        return page(FragmentMain.class);
    }

    /** The wallet, reached from the balance of the my page once it shows. */
    private View wallet(User u) throws Exception {
        View my = loggedIn(u);
        // The balance text reads "¥元" until the answer arrives. Waiting for a dot makes the wallet
        // open with the loaded balance.
        TestServer.await(() -> !text(my, R.id.id_total_money).equals("¥元") && text(my, R.id.id_total_money).contains("."));
        click(my, R.id.id_total_money_layout);
        return page(FragmentMyWallet.class);
    }

    /** The page on top of the main screen's stack. */
    private Fragment top() {
        // Scans backwards from the last fragment and returns the first one that is added, not
        // hidden and has a view, or null when none qualifies.
        List<Fragment> pages = ((FragmentActivity) main).getSupportFragmentManager().getFragments();
        for (int i = pages.size() - 1; i >= 0; i--) {
            Fragment f = pages.get(i);
            if (f.isAdded() && !f.isHidden() && f.getView() != null) return f;
        }
        return null;
    }

    /** The view of the page on top, once it is one of that type. */
    private View page(Class<?> type) {
        // page waits rather than checking once, because fragment changes commit on later looper
        // passes.
        TestServer.await(() -> type.isInstance(top()));
        return top().getView();
    }

    private boolean tab(int id) {
        return AppLauncher.visible(main, id);
    }

    private static void type(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static void click(View page, int id) {
        page.findViewById(id).performClick();
        // Idling runs the work the tap posted, such as fragment changes, before the next step.
        ShadowLooper.idleMainLooper();
    }

    private static void fillRegister(View my, String phone, String password, String again) {
        type(my, R.id.id_phone_et, phone);
        type(my, R.id.id_pass_et, password);
        type(my, R.id.id_pass_again_et, again);
    }

    /** Picks the item once the spinner's list holds it (its level above has answered). */
    private static void select(Spinner spinner, String item) {
        TestServer.await(() -> {
            // Any position holding the item gets selected. The wait ends when the selection holds,
            // which also retries after a later answer replaces the list.
            for (int i = 0; i < spinner.getCount(); i++) if (item.equals(spinner.getItemAtPosition(i))) spinner.setSelection(i);
            return item.equals(spinner.getSelectedItem());
        });
        awaitShown(spinner);
    }

    /** Waits until the spinner shows its chosen item: its list has come and its listener has taken the choice. */
    private static void awaitShown(Spinner spinner) {
        // getSelectedView is null until the spinner has a view for its selection. Matching its
        // text to the selected item shows the view belongs to the current list.
        TestServer.await(() -> spinner.getSelectedView() != null
                && ((TextView) spinner.getSelectedView()).getText().toString().equals(spinner.getSelectedItem()));
    }

    /** The latest toast's text (the served toast helper shows it in a view of its own). */
    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // If the shadow recorded text, that text is returned. A toast built on its own view has
        // none, so its android.R.id.message TextView is read instead.
        if (toast == null || ShadowToast.getTextOfLatestToast() != null) return ShadowToast.getTextOfLatestToast();
        TextView message = toast.getView() == null ? null : toast.getView().findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    private static void awaitToast(String expected) {
        try {
            // On timeout, assertEquals reports the expected and actual texts instead of a bare
            // "timed out". The reset afterwards stops the same toast from matching the next
            // awaitToast.
            TestServer.await(() -> expected.equals(toast()));
        } catch (AssertionError e) {
            assertEquals(expected, toast());
        }
        ShadowToast.reset();
    }

    private static String texts(View view) {
        // Collects each TextView's text followed by "|", depth first, so a contains check finds
        // text anywhere under the view.
        StringBuilder all = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "|" : "");
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    private static void assertRestarted() {
        // Takes the next started intent in the application's queue, which must be the ActivityMain
        // restart.
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.dalteren.fishing.ActivityMain.class.getName(), restart.getComponent().getClassName());
    }

    /** The answer the WeChat app sends to the entry activity after a sign-in request. */
    private void weChatAnswers(int errCode, String code) throws Exception {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = Consts.WECHAT_AUTH_STATE;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.bundle = bundle;
        args.content = "weixin://sendresp";
        Context weChat = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        };
        assertTrue(MMessageActV2.send(weChat, args));
        // The entry activity must finish right after it takes the answer; idling then runs what it
        // posted.
        assertTrue(AppLauncher.next().isFinishing());
        ShadowLooper.idleMainLooper();
    }

    /** Another app's screen covers the activity and closes again. */
    private static void coverAndReturn(Activity activity) {
        // Calls Activity's performPause and performResume through reflection, so onPause and
        // onResume run without another activity. The string argument is only a label.
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "performPause");
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "performResume",
                ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "returned"));
        ShadowLooper.idleMainLooper();
    }

    private static File jpeg(File file) throws Exception {
        // Parent folders are made first, because the crop output path may not exist yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 40×40 bitmap compressed at quality 90 gives a small, valid JPEG.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static Store.Payment payment(User u) {
        Store.Payment last = null;
        // Picks the user's payment with the latest time; >= lets a later list entry win a tie, and
        // the result is null if the user has none.
        for (Store.Payment p : store().payments()) if (p.userId == u.id && (last == null || p.time >= last.time)) last = p;
        return last;
    }

    /** The pond list once it shows that many rows, laid out as on screen. */
    private ListView pondList(int rows) {
        View page = page(FragmentPondSetting.class);
        ListView list = page.findViewById(R.id.id_pond_list);
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        // Measuring and laying out at 720×1920 creates the row views as children; without it
        // getChildCount is zero and no row can be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1920);
        return list;
    }

    /** Taps the delete icon of the row with that name and confirms. */
    private static void deletePondRow(ListView list, String name) {
        // Clearing dialogs first makes the latest dialog after the tap the confirm of this row;
        // assertNotNull, keyed by the name, fails if no row matched.
        ShadowDialog.reset();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(text(row, R.id.id_pond_name))) row.findViewById(R.id.id_delete).performClick();
        }
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(name, confirm);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }
}
