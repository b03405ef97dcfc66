/*
 * Drives the app through the points tab's web page, the in-app web page and the share choice a
 * page opens, all under Robolectric. Each test launches the app through the inherited launch
 * helper, opens a screen, and then reads what its web view was asked to load. It also takes the JS
 * object registered as "android" and calls that object's methods through the js helper, as the
 * page's script would. The assertions compare the screens that open, the values handed back and
 * the toasts or dialogs shown against the server's store.
 */
package com.fendaro.points_market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalteren.fishing.AppLauncher;
import com.dalteren.fishing.TestServer;
import com.dalteren.fishing.main.fragment.FragmentMain;
import com.dalteren.fishing.main.server.Server;
import com.fendaro.points_market.ui.FragmentGoodsDetail;
import com.fendaro.points_market.ui.FragmentPointMarket0326;
import com.heyongrui.network.service.ApiService;
import com.pelratra.sports.common.assist.AppData;
import com.pelratra.sports.common.assist.Consts;
import com.pelratra.sports.common.utils.MUtils;
import com.pelratra.sports.home.fragment.FragmentActiveDetail1113;
import com.pelratra.sports.home.fragment.FragmentAnglingDetail;
import com.syrirel.ui.Fragment4H5;
import com.syrirel.ui.Fragment4H5Point;
import com.syrirel.ui.ShareSelectDialog;
import com.zentafen.ui.FragmentMatchMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Map;

import me.yokeyword.fragmentation.SupportActivity;
import server.Store;

