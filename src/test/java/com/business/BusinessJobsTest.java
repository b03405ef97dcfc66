/*
 * Drives the merchant's pages under Robolectric, from a real login to the screen and back to the
 * data. Each test reaches the merchant tab through merchantTab, opens one page from it, and checks
 * what that page shows against the Store held by TestServer. Some tests first change that Store,
 * through paidPickupOrder or a hand-made order. Because answers arrive asynchronously, pages are
 * found by fragment tag through page and waited on with awaitList or awaitRows, which poll with
 * TestServer.await. Rows are laid out by row before they are read, and confirm dialogs and QR
 * scans are driven through clickInLatestDialog and scan.
 */
package com.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.business.ui.FragmentListCurrencyOrder;
import com.business.ui.FragmentListCurrencyedList;
import com.business.ui.FragmentListStock;
import com.business.ui.FragmentPointOrderDetail;
import com.dalteren.fishing.AppLauncher;
import com.dalteren.fishing.TestServer;
import com.google.android.material.tabs.TabLayout;
import com.pelratra.sports.common.scan.CaptureActivity;
import com.pelratra.sports.common.versionupdate.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import server.Store;

/** J55–J59: the merchant tab of a merchant (seed user 13800000002, owner of spot 201). */
@RunWith(RobolectricTestRunner.class)
public class BusinessJobsTest {

    /**
     * Every filter, stock lookup and new order in this class uses this spot id. It must be the
     * spot the logged-in merchant owns, or the counts worked out from the Store would not match
     * the screen.
     */
    private static final int SPOT = 201;

    /** J55: the merchant's own spot and its published events; the tiles lead on. */
    @Test
    public void merchantTabShowsItsSpotAndEvents() throws Exception {
        Activity main = merchantTab();
        Store store = TestServer.use().store();
        // The expected values come from the Store, not from literals, so the test follows whatever
        // seed data the Store holds.
        assertEquals(store.spot(SPOT).name, text(main, R.id.id_spot_name));
        assertEquals(store.collectCount("spot", SPOT) + "人收藏", text(main, R.id.id_start_count));
        // Counts this spot's published events the way the title is expected to: one for each Store
        // event whose spotId equals SPOT.
        int events = 0;
        for (Store.Event e : store.events()) {
            if (e.spotId == SPOT) events++;
        }
        assertEquals("我的发布(" + events + ")", text(main, R.id.id_had_event_count_title));
        // The bottom layout holds at most five event tiles. With 8 events the expected child count
        // is min(8, 5) = 5; with 3 events it is 3.
        assertEquals(Math.min(events, 5), ((ViewGroup) main.findViewById(R.id.id_bottom_layout)).getChildCount());

        // The ledger tile only shows a toast, so the check is on ShadowToast and not on a new
        // page.
        main.findViewById(R.id.id_zhangmuguanli).performClick();
        assertTrue(ShadowToast.showedToast("敬请期待"));
        // A published event opens its detail page.
        ((ViewGroup) main.findViewById(R.id.id_bottom_layout)).getChildAt(0).performClick();
        // The detail page only appears after a round trip, so the test polls until that fragment
        // is attached with its view.
        TestServer.await(() -> page(main, com.pelratra.sports.home.fragment.FragmentActiveDetail1113.class) != null);
    }

    /** J56: the pickup stock of the merchant's spot. */
    @Test
    public void stockListShowsTheSpotsStock() throws Exception {
        Activity main = merchantTab();
        main.findViewById(R.id.id_kucun).performClick();
        // Only stock of this spot is expected. The list must hold exactly that many rows, and its
        // first row must be the first matching Store entry, so this relies on the page keeping the
        // Store's order.
        List<Store.Stock> stock = new ArrayList<>();
        for (Store.Stock s : TestServer.use().store().stock()) {
            if (s.spotId == SPOT) stock.add(s);
        }
        RecyclerView list = awaitList(main, FragmentListStock.class, R.id.id_recycler_view_in_stokc_list, stock.size());
        View row = row(list, 0);
        // The row shows the goods name, looked up by goodsId, and the stock number as a plain
        // decimal string.
        assertEquals(TestServer.use().store().goods(stock.get(0).goodsId).name, text(row, R.id.id_goods_name));
        assertEquals(String.valueOf(stock.get(0).number), text(row, R.id.id_kucun));
    }

