/*
 * Robolectric tests drive the app's UI through event detail, agent approval, share cards, sign-up
 * and payment dialogs, ranking and order screens. Each test checks shown text against values and
 * state held in the test server's Store. The helpers at the bottom reach each screen the way a
 * user does: openEvent goes through the home search and its tab, agentEvent through the agent tab,
 * and orderDetail through the 我的 order list. Store objects such as orders and users are read again
 * after each await, because the assertions expect the server to change their fields in place.
 */
package com.pelratra.sports.home;

import static com.pelratra.sports.home.HomeJobsTest.awaitTop;
import static com.pelratra.sports.home.HomeJobsTest.back;
import static com.pelratra.sports.home.HomeJobsTest.banner;
import static com.pelratra.sports.home.HomeJobsTest.dialogIn;
import static com.pelratra.sports.home.HomeJobsTest.assertSavedToGallery;
import static com.pelratra.sports.home.HomeJobsTest.loggedInHome;
import static com.pelratra.sports.home.HomeJobsTest.text;
import static com.pelratra.sports.home.HomeJobsTest.toasted;
import static com.pelratra.sports.home.HomeJobsTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalteren.fishing.AppLauncher;
import com.dalteren.fishing.TestServer;
import com.dalteren.fishing.main.fragment.FragmentMain;
import com.dalteren.fishing.wxapi.WXPayEntryActivity;
import com.google.android.material.tabs.TabLayout;
import com.pelratra.sports.common.assist.Consts;
import com.pelratra.sports.common.widget.DialogPaySuccess;
import com.pelratra.sports.home.adapter.ModuleSectionEntity;
import com.pelratra.sports.home.fragment.FragmentActiveDetail1113;
import com.pelratra.sports.home.fragment.FragmentEnrollThisEvent;
import com.pelratra.sports.home.fragment.FragmentEventShare;
import com.pelratra.sports.home.fragment.FragmentMyOrder;
import com.pelratra.sports.home.fragment.FragmentOrderDetail;
import com.pelratra.sports.home.fragment.FragmentRankingList;
import com.pelratra.sports.home.fragment.FragmentRankingShare;
import com.pelratra.sports.home.fragment.FragmentSelectPayType;
import com.pelratra.sports.fish.search.FragmentSearch;
import com.proxy.ui.FragmentEventsApproval;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import server.Store;

/** The home module's event jobs J14-J19: event detail, share, sign-up and pay, ranking, orders. */
@RunWith(RobolectricTestRunner.class)
public class EventJobsTest {

    /** J14: the event's details from the server, and the collect toggle. */
    @Test
    public void eventDetailShowsTheEventAndTogglesTheCollect() throws Exception {
        // Log in with this phone number; the store checks later in the test use user id 1001 for
        // it.
        Activity main = loggedInHome("13800000001");
        TestServer.await(() -> banner(main, "banner-home-3.png") != null);
        banner(main, "banner-home-3.png").performClick();
        // awaitEvent returns only once the detail fragment shows this event's title, so the
        // asserts below read loaded data.
        View event = awaitEvent(main, "清水湖春季钓鱼赛");
        assertEquals("赛事详情", text(event, R.id.id_title_text));
        assertEquals("200.0元", text(event, R.id.id_price));
        assertEquals("20.0元", text(event, R.id.id_prepay_money));
        assertEquals("西塘", text(event, R.id.id_spond));
        assertEquals("限20人", text(event, R.id.id_people_number));
        assertEquals("张场长", text(event, R.id.id_leadername));
        assertEquals("报名中", text(event, R.id.tv_status));
        // The countdown text is filled in later than the other fields, so it is awaited rather
        // than asserted at once.
        TestServer.await(() -> text(event, R.id.id_time_last).startsWith("倒计时："));

        // The current flag is read first so the test passes from either starting state: if it was
        // collected, the click must toast the cancel text and the flag must turn false; otherwise
        // it must toast the collect text and turn true.
        boolean collected = store().collected(1001, "event", 402);
        event.findViewById(R.id.id_start).performClick();
        TestServer.await(() -> toasted(collected ? "已取消收藏" : "已收藏"));
        assertEquals(!collected, store().collected(1001, "event", 402));
    }