/**
 * J32–J34: the points tab's web page and the JS object it calls, the in-app web page at each
 * address the app opens, and sharing a page. A web view here loads no page and runs no script:
 * the tests check the address it is asked to load and call the JS object's methods as the page does.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageJobsTest extends PointsJobsBase {

    /** J32: logged out the tab sends the user to 我的; logged in it loads the points page. */
    @Test
    public void pointTabNeedsLoginThenLoadsThePointsPage() throws Exception {
        // launch(null) starts with nobody logged in, and the assertion below shows the tab sending
        // the user to the login button instead.
        launch(null);
        main.findViewById(com.dalteren.fishing.main.R.id.nav_point).performClick();
        idle();
        assertTrue(AppLauncher.visible(main, com.fendaro.mine.R.id.id_login_button));

        // main is replaced by the activity that login returns, so the clicks that follow go to the
        // logged-in screen.
        main = AppLauncher.login(main, "13800000004");
        Store.User user = store.userByPhone("13800000004");
        main.findViewById(com.dalteren.fishing.main.R.id.nav_point).performClick();
        WebView web = shown(Fragment4H5Point.class).mAgentWeb.getWebCreator().getWebView();
        // getLastLoadedUrl is the shadow's record of the last loadUrl call; no page content is
        // fetched.
        assertEquals(ApiService.Base_WEB_URL_POINT_PAGE, shadowOf(web).getLastLoadedUrl());
        Object android = shadowOf(web).getJavascriptInterface("android");
        // The token handed to the page must be the one the store issued to this same user, not
        // just any non-empty value.
        assertEquals(store.tokenOf(user.id), js(android, "getToken"));
    }

    /** J32: the points page's calls open the app's screens and hand over the values it asks for. */
    @Test
    public void pointPageOpensTheAppsScreens() throws Exception {
        launch("13800000004");
        main.findViewById(com.dalteren.fishing.main.R.id.nav_point).performClick();
        Fragment4H5Point tab = shown(Fragment4H5Point.class);
        Object android = shadowOf(tab.mAgentWeb.getWebCreator().getWebView()).getJavascriptInterface("android");

        // The title is filled from the server's answer, so the await polls until it matches event
        // 401's name in the store.
        js(android, "lookFromTab", "401", 1);
        FragmentActiveDetail1113 event = shown(FragmentActiveDetail1113.class);
        TestServer.await(() -> store.event(401).name.equals(text(event, com.pelratra.sports.home.R.id.id_event_title)));
        // Each back() returns to the tab, so the next JS call starts from the tab and not from the
        // screen just opened.
        back();
        js(android, "jumpToSpotDetailFromTab", "201");
        FragmentAnglingDetail spot = shown(FragmentAnglingDetail.class);
        TestServer.await(() -> store.spot(201).name.equals(text(spot, com.pelratra.sports.home.R.id.id_angling_name)));
        back();
        js(android, "jumpToGoodsDetailFromTab", "602");
        FragmentGoodsDetail goods = shown(FragmentGoodsDetail.class);
        TestServer.await(() -> store.goods(602).name.equals(text(goods, R.id.id_goods_name)));
        back();
        js(android, "gotoPointMarketFromTab");
        shown(FragmentPointMarket0326.class);
        back();
        js(android, "goToEventListFromTab");
        shown(FragmentMatchMain.class);
        back();
        String classroom = ApiService.Base_WEB_URL_fishingClassroom;
        js(android, "goToH5", classroom);
        assertEquals(classroom, loadedUrl(shown(Fragment4H5.class)));
        back();

        // The ad code is saved first so that getAreaID has a known value to hand back.
        AppData.getInstance().saveADCode("330100");
        assertEquals("330100", js(android, "getAreaID"));
        // The second argument ends up in shared preferences under key_add_string.
        js(android, "selectAddressDetail", "803", "李阿明 江城路 5 号");
        assertEquals("李阿明 江城路 5 号", MUtils.SPAppData.getString(Consts.SPKeys.key_add_string));
        // With "point" as its second argument, callAndroid shows its first argument as a toast.
        js(android, "callAndroid", "当前积分 1200", "point");
        assertEquals("当前积分 1200", toast());
        js(android, "refreshToken");
        // The dialog may appear only after posted work runs, so the test waits for it rather than
        // checking at once.
        TestServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("您的登录信息已经过期，请重新登录", dialogMessage(ShadowDialog.getLatestDialog()));
        ShadowDialog.getLatestDialog().dismiss();

        // The same calls without "FromTab" open the screen inside the tab's own stack.
        js(android, "jumpToGoodsDetail", "601");
        // No back() is called between these two calls, so the event detail opens on top of the
        // goods detail inside the tab's stack.
        FragmentGoodsDetail rod = shown(FragmentGoodsDetail.class);
        TestServer.await(() -> store.goods(601).name.equals(text(rod, R.id.id_goods_name)));
        js(android, "look", "402", 2);
        FragmentActiveDetail1113 match = shown(FragmentActiveDetail1113.class);
        TestServer.await(() -> store.event(402).name.equals(text(match, com.pelratra.sports.home.R.id.id_event_title)));
    }

    /** J33: the in-app web page loads each address the app opens. */
    @Test
    public void inAppPageLoadsEachAddress() throws Exception {
        launch("13800000004");
        // Only these three addresses end in an id, which is appended to them; every other address
        // is loaded as it stands.
        Map<String, Integer> ids = Map.of("Base_WEB_URL_article", 501, "Base_WEB_URL_articleDetails", 701,
                "Base_WEB_URL_business_activeDetails", 401);
        FragmentMain home = ((SupportActivity) main).findFragment(FragmentMain.class);
        // getFields lists the public fields, and field.get(null) then reads each one as a static
        // value.
        for (Field field : ApiService.class.getFields()) {
            if (!field.getName().startsWith("Base_WEB_URL_")) {
                continue;
            }
            // For example, Base_WEB_URL_article becomes its value followed by "501", while an
            // address not in ids gets "" appended.
            String url = field.get(null) + (ids.containsKey(field.getName()) ? String.valueOf(ids.get(field.getName())) : "");
            // The page is opened through the same route the app uses, started from the home
            // fragment.
            home.start(Server.mRoute4H5.startFragment(url));
            assertEquals(url, loadedUrl(shown(Fragment4H5.class)));
            back();
        }
    }

    /** J34: the page's share goes to WeChat, which is not installed here; cancel closes the choice. */
    @Test
    public void sharePageToWeChat() throws Exception {
        launch("13800000004");
        main.findViewById(com.dalteren.fishing.main.R.id.nav_point).performClick();
        Object android = shadowOf(shown(Fragment4H5Point.class).mAgentWeb.getWebCreator().getWebView())
                .getJavascriptInterface("android");
        // The arguments are, in order, the page address, a title, a description and an image
        // address.
        js(android, "startToShare", ApiService.Base_WEB_URL_POINT_PAGE, "钓鱼积分", "签到领积分，积分兑好礼",
                ApiService.BASE_URL + "img/share-point.png");
        ShareSelectDialog share = shown(ShareSelectDialog.class);
        // Both WeChat entries give the same not-installed toast, and the choice stays open until
        // cancel is pressed.
        click(share, R.id.ll_share_weixin_circle);
        assertEquals("您还没有安装微信", toast());
        click(share, R.id.ll_share_weixin);
        assertEquals("您还没有安装微信", toast());
        click(share, R.id.tv_cancel_share);
        assertFalse(share.isAdded());
    }

    // ---- helpers ----

    private static String dialogMessage(Dialog dialog) {
        // android.R.id.message is the platform dialog's message view; the cast assumes the dialog
        // shows its text there.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