    /** J57: an order waiting for pickup is confirmed and moves to the redeemed tab. */
    @Test
    public void confirmingAPickupMovesTheOrderToRedeemed() throws Exception {
        // A fresh paid order keeps the test independent of which waiting orders the seed already
        // holds.
        Store.ExchangeOrder order = paidPickupOrder();
        Store.Stock stock = TestServer.use().store().stockAt(SPOT, order.skuId);
        // The stock number is read before the confirm, and the same stock object is read again
        // afterwards. This lets the test check a drop of exactly order.number.
        int before = stock.number;
        Activity main = merchantTab();
        main.findViewById(R.id.id_duihuan).performClick();
        // With true, awaitRows polls until a row carrying this order's code appears; the list only
        // fills after the page's request returns.
        RecyclerView list = awaitRows(main, FragmentListCurrencyOrder.class, R.id.id_recycler_view_in_currency_list, order.code, true);
        View row = rowOf(list, order.code);
        assertEquals("未兑换", text(row, R.id.tv_order_status));

        // tap first moves the clock past the rows' 500 ms double-tap guard, so this click is not
        // dropped.
        AppLauncher.tap(row);
        clickInLatestDialog("确定");
        // The Store marks the order picked up with status 3. Both that change and the toast follow
        // the server's answer, so each is awaited.
        TestServer.await(() -> order.status == 3);
        TestServer.await(() -> ShadowToast.showedToast("提货成功"));
        // With one item ordered, a stock of 7 must read 6 after the confirm.
        assertEquals(before - order.number, stock.number);
        // With false, awaitRows waits until the order has left the 未兑换 list.
        awaitRows(main, FragmentListCurrencyOrder.class, R.id.id_recycler_view_in_currency_list, order.code, false);

        TabLayout tabs = page(main, FragmentListCurrencyOrder.class).getView().findViewById(R.id.id_order_tabs_incurrencyorderlist);
        // Tab index 1 is the redeemed tab; clicking its view reloads the list, where the same
        // order must now read 已兑换.
        tabs.getTabAt(1).view.performClick();
        list = awaitRows(main, FragmentListCurrencyOrder.class, R.id.id_recycler_view_in_currency_list, order.code, true);
        assertEquals("已兑换", text(rowOf(list, order.code), R.id.tv_order_status));
    }

    /** J57: scrolled to its end, the 未兑换 tab loads the next page of waiting orders. */
    @Test
    public void theUnredeemedTabPagesThroughWaitingOrders() throws Exception {
        // Eleven new waiting orders, on top of any in the seed, guarantee more than one page of
        // ten.
        for (int i = 0; i < 11; i++) {
            paidPickupOrder();
        }
        int waiting = 0;
        for (Store.ExchangeOrder o : TestServer.use().store().exchangeOrders()) {
            // Mirrors the waiting list's filter: pickup orders (receiveType 1) of this spot with
            // status 2.
            if (o.receiveType == 1 && o.spotId == SPOT && o.status == 2) waiting++;
        }
        Activity main = merchantTab();
        main.findViewById(R.id.id_duihuan).performClick();
        // Before any scrolling, only the first page of ten rows is loaded.
        awaitList(main, FragmentListCurrencyOrder.class, R.id.id_recycler_view_in_currency_list, 10);
        View scroll = page(main, FragmentListCurrencyOrder.class).getView().findViewById(R.id.id_scroll_view_incurrency_order_list);
        // Scrolling by the full height of the scroll view's content reaches its end, and that
        // loads the next page.
        scroll.scrollTo(0, ((ViewGroup) scroll).getChildAt(0).getHeight());
        // Two pages hold at most twenty rows. With the 11 new orders plus 3 from the seed, waiting
        // is 14, so 14 rows are expected and row 13 must still read 未兑换.
        int twoPages = Math.min(waiting, 20);
        RecyclerView list = awaitList(main, FragmentListCurrencyOrder.class, R.id.id_recycler_view_in_currency_list, twoPages);
        assertEquals("未兑换", text(row(list, twoPages - 1), R.id.tv_order_status));
    }

    /** J58: the outbound records list every picked-up order of the spot. */
    @Test
    public void redeemedRecordsListThePickedUpOrders() throws Exception {
        Activity main = merchantTab();
        int redeemed = 0;
        for (Store.ExchangeOrder o : TestServer.use().store().exchangeOrders()) {
            // Same filter as the waiting count, but status 3, the picked-up orders.
            if (o.receiveType == 1 && o.spotId == SPOT && o.status == 3) redeemed++;
        }
        main.findViewById(R.id.id_chukujilu).performClick();
        // Only the first page is expected, so with 25 redeemed orders the list holds min(25, 10) =
        // 10 rows.
        RecyclerView list = awaitList(main, FragmentListCurrencyedList.class, R.id.id_recycler_view_in_currencyed_list, Math.min(redeemed, 10));
        assertEquals("已兑换", text(row(list, 0), R.id.tv_order_status));
    }

