/*
 * Runs the brand page, the points center and the points market through Robolectric, tapping views
 * as a user does and checking what they show against the test server's in-memory Store. Each test
 * first calls launch, which sets main and store for every later step, then navigates with home,
 * openMarket and openGoods and waits with TestServer.await for server answers to reach the views.
 * Expected values are read from the Store before the action and compared after it, so the same
 * Store.User object is read again to see points and money change. The private helpers turn the
 * Store's exchange orders into the lists and name sets the screens are compared with.
 */
package com.fendaro.points_market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalteren.fishing.AppLauncher;
import com.dalteren.fishing.TestServer;
import com.dalteren.fishing.main.server.Server;
import com.fendaro.brand.ui.FragmentBrand;
import com.fendaro.points_market.ui.DialogExchangeSuccess;
import com.fendaro.points_market.ui.Fragment4MakeSureOrder;
import com.fendaro.points_market.ui.Fragment4PostTypeSelect;
import com.fendaro.points_market.ui.Fragment4SelectSpecs;
import com.fendaro.points_market.ui.FragmentExchangeRecords;
import com.fendaro.points_market.ui.FragmentGoodsDetail;
import com.fendaro.points_market.ui.FragmentGoodsShare;
import com.fendaro.points_market.ui.FragmentMarketOrderDetail;
import com.fendaro.points_market.ui.FragmentPoint;
import com.fendaro.points_market.ui.FragmentPointMarket0326;
import com.fendaro.points_market.ui.FragmentSelectPayType;
import com.heyongrui.network.service.ApiService;
import com.syrirel.ui.Fragment4H5;
import com.syrirel.ui.Fragment4H5Point;
import com.zentafen.ui.FragmentMatchMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import server.Store;

/** J11, J48–J53: the brand page, the points center and the points market, run as a user does. */
@RunWith(RobolectricTestRunner.class)
public class PointsMarketJobsTest extends PointsJobsBase {

    /**
     * J48: the points center (Service4Mall.newFragmentMall). It opens its entries through the main
     * screen it sits in, so it is started from the points tab, as that tab starts its pages.
     */
    @Test
    public void pointCenterShowsThePointsAndOpensItsEntries() throws Exception {
        launch("13800000004");
        main.findViewById(com.dalteren.fishing.main.R.id.nav_point).performClick();
        // shown waits until the points tab's host fragment has a view, so start is only called on
        // a fragment that is on screen.
        shown(Fragment4H5Point.class).start(Server.mServer4PointMarket.newFragmentMall());
        FragmentPoint center = shown(FragmentPoint.class);
        // Read as a String so it can be compared with the TextView's text exactly.
        String points = String.valueOf(store.userByPhone("13800000004").points);
        // The count comes from the server after the page appears, so the test polls instead of
        // asserting once.
        TestServer.await(() -> points.equals(text(center, R.id.id_point_count)));

        click(center, R.id.id_djkt);
        assertEquals(ApiService.Base_WEB_URL_fishingClassroom, loadedUrl(shown(Fragment4H5.class)));
        back();
        // The center is looked up again after each back, which waits until it is shown again
        // before the next tap.
        click(shown(FragmentPoint.class), R.id.id_point_count);
        assertEquals(ApiService.Base_WEB_URL_business_reward_score_log, loadedUrl(shown(Fragment4H5.class)));
        back();
        click(shown(FragmentPoint.class), R.id.id_ssbm);
        shown(FragmentMatchMain.class);
        back();
        click(shown(FragmentPoint.class), R.id.ic_jfcj);
        // This entry only shows a toast and opens no page, so no back follows and the earlier
        // center reference is still the shown one.
        assertEquals("敬请期待", toast());
        click(center, R.id.id_point_market);
        shown(FragmentPointMarket0326.class);
    }