    /** J14 for an agent: approve, reject, a second approval refused by the server; view-only mode. */
    @Test
    public void agentApprovesOrRejectsEvents() throws Exception {
        // Two new matches at spot 203 give this test events whose status only it changes: 2 after
        // approval, 3 after rejection.
        Store.Event approved = publish("夜钓测试赛"), rejected = publish("周末测试赛");
        Activity main = AppLauncher.login(AppLauncher.launch(), "13800000003");
        // The receiver records every refresh action it gets, so the approval can be checked to
        // send all three refresh broadcasts.
        List<String> broadcasts = new ArrayList<>();
        IntentFilter refresh = new IntentFilter(Consts.Actions.REFRESH_UNAPPROVED_LIST);
        refresh.addAction(Consts.Actions.REFRESH_APPROVED_LIST);
        refresh.addAction(Consts.Actions.REFRESH_PROXY_HOME);
        LocalBroadcastManager.getInstance(main).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, refresh);

        View event = agentEvent(main, approved, 1);
        // Opened from the agent tab (from 1), the page hides the sign-up and collect buttons.
        assertFalse(event.findViewById(R.id.id_sign_this).isShown());
        assertFalse(event.findViewById(R.id.id_start).isShown());
        event.findViewById(R.id.btn_approve_yes).performClick();
        // The size check counts received broadcasts, not distinct actions, so exactly three must
        // arrive before the wait ends.
        TestServer.await(() -> approved.status == 2 && broadcasts.size() == 3);
        assertTrue(toasted("审批成功"));
        assertFalse(event.findViewById(R.id.ll_sign_up).isShown());

        agentEvent(main, rejected, 1).findViewById(R.id.btn_approve_no).performClick();
        TestServer.await(() -> rejected.status == 3);

        // A second approval of the same event is refused: the toast names the event and the status
        // stays 2.
        agentEvent(main, approved, 1).findViewById(R.id.btn_approve_yes).performClick();
        TestServer.await(() -> toasted("「夜钓测试赛」已审批"));
        assertEquals(2, approved.status);

