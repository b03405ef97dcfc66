/*
 * Exercises the fishing-spot tab and the screens reached from it and from the 我的 tab, under
 * Robolectric, with the server reached through TestServer. Every test launches the app through
 * AppLauncher, and several seed or read TestServer's store to check what the screens show and what
 * was posted. Replies arrive asynchronously, so checks wait with TestServer.await. The helpers at
 * the end feed in the device's input: locate sends the location broadcast, pickPlace answers the
 * place picker with a geocoder result, and pickImage answers the gallery and crop requests. texts
 * flattens the visible text of a view tree into one string separated by '|', which the tests then
 * match with startsWith or contains.
 */
package com.pelratra.sports.fish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalteren.fishing.AppLauncher;
import com.dalteren.fishing.TestServer;
import com.dalteren.fishing.main.server.Server;
import com.google.android.material.tabs.TabLayout;
import com.heyongrui.network.service.ApiService;
import com.pelratra.sports.common.assist.AppData;
import com.pelratra.sports.fish.activity.ActivityEditAngling;
import com.pelratra.sports.fish.activity.ActivityFish;
import com.pelratra.sports.fish.catchesmore.FragmentCatchesList;
import com.pelratra.sports.fish.findspots.FragmentFindSpots;
import com.pelratra.sports.fish.findspots.modemap.FragmentSpotsModeMap;
import com.pelratra.sports.fish.fragment.ActivityNewAngling;
import com.pelratra.sports.fish.search.FragmentSearch;
import com.pelratra.sports.fish.sendcatches.ActivitySendCatchesNew;
import com.pelratra.sports.home.fragment.FragmentAnglingDetail;
import com.syrirel.ui.Fragment4H5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import server.Store;