    /** J49: the market lists the goods of the chosen category, by points, for pickup or mail. */
    @Test
    public void marketFiltersByCategorySortAndPickup() throws Exception {
        launch("13800000004");
        FragmentPointMarket0326 market = openMarket();
        String points = String.valueOf(store.userByPhone("13800000004").points);
        TestServer.await(() -> points.equals(text(market, R.id.tv_available_points)));
        RecyclerView list = market.getView().findViewById(R.id.rv_points_goods_list);
        // By default only goods sent by mail: the line (603) has stock at spots only.
        assertTrue(rows(list, R.id.tv_goods_name).contains("碳素鱼竿"));
        assertFalse(rows(list, R.id.tv_goods_name).contains("尼龙主线"));

        click(market, R.id.tv_points_sort);
        // By points, the fewest first, once the list has answered (the category filter shares its page counter).
        TestServer.await(() -> {
            // rows gives null for a row it could not lay out; such a poll returns false and is
            // retried instead of parsing null.
            List<String> shown = rows(list, R.id.tv_points);
            if (shown.contains(null)) return false;
            List<String> sorted = new ArrayList<>(shown);
            // The points suffix is stripped and the numbers are compared as ints: "80积分" sorts
            // before "150积分" here, though as strings "150" would come first.
            sorted.sort(Comparator.comparingInt(p -> Integer.parseInt(p.replace("积分", ""))));
            return shown.equals(sorted);
        });
        click(market, R.id.tv_goods_categories);
        // The categories open in a pop-up window, not in the fragment, so the list is found among
        // all windows' roots.
        RecyclerView categories = (RecyclerView) onScreen(com.pelratra.sports.common.R.id.rv_pop_list);
        // The entries load asynchronously; waiting for all four keeps the tap from landing on a
        // list that is still empty.
        TestServer.await(() -> categories.getAdapter().getItemCount() == 4);
        idle();
        tapRow(categories, 1);
        TestServer.await(() -> rows(list, R.id.tv_goods_name).equals(List.of("碳素鱼竿")));
        assertEquals("钓具", text(market, R.id.tv_goods_categories));
        assertTrue(market.getView().findViewById(R.id.tv_goods_secondary_categories).isShown());

        // With pickup included the line appears as well; the points sort still applies, so 150
        // comes before 800.
        click(market, R.id.cb_get_from_nearby);
        TestServer.await(() -> rows(list, R.id.tv_goods_name).equals(List.of("尼龙主线", "碳素鱼竿")));
        assertEquals(List.of("150积分", "800积分"), rows(list, R.id.tv_points));
    }

    /** J50: the goods detail shows the goods, collects and uncollects it, and shares its poster. */
    @Test
    public void goodsDetailCollectsAndShares() throws Exception {
        launch("13800000004");
        int user = store.userByPhone("13800000004").id;
        FragmentGoodsDetail detail = openGoods(openMarket(), "碳素鱼竿");
        assertEquals("800积分", text(detail, R.id.id_goods_need_point));
        // The expected count is whatever the Store holds for goods 601, not a fixed number.
        assertEquals(String.valueOf(store.goods(601).companyCount), text(detail, R.id.id_company_count));
        assertEquals("支持", text(detail, R.id.id_spot_count));

        // The starting state is captured so the test passes either way: the first tap flips it,
        // the second flips it back and leaves the Store as it was.
        boolean collected = store.collected(user, "goods", 601);
        click(detail, R.id.id_star_layout);
        TestServer.await(() -> text(detail, R.id.id_star_status_text).equals(collected ? "收藏" : "已收藏"));
        assertEquals(!collected, store.collected(user, "goods", 601));
        click(detail, R.id.id_star_layout);
        TestServer.await(() -> text(detail, R.id.id_star_status_text).equals(collected ? "已收藏" : "收藏"));
        assertEquals(collected, store.collected(user, "goods", 601));

        // The share button sits inside the title bar's view, so the click searches from that root.
        click(detail.getView().findViewById(R.id.id_goods_detail_title), R.id.id_share_layout);
        FragmentGoodsShare share = shown(FragmentGoodsShare.class);
        assertEquals("碳素鱼竿", text(share, R.id.tv_share_goods_name));
        click(share, R.id.ll_share_weixin);
        assertEquals("您还没有安装微信", toast());
    }