    /** J59: the buyer's order QR, scanned from the order list, opens that order; confirming hands it over. */
    @Test
    public void scannedOrderCodeOpensTheOrderToConfirm() throws Exception {
        Store.ExchangeOrder order = paidPickupOrder();
        // The first main screen is kept in its own variable, so the test can later check that
        // login has closed it.
        Activity loggedOut = AppLauncher.launch();
        Activity main = merchantTab(loggedOut);
        // Login restarts into a new main screen, so the screen it started from must be finishing.
        assertTrue(loggedOut.isFinishing());
        main.findViewById(R.id.id_duihuan).performClick();
        TestServer.await(() -> page(main, FragmentListCurrencyOrder.class) != null);
        // The QR text is the URL-encoded order code, and the detail page must then show the plain
        // code.
        scan(page(main, FragmentListCurrencyOrder.class).getView().findViewById(R.id.id_right_imageview),
                URLEncoder.encode(order.code, "UTF-8"));

        RecyclerView detail = awaitRows(main, FragmentPointOrderDetail.class, R.id.id_recycler, order.code, true);
        // Only the open main screen takes the scan, not the one the login closed.
        assertNull(page(loggedOut, FragmentPointOrderDetail.class));
        // The scanned order's detail holds exactly one row.
        assertEquals(1, detail.getAdapter().getItemCount());
        AppLauncher.tap(row(detail, 0));
        clickInLatestDialog("确定");
        TestServer.await(() -> order.status == 3);
        // The detail page closes and the order list opens in its place.
        TestServer.await(() -> page(main, FragmentPointOrderDetail.class) == null
                && page(main, FragmentListCurrencyOrder.class) != null);
    }

    /**
     * The refusals J57/J59 rest on: a picture without a code, an order of another spot, and an
     * order picked up meanwhile on another device.
     */
    @Test
    public void refusedScansAndConfirmationsAreShown() throws Exception {
        Store.ExchangeOrder order = paidPickupOrder();
        Activity main = merchantTab();
        main.findViewById(R.id.id_duihuan).performClick();
        TestServer.await(() -> page(main, FragmentListCurrencyOrder.class) != null);
        View scanIcon = page(main, FragmentListCurrencyOrder.class).getView().findViewById(R.id.id_right_imageview);

        // A null text makes a blank picture. The scanner stays open after its toast, so the test
        // finishes it before the next scan.
        Activity capture = scan(scanIcon, null);
        assertTrue(ShadowToast.showedToast("未识别到二维码，请重试"));
        assertFalse(capture.isFinishing());
        capture.finish();

        // An order of another merchant's spot is not shown.
        Store.ExchangeOrder elsewhere = new Store.ExchangeOrder();
        // An unpaid order of spot 203 for the same goods. Scanning its code must bring a failure
        // toast and an empty detail list.
        elsewhere.userId = 1004;
        elsewhere.goodsId = 603;
        elsewhere.skuId = 6031;
        elsewhere.number = 1;
        elsewhere.receiveType = 1;
        elsewhere.spotId = 203;
        String otherCode = TestServer.use().store().addExchangeOrder(elsewhere).code;
        scan(scanIcon, otherCode);
        TestServer.await(() -> ShadowToast.showedToast("查询失败，请重试"));
        // The detail page still opens, only with no rows in it.
        RecyclerView detail = page(main, FragmentPointOrderDetail.class).getView().findViewById(R.id.id_recycler);
        assertEquals(0, detail.getAdapter().getItemCount());
        // Back leaves the empty detail page before the next scan.
        main.onBackPressed();

        scan(scanIcon, order.code);
        detail = awaitRows(main, FragmentPointOrderDetail.class, R.id.id_recycler, order.code, true);
        // The Store confirms the pickup directly before the tap, so the app's own confirm meets an
        // order already picked up. The app must toast and keep the detail page open.
        TestServer.use().store().confirmPickup(order);
        AppLauncher.tap(row(detail, 0));
        clickInLatestDialog("确定");
        TestServer.await(() -> ShadowToast.showedToast("该订单已兑换"));
        assertNotNull(page(main, FragmentPointOrderDetail.class));
    }

    // ---- helpers ----

    /** From the launcher, logged in on the 我的 tab, to the merchant tab showing the spot. */
    private static Activity merchantTab() throws Exception {
        // Starts from a fresh launch of the app.
        return merchantTab(AppLauncher.launch());
    }

    /** Logged in on that main screen's 我的 tab, to the merchant tab of the one the app restarts to. */
    private static Activity merchantTab(Activity loggedOut) throws Exception {
        // login returns the new main screen the login's restart opens, not the screen passed in.
        Activity main = AppLauncher.login(loggedOut, "13800000002");
        // The merchant must see the events item and not the nav_proxy item.
        TestServer.await(() -> AppLauncher.visible(main, com.dalteren.fishing.main.R.id.nav_events));
        assertFalse(AppLauncher.visible(main, com.dalteren.fishing.main.R.id.nav_proxy));
        main.findViewById(com.dalteren.fishing.main.R.id.nav_events).performClick();
        // The spot name view can be shown while still empty, so the wait also needs its text to be
        // filled in.
        TestServer.await(() -> AppLauncher.visible(main, R.id.id_spot_name) && !text(main, R.id.id_spot_name).isEmpty());
        return main;
    }

