/*
 * Drives the home module end to end under Robolectric. Each test launches the app through
 * AppLauncher, seeds or reads TestServer's Store, and clicks real views. It then checks screen
 * texts, toasts, started intents or Store balances. Navigation is checked through top, which picks
 * the newest visible ISupportFragment; awaitTop and back wait on it because server replies arrive
 * later than the clicks. Scanning is simulated by scan, which draws a QR code with ZXing into a
 * PNG and hands its file Uri back as the scanner's album result. The helpers without private are
 * package-visible, so changing their behaviour affects other test classes.
 */
package com.pelratra.sports.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.business.ui.FragmentPointOrderDetail;
import com.dalteren.fishing.AppLauncher;
import com.dalteren.fishing.TestServer;
import com.dalteren.fishing.main.fragment.FragmentMain;
import com.fendaro.points_market.ui.FragmentPointMarket0326;
import com.google.android.material.tabs.TabLayout;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pelratra.sports.common.assist.AppData;
import com.pelratra.sports.common.assist.Consts;
import com.pelratra.sports.common.scan.CaptureActivity;
import com.pelratra.sports.fish.findspots.FragmentFindSpots;
import com.pelratra.sports.fish.search.FragmentSearch;
import com.pelratra.sports.home.fragment.FragmentActiveDetail1113;
import com.pelratra.sports.home.fragment.FragmentAnglingDetail;
import com.pelratra.sports.home.fragment.FragmentDailog4GetFish;
import com.pelratra.sports.home.fragment.FragmentSelectPayType4BuyFish;
import com.pelratra.sports.home.fragment.FragmentSellFish;
import com.pelratra.sports.home.fragment.FragmentSpotShare;
import com.syrirel.ui.Fragment4H5;
import com.zentafen.ui.FragmentMatchMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import me.yokeyword.fragmentation.ISupportFragment;
import server.Store;