        // From the approved list (from 2) the page is view only, so the sign-up area stays hidden.
        assertFalse(agentEvent(main, approved, 2).findViewById(R.id.ll_sign_up).isShown());
    }

    /** J15: the event's share card, saved to the gallery; WeChat is not installed here. */
    @Test
    public void eventShareShowsTheCardAndSavesIt() throws Exception {
        Activity main = loggedInHome("13800000001");
        openEvent(main, "朝阳公园体验活动").findViewById(R.id.id_share_layout).performClick();
        View card = awaitTop(main, FragmentEventShare.class).getView();
        // The card's title joins the event name and the spot name with no separator.
        assertEquals("朝阳公园体验活动朝阳公园钓场", text(card, R.id.tv_event_title));
        assertEquals("北京市朝阳区朝阳公园南路 1 号", text(card, R.id.tv_address));
        assertEquals("010-88880004", text(card, R.id.tv_contact_phone_number));
        assertEquals("钓友小王向你推荐了一个活动", text(card, R.id.tv_intro_info));
        card.findViewById(R.id.ll_share_weixin_circle).performClick();
        // WeChat is absent under Robolectric, so the circle share only toasts; the card can still
        // be saved.
        assertTrue(toasted("您还没有安装微信"));
        assertSavedToGallery(card);
    }

    /** J15, J16: logged out, sharing and signing up send the user to the login on 我的. */
    @Test
    public void loggedOutShareAndSignUpOpenTheLogin() throws Exception {
        Activity main = AppLauncher.launch();
        // The event is opened again for each button because the login prompt takes the top of the
        // screen stack.
        for (int button : new int[]{R.id.id_share_layout, R.id.id_sign_this}) {
            View event = openEvent(main, "朝阳公园体验活动");
            // Toasts are reset so that the awaited login toast must come from this click, not from
            // the previous pass of the loop.
            ShadowToast.reset();
            event.findViewById(button).performClick();
            FragmentMain login = awaitTop(main, FragmentMain.class);
            TestServer.await(() -> toasted("您还未登录，请去登录"));
            // The login button belongs to the mine module, so its id comes from that module's R
            // class.
            TestServer.await(() -> login.getView().findViewById(com.fendaro.mine.R.id.id_login_button).isShown());
        }
    }

    /** J16: 1-6 people at price + prepay each, paid from the wallet; the order shows as paid. */
    @Test
    public void signUpCountsPeopleAndPaysFromTheWallet() throws Exception {
        // The wallet balance is set before login so the app reads 100.00.
        store().user(1001).money = new BigDecimal("100.00");
        Activity main = loggedInHome("13800000001");
        View enroll = enroll(main, openEvent(main, "朝阳公园体验活动"));
        // The total is 30 per person here, and the first text has two decimals. The minus press at
        // one person leaves the count at 1, six plus presses stop at 6 (180.0), and four minus
        // presses leave 2 (60.0), with one decimal once recomputed.
        assertEquals("您共需支付30.00元", text(enroll, R.id.id_total_money));
        enroll.findViewById(R.id.id_jian).performClick();
        assertEquals("1", text(enroll, R.id.id_peoper_number));
        for (int i = 0; i < 6; i++) {
            enroll.findViewById(R.id.id_plus).performClick();
        }
        assertEquals("6", text(enroll, R.id.id_peoper_number));
        assertEquals("您共需支付180.0元", text(enroll, R.id.id_total_money));
        for (int i = 0; i < 4; i++) {
            enroll.findViewById(R.id.id_jian).performClick();
        }
        assertEquals("您共需支付60.0元", text(enroll, R.id.id_total_money));
        View pay = submit(main, enroll);
        assertEquals("您共需支付60.0元", text(pay, R.id.id_total_money_show));
        ((RadioButton) pay.findViewById(R.id.id_qb_pay)).setChecked(true);
        pay.findViewById(R.id.id_to_pay).performClick();
        TestServer.await(() -> paySuccess() != null);
        // 100.00 minus the 60.0 paid for two people leaves 40.
        assertEquals(40, store().user(1001).money.doubleValue(), 0.001);
        // The newest order must be the one just paid: status 2 and two people.
        Store.EventOrder order = newestOrder(1001);
        assertEquals(2, order.status);
        assertEquals(2, order.count);

        // The success dialog's see-order button opens the order list, which must come to include
        // the new order's code.
        paySuccess().findViewById(com.pelratra.sports.common.R.id.dialog_tv_see_order).performClick();
        FragmentMyOrder orders = awaitTop(main, FragmentMyOrder.class);
        TestServer.await(() -> codes(orders).contains(order.code));
    }

    /** J16: the sign-up and pay dialogs come back with their amounts when the screen is re-created (a rotation). */
    @Test
    public void signUpDialogsComeBackAfterARotation() throws Exception {
        Activity main = loggedInHome("13800000001");
        enroll(main, openEvent(main, "朝阳公园体验活动"));
        // recreate returns a new activity, so the dialog is looked up again under the new top
        // fragment.
        Activity rotated = AppLauncher.recreate(main);
        View enroll = dialogIn(top(rotated).getChildFragmentManager(), FragmentEnrollThisEvent.class).getView();
        assertEquals("您共需支付30.00元", text(enroll, R.id.id_total_money));
        enroll.findViewById(R.id.id_cancle_pay).performClick();
        ShadowLooper.idleMainLooper();   // closed before the user signs up again

        // The event page is still on top after the rotation, so sign-up restarts from it without
        // searching again.
        submit(rotated, enroll(rotated, awaitEvent(rotated, "朝阳公园体验活动")));
        Activity again = AppLauncher.recreate(rotated);
        // After a second re-creation the pay dialog must still show the amount it was opened with.
        assertEquals("您共需支付30.00元", text(dialogIn(top(again).getChildFragmentManager(), FragmentSelectPayType.class).getView(), R.id.id_total_money_show));
    }

    /** J16: paying in WeChat, the order is paid when WeChat answers success to the app. */
    @Test
    public void signUpPaidInWechatShowsTheSuccess() throws Exception {
        Activity main = loggedInHome("13800000001");
        // A different event is used so that newestOrder below finds the order made here.
        View pay = submit(main, enroll(main, openEvent(main, "白云湖亲子钓鱼")));
        ((RadioButton) pay.findViewById(R.id.id_wx_pay)).setChecked(true);
        pay.findViewById(R.id.id_to_pay).performClick();
        // Without WeChat only a toast shows, but the order has already been created, unpaid
        // (status 1).
        TestServer.await(() -> toasted("您还没有安装微信"));
        Store.EventOrder order = newestOrder(1001);
        assertEquals(1, order.status);

        // The server's payment record for this order is found by its target; get() throws if none
        // exists. It is completed on the server before WeChat's success answer (errCode 0) reaches
        // the app.
        Store.Payment payment = store().payments().stream().filter(p -> order.code.equals(p.target)).findFirst().get();
        store().completePayment(payment.code);
        wechatAnswers(main, 0);
        TestServer.await(() -> paySuccess() != null);
        // Only after both steps does the same order object read as paid.
        assertEquals(2, order.status);
    }

    /** J17: an ended match's ranking strip, the ranking list with its rules, and its share card. */
    @Test
    public void rankingListsTheScoresAndShares() throws Exception {
        // No login is needed to view an ended match and its ranking.
        Activity main = AppLauncher.launch();
        View event = openEvent(main, "清水湖周赛（上周）");
        assertEquals("已结束", text(event, R.id.tv_status));
        // An ended match keeps its sign-up button but makes it not clickable.
        assertFalse(event.findViewById(R.id.id_sign_this).isClickable());
        RecyclerView strip = event.findViewById(R.id.id_paiming_list);
        assertEquals(3, strip.getAdapter().getItemCount());

        event.findViewById(R.id.id_paiming_layout).performClick();
        View ranking = awaitTop(main, FragmentRankingList.class).getView();
        RecyclerView rows = ranking.findViewById(R.id.rv_ranking_list);
        // Both conditions are needed because the asserts below read the bound view of row 2, which
        // can be missing even when the count is already 3.
        TestServer.await(() -> rows.getAdapter().getItemCount() == 3 && rows.findViewHolderForAdapterPosition(2) != null);
        assertEquals("钓友阿明", text(rows.findViewHolderForAdapterPosition(0).itemView, R.id.tv_user_name));
        assertEquals("320", text(rows.findViewHolderForAdapterPosition(0).itemView, R.id.tv_points_reward));
        assertEquals("清水湖钓场", text(rows.findViewHolderForAdapterPosition(2).itemView, R.id.tv_user_name));
        ranking.findViewById(R.id.iv_help).performClick();
        // The help text is checked from the latest alert dialog and closed before the share button
        // is clicked.
        AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(help).getMessage().toString().contains("一次报名多人，只算1人成绩"));
        help.dismiss();

        ranking.findViewById(R.id.ll_share).performClick();
        View card = awaitTop(main, FragmentRankingShare.class).getView();
        // The share card lists the same three ranked rows as the list.
        assertEquals(3, ((RecyclerView) card.findViewById(R.id.rv_ranking_list)).getAdapter().getItemCount());
        assertSavedToGallery(card);
    }

    /** J18: my paid and unpaid orders, the paid ones of one event type, and from a paid event. */
    @Test
    public void myOrdersListPaidAndUnpaidOrders() throws Exception {
        Activity main = AppLauncher.login(AppLauncher.launch(), "13800000001");
        // The mine screen's id_address entry opens the order list on its paid tab.
        FragmentMyOrder orders = myOrders(main, com.fendaro.mine.R.id.id_address);
        // The paid list is asked for twice (tab and page shown): the unpaid tab waits for both answers.
        TestServer.await(() -> codes(orders).equals(storeCodes(1001, 2, 0)));
        TestServer.awaitAnswers();
        // The hint shows only on the unpaid tab (tab 1), whose list must match the user's status 1
        // orders.
        assertFalse(orders.getView().findViewById(R.id.id_un_pay_hint).isShown());
        ((TabLayout) orders.getView().findViewById(R.id.id_order_tab_layout)).getTabAt(1).select();
        TestServer.await(() -> codes(orders).equals(storeCodes(1001, 1, 0)));
        assertTrue(orders.getView().findViewById(R.id.id_un_pay_hint).isShown());

        back(main);
        // This entry shows only paid orders of event type 1, which is why a paid match's order
        // must be absent.
        FragmentMyOrder activities = myOrders(main, com.fendaro.mine.R.id.id_had_active_layout);
        TestServer.await(() -> codes(activities).equals(storeCodes(1001, 2, 1)));
        assertFalse(codes(activities).contains("E202400000004"));   // a paid match, not an activity

        back(main);   // signing up again for an event already paid for shows the orders
        // The home tab is needed to reach the banner, since the order list was opened from 我的.
        main.findViewById(com.dalteren.fishing.main.R.id.nav_home).performClick();
        TestServer.await(() -> banner(main, "banner-home-2.png") != null);
        banner(main, "banner-home-2.png").performClick();
        awaitEvent(main, "周末鲫鱼活动").findViewById(R.id.id_sign_this).performClick();
        FragmentMyOrder again = awaitTop(main, FragmentMyOrder.class);
        // Signing up for an event already paid for opens the order list instead of the sign-up
        // dialog.
        TestServer.await(() -> codes(again).contains("E202400000001"));
    }

    /** J19: an unpaid order's detail, paid from the wallet. */
    @Test
    public void unpaidOrderIsPaidFromItsDetail() throws Exception {
        store().user(1001).money = new BigDecimal("200.00");
        // The order is added on the server before login: event 407, one person, 150.00, unpaid, so
        // it appears on the unpaid tab.
        Store.EventOrder order = store().addEventOrder(store().user(1001), store().event(407), 1, new BigDecimal("150.00"));
        Activity main = AppLauncher.login(AppLauncher.launch(), "13800000001");
        View detail = orderDetail(main, order);
        assertEquals("西山黑坑月赛", text(detail, R.id.id_event_name));
        assertEquals("150.00元", text(detail, R.id.id_total_money));
        TestServer.await(() -> text(detail, R.id.id_time_last).startsWith("倒计时："));
        // With no location known, the navigate button only toasts.
        detail.findViewById(R.id.id_nav).performClick();   // no location known yet
        TestServer.await(() -> toasted("暂未获取到当前位置"));
        View pay = payOrder(main, detail);
        ((RadioButton) pay.findViewById(R.id.id_qb_pay)).setChecked(true);
        pay.findViewById(R.id.id_to_pay).performClick();
        TestServer.await(() -> paySuccess() != null);
        assertEquals(2, order.status);
        // The wallet goes from 200.00 to 50 after the 150.00 order is paid.
        assertEquals(50, store().user(1001).money.doubleValue(), 0.001);
        paySuccess().findViewById(com.pelratra.sports.common.R.id.dialog_tv_see_order).performClick();
        awaitTop(main, FragmentMyOrder.class);
    }

    /** J19: the server refuses a wallet payment above the balance; the order can be cancelled. */
    @Test
    public void unpaidOrderRefusedOverTheBalanceAndCancelled() throws Exception {
        // A balance of 20.00 against a 220.00 order makes the server refuse the wallet payment.
        store().user(1004).money = new BigDecimal("20.00");
        Store.EventOrder order = store().addEventOrder(store().user(1004), store().event(402), 1, new BigDecimal("220.00"));
        Activity main = AppLauncher.login(AppLauncher.launch(), "13800000004");
        View detail = orderDetail(main, order);
        View pay = payOrder(main, detail);
        ((RadioButton) pay.findViewById(R.id.id_qb_pay)).setChecked(true);
        pay.findViewById(R.id.id_to_pay).performClick();
        TestServer.await(() -> toasted("余额不足"));
        // The refused payment leaves the order unpaid.
        assertEquals(1, order.status);
        // The pay dialog is closed first so the detail page's own cancel button can be clicked.
        pay.findViewById(R.id.id_cancle_pay).performClick();

        detail.findViewById(R.id.id_cancle_pay).performClick();
        FragmentMyOrder orders = awaitTop(main, FragmentMyOrder.class);
        // Cancelling sets status 3 and returns to the order list, which then holds only the user's
        // remaining unpaid orders.
        assertEquals(3, order.status);
        TestServer.await(() -> codes(orders).equals(storeCodes(1004, 1, 0)));
    }

    // ---- helpers ----

    private static Store store() {
        // Every helper reads the same in-process server store through this call.
        return TestServer.use().store();
    }

    /** The event page as a user opens it: the home page's search, the event's name, its tab (赛事 or 活动), its row. */
    private static View openEvent(Activity main, String name) {
        View shell = top(main).getView();   // the tab host on top (a login prompt starts another)
        shell.findViewById(com.dalteren.fishing.main.R.id.nav_home).performClick();
        // The search entry is awaited after the tab switch because it may not be shown at once.
        TestServer.await(() -> shell.findViewById(R.id.id_search).isShown());
        shell.findViewById(R.id.id_search).performClick();
        View search = awaitTop(main, FragmentSearch.class).getView();
        // The first list shows before the user types; the tab's own search then takes the name
        // (searches in flight together share the screen's one page counter).
        TestServer.await(() -> ((RecyclerView) search.findViewById(R.id.rv_search_result)).getAdapter().getItemCount() > 0);
        ((EditText) search.findViewById(R.id.et_search)).setText(name);
        // The event's type comes from the store by exact name (get() throws if the name is
        // unknown). Type 2 selects tab 1; any other type selects tab 2.
        int type = store().events().stream().filter(e -> e.name.equals(name)).findFirst().get().type;
        ((TabLayout) search.findViewById(R.id.tl_search_tabs)).getTabAt(type == 2 ? 1 : 2).select();
        AppLauncher.tap(awaitRow(search.findViewById(R.id.rv_search_result), R.id.tv_event_name, name));
        return awaitEvent(main, name);
    }

    private static View awaitEvent(Activity main, String name) {
        // The detail fragment can be on top before its data arrives, so its title is awaited too.
        View event = awaitTop(main, FragmentActiveDetail1113.class).getView();
        TestServer.await(() -> text(event, R.id.id_event_title).equals(name));
        return event;
    }

    /**
     * The event page as the agent opens it: a row of the agent tab's events (from 1: approve or
     * reject) or of the approved list (from 2: view only).
     */
    private static View agentEvent(Activity main, Store.Event event, int from) {
        // Only one back step is taken, which is enough when a single screen covers the tab host.
        if (!(top(main) instanceof FragmentMain)) back(main);
        main.findViewById(com.dalteren.fishing.main.R.id.nav_proxy).performClick();
        TestServer.await(() -> AppLauncher.visible(main, R.id.id_event_list));
        // Any value of from other than 1 takes the approved-list path.
        if (from == 1) {
            AppLauncher.tap(awaitRow(main.findViewById(R.id.id_event_list), R.id.id_event_title, event.name));
        } else {
            main.findViewById(R.id.id_shenghe_layout).performClick();
            View approval = awaitTop(main, FragmentEventsApproval.class).getView();
            AppLauncher.tap(awaitRow(approval.findViewById(R.id.rv_approved_list), R.id.tv_event_title, event.name));
        }
        return awaitEvent(main, event.name);
    }

    /** The list's row whose text view shows the name, once it does. */
    private static View awaitRow(RecyclerView list, int id, String name) {
        // A one-slot array lets the lambda store the row it finds.
        View[] row = new View[1];
        TestServer.await(() -> {
            // A manual measure and a tall layout (1080 by 100,000 px) make the list bind view
            // holders for rows beyond the first screen, so findViewHolderForAdapterPosition can
            // return them. If two rows show the name, the later one is kept.
            list.measure(0, 0);
            list.layout(0, 0, 1080, 100_000);
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                if (holder != null && name.equals(text(holder.itemView, id))) row[0] = holder.itemView;
            }
            return row[0] != null;
        });
        return row[0];
    }

    /** A match published at spot 203 a month ahead: it waits for the spot's agent, 1003. */
    private static Store.Event publish(String name) {
        Store.Event event = new Store.Event();
        event.spotId = 203;
        event.type = 2;
        event.name = name;
        // The date is 30 days ahead: 30 × 86,400,000 ms = 2,592,000,000, which is larger than the
        // int maximum, hence the long literal. Locale.ROOT keeps the digits plain.
        event.dateStr = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(System.currentTimeMillis() + 30 * 86_400_000L));
        event.money = 30;
        event.peopleNumber = 10;
        return store().addEvent(event);
    }

    private static View enroll(Activity main, View event) {
        event.findViewById(R.id.id_sign_this).performClick();
        // The sign-up dialog lives in the top fragment's child fragment manager, not the
        // activity's.
        return dialogIn(top(main).getChildFragmentManager(), FragmentEnrollThisEvent.class).getView();
    }

    private static View submit(Activity main, View enroll) {
        enroll.findViewById(R.id.id_to_pay).performClick();
        // The pay dialog opened from sign-up is looked up the same way.
        return dialogIn(top(main).getChildFragmentManager(), FragmentSelectPayType.class).getView();
    }

    private static Dialog paySuccess() {
        // Returns null while no pay-success dialog is showing, so await can keep polling.
        return ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof DialogPaySuccess && d.isShowing()).findFirst().orElse(null);
    }

    private Store.EventOrder newestOrder(int userId) {
        // reduce keeps the later createTime; on a tie the later order in the list wins. get()
        // throws if the user has no orders.
        return store().eventOrders().stream().filter(o -> o.userId == userId)
                .reduce((a, b) -> b.createTime >= a.createTime ? b : a).get();
    }

    /** WeChat hands its pay answer to the app's entry activity, as the WeChat app does. */
    private static void wechatAnswers(Activity main, int errCode) throws Exception {
        // The pay answer is written into a bundle with the token key and sent through the WeChat
        // SDK's message call, aimed at this app's WXPayEntryActivity.
        PayResp answer = new PayResp();
        answer.errCode = errCode;
        Bundle extras = new Bundle();
        answer.toBundle(extras);
        extras.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = main.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://pay";
        args.bundle = extras;
        // Each call removes one queued started activity. This loop empties the queue so that the
        // activity the send starts is the next one.
        while (shadowOf(main.getApplication()).getNextStartedActivity() != null) {
            // screens started before that the test did not follow
        }
        MMessageActV2.send(main, args);
        AppLauncher.next();
    }

    private static FragmentMyOrder myOrders(Activity main, int entry) {
        // The entry view is awaited after switching to 我的, before it is clicked.
        main.findViewById(com.dalteren.fishing.main.R.id.nav_my).performClick();
        TestServer.await(() -> main.findViewById(entry).isShown());
        main.findViewById(entry).performClick();
        return awaitTop(main, FragmentMyOrder.class);
    }

    /** The order codes the list shows. */
    private static Set<String> codes(FragmentMyOrder orders) {
        // Codes are read from the adapter's data rather than its views, so off-screen rows count
        // too. Every row is cast to ModuleSectionEntity, and duplicates collapse into one in the
        // set.
        RecyclerView list = orders.getView().findViewById(R.id.id_order_list_recycler_view);
        Set<String> codes = new HashSet<>();
        for (Object row : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            codes.add(((ModuleSectionEntity) row).getOrderBean().getApplicationCode());
        }
        return codes;
    }

    /** The codes of the user's orders of one status (and event type, 0 for all) on the server. */
    private Set<String> storeCodes(int userId, int status, int eventType) {
        // eventType 0 matches every type; otherwise each order's event is looked up in the store
        // to compare types.
        Set<String> codes = new HashSet<>();
        for (Store.EventOrder o : store().eventOrders()) {
            if (o.userId == userId && o.status == status && (eventType == 0 || store().event(o.eventId).type == eventType)) {
                codes.add(o.code);
            }
        }
        return codes;
    }

    private static View orderDetail(Activity main, Store.EventOrder order) {
        FragmentMyOrder orders = myOrders(main, com.fendaro.mine.R.id.id_address);
        // The paid list answers first: the list shows the answer that comes last.
        TestServer.awaitAnswers();
        ((TabLayout) orders.getView().findViewById(R.id.id_order_tab_layout)).getTabAt(1).select();
        // Tab 1 is the unpaid list; the order must be listed before its row is searched for.
        TestServer.await(() -> codes(orders).contains(order.code));
        RecyclerView list = orders.getView().findViewById(R.id.id_order_list_recycler_view);
        List<?> rows = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        // The row is found by code in the adapter data, scrolled to, and awaited until bound
        // before it is clicked. If the code is missing, nothing is clicked and the wait for the
        // detail fragment below does the failing.
        for (int i = 0; i < rows.size(); i++) {
            if (order.code.equals(((ModuleSectionEntity) rows.get(i)).getOrderBean().getApplicationCode())) {
                list.scrollToPosition(i);
                int row = i;
                TestServer.await(() -> list.findViewHolderForAdapterPosition(row) != null);
                list.findViewHolderForAdapterPosition(row).itemView.performClick();
                break;
            }
        }
        View detail = awaitTop(main, FragmentOrderDetail.class).getView();
        // Checks that the detail shown belongs to this order.
        assertEquals(order.code, text(detail, R.id.id_order_number));
        return detail;
    }

    private static View payOrder(Activity main, View detail) {
        detail.findViewById(R.id.id_pay).performClick();
        // From the order detail, the pay dialog is in the activity's fragment manager, unlike the
        // sign-up flow, which uses the top fragment's child manager.
        return dialogIn(((FragmentActivity) main).getSupportFragmentManager(), FragmentSelectPayType.class).getView();
    }
}