    /**
     * J51 and J53: exchange for pickup at a spot: spec and count, the spot, a remark; the points
     * are taken and the order's detail shows its QR.
     */
    @Test
    public void exchangeForPickupTakesThePointsAndShowsTheOrder() throws Exception {
        launch("13800000004");
        Store.User user = store.userByPhone("13800000004");
        // user is the Store's object; its points are read again after the order to see the
        // deduction.
        int before = user.points;
        FragmentGoodsDetail detail = openGoods(openMarket(), "综合饵料");
        click(detail, R.id.id_to_pay);
        Fragment4SelectSpecs specs = shown(Fragment4SelectSpecs.class);
        // The plus button raises the count to two, so with the spec below the total is 180 × 2 =
        // 360.
        click(specs, R.id.id_puls);
        // 规格: 大包 (腥香 stays): 180 points each, two of them.
        withText(specs.getView(), "大包").performClick();
        assertEquals("180", text(specs, R.id.id_point_price));
        assertEquals("360", text(specs, R.id.id_point_all_need));
        TextView count = specs.getView().findViewById(R.id.id_count);
        count.setText("");   // the count typed over: the total follows it
        assertEquals("0", text(specs, R.id.id_point_all_need));
        // Restoring the count to 2 brings the total back to 360 before confirming.
        count.setText("2");
        assertEquals("360", text(specs, R.id.id_point_all_need));
        click(specs, R.id.id_ok_to_pay);

        Fragment4PostTypeSelect post = shown(Fragment4PostTypeSelect.class);
        ListView spots = post.getView().findViewById(R.id.id_spot_addr_list);
        // The spot list is filled by a server answer; the adapter is null or empty until then.
        TestServer.await(() -> spots.getAdapter() != null && spots.getAdapter().getCount() > 0);
        assertEquals(store.spot(201).name, spotName(spots, 0));
        // performItemClick needs a row view; one is built from the adapter since the ListView may
        // not have laid out its children yet.
        spots.performItemClick(spots.getAdapter().getView(0, null, spots), 0, 0);
        click(post, R.id.id_to_pay);

        Fragment4MakeSureOrder order = shown(Fragment4MakeSureOrder.class);
        TestServer.await(() -> text(order, R.id.id_all_need_points).equals("实支付 360积分"));
        assertEquals(store.spot(201).name, text(order, R.id.id_post_type_value));
        // For pickup the postage row stays hidden; the mail test below sees it filled.
        assertFalse(order.getView().findViewById(R.id.ll_post_fee_layout).isShown());
        ((TextView) order.getView().findViewById(R.id.id_buyer_say)).setText("周六来取");
        click(order, R.id.id_make_sure_to_buy);
        // Polls with the clock advanced, so a dialog posted with a delay after the order is still
        // found.
        DialogExchangeSuccess success = successDialog();
        assertEquals(before - 360, user.points);
        Store.ExchangeOrder placed = newestOrderOf(user.id);
        // Status 2 is what ordersOf counts as paid; the order was paid in points alone.
        assertEquals(2, placed.status);
        assertEquals(6022, placed.skuId);
        assertEquals("周六来取", placed.remark);

        success.findViewById(R.id.dialog_tv_see_order).performClick();
        FragmentMarketOrderDetail orderDetail = shown(FragmentMarketOrderDetail.class);
        TestServer.await(() -> placed.code.equals(text(orderDetail, R.id.id_order_number)));
        assertEquals(store.spot(201).name, text(orderDetail, R.id.id_post_type_value));
        assertEquals("360积分", text(orderDetail, R.id.id_real_pay_point));
        // The QR image is set asynchronously after the detail loads, so the test waits for a
        // drawable.
        TestServer.await(() -> ((ImageView) orderDetail.getView().findViewById(R.id.id_order_qr)).getDrawable() != null);
    }