/** J20–J27: the fishing-spot tab and the screens it and the 我的 tab open, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FishJobsTest {

    /** J20: banner, hot spots and catches from the server; the city from the location broadcast. */
    @Test
    public void fishingSpotTabShowsTheServersBannerSpotsAndCatchesAndTheLocatedCity() throws Exception {
        // fishTab launches the app with no login and opens the fishing tab.
        Activity main = fishTab();
        Store store = TestServer.use().store();
        RecyclerView hot = main.findViewById(R.id.rv_hot_spots);
        RecyclerView catches = main.findViewById(R.id.rv_fishing_catches);
        ViewGroup dots = main.findViewById(R.id.ll_dots_spot);
        // The test waits until all three of these have content, since each fills only after a
        // server answer.
        TestServer.await(() -> hot.getAdapter().getItemCount() > 0 && catches.getAdapter().getItemCount() > 0
                && dots.getChildCount() > 0);
        // The banner shows one dot for each banner the store returns for banners(2).
        assertEquals(store.banners(2).size(), dots.getChildCount());
        // The catches list holds at most 10 rows: 12 stored catches show 10, while 3 stored
        // catches show 3.
        assertEquals(Math.min(10, store.catches().size()), catches.getAdapter().getItemCount());
        // The loop climbs from the hot list to its nearest SwipeRefreshLayout ancestor and relies
        // on one existing.
        View refresh = hot;
        while (!(refresh instanceof SwipeRefreshLayout)) {
            refresh = (View) refresh.getParent();
        }
        // Hangzhou first: the list starts on Beijing's spots, so each wait is for its own refresh's answer.
        String[][] places = {{"30.2301", "120.1712", "杭州市", "330100", "清水湖钓场"},
                {"39.9336", "116.4783", "北京市", "110100", "朝阳公园钓场"}};
        // Each row holds latitude, longitude, city name, ad code and the spot expected first in
        // the hot list.
        for (String[] place : places) {
            locate(main, Double.parseDouble(place[0]), Double.parseDouble(place[1]), place[2], place[3]);
            assertEquals(place[2], text(main.getWindow().getDecorView(), R.id.tv_location));
            // The end of a pull-down (its spinner animation does not run here).
            ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
            // The wait only succeeds when this city's spot leads the list, so an answer for the
            // earlier city does not satisfy it.
            TestServer.await(() -> texts(hot).startsWith(place[4]));
        }

        // A down and up touch pair is sent rather than performClick, so the banner receives the
        // tap through its touch handling.
        tap(main.findViewById(R.id.vp_banner_fishing_spot));
        // The first banner's targetId must reach the spot detail as its key_spot_id argument.
        assertEquals(String.valueOf(store.banners(2).get(0).targetId),
                page(main, FragmentAnglingDetail.class).getArguments().getString("key_spot_id"));
    }

    /** J21: the list by name, sort and picked city; the map tab; a row opens the spot. */
    @Test
    public void findSpotsSearchesSortsAndChangesCity() throws Exception {
        Activity main = AppLauncher.launch();
        // The location is sent before the tab opens, so the spot list starts with Hangzhou's
        // spots.
        locate(main, 30.2301, 120.1712, "杭州市", "330100");
        main.findViewById(com.dalteren.fishing.main.R.id.nav_fishing_spot).performClick();
        main.findViewById(R.id.ll_location_city).performClick();
        Fragment find = page(main, FragmentFindSpots.class);
        RecyclerView list = find.getView().findViewById(R.id.rv_spot_list);
        TestServer.await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("杭州市", text(find.getView(), R.id.tv_city_name));
        assertTrue(texts(list).startsWith("清水湖钓场"));

        ((EditText) find.getView().findViewById(R.id.et_search_spot)).setText("钱塘");
        // Typing alone filters the list, with no search button pressed; the count of 1 shows the
        // filter was applied.
        TestServer.await(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(texts(list).startsWith("钱塘江野钓点"));
        ((EditText) find.getView().findViewById(R.id.et_search_spot)).setText("");
        TestServer.await(() -> list.getAdapter().getItemCount() == 2);
        // Sorting by distance moves the other spot to the top of the list.
        find.getView().findViewById(R.id.cv_order_by_distance).performClick();
        TestServer.await(() -> texts(list).startsWith("钱塘江野钓点"));

        find.getView().findViewById(R.id.ll_select_city).performClick();
        // Robolectric only records the intent for the city picker, so the test builds that
        // activity itself from the intent.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(Class.forName(pick.intent.getComponent().getClassName())
                .asSubclass(Activity.class), pick.intent).setup().get();
        ((EditText) picker.findViewById(com.pelratra.sports.common.R.id.et_city_filter)).setText("北京");
        ListView cities = picker.findViewById(com.pelratra.sports.common.R.id.lv_city_list);
        cities.performItemClick(cities.getChildAt(0), 0, 0);
        // The picker's result code and intent are delivered back to the main activity, just as a
        // finished picker would deliver them.
        shadowOf(main).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        TestServer.await(() -> texts(list).contains("西山黑坑"));
        assertEquals("北京市", text(find.getView(), R.id.tv_city_name));
        assertEquals(2, list.getAdapter().getItemCount());

        // The split needs an escaped '|' because split takes a regex, and the first field is the
        // name in the first row.
        String first = texts(list).split("\\|")[0];
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The id the detail receives must match the store's spot with the name shown in that row.
        assertEquals(String.valueOf(store().spots().stream().filter(s -> s.name.equals(first)).findFirst().get().id),
                page(main, FragmentAnglingDetail.class).getArguments().getString("key_spot_id"));

        TabLayout tabs = find.getView().findViewById(R.id.tl_spots_nav_tabs);
        tabs.getTabAt(1).select();
        // Idling lets the tab switch finish its fragment transaction before the container is
        // checked.
        ShadowLooper.idleMainLooper();
        assertTrue(find.getChildFragmentManager().findFragmentById(R.id.fl_spot_page_container) instanceof FragmentSpotsModeMap);
    }

    /** J22: one keyword over the four tabs; a catch opens its article. */
    @Test
    public void searchFindsSpotsEventsActivitiesAndCatches() throws Exception {
        Activity main = fishTab();
        main.findViewById(R.id.ll_to_search).performClick();
        Fragment search = page(main, FragmentSearch.class);
        RecyclerView results = search.getView().findViewById(R.id.rv_search_result);
        // The test waits for the unfiltered results first, so a later count of 1 comes from the
        // keyword and not from an empty start.
        TestServer.await(() -> results.getAdapter().getItemCount() > 1);
        ((EditText) search.getView().findViewById(R.id.et_search)).setText("清水");
        search.getView().findViewById(R.id.ll_search).performClick();
        TestServer.await(() -> results.getAdapter().getItemCount() == 1);
        assertTrue(texts(results).contains("清水湖钓场"));

        TabLayout tabs = search.getView().findViewById(R.id.tl_search_tabs);
        // These are the items expected on tabs 1 to 3, with the spot tab at 0 already checked; a
        // name that does not match the keyword must be absent on every tab.
        String[] expected = {"清水湖春季钓鱼赛", "周末鲫鱼活动", "清水湖爆护"};
        for (int i = 0; i < expected.length; i++) {
            tabs.getTabAt(i + 1).select();
            String shown = expected[i];
            TestServer.await(() -> texts(results).contains(shown));
            assertFalse(texts(results).contains("西山黑坑月赛"));
        }
        // The last tab selected is the catches tab, so the first row here holds a catch title.
        String title = texts(results).split("\\|")[0];
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(ApiService.Base_WEB_URL_article + store().catches().stream().filter(c -> c.title.equals(title))
                .findFirst().get().id, page(main, Fragment4H5.class).getArguments().getString("url"));
    }

    /** J23: the catches square lists the server's catches; a catch opens its article. */
    @Test
    public void catchesSquareListsTheCatches() throws Exception {
        Activity main = fishTab();
        main.findViewById(R.id.fl_fishing_square).performClick();
        Fragment square = page(main, FragmentCatchesList.class);
        RecyclerView list = square.getView().findViewById(R.id.rv_fishing_catches);
        TestServer.await(() -> list.getAdapter().getItemCount() > 0);
        Store.Catch newest = store().catches().get(0);
        assertEquals(Math.min(10, store().catches().size()), list.getAdapter().getItemCount());
        assertTrue(texts(list).startsWith(newest.title));
        // Posted main-looper work due within 600 ms runs before the row is clicked.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper();
        // The article address is the article base followed by the catch's id.
        assertEquals(ApiService.Base_WEB_URL_article + newest.id, page(main, Fragment4H5.class).getArguments().getString("url"));
    }

    /** J24: content is required; with a place and an uploaded cover the catch is posted. */
    @Test
    public void postACatchWithPlaceAndCover() throws Exception {
        // A fresh user is created through the user helper so the catch can be traced back to it.
        Store.User user = user("13900000024");
        Activity main = AppLauncher.login(AppLauncher.launch(), user.phone);
        main.findViewById(com.dalteren.fishing.main.R.id.nav_fishing_spot).performClick();
        main.findViewById(R.id.cv_send_catches).performClick();
        Activity send = AppLauncher.next();
        assertTrue(send instanceof ActivitySendCatchesNew);
        ActionBar bar = ((AppCompatActivity) send).getSupportActionBar();
        // The message is printed only if the action bar is present and showing.
        assertTrue("no action bar over the screen's own title row with 发布", bar == null || !bar.isShowing());
        // The count is taken first so the test can check that exactly one catch was added.
        int before = store().catches().size();
        // Committing with empty content shows a prompt and posts nothing.
        send.findViewById(R.id.id_push_catches).performClick();
        assertToast("请填写鱼获内容");

        ((EditText) send.findViewById(R.id.et_catches_content)).setText("断桥边钓到一条大鲤鱼");
        send.findViewById(R.id.id_location_catches).performClick();
        pickPlace(send, "断桥", "杭州市", "西湖区", 30.26, 120.15);
        // The address is joined from admin area, locality, sub-locality and feature name: 浙江省 +
        // 杭州市 + 西湖区 + 断桥.
        assertEquals("浙江省杭州市西湖区断桥", text(send.getWindow().getDecorView(), R.id.id_location_tv));
        send.findViewById(R.id.fl_add_cover).performClick();
        pickImage(send);
        // The cover upload counts as done once the screen's mCoverFileUrl field is set.
        TestServer.await(() -> ReflectionHelpers.getField(send, "mCoverFileUrl") != null);
        send.findViewById(R.id.id_push_catches).performClick();
        TestServer.await(send::isFinishing);
        assertToast("发布成功");
        assertEquals(before + 1, store().catches().size());
        // The newest catch sits at index 0, which is where the posted catch is read from.
        Store.Catch posted = store().catches().get(0);
        assertEquals(user.id, posted.userId);
        assertEquals("断桥边钓到一条大鲤鱼", posted.content);
        assertEquals("浙江省杭州市西湖区断桥", posted.address);
        // The cover is the address of the uploaded file, which contains "/files/".
        assertTrue(posted.coverImage.contains("/files/"));
    }

    /** J25: the form's checks in order, a refusal from the server, then the spot is registered. */
    @Test
    public void registerANewSpotThroughTheFormsChecks() throws Exception {
        Store.User user = user("13900000025");
        Activity main = AppLauncher.login(AppLauncher.launch(), user.phone);
        main.findViewById(com.dalteren.fishing.main.R.id.nav_my).performClick();
        TestServer.await(() -> AppLauncher.visible(main, com.fendaro.mine.R.id.id_new_spot));
        main.findViewById(com.fendaro.mine.R.id.id_new_spot).performClick();
        Activity form = AppLauncher.next();
        assertTrue(form instanceof ActivityNewAngling);
        // Each commit shows the first unmet check, so filling fields one at a time walks through
        // the checks in order.
        commit(form, "请输入钓场名字");
        type(form, R.id.id_spot_name, "千岛湖钓场");
        commit(form, "请选择钓场位置");
        form.findViewById(R.id.id_spot_location).performClick();
        pickPlace(form, "千岛湖", "杭州市", "淳安县", 29.6, 119.0);
        commit(form, "请输入咨询电话");
        type(form, R.id.id_pone, "057112345678");
        commit(form, "请输入钓位数量");
        // 99999999999 is larger than 2147483647, the largest int, so the count is refused as
        // wrong.
        type(form, R.id.id_spot_count, "99999999999");   // more than an int holds
        commit(form, "钓位数量输入错误");
        type(form, R.id.id_spot_count, "30");
        type(form, R.id.id_water_count, "3");
        // "4." is refused as a rod length, while "4.5" passes.
        type(form, R.id.id_rod_long, "4.");
        commit(form, "钓竿长度输入错误");
        type(form, R.id.id_rod_long, "4.5");
        commit(form, "请选择鱼的种类");
        check(form, R.id.id_qiaozui, R.id.id_jiyu, R.id.id_heikeng, R.id.id_jjc);
        commit(form, "请输入负责人名字");
        type(form, R.id.id_leader_name, "王五");
        // The seven-digit number is refused and the eleven-digit one below is accepted.
        type(form, R.id.id_leader_phone, "1391234");
        commit(form, "请输入正确的手机号码");
        type(form, R.id.id_leader_phone, "13912345678");
        commit(form, "请设置封面图片");
        form.findViewById(R.id.id_add_cover).performClick();
        pickImage(form);
        TestServer.await(() -> ReflectionHelpers.getField(form, "mCoverFileUrl") != null);
        commit(form, "请设置钓场图片");
        RecyclerView pictures = form.findViewById(R.id.rv_choose_catches_images);
        // The first row of the picture list holds the add button, and one picked picture brings
        // the count to 2.
        pictures.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fl_add_pic).performClick();
        pickImage(form);
        TestServer.await(() -> pictures.getAdapter().getItemCount() == 2);

        // The server refuses the unknown invite code, so the form stays open and no spot is
        // stored.
        type(form, R.id.id_proxy_number, "NOSUCH");
        commit(form, "邀请码无效: NOSUCH");
        assertFalse(form.isFinishing());
        assertNull(store().spotOf(user.id));
        // Clearing the invite code lets the same form succeed on the next commit.
        type(form, R.id.id_proxy_number, "");
        commit(form, "钓场创建成功，请等待审核");
        assertTrue(form.isFinishing());
        Store.Spot spot = store().spotOf(user.id);
        assertEquals("千岛湖钓场", spot.name);
        assertEquals("浙江省杭州市淳安县千岛湖", spot.address);
        assertEquals(330100, spot.areaId);
        assertEquals(29.6, spot.lat, 1e-9);
        assertEquals("鲫鱼，翘嘴", spot.fishes);
        assertEquals("1,9", spot.spotType);
        assertEquals(3, spot.waterCount);
        // Posters are joined with '，', and one picked picture gives one entry.
        assertEquals(1, spot.posters.split("，").length);
        assertTrue(spot.icon.contains("/files/"));
        assertEquals(1, spot.status);
    }

    /** J26: the owner's form comes filled in from the server and saves; a second spot is refused. */
    @Test
    public void editMySpotPrefilledAndSaved() throws Exception {
        Store.User owner = user("13900000026");
        Store.Spot spot = new Store.Spot();
        spot.userId = owner.id;
        spot.name = "西郊钓场";
        spot.address = "北京市海淀区西郊";
        spot.areaId = 110108;
        spot.lat = 39.95;
        spot.lng = 116.25;
        spot.phone = "01012345678";
        spot.fishes = "鲫鱼，鳊鱼，翘嘴";
        spot.spotType = "1,9";
        spot.leaderName = "赵六";
        spot.leaderPhone = "13912345679";
        spot.icon = "img/spot-201.png";
        spot.posters = "img/spot-201.png";
        spot.spotCount = 20;
        spot.waterCount = 2;
        spot.rodLong = "3.6";
        // The spot is added and approved before login, so the owner already has a spot when the
        // app starts.
        store().addSpot(spot);
        store().approveSpot(spot.id);
        Activity main = AppLauncher.login(AppLauncher.launch(), owner.phone);
        // The test waits until login has stored the spot id in AppData, which decides which form
        // the owner gets.
        TestServer.await(() -> !AppData.getInstance().getSpotID().isEmpty());
        main.findViewById(com.dalteren.fishing.main.R.id.nav_my).performClick();
        TestServer.await(() -> AppLauncher.visible(main, com.fendaro.mine.R.id.id_new_spot));
        main.findViewById(com.fendaro.mine.R.id.id_new_spot).performClick();
        Activity form = AppLauncher.next();
        // An owner who has a spot gets the edit form instead of the new-spot form.
        assertTrue(form instanceof ActivityEditAngling);
        // The fields fill from the server's answer, so the test waits until the name is no longer
        // empty.
        TestServer.await(() -> text(form.getWindow().getDecorView(), R.id.id_spot_name).length() > 0);
        assertEquals(spot.name, text(form.getWindow().getDecorView(), R.id.id_spot_name));
        assertEquals(spot.address, text(form.getWindow().getDecorView(), R.id.id_spot_location));
        assertEquals("2", text(form.getWindow().getDecorView(), R.id.id_water_count));
        assertTrue(((CheckBox) form.findViewById(R.id.id_qiaozui)).isChecked());
        assertTrue(((CheckBox) form.findViewById(R.id.id_bianyu)).isChecked());
        assertTrue(((CheckBox) form.findViewById(R.id.id_jjc)).isChecked());
        assertFalse(((CheckBox) form.findViewById(R.id.id_luya)).isChecked());

        type(form, R.id.id_spot_name, "西郊钓场二号");
        ((CheckBox) form.findViewById(R.id.id_jiyu)).setChecked(false);
        // Unchecking one box removes that fish from the saved list: "鲫鱼，鳊鱼，翘嘴" becomes "鳊鱼，翘嘴".
        commit(form, "修改成功");
        assertTrue(form.isFinishing());
        Store.Spot saved = store().spotOf(owner.id);
        assertEquals("西郊钓场二号", saved.name);
        assertEquals("鳊鱼，翘嘴", saved.fishes);
        // The area id stays as it was seeded, since no new place was picked.
        assertEquals(110108, saved.areaId);
        assertEquals(1, saved.posters.split("，").length);

        main.findViewById(com.dalteren.fishing.main.R.id.nav_fishing_spot).performClick();
        main.findViewById(R.id.tv_all_spots).performClick();
        page(main, FragmentFindSpots.class).getView().findViewById(R.id.id_new_spot).performClick();
        assertToast("您已经有一个钓场");
        // started reads out the whole queue, so this also clears it.
        assertFalse(started(ActivityNewAngling.class));
    }

    /** Posting a catch and registering a spot from the fishing tab need a login. */
    @Test
    public void postingAndRegisteringAskForALogin() throws Exception {
        Activity main = fishTab();
        main.findViewById(R.id.cv_send_catches).performClick();
        // The tab shows the login prompt and opens nothing.
        assertToast("请先登录");
        main.findViewById(R.id.tv_all_spots).performClick();
        page(main, FragmentFindSpots.class).getView().findViewById(R.id.id_new_spot).performClick();
        assertToast("请先登录");
        // With one queue read in the first call, the second call checks only what was started
        // afterwards.
        assertFalse(started(ActivitySendCatchesNew.class) || started(ActivityNewAngling.class));
    }

    /** J27: the module's shell activity, through the router. */
    @Test
    public void fishShellActivityOpensThroughTheRouter() throws Exception {
        Activity main = AppLauncher.launch();
        // The shell activity is opened through the router's fishing-spot service, not by a direct
        // intent.
        Server.mService4FishingSpot.startActivityOfFish(main);
        Activity shell = AppLauncher.next();
        assertTrue(shell instanceof ActivityFish);
        assertTrue(((AppCompatActivity) shell).getSupportActionBar().isShowing());
        assertTrue(texts(shell.getWindow().getDecorView()).contains(shell.getString(R.string.string_module_fish)));
    }

    // ---- helpers ----

    private static Store store() {
        // Each call reaches the store through TestServer.use().
        return TestServer.use().store();
    }

    /** A new user (password 123456). */
    private static Store.User user(String phone) {
        // The user is added to the store with password 123456.
        return store().addUser(phone, "123456");
    }

    private static Activity fishTab() throws Exception {
        Activity main = AppLauncher.launch();
        main.findViewById(com.dalteren.fishing.main.R.id.nav_fishing_spot).performClick();
        // Idling lets the tab switch settle before the caller looks for its views.
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** The location broadcast ServerLocal sends when the device reports a place in a city. */
    private static void locate(Activity main, double lat, double lng, String city, String adCode) {
        // LOCATION_J carries the longitude and LOCATION_W the latitude, and setPackage keeps the
        // broadcast inside the app.
        Intent location = new Intent("LOCATION_BROADCAST").setPackage(main.getPackageName())
                .putExtra("LOCATION_J", lng).putExtra("LOCATION_W", lat).putExtra("LOCATION_CITY", city)
                .putExtra("AD_CODE", adCode);
        main.sendBroadcast(location);
        // Idling the main looper delivers the broadcast to its receivers before the caller
        // continues.
        ShadowLooper.idleMainLooper();
    }

    /** The page the app started on the main screen's stack. */
    private static Fragment page(Activity main, Class<?> type) {
        ShadowLooper.idleMainLooper();
        // Pages are looked up by a tag equal to their class name, and the assertion names the
        // missing type if none is found.
        Fragment page = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag(type.getName());
        assertNotNull(type.getSimpleName(), page);
        return page;
    }

    /** Types a place in the place picker, picks what the device's geocoder finds, and comes back. */
    private static void pickPlace(Activity screen, String name, String city, String district, double lat, double lng)
            throws Exception {
        Activity picker = AppLauncher.next();
        Address place = new Address(Locale.CHINA);
        place.setFeatureName(name);
        place.setAdminArea("浙江省");
        place.setLocality(city);
        place.setSubLocality(district);
        place.setLatitude(lat);
        place.setLongitude(lng);
        // The picker's geocoder is reached by reflection and made to return just this one place.
        shadowOf(ReflectionHelpers.<Geocoder>getField(picker, "mGeocoder")).setFromLocation(Collections.singletonList(place));
        ((EditText) picker.findViewById(com.dalteren.fishing.R.id.et_poi_keyword)).setText(name);
        picker.findViewById(com.dalteren.fishing.R.id.tv_poi_search).performClick();
        ListView places = picker.findViewById(com.dalteren.fishing.R.id.lv_poi_places);
        TestServer.await(() -> places.getAdapter().getCount() > 0);
        // A row view is built from the adapter because the list may have no laid-out children to
        // click.
        places.performItemClick(places.getAdapter().getView(0, null, places), 0, 0);
        assertTrue(picker.isFinishing());
        // The original screen is resumed by hand, so its onResume runs as it would when the picker
        // closes.
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(screen);
    }

    /** Answers the gallery with a picture and the crop app with its cropped copy. */
    private static void pickImage(Activity screen) throws Exception {
        // A 40 by 20 PNG is written to external storage to serve as the picked picture.
        File picture = new File(Environment.getExternalStorageDirectory(), "picked.png");
        picture.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", picture);
        ShadowActivity.IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        // The crop request names its output file under "output", and the picture is copied there
        // as the crop app's result.
        Uri output = crop.intent.getParcelableExtra("output");
        Files.copy(picture.toPath(), new File(output.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The result intent is empty; only the copied output file carries the crop.
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
    }

    private static void type(Activity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    private static void check(Activity form, int... ids) {
        for (int id : ids) {
            ((CheckBox) form.findViewById(id)).setChecked(true);
        }
    }

    /** Clicks the form's commit button and waits for the toast it shows (after the server's answer). */
    private static void commit(Activity form, String toast) {
        // Toasts are cleared first, so a toast left over from an earlier step with the same text
        // cannot pass the check.
        ShadowToast.reset();
        form.findViewById(R.id.id_add_spot_commit).performClick();
        assertToast(toast);
    }

    /** Whether the app started an activity of this type (the queue of started activities is read out). */
    private static boolean started(Class<? extends Activity> type) {
        boolean found = false;
        // Started intents are taken off the queue until it is empty, and any that match the type
        // set found.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            found |= type.getName().equals(intent.getComponent().getClassName());
        }
        return found;
    }

    /** A short tap, as a finger gives it. */
    private static void tap(View view) {
        // The down and up events come 50 ms apart at point (10, 10) in the view.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** Waits for a toast with this text, a plain one or one with its own view, and forgets the toasts shown. */
    private static void assertToast(String text) {
        // A plain toast is matched through showedToast, and a toast with its own view passes only
        // when that view's texts are exactly text + "|", meaning one visible text.
        TestServer.await(() -> {
            boolean shown = ShadowToast.showedToast(text);
            for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
                shown |= toast.getView() != null && texts(toast.getView()).equals(text + "|");
            }
            return shown;
        });
        // The shown toasts are cleared so the next check starts empty.
        ShadowToast.reset();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts a view shows, in order, each followed by '|'. */
    private static String texts(View view) {
        // The walk is depth-first; a row showing "A" and then "3km" gives "A|3km|". Empty
        // TextViews are skipped, and only a TextView's own visibility is checked.
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).length() > 0) {
            all.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