/** The home module's jobs J06-J13, run from the launcher against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /** J06: base info, weather, news and nearby spots; a location update moves them to its city. */
    @Test
    public void homeShowsTheServersDataAndFollowsTheLocation() throws Exception {
        // Points are set on user 1004 before login, so the home page's first request already reads
        // 1200, which the view shows as "1200.0".
        TestServer.use().store().user(1004).points = 1200;
        Activity home = AppLauncher.login(AppLauncher.launch(), "13800000004");
        // Both conditions are polled together because the points and the spot rows come from
        // separate responses. rows returns an empty list while the row container is hidden, so a
        // size of 2 also means the rows are on screen.
        TestServer.await(() -> text(home, R.id.id_jifen).equals("1200.0") && rows(home).size() == 2);
        assertEquals("钓友阿明", text(home, R.id.id_nickname_home));
        assertTrue(home.findViewById(R.id.id_baijin_icon).isShown());     // 白银 < 白金 < 皇冠
        assertFalse(home.findViewById(R.id.id_huangguan_icon).isShown());
        assertEquals("12℃晴", text(home, R.id.id_temper));
        // texts walks the whole banner subtree, so the news title may sit in any TextView under
        // id_tv_banner.
        assertTrue(texts(home.findViewById(R.id.id_tv_banner)).contains("春季开钓指南"));
        assertEquals(List.of("西山黑坑", "朝阳公园钓场"), rows(home));   // no location yet: Beijing

        // setPackage makes the broadcast explicit to the app's own package. The extras carry
        // longitude 120.13 as LOCATION_J and latitude 30.26 as LOCATION_W, plus the ad code and
        // the city, district and town names.
        home.sendBroadcast(new Intent(Consts.LOCATION_BROADCAST).setPackage(home.getPackageName())
                .putExtra(Consts.LOCATION_J, 120.13).putExtra(Consts.LOCATION_W, 30.26).putExtra(Consts.AD_CODE, "330100")
                .putExtra(Consts.LOCATION_CITY, "杭州市").putExtra(Consts.LOCATION_DISTRICT, "西湖区").putExtra(Consts.LOCATION_TOWN, "文三路"));
        // The city text joins city, district and town with commas, so this wait proves the
        // broadcast was handled before the spot data is checked.
        TestServer.await(() -> text(home, R.id.id_city).equals("杭州市,西湖区,文三路"));
        // The test leaves the home tab and returns to it before waiting on the new city's weather
        // and spots.
        home.findViewById(com.dalteren.fishing.main.R.id.nav_fishing_spot).performClick();
        home.findViewById(com.dalteren.fishing.main.R.id.nav_home).performClick();
        // The weather and the spots are separate requests, answered in either order.
        TestServer.await(() -> rows(home).equals(List.of("清水湖钓场", "钱塘江野钓点")) && text(home, R.id.id_temper).equals("18℃多云"));
        // Wind is checked only after the wait, since it comes with the weather response that the
        // "18℃多云" condition already matched.
        assertEquals("3级", text(home, R.id.id_wind));

        ((ViewGroup) home.findViewById(R.id.id_bottom_layout_home)).getChildAt(0).performClick();
        // A click on the first spot row passes that spot's id as the string argument
        // "key_spot_id". "201" must be the first row of the new list.
        assertEquals("201", awaitTop(home, FragmentAnglingDetail.class).getArguments().getString("key_spot_id"));
    }

    /** J06: each banner type and each entry of the home page opens its screen. */
    @Test
    public void bannersAndEntriesOpenTheirScreens() throws Exception {
        Activity main = AppLauncher.launch();
        // Waiting for the fourth picture ensures the pager holds the page used last before any
        // banner is clicked.
        TestServer.await(() -> banner(main, "banner-home-4.png") != null);
        // Pictures 1 to 4 lead to different targets: a spot, an activity detail, a match detail
        // (the same fragment with another title) and an H5 article.
        banner(main, "banner-home-1.png").performClick();
        assertEquals("201", awaitTop(main, FragmentAnglingDetail.class).getArguments().getString("key_spot_id"));
        // back waits until FragmentMain is on top again, so every click below starts from the main
        // screen.
        back(main);
        banner(main, "banner-home-2.png").performClick();
        assertEquals("活动详情", text(awaitTop(main, FragmentActiveDetail1113.class).getView(), R.id.id_title_text));
        back(main);
        banner(main, "banner-home-3.png").performClick();
        assertEquals("赛事详情", text(awaitTop(main, FragmentActiveDetail1113.class).getView(), R.id.id_title_text));
        back(main);
        banner(main, "banner-home-4.png").performClick();
        // Only the end of the URL is checked, so the host the app prepends does not matter.
        assertTrue(awaitTop(main, Fragment4H5.class).getArguments().getString("url").endsWith("/articleDetails?id=701"));
        back(main);

        // The entries below are checked only for the fragment class they push. The message entry
        // is the exception: its H5 URL is also checked.
        main.findViewById(R.id.id_search).performClick();
        awaitTop(main, FragmentSearch.class);
        back(main);
        main.findViewById(R.id.id_message).performClick();
        assertTrue(awaitTop(main, Fragment4H5.class).getArguments().getString("url").endsWith("/message"));
        back(main);
        main.findViewById(R.id.id_corn_market_layout).performClick();
        awaitTop(main, FragmentPointMarket0326.class);
        back(main);
        main.findViewById(R.id.id_match_sign_layout).performClick();
        awaitTop(main, FragmentMatchMain.class);
        back(main);
        main.findViewById(R.id.id_more_event).performClick();
        // There is no back after the last entry, because the test ends here.
        awaitTop(main, FragmentFindSpots.class);
    }

    /** J07: the first home page shows the rules once; its link opens the agreement. */
    @Test
    public void rulesShowOnTheFirstRunOnly() throws Exception {
        Activity main = AppLauncher.launch();
        // On a fresh launch, ruleDialog finds the rules dialog among the shown dialogs by its
        // id_i_know view.
        Dialog rules = ruleDialog();
        assertNotNull(rules);
        // One click on the rule text both dismisses the dialog and pushes the agreement page.
        rules.findViewById(R.id.id_rule_string).performClick();
        assertFalse(rules.isShowing());
        assertTrue(awaitTop(main, Fragment4H5.class).getArguments().getString("url").endsWith("/agreement"));

        // After the relaunch no showing rules dialog may be found, so the shown-once state must
        // outlive the first launch.
        AppLauncher.relaunch();
        assertNull(ruleDialog());
    }

    /** J08: a scanned spot id opens the spot, a user's code the payment, an order code the redemption. */
    @Test
    public void scannedCodesOpenTheirScreens() throws Exception {
        Activity main = AppLauncher.launch();
        // A bare numeric spot id as the QR text opens that spot's detail.
        scan(scanner(main), "201");
        assertEquals("201", awaitTop(main, FragmentAnglingDetail.class).getArguments().getString("key_spot_id"));
        back(main);

        // Text that is neither a spot id nor a user code is refused with a toast, and FragmentMain
        // stays on top.
        scan(scanner(main), "清水湖");
        TestServer.await(() -> toasted("请扫描钓场二维码"));
        assertSame(FragmentMain.class, top(main).getClass());

        // A user code is the URL-encoded form of "id#avatar path#nickname". The buy page shows the
        // nickname from the third field.
        scan(scanner(main), URLEncoder.encode("1001#img/avatar-1001.png#钓友小王", "UTF-8"));
        assertEquals("钓友小王", text(awaitTop(main, FragmentDailog4GetFish.class).getView(), R.id.id_nickname));
        back(main);

        // the merchant's redemption list starts the scanner with key_scan_from 3
        Intent orders = new Intent(main, CaptureActivity.class).putExtra(Consts.SPKeys.key_scan_from, 3);
        // Starting CaptureActivity directly with that extra reproduces the redemption list's
        // launch; AppLauncher.next is then taken as the scanner activity.
        main.startActivity(orders);
        // A code that the finder search misses on a picture of the code alone.
        scan(AppLauncher.next(), "G202400001500");
        // The order code reaches FragmentPointOrderDetail unchanged, as its key_order_code
        // argument.
        assertEquals("G202400001500", awaitTop(main, FragmentPointOrderDetail.class).getArguments().getString(Consts.SPKeys.key_order_code));
    }

    /** J09: a logged-in user's collection code is drawn; logged out, the page asks to log in. */
    @Test
    public void sellFishShowsMyCollectionCode() throws Exception {
        Activity main = AppLauncher.launch();
        // While logged out, the sell-fish entry only shows a toast and pushes no page, so
        // FragmentMain stays on top.
        main.findViewById(R.id.id_sell_fish_layout).performClick();
        assertTrue(toasted("请先登录"));
        assertSame(FragmentMain.class, top(main).getClass());

        Activity home = AppLauncher.login(main, "13800000004");
        // Login leaves another tab showing, so the home tab is selected before the entry is
        // clicked again.
        home.findViewById(com.dalteren.fishing.main.R.id.nav_home).performClick();
        home.findViewById(R.id.id_sell_fish_layout).performClick();
        View page = awaitTop(home, FragmentSellFish.class).getView();
        assertEquals("收款码", text(page, R.id.id_title_text));
        // The QR bitmap is set after the page opens, so the test waits for the ImageView to get a
        // drawable.
        TestServer.await(() -> ((ImageView) page.findViewById(R.id.id_qr_show)).getDrawable() != null);
    }

    /** J10: price x weight is paid from the buyer's wallet to the seller whose code was scanned. */
    @Test
    public void buyingFishPaysTheSellerFromTheWallet() throws Exception {
        Store store = TestServer.use().store();
        Activity main = loggedInHome("13800000004");
        View page = buyFrom(main);
        // Balances are read after the buy page opens and before paying, so the differences below
        // measure only this payment.
        double buyer = store.user(1004).money.doubleValue(), seller = store.user(1001).money.doubleValue();
        View pay = payDialog(main, page, "2.5", "4");
        // The total is price times weight: 2.5 × 4 = 10.0, shown with one decimal.
        assertEquals("您共需支付10.0元", text(pay, R.id.id_total_money_show));
        ((RadioButton) pay.findViewById(R.id.id_qb_pay)).setChecked(true);
        // With the wallet option checked, the pay button sends the payment to TestServer, and the
        // success toast marks its completion.
        pay.findViewById(R.id.id_to_pay).performClick();
        TestServer.await(() -> toasted("支付成功"));
        // Buyer 1004 must lose exactly 10, and seller 1001 (from the scanned code) must gain 10.
        // The 0.001 tolerance absorbs double rounding.
        assertEquals(buyer - 10, store.user(1004).money.doubleValue(), 0.001);
        assertEquals(seller + 10, store.user(1001).money.doubleValue(), 0.001);
    }

    /** J10: empty or non-numeric fields are refused on the phone; an amount above the balance by the server. */
    @Test
    public void buyingFishChecksItsFieldsAndTheBalance() throws Exception {
        Store store = TestServer.use().store();
        Activity main = loggedInHome("13800000004");
        View page = buyFrom(main);
        // Each row holds a price, a weight and the expected toast: empty price, empty weight,
        // non-numeric price, non-numeric weight.
        String[][] refused = {{"", "4", "请输入收鱼单价"}, {"2", "", "请输入收鱼总斤数"},
                {"两元", "4", "收鱼单价必须是数字"}, {"2", "四", "收鱼总数必须是数字"}};
        for (String[] fields : refused) {
            // Toasts are cleared each round so toasted can match only the current refusal.
            ShadowToast.reset();
            ((EditText) page.findViewById(R.id.id_fish_price)).setText(fields[0]);
            ((EditText) page.findViewById(R.id.id_fish_total_count)).setText(fields[1]);
            page.findViewById(R.id.id_sure).performClick();
            assertTrue(toasted(fields[2]));
        }
        double buyer = store.user(1004).money.doubleValue();
        // 1000 × 4 = 4000 is expected to exceed the buyer's wallet, so the server refuses and the
        // balance must not change.
        View pay = payDialog(main, page, "1000", "4");
        ((RadioButton) pay.findViewById(R.id.id_qb_pay)).setChecked(true);
        pay.findViewById(R.id.id_to_pay).performClick();
        TestServer.await(() -> toasted("余额不足"));
        assertEquals(buyer, store.user(1004).money.doubleValue(), 0.001);
        ((RadioButton) pay.findViewById(R.id.id_wx_pay)).setChecked(true);
        // Switching to the WeChat option in the same dialog ends in the not-installed toast,
        // because no WeChat app is present.
        pay.findViewById(R.id.id_to_pay).performClick();
        TestServer.await(() -> toasted("您还没有安装微信"));
    }

    /** J12: the spot's details, its tabs and the collect toggle; an event row opens the event. */
    @Test
    public void spotDetailShowsTheSpotAndTogglesTheCollect() throws Exception {
        Store store = TestServer.use().store();
        Activity main = loggedInHome("13800000004");
        // The position is saved before openSpot201, so the detail page already has one when it
        // loads.
        AppData.getInstance().saveLatitude("30.26");   // the device knows where it is
        AppData.getInstance().saveLongitude("120.13");
        View spot = openSpot201(main);
        assertEquals("浙江省杭州市西湖区清水湖路 8 号", text(spot, R.id.id_address));
        assertEquals("0571-88880001", text(spot, R.id.id_phone));
        // The ponds are direct children of id_pond_list, so two children means two ponds.
        assertEquals(2, ((ViewGroup) spot.findViewById(R.id.id_pond_list)).getChildCount());
        RecyclerView events = spot.findViewById(R.id.id_angling_detail_recycler_view);
        // The events list is filled by a later response, so its count of 3 is awaited.
        TestServer.await(() -> events.getAdapter().getItemCount() == 3);

        // The collected state is read from Store first, so the test works whichever way earlier
        // data left it. For example, if the spot is not collected and the count is 5, the toast
        // must be "已收藏" and the count 6.
        boolean collected = store.collected(1004, "spot", 201);
        int count = Integer.parseInt(text(spot, R.id.id_start_count));
        spot.findViewById(R.id.id_collec_have).performClick();
        TestServer.await(() -> toasted(collected ? "已取消收藏" : "已收藏"));
        assertEquals(!collected, store.collected(1004, "spot", 201));
        assertEquals(String.valueOf(collected ? count - 1 : count + 1), text(spot, R.id.id_start_count));

        spot.findViewById(R.id.id_hone_call).performClick();
        // started skips intents until an ACTION_DIAL appears. Its data is the phone number after
        // "tel:".
        assertEquals("tel:0571-88880001", started(Intent.ACTION_DIAL).getData().toString());
        spot.findViewById(R.id.id_address_layout).performClick();
        // The map chooser is the latest dialog, and action finds the option by its text anywhere
        // in the decor view.
        action(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "百度地图").performClick();
        assertTrue(toasted("您选择的地图软件尚未安装，已为您切换到浏览器导航"));   // no map app: the browser
        // Without a map app, the fallback opens a browser on the geocoder URL. Only the host plus
        // path and the address parameter are checked.
        Uri geocoder = started(Intent.ACTION_VIEW).getData();
        assertEquals("api.map.baidu.com/geocoder", geocoder.getHost() + geocoder.getPath());
        assertEquals("浙江省杭州市西湖区清水湖路 8 号", geocoder.getQueryParameter("address"));

        TabLayout tabs = spot.findViewById(R.id.id_angling_detal_tab_layout);
        // Tab 1 shows the spot's description, tab 2 the catch list, and tab 0 returns to the
        // events.
        tabs.getTabAt(1).select();
        assertTrue(text(spot, R.id.id_active_detail_content).startsWith("清水湖钓场水面开阔"));
        tabs.getTabAt(2).select();
        RecyclerView catches = spot.findViewById(R.id.id_fish_catch_recycler_view);
        // A row has a view holder only after the loaded list is laid out, so position 0 is
        // awaited.
        TestServer.await(() -> catches.findViewHolderForAdapterPosition(0) != null);
        assertEquals("清水湖爆护，鲫鱼二十斤", text(catches.findViewHolderForAdapterPosition(0).itemView, R.id.id_fish_catch_title));
        tabs.getTabAt(0).select();
        TestServer.await(() -> events.findViewHolderForAdapterPosition(0) != null);
        events.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The event's title fills in from its own request, which is why it is awaited after the
        // page appears.
        View event = awaitTop(main, FragmentActiveDetail1113.class).getView();
        TestServer.await(() -> text(event, R.id.id_event_title).equals("周末鲫鱼活动"));
    }

    /** J13: the spot's share card, saved to the gallery; WeChat is not installed here. */
    @Test
    public void spotShareShowsTheCardAndSavesIt() throws Exception {
        Activity main = loggedInHome("13800000004");
        // The share card fills in the spot's name and phone, and an intro built from the logged-in
        // user's nickname.
        openSpot201(main).findViewById(R.id.iv_share).performClick();
        View card = awaitTop(main, FragmentSpotShare.class).getView();
        assertEquals("清水湖钓场", text(card, R.id.tv_spot_name));
        assertEquals("0571-88880001", text(card, R.id.tv_spot_phone_number));
        assertEquals("钓友阿明向你推荐了一个钓场", text(card, R.id.tv_intro_info));
        // Sharing to WeChat ends in the not-installed toast; saving is then checked through the
        // gallery count.
        card.findViewById(R.id.ll_share_weixin).performClick();
        assertTrue(toasted("您还没有安装微信"));
        assertSavedToGallery(card);
    }

    /** Collecting a spot or an event and posting a catch ask a logged-out user to log in first. */
    @Test
    public void loggedOutCollectsAskToLogIn() throws Exception {
        Activity main = AppLauncher.launch();
        // A logged-out user can still open the spot, but collect, post catch and event start each
        // show "请先登录" instead of acting.
        View spot = openSpot201(main);
        spot.findViewById(R.id.id_collec_have).performClick();
        assertTrue(toasted("请先登录"));
        // Toasts are cleared so the next check cannot be satisfied by the previous toast.
        ShadowToast.reset();
        spot.findViewById(R.id.id_send_catches).performClick();
        assertTrue(toasted("请先登录"));
        RecyclerView events = spot.findViewById(R.id.id_angling_detail_recycler_view);
        TestServer.await(() -> events.findViewHolderForAdapterPosition(0) != null);
        events.findViewHolderForAdapterPosition(0).itemView.performClick();
        View event = awaitTop(main, FragmentActiveDetail1113.class).getView();
        ShadowToast.reset();
        event.findViewById(R.id.id_start).performClick();
        assertTrue(toasted("请先登录"));
    }

    // ---- helpers, shared with EventJobsTest ----

    static Activity loggedInHome(String phone) throws Exception {
        // Logs in from a fresh launch and reselects the home tab, because login leaves another tab
        // showing.
        Activity main = AppLauncher.login(AppLauncher.launch(), phone);
        main.findViewById(com.dalteren.fishing.main.R.id.nav_home).performClick();
        return main;
    }

    /** The page on top of the main screen's stack. */
    static Fragment top(Activity main) {
        // getFragments lists fragments in the order they were added, so walking from the end finds
        // the newest visible ISupportFragment. Hidden pages underneath are skipped. Returns null
        // if none is found.
        List<Fragment> pages = ((FragmentActivity) main).getSupportFragmentManager().getFragments();
        for (int i = pages.size() - 1; i >= 0; i--) {
            if (pages.get(i) instanceof ISupportFragment && !pages.get(i).isHidden()) {
                return pages.get(i);
            }
        }
        return null;
    }

    static <T extends Fragment> T awaitTop(Activity main, Class<T> type) {
        // Both the type and a view are required, so callers can read arguments and views right
        // after this returns.
        TestServer.await(() -> type.isInstance(top(main)) && top(main).getView() != null);
        return type.cast(top(main));
    }

    static void back(Activity main) {
        // One back press pops one page. The wait for FragmentMain means callers use this only one
        // page above the main screen.
        main.onBackPressed();
        TestServer.await(() -> top(main) instanceof FragmentMain);
    }

    static <T extends DialogFragment> T dialogIn(FragmentManager manager, Class<T> type) {
        // Waits for an instance with a view, then returns the last match in the manager's list,
        // which is the newest if several exist.
        TestServer.await(() -> manager.getFragments().stream().anyMatch(f -> type.isInstance(f) && f.getView() != null));
        return type.cast(manager.getFragments().stream().filter(type::isInstance).reduce((a, b) -> b).get());
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Whether a toast with this text was shown (the platform's, or utilcode's with a view of its own). */
    static boolean toasted(String text) {
        // Toasts with a custom view are searched for a message TextView holding the text. Plain
        // toasts are covered by ShadowToast's record. Both keep matching until ShadowToast.reset.
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            // A toast without a view yields null here and is left to the ShadowToast check.
            View message = toast.getView() == null ? null : toast.getView().findViewById(android.R.id.message);
            if (message instanceof TextView && text.contentEquals(((TextView) message).getText())) {
                return true;
            }
        }
        return ShadowToast.showedToast(text);
    }

    /** The next activity the app started with this action (earlier ones skipped). */
    static Intent started(String action) {
        Intent intent;
        // Takes started intents off the queue until one has the action. Skipped intents are gone
        // for later calls, and null means the queue ran out.
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && !action.equals(intent.getAction()));
        return intent;
    }

    /** The view of a pop-up's action showing this text. */
    static View action(View view, String text) {
        // Depth-first search that returns the first TextView whose text equals the given text, or
        // null.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = action(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A share card's 保存本地 saves one picture to the gallery. */
    static void assertSavedToGallery(View card) {
        // Counts MediaStore external images before and after the click, so exactly one new picture
        // must be added.
        int saved = galleryCount();
        card.findViewById(R.id.ll_share_local).performClick();
        TestServer.await(() -> toasted("已保存本地"));
        assertEquals(saved + 1, galleryCount());
    }

    private static int galleryCount() {
        // try-with-resources closes the cursor, and a null cursor counts as 0 pictures.
        try (android.database.Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            return c == null ? 0 : c.getCount();
        }
    }

    /**
     * Collects the text of every TextView in the subtree in child order. Other leaves add nothing.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The names of the spot rows on the home page. */
    private static List<String> rows(Activity home) {
        // Each child of the bottom layout is a spot row with a tv_spot_name. While the layout is
        // hidden, no rows are reported, so an old list cannot match.
        ViewGroup rows = home.findViewById(R.id.id_bottom_layout_home);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(text(rows.getChildAt(i), R.id.tv_spot_name));
        }
        return rows.isShown() ? names : Collections.emptyList();
    }

    /** The page of the home banner showing the given picture. */
    static View banner(Activity main, String picture) {
        // The banner's first child is its pager. Each page carries its picture's path in its
        // content description, matched by suffix.
        ViewGroup pager = (ViewGroup) ((ViewGroup) main.findViewById(R.id.id_banner_in_home)).getChildAt(0);
        for (int i = 0; i < pager.getChildCount(); i++) {
            CharSequence shown = pager.getChildAt(i).getContentDescription();
            if (shown != null && shown.toString().endsWith(picture)) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    private static View openSpot201(Activity main) {
        // Banner 1 leads to spot 201. The wait on the name makes sure the detail response has
        // filled in the page.
        TestServer.await(() -> banner(main, "banner-home-1.png") != null);
        banner(main, "banner-home-1.png").performClick();
        View spot = awaitTop(main, FragmentAnglingDetail.class).getView();
        TestServer.await(() -> text(spot, R.id.id_angling_name).equals("清水湖钓场"));
        return spot;
    }

    private static Dialog ruleDialog() {
        // Shown dialogs include dismissed ones, so isShowing filters those out, and id_i_know
        // marks the rules dialog.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.id_i_know) != null) {
                return dialog;
            }
        }
        return null;
    }

    private static Activity scanner(Activity main) throws Exception {
        // id_sao opens the scanner, and next returns that activity.
        main.findViewById(R.id.id_sao).performClick();
        return AppLauncher.next();
    }

    /** Picks a picture of a QR code holding text from the scanner's album. */
    private static void scan(Activity scanner, String text) throws Exception {
        // The code is encoded at 240×240 with a UTF-8 hint, so Chinese nicknames in user codes
        // survive.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                // Dark modules become black (0) and light ones white (0xFFFFFF), giving a plain
                // RGB picture.
                image.setRGB(x, y, code.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        // Written to the scanner's cache directory under a fixed name, so each call overwrites the
        // previous picture.
        File picture = new File(scanner.getCacheDir(), "code.png");
        ImageIO.write(image, "png", picture);
        // The album button starts a picking activity for a result. The test answers it with
        // RESULT_OK and the file Uri, so decoding runs on the picture.
        scanner.findViewById(com.pelratra.sports.common.R.id.btn_capture_album).performClick();
        ShadowActivity shadow = shadowOf(scanner);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
    }

    /** Scans user 1001's collection code from the home page: the buy-fish page. */
    private static View buyFrom(Activity main) throws Exception {
        // Uses the same user code as the scanning test, so the page returned is the buy page for
        // seller 1001.
        scan(scanner(main), URLEncoder.encode("1001#img/avatar-1001.png#钓友小王", "UTF-8"));
        return awaitTop(main, FragmentDailog4GetFish.class).getView();
    }

    private static View payDialog(Activity main, View page, String price, String weight) {
        ((EditText) page.findViewById(R.id.id_fish_price)).setText(price);
        ((EditText) page.findViewById(R.id.id_fish_total_count)).setText(weight);
        // The confirm button shows the pay-type dialog as a child of the top fragment, so it is
        // looked up in that fragment's child manager.
        page.findViewById(R.id.id_sure).performClick();
        return dialogIn(top(main).getChildFragmentManager(), FragmentSelectPayType4BuyFish.class).getView();
    }
}