    /**
     * J51: exchange by mail: the address picked on the address page, postage paid from the wallet,
     * then back to the market.
     */
    @Test
    public void exchangeByMailPaysThePostageFromTheWallet() throws Exception {
        launch("13800000001");
        Store.User user = store.userByPhone("13800000001");
        int points = user.points;
        BigDecimal money = user.money;
        FragmentGoodsDetail detail = openGoods(openMarket(), "综合饵料");
        click(detail, R.id.id_to_pay);
        // The default spec and count are kept: 100 points, as the checkout below shows.
        click(shown(Fragment4SelectSpecs.class), R.id.id_ok_to_pay);
        Fragment4PostTypeSelect post = shown(Fragment4PostTypeSelect.class);
        click(post, R.id.id_get_by_post);
        TestServer.await(() -> text(post, R.id.id_default_addr).contains("文三路"));

        // The address page (its own screen) hands the chosen address back through its JS object.
        click(post, R.id.id_default_addr_layout);
        // The address page is its own activity; AppLauncher.next returns the one just started.
        Activity page = AppLauncher.next();
        WebView web = webView(page.getWindow().getDecorView());
        assertEquals(ApiService.Base_WEB_URL_address_manager, shadowOf(web).getLastLoadedUrl());
        Object android = shadowOf(web).getJavascriptInterface("android");
        // Called through the bridge's JavascriptInterface method with id and text, as the page's
        // script would pass them.
        js(android, "selectAddressDetail", "802", "王小明 解放路 20 号");
        js(android, "closePage");
        assertTrue(page.isFinishing());
        // The page's screen closed: the main screen is resumed again, as the platform does.
        new Instrumentation().callActivityOnPause(main);
        java.lang.reflect.Method resume = Activity.class.getDeclaredMethod("performResume", boolean.class, String.class);
        resume.setAccessible(true);
        resume.invoke(main, false, "test");
        idle();
        TestServer.await(() -> text(post, R.id.id_default_addr).equals("王小明 解放路 20 号"));
        click(post, R.id.id_to_pay);

        Fragment4MakeSureOrder order = shown(Fragment4MakeSureOrder.class);
        TestServer.await(() -> text(order, R.id.id_all_need_points).equals("实支付 100积分"));
        // Mail adds postage to the points price; the wallet pays only this money part.
        assertEquals("0.01元", text(order, R.id.tv_post_fee));
        click(order, R.id.id_make_sure_to_buy);
        FragmentSelectPayType pay = shown(FragmentSelectPayType.class);
        // The total to pay is the postage alone, since the points cover the goods.
        assertEquals("您共需支付0.01元", text(pay, R.id.id_total_money_show));
        click(pay, R.id.id_qb_pay);
        click(pay, R.id.id_to_pay);
        successDialog().findViewById(R.id.dialog_tv_back).performClick();
        shown(FragmentPointMarket0326.class);
        assertEquals(points - 100, user.points);
        // BigDecimal equals compares scale too, so the stored money must keep the scale that
        // subtract gives, the larger of the two scales.
        assertEquals(money.subtract(new BigDecimal("0.01")), user.money);
        Store.ExchangeOrder placed = newestOrderOf(user.id);
        // 802 is the id the address page handed back through its JS object.
        assertEquals(802, placed.addressId);
        assertEquals(2, placed.status);
    }