    /** A points exchange for pickup at the merchant's spot, paid by a plain user: waiting for pickup. */
    private static Store.ExchangeOrder paidPickupOrder() {
        Store store = TestServer.use().store();
        Store.ExchangeOrder o = new Store.ExchangeOrder();
        o.userId = 1004;
        o.goodsId = 603;
        o.skuId = 6031;
        o.number = 1;
        o.currency = 1;
        o.receiveType = 1;
        o.spotId = SPOT;
        // Added and then paid in the Store, so the order is waiting for pickup before any screen
        // loads it.
        store.addExchangeOrder(o);
        store.payExchangeOrder(o, 0);
        return o;
    }

    /**
     * Taps the scan icon, and hands the scanner the camera's picture: a QR code of text, or a
     * blank picture when text is null. Returns the scanner.
     */
    private static Activity scan(View scanIcon, String text) throws Exception {
        scanIcon.performClick();
        // next() waits for the activity the click started and builds it; it must be the scanner.
        Activity capture = AppLauncher.next();
        assertTrue(capture instanceof CaptureActivity);
        capture.findViewById(com.pelratra.sports.common.R.id.btn_capture_album).performClick();
        // The album button starts an activity for a result. The test takes that intent and answers
        // it itself.
        Intent album = shadowOf(capture).getNextStartedActivityForResult().intent;
        // Either a 300 by 300 QR code of the text, or a blank picture of the same size.
        Bitmap picture = text == null ? blank() : FileUtil.encodeQrcode(text, 300, 300);
        java.io.File file = new java.io.File(capture.getCacheDir(), "picked.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers RESULT_OK with the file's URI as data, as a picked album image would.
        shadowOf(capture).receiveResult(album, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(file)));
        return capture;
    }

    private static Bitmap blank() {
        // A white 300 by 300 bitmap with nothing in it to decode.
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        return bitmap;
    }

    /** The page of that class on top of the main screen, once its view is up; else null. */
    private static Fragment page(Activity main, Class<? extends Fragment> type) {
        // Pages are found by a tag equal to the fragment's class name, so fragments added under
        // any other tag are not seen.
        Fragment f = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag(type.getName());
        // A fragment that is being removed, or has no view yet, counts as absent. So a closing
        // page reads as gone as soon as its removal starts.
        return f != null && f.getView() != null && !f.isRemoving() ? f : null;
    }

    /**
     * Waits for an exact count: the page is up, its list has an adapter, and the adapter holds
     * exactly size items. A list that jumps past size never satisfies it.
     */
    private static RecyclerView awaitList(Activity main, Class<? extends Fragment> type, int listId, int size) {
        TestServer.await(() -> page(main, type) != null
                && ((RecyclerView) page(main, type).getView().findViewById(listId)).getAdapter() != null
                && ((RecyclerView) page(main, type).getView().findViewById(listId)).getAdapter().getItemCount() == size);
        return page(main, type).getView().findViewById(listId);
    }

    /** Waits until the page's list shows (or no longer shows) the order. */
    private static RecyclerView awaitRows(Activity main, Class<? extends Fragment> type, int listId, String code, boolean shown) {
        // rowOf returns null while the list has no adapter, so shown = false is also met by a list
        // that has not loaded.
        TestServer.await(() -> page(main, type) != null
                && (rowOf(page(main, type).getView().findViewById(listId), code) != null) == shown);
        return page(main, type).getView().findViewById(listId);
    }

    /**
     * A detached RecyclerView has no size. Measuring it and laying it out 1080 wide and 100000
     * tall binds the rows of a long list, so a view holder exists for the asked position.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 100_000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Compares the code text as the row shows it, 订单号： followed by the code, and returns the first
     * row that matches.
     */
    private static View rowOf(RecyclerView list, String code) {
        if (list.getAdapter() == null) return null;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (("订单号：" + code).equals(text(row, R.id.tv_order_code))) return row;
        }
        return null;
    }

    private static void clickInLatestDialog(String label) {
        // Waits until Robolectric's latest dialog is showing, then searches its decor view for a
        // view with that exact text.
        TestServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View button = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
        // The label is the failure message, so a missing button names itself.
        assertNotNull(label, button);
        button.performClick();
    }

    private static View withText(View view, String label) {
        // Depth-first search in child order; contentEquals compares the TextView's CharSequence
        // with the label without a copy.
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String text(Activity activity, int id) {
        // The view with that id is cast to TextView and read as a String.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