    /** J51: a guest, a pickup without a spot, mail without stock and too few points are refused. */
    @Test
    public void exchangeRefusals() throws Exception {
        launch(null);
        click(openGoods(openMarket(), "碳素鱼竿"), R.id.id_to_pay);
        assertEquals("请先登录", toast());
        back();
        // Two backs leave the goods detail and then the market, so openMarket starts again from
        // the home tab.
        back();

        // Logging in reuses the same main; store still points at the same server's data.
        main = AppLauncher.login(main, "13800000001");
        Store.User user = store.userByPhone("13800000001");
        FragmentGoodsDetail line = openGoods(openMarket(), "尼龙主线");
        click(line, R.id.id_to_pay);
        click(shown(Fragment4SelectSpecs.class), R.id.id_ok_to_pay);
        Fragment4PostTypeSelect post = shown(Fragment4PostTypeSelect.class);
        // Pickup is the default and no spot was chosen, so the order is refused before the
        // checkout opens.
        click(post, R.id.id_to_pay);
        assertEquals("请选择取货的钓场", toast());
        click(post, R.id.id_get_by_post);
        // Switching to mail passes the spot check but meets the stock check.
        click(post, R.id.id_to_pay);
        assertEquals("该商品暂无库存，我们会尽快补货", toast());
        post.dismiss();
        back();

        // 800 points for the rod: more than this user has.
        int points = user.points;
        // The market is found again as shown; openGoods taps the nearby filter only when the name
        // is missing, so a list already showing the rod is left as it is.
        FragmentGoodsDetail rod = openGoods(shown(FragmentPointMarket0326.class), "碳素鱼竿");
        click(rod, R.id.id_to_pay);
        click(shown(Fragment4SelectSpecs.class), R.id.id_ok_to_pay);
        Fragment4PostTypeSelect rodPost = shown(Fragment4PostTypeSelect.class);
        ListView spots = rodPost.getView().findViewById(R.id.id_spot_addr_list);
        TestServer.await(() -> spots.getAdapter() != null && spots.getAdapter().getCount() > 0);
        spots.performItemClick(spots.getAdapter().getView(0, null, spots), 0, 0);
        click(rodPost, R.id.id_to_pay);
        Fragment4MakeSureOrder order = shown(Fragment4MakeSureOrder.class);
        TestServer.await(() -> text(order, R.id.id_all_need_points).equals("实支付 800积分"));
        click(order, R.id.id_make_sure_to_buy);
        // The refusal comes from the server, so its toast is awaited rather than read once.
        TestServer.await(() -> "积分不足".equals(toast()));
        assertEquals(points, user.points);
        // The refused exchange still leaves an order in the Store, unpaid (status 1).
        assertEquals(1, newestOrderOf(user.id).status);
    }

    /** J52 and J53: the records by status; an unpaid one goes to its checkout, a paid one to its detail. */
    @Test
    public void exchangeRecordsByStatus() throws Exception {
        launch("13800000001");
        int user = store.userByPhone("13800000001").id;
        click(openMarket(), R.id.ll_exchange_records);
        FragmentExchangeRecords records = shown(FragmentExchangeRecords.class);
        RecyclerView list = records.getView().findViewById(R.id.rv_goods_order_list);
        com.google.android.material.tabs.TabLayout tabs = records.getView().findViewById(R.id.tl_order_tabs);
        // Sets are compared, so the row order and repeated goods names do not matter.
        TestServer.await(() -> new HashSet<>(rows(list, R.id.tv_item_goods_name)).equals(goodsOf(ordersOf(user, 0))));

        tabs.getTabAt(1).select();
        List<Store.ExchangeOrder> unpaid = ordersOf(user, 1);
        TestServer.await(() -> new HashSet<>(rows(list, R.id.tv_item_goods_name)).equals(goodsOf(unpaid)));
        tapRow(list, 0);
        Fragment4MakeSureOrder checkout = shown(Fragment4MakeSureOrder.class);
        // Tapping row 0 is matched with the first unpaid order in Store order, so the list and the
        // Store are expected to agree on which comes first.
        Store.ExchangeOrder first = unpaid.get(0);
        // The checkout total is price × count, for example 180 × 2 gives "实支付 360积分".
        TestServer.await(() -> text(checkout, R.id.id_all_need_points).equals("实支付 " + first.currency * first.number + "积分"));
        // The postage row shows only for orders sent by mail (receiveType 2).
        assertEquals(first.receiveType == 2, checkout.getView().findViewById(R.id.ll_post_fee_layout).isShown());
        back();

        tabs.getTabAt(2).select();
        // Paid here includes every status from 2 up, as ordersOf counts it.
        List<Store.ExchangeOrder> paid = ordersOf(user, 2);
        TestServer.await(() -> new HashSet<>(rows(list, R.id.tv_item_goods_name)).equals(goodsOf(paid)));
        tapRow(list, 0);
        FragmentMarketOrderDetail detail = shown(FragmentMarketOrderDetail.class);
        TestServer.await(() -> paid.get(0).code.equals(text(detail, R.id.id_order_number)));
        assertEquals(store.goods(paid.get(0).goodsId).name, text(detail, R.id.id_goods_name));
    }

    /** J11: the brand page from the home tab, and back. */
    @Test
    public void brandPageFromHome() throws Exception {
        launch(null);
        home(com.pelratra.sports.home.R.id.id_match_layout);
        FragmentBrand brand = shown(FragmentBrand.class);
        assertEquals("品牌赛事", text(brand, com.fendaro.brand.R.id.id_title_text));
        click(brand, com.fendaro.brand.R.id.id_back);
        // Back closes the brand page; the home tab's entry being visible again is the sign.
        TestServer.await(() -> AppLauncher.visible(main, com.pelratra.sports.home.R.id.id_match_layout));
    }

    // ---- helpers ----

    private FragmentPointMarket0326 openMarket() {
        // home taps the home tab first, so the market opens the same way from any screen.
        home(com.pelratra.sports.home.R.id.id_corn_market_layout);
        FragmentPointMarket0326 market = shown(FragmentPointMarket0326.class);
        RecyclerView list = market.getView().findViewById(R.id.rv_points_goods_list);
        // Waits for the first page of goods, so callers can read rows at once.
        TestServer.await(() -> !rows(list, R.id.tv_goods_name).isEmpty());
        return market;
    }

    private FragmentGoodsDetail openGoods(FragmentPointMarket0326 market, String name) {
        RecyclerView list = market.getView().findViewById(R.id.rv_points_goods_list);
        // Goods stocked only at spots are hidden by default; the nearby filter brings them in.
        if (!rows(list, R.id.tv_goods_name).contains(name)) {
            click(market, R.id.cb_get_from_nearby);
            TestServer.await(() -> rows(list, R.id.tv_goods_name).contains(name));
        }
        // The row is tapped at the index the name has after any filter change.
        tapRow(list, rows(list, R.id.tv_goods_name).indexOf(name));
        FragmentGoodsDetail detail = shown(FragmentGoodsDetail.class);
        // The detail may first show an earlier goods' data; waiting on the name makes sure this
        // goods has loaded.
        TestServer.await(() -> name.equals(text(detail, R.id.id_goods_name)));
        return detail;
    }

    private DialogExchangeSuccess successDialog() {
        TestServer.await(() -> {
            // Each poll advances the main looper's clock by 300 ms so delayed posts, such as a
            // dialog shown after the order, get to run.
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            return ShadowDialog.getLatestDialog() instanceof DialogExchangeSuccess && ShadowDialog.getLatestDialog().isShowing();
        });
        return (DialogExchangeSuccess) ShadowDialog.getLatestDialog();
    }

    private Store.ExchangeOrder newestOrderOf(int userId) {
        // The first of all the user's orders in the order the Store lists them.
        return ordersOf(userId, 0).get(0);
    }

    /** The user's orders in the store, newest first: status 0 all, 1 unpaid, 2 paid (and picked up). */
    /** The names of the orders' goods (the list's rows, in any order). */
    private Set<String> goodsOf(List<Store.ExchangeOrder> orders) {
        Set<String> names = new HashSet<>();
        // Names come from the Store's goods by id, the same names the order rows show.
        for (Store.ExchangeOrder o : orders) names.add(store.goods(o.goodsId).name);
        return names;
    }

    private List<Store.ExchangeOrder> ordersOf(int userId, int status) {
        List<Store.ExchangeOrder> found = new ArrayList<>();
        for (Store.ExchangeOrder o : store.exchangeOrders()) {
            // && binds tighter than ||, so this reads as three cases: status 0 takes any order, 1
            // takes status 1 only, 2 takes status 2 and above, such as 3.
            if (o.userId == userId && (status == 0 || status == 1 && o.status == 1 || status == 2 && o.status >= 2)) {
                found.add(o);
            }
        }
        return found;
    }

    private static String spotName(ListView spots, int position) {
        // The row view is built afresh from the adapter, so the name is read even if the ListView
        // has not laid out that row.
        return ((TextView) spots.getAdapter().getView(position, null, spots).findViewById(R.id.id_spotname)).getText().toString();
    }
}
