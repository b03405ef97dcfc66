/*
 * Robolectric tests for the match and activity screens and the publish forms, run against a local
 * TestServer. Each test launches the app, optionally logs in by phone number, taps views and fills
 * fields, then checks the result: a toast, the titles a list shows, or the newest Store.Event in
 * the server's store. Server answers arrive asynchronously, so TestServer.await polls each
 * condition until it holds. The helpers start screens and forms, drive picker activities and
 * popups, search the view tree, and read the cached templates and the server's events. A form is
 * opened only after both templates are cached, because the forms fill from them.
 */
package com.zentafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalteren.fishing.AppLauncher;
import com.dalteren.fishing.TestServer;
import com.google.android.material.tabs.TabLayout;
import com.pelratra.sports.common.adapter.CommonPageAdapter;
import com.pelratra.sports.common.assist.AppData;
import com.pelratra.sports.common.wheelview.WheelView;
import com.zentafen.data.Entity4PublushActive;
import com.zentafen.persenter.PresenterPublishActive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import server.Store;

/** J28-J31: matches and activities, browsed and published, and the merchant's templates. */
@RunWith(RobolectricTestRunner.class)
public class MatchJobsTest {

    /**
     * Confirm button shared by the popup pickers (calendar and time wheels); each picker's choice
     * is committed only when this is tapped.
     */
    private static final int C_COMPLETE = com.pelratra.sports.common.R.id.btn_complete;

    @Test
    public void matchesAndActivitiesByTypeAndDayOpenTheEventDetail() throws Exception {
        // Not logged in, so the publish card is refused with the login toast before any list is
        // checked.
        Activity main = openMatches(null);
        main.findViewById(R.id.cv_publish).performClick();
        assertEquals("请先登录才能操作", toast());

        // Tab 0 lists matches only, so the activity appears only after tab 1 is selected.
        TestServer.await(() -> titles(main, 0).contains("西山黑坑月赛"));
        assertFalse(titles(main, 0).contains("朝阳公园体验活动"));
        ((TabLayout) main.findViewById(R.id.id_match_main_tab_layout)).getTabAt(1).select();
        TestServer.await(() -> titles(main, 0).contains("朝阳公园体验活动"));
        // Each tab has its own nav page, so shownNav picks the visible one to reach that tab's day
        // buttons.
        assertEquals("全部", ((TextView) shownNav(main).findViewById(R.id.rb_all_day)).getText());
        shownNav(main).findViewById(R.id.rb_two).performClick();
        // After rb_two the event is found on day page 2 but not on day page 1, showing that the
        // list filters by day.
        TestServer.await(() -> titles(main, 2).contains("朝阳公园体验活动"));
        assertFalse(titles(main, 1).contains("朝阳公园体验活动"));

        // Opening the first row of day page 2 leads to the detail screen, whose title loads from
        // the server.
        list(main, 2).findViewHolderForAdapterPosition(0).itemView.performClick();
        TestServer.await(() -> "朝阳公园体验活动".equals(text(main, com.pelratra.sports.home.R.id.id_event_title)));
    }

    @Test
    public void aPlainUserGetsNoTemplatesAndCannotPublish() throws Exception {
        Activity main = openMatches("13800000001");
        // Waits until the login has stored the user type before tapping publish, so the check runs
        // with the logged-in user.
        TestServer.await(() -> "1".equals(AppData.getInstance().getUserType()));
        main.findViewById(R.id.cv_publish).performClick();
        assertEquals("您还没有钓场，不能发布", toast());
        assertNull(template("key_object_active_model"));
        assertNull(template("key_object_match_model"));
    }

    @Test
    public void aMerchantsLoginCachesBothPublishTemplates() throws Exception {
        // This phone belongs to user 1002; each cached template carries the name of that user's
        // newest event of type 1 (activity) or type 2 (match).
        AppLauncher.login(AppLauncher.launch(), "13800000002");
        awaitTemplates();
        assertEquals(latest(1002, 1).name, template("key_object_active_model").getName());
        assertEquals(latest(1002, 2).name, template("key_object_match_model").getName());
    }

    @Test
    public void merchantPublishesAnActivityWithThePickers() throws Exception {
        ActivityController<Activity> c = merchantForm("发布活动");
        Activity form = c.get();
        // The header's right button starts the introduction screen, and the rules link starts a
        // page whose url extra ends with the agreement path.
        form.findViewById(R.id.id_right_layout).performClick();
        assertEquals(com.zentafen.ui.ActivityActiveIntroduction.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        form.findViewById(R.id.id_to_rule).performClick();
        assertTrue(shadowOf(form).getNextStartedActivity().getStringExtra("url").endsWith("business/cooperateAgreement"));

        assertEquals("黑坑", pick(form, R.id.id_active_type_select_layout, 0));
        assertEquals("东塘", pick(form, R.id.id_diaokeng_value_layout, 0));
        // Choosing the first pond writes that pond's seat limit, 30, into the hint that the head
        // count of 28 below must respect.
        assertEquals("不能大于当前钓坑钓位总数:30人", text(form, R.id.id_renshuxianzhi));
        // The fish text the picker returned is kept so it can be compared with what the server
        // stored.
        String fish = pick(form, R.id.id_yuzhongxz_layout, 1);
        form.findViewById(R.id.rl_active_date_layout).performClick();
        // The calendar is tapped on the days 2 and 3 ahead; joined with a comma they must equal
        // the stored dateStr, and the form reports 共2天.
        String days = calendar(2) + "," + calendar(3);
        popup().findViewById(C_COMPLETE).performClick();
        assertEquals("共2天", text(form, R.id.id_active_time));
        // Hour wheel item 9 becomes the start time 09:00 asserted below.
        form.findViewById(R.id.id_begintime_layout).performClick();
        ((WheelView) popup().findViewById(com.pelratra.sports.common.R.id.wv_date_hour)).setCurrentItem(9);
        popup().findViewById(C_COMPLETE).performClick();
        // The mode and deposit choices made here are checked below as pattern 4, playType 2 and a
        // prepay of 10.
        form.findViewById(R.id.id_jishi).performClick();
        form.findViewById(R.id.id_jifenmoshi).performClick();
        form.findViewById(R.id.id_if_jiaona_dingjin).performClick();
        type(form, R.id.id_renshu, "28");
        type(form, R.id.id_active_title, "冬季鲫鱼活动");
        ((CheckBox) form.findViewById(R.id.id_tick_view_accent)).setChecked(true);
        // With the deposit switched on but no amount typed, publishing stops at the deposit toast
        // and nothing is sent.
        form.findViewById(R.id.id_publish_sure).performClick();
        assertEquals("请输入定金", toast());
        type(form, R.id.id_dingj_jiner, "10");
        // The first default cover is chosen; its url ends in img/cover-1.png on the server.
        defaultCover(form);
        form.findViewById(R.id.id_publish_sure).performClick();

        // The form finishes only after the server accepts, so waiting on isFinishing waits for the
        // publish round trip.
        TestServer.await(form::isFinishing);
        assertEquals("发布成功", toast());
        Store.Event e = latest(1002, 1);
        assertEquals("冬季鲫鱼活动", e.name);
        assertEquals(301, e.fishpondId);
        assertEquals(fish, e.fishes);
        assertEquals(days, e.dateStr);
        assertEquals("09:00", e.startTimeStr);
        assertEquals(28, e.peopleNumber);
        assertEquals(4, e.pattern);
        assertEquals(2, e.playType);
        assertEquals(10, e.prepayMoney, 0);
        assertTrue(e.coverImage.endsWith("img/cover-1.png"));
        assertEquals(2, e.status);
        c.destroy();

        // No agent approves activities: it shows at once in the 活动 list of its spot's city.
        Activity main = AppLauncher.launch();
        // Sets the city code that the home screen's lists filter by, here the city of the pond
        // used above.
        AppData.getInstance().saveADCode("330100");
        TestServer.await(() -> AppLauncher.visible(main, com.pelratra.sports.home.R.id.id_match_sign_layout));
        main.findViewById(com.pelratra.sports.home.R.id.id_match_sign_layout).performClick();
        TestServer.await(() -> AppLauncher.visible(main, R.id.id_match_main_tab_layout));
        ((TabLayout) main.findViewById(R.id.id_match_main_tab_layout)).getTabAt(1).select();
        // titles reads only attached rows, so the list is measured and laid out 100000 pixels tall
        // to bind every row before searching.
        TestServer.await(() -> {
            list(main, 0).measure(0, 0);
            list(main, 0).layout(0, 0, 1080, 100_000);     // every row laid out
            return titles(main, 0).contains("冬季鲫鱼活动");
        });
    }

    @Test
    public void activityFormChecksItsFieldsAndShowsTheServersRefusal() throws Exception {
        ActivityController<Activity> c = merchantForm("发布活动");
        Activity form = c.get();
        // The event count before publishing, compared at the end to show that the refused publish
        // stored nothing.
        int events = TestServer.use().store().events().size();
        // With id_shunxu chosen a lottery time is required; switching to id_jishi next drops that
        // check and exposes the date check.
        form.findViewById(R.id.id_shunxu).performClick();
        // Each tap shows the first failing check, so the order of the toasts below follows the
        // order in which the form checks its fields.
        form.findViewById(R.id.id_publish_sure).performClick();
        assertEquals("请选择摇号时间", toast());
        form.findViewById(R.id.id_jishi).performClick();
        form.findViewById(R.id.id_publish_sure).performClick();
        assertEquals("请选择垂钓日期", toast());
        form.findViewById(R.id.rl_active_date_layout).performClick();
        // Tomorrow is picked, which passes the date check and leaves the pond as the next missing
        // field.
        calendar(1);
        popup().findViewById(C_COMPLETE).performClick();
        form.findViewById(R.id.id_publish_sure).performClick();
        assertEquals("请选择钓坑", toast());
        pick(form, R.id.id_diaokeng_value_layout, 1);
        pick(form, R.id.id_yuzhongxz_layout, 0);
        // 21 is one above what the second pond allows; 20 passes and the agreement check comes
        // next.
        type(form, R.id.id_renshu, "21");
        form.findViewById(R.id.id_publish_sure).performClick();
        assertEquals("允许报名的人数不能大于所选钓坑的钓位数", toast());
        type(form, R.id.id_renshu, "20");
        form.findViewById(R.id.id_publish_sure).performClick();
        assertEquals("请先同意相关协议", toast());
        ((CheckBox) form.findViewById(R.id.id_tick_view_accent)).setChecked(true);
        // Removing the template cover makes the cover the next missing field.
        form.findViewById(R.id.ib_delete_cover).performClick();
        form.findViewById(R.id.id_publish_sure).performClick();
        assertEquals("请选择鱼讯封面", toast());

        defaultCover(form);
        form.findViewById(R.id.rl_active_date_layout).performClick();
        // Yesterday passes the form's own checks, so the request is sent and the server's refusal
        // comes back as a toast after the round trip.
        calendar(-1);
        popup().findViewById(C_COMPLETE).performClick();
        form.findViewById(R.id.id_publish_sure).performClick();
        TestServer.await(() -> "开始时间不能早于现在".equals(toast()));
        // On refusal the form stays open and the store keeps the same number of events.
        assertFalse(form.isFinishing());
        assertEquals(events, TestServer.use().store().events().size());
        c.destroy();
    }

    @Test
    public void merchantPublishesAMatchWithAnUploadedCover() throws Exception {
        ActivityController<Activity> c = merchantForm("发布赛事");
        Activity form = c.get();
        form.findViewById(R.id.id_right_layout).performClick();
        // The intro screen is built as its own activity from the started intent to read its title.
        Activity intro = open(shadowOf(form).getNextStartedActivity()).get();
        assertEquals("发布赛事说明", text(intro, R.id.id_title_text));
        RecyclerView posters = form.findViewById(R.id.rv_choose_catches_images);
        // The poster grid has one item for each poster of the newest match template, split on an
        // ASCII or full-width comma, plus one more.
        assertEquals(latest(1002, 2).posters.split("[,，]").length + 1, posters.getAdapter().getItemCount());

        // Type item 1 is 路亚; the server stores it as spotType 2.
        assertEquals("路亚", pick(form, R.id.id_active_type_select_layout, 1));
        pick(form, R.id.id_diaokeng_value_layout, 1);
        pick(form, R.id.id_yuzhongxz_layout, 0);
        form.findViewById(R.id.rl_match_date_layout).performClick();
        String day = calendar(4);
        popup().findViewById(C_COMPLETE).performClick();
        // With one day chosen the form shows the date itself instead of a count of days.
        assertEquals(day, text(form, R.id.id_active_time));
        form.findViewById(R.id.id_shunxu).performClick();
        form.findViewById(R.id.id_yaohao_layout).performClick();
        ((WheelView) popup().findViewById(com.pelratra.sports.common.R.id.wv_date_hour)).setCurrentItem(7);
        ((WheelView) popup().findViewById(com.pelratra.sports.common.R.id.wv_date_minute)).setCurrentItem(30);
        popup().findViewById(C_COMPLETE).performClick();
        form.findViewById(R.id.id_choujiangmoshi).performClick();
        type(form, R.id.id_renshu, "20");
        type(form, R.id.id_active_title, "冬季鲤鱼赛");
        ((CheckBox) form.findViewById(R.id.id_tick_view_accent)).setChecked(true);
        form.findViewById(R.id.ib_delete_cover).performClick();
        // The template cover is removed first so the uploaded picture becomes the cover.
        uploadCover(form);
        form.findViewById(R.id.id_publish_sure).performClick();

        TestServer.await(form::isFinishing);
        Store.Event e = latest(1002, 2);
        assertEquals("冬季鲤鱼赛", e.name);
        assertEquals(2, e.spotType);
        assertEquals(302, e.fishpondId);
        assertEquals(day, e.dateStr);
        assertEquals("07:30", e.lotTimeStr);
        assertEquals(1, e.playType);
        assertEquals(2, e.pattern);
        // The cover url from files/ on is the key of the stored file, whose owner must be the
        // merchant, 1002.
        assertEquals(1002, TestServer.use().store().file(e.coverImage.substring(e.coverImage.indexOf("files/"))).ownerId);
        c.destroy();
    }

    @Test
    public void oldActivityFormFromTheMatchesScreenPublishes() throws Exception {
        Activity main = openMatches("13800000002");
        // The older forms are opened from the matches screen's publish button instead of the
        // merchant tab.
        ActivityController<Activity> c = oldForm(main, R.id.cv_publish_activity);
        Activity form = c.get();
        assertEquals("发布活动", text(form, R.id.id_title_text));
        // The title field is prefilled with the newest activity's name, taken from the cached
        // template.
        assertEquals(latest(1002, 1).name, text(form, R.id.id_active_title));
        form.findViewById(R.id.id_publish_sure).performClick();
        // Publishing before anything is filled stops at the session check.
        assertEquals("请选择场次", toast());
        fillOldForm(form);
        // id_donkey is what makes the stored tab "donkey".
        form.findViewById(R.id.id_donkey).performClick();
        form.findViewById(R.id.id_publish_sure).performClick();

        TestServer.await(form::isFinishing);
        Store.Event e = latest(1002, 1);
        assertEquals("donkey", e.tab);
        assertEquals("鲤鱼", e.fishes);
        assertEquals(1, e.lotNumber);
        assertOldFormSent(form, e);
        c.destroy();
    }

    @Test
    public void oldMatchFormNeedsTheLotteryEndTime() throws Exception {
        Activity main = openMatches("13800000002");
        ActivityController<Activity> c = oldForm(main, R.id.cv_publish_match);
        Activity form = c.get();
        assertEquals("发布赛事", text(form, R.id.id_title_text));
        int posters = latest(1002, 2).posters.split("[,，]").length;
        RecyclerView grid = form.findViewById(R.id.rv_choose_catches_images);
        // Deleting the first template poster leaves one fewer poster, checked against the stored
        // posters below.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ib_delete_pic).performClick();   // a template poster dropped
        fillOldForm(form);
        form.findViewById(R.id.id_publish_sure).performClick();
        // The match form requires the lottery end time, which is given by confirming the end-time
        // picker with its default.
        assertEquals("请选择摇号截止时间", toast());
        form.findViewById(R.id.id_if_lot).performClick();
        form.findViewById(R.id.id_yaohao_end_time).performClick();
        popup().findViewById(C_COMPLETE).performClick();
        form.findViewById(R.id.id_publish_sure).performClick();

        TestServer.await(form::isFinishing);
        Store.Event e = latest(1002, 2);
        assertEquals("鲤鱼", e.fishes);
        assertEquals(2, e.lotNumber);
        assertEquals(posters - 1, e.posters.split("[,，]").length);
        assertOldFormSent(form, e);
        c.destroy();
    }

    // ---- the ways in ----

    /** The main screen (logged in with the phone unless null) showing the matches screen. */
    private static Activity openMatches(String phone) throws Exception {
        // A null phone launches without logging in.
        Activity main = phone == null ? AppLauncher.launch() : AppLauncher.login(AppLauncher.launch(), phone);
        // The home entry appears only after launch finishes loading, so it is awaited before it is
        // tapped.
        TestServer.await(() -> AppLauncher.visible(main, com.pelratra.sports.home.R.id.id_match_sign_layout));
        main.findViewById(com.pelratra.sports.home.R.id.id_match_sign_layout).performClick();
        // cv_publish being visible marks the matches screen as open.
        TestServer.await(() -> AppLauncher.visible(main, R.id.cv_publish));
        return main;
    }

    /** A publish form of the merchant tab's pop-up ("发布活动" / "发布赛事"), its template in. */
    private static ActivityController<Activity> merchantForm(String item) throws Exception {
        Activity main = AppLauncher.login(AppLauncher.launch(), "13800000002");
        // Templates must be cached before the form opens, since the form fills its fields from
        // them.
        awaitTemplates();
        main.findViewById(com.dalteren.fishing.main.R.id.nav_events).performClick();
        TestServer.await(() -> AppLauncher.visible(main, com.business.R.id.id_publish_event));
        main.findViewById(com.business.R.id.id_publish_event).performClick();
        // The item is tapped by its text among the views of the latest dialog.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item);
        // The pop-up starts the form through the application, so the started intent is read from
        // the application's shadow and not from main's.
        ActivityController<Activity> form = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // An empty title means the template has not reached the form yet.
        TestServer.await(() -> !text(form.get(), R.id.id_active_title).isEmpty());
        return form;
    }

    /** An old form from the matches screen's publish button, its template in. */
    private static ActivityController<Activity> oldForm(Activity main, int card) throws Exception {
        awaitTemplates();
        main.findViewById(R.id.cv_publish).performClick();
        main.findViewById(card).performClick();
        // Here the form is started by main, so main's shadow holds the intent.
        ActivityController<Activity> form = open(shadowOf(main).getNextStartedActivity());
        TestServer.await(() -> !text(form.get(), R.id.id_active_title).isEmpty());
        return form;
    }

    /** The old forms' session, begin and sign-up end (date pickers), fish and agreement. */
    private static void fillOldForm(Activity form) throws Exception {
        form.findViewById(R.id.id_day_time).performClick();
        form.findViewById(R.id.id_active_begin_time_et).performClick();
        WheelView day = popup().findViewById(com.pelratra.sports.common.R.id.wv_date_day);
        // The begin date wheel is moved one item past its default before confirming.
        day.setCurrentItem(day.getCurrentItem() + 1);
        popup().findViewById(C_COMPLETE).performClick();
        form.findViewById(R.id.id_active_end_time).performClick();
        // The sign-up end time is confirmed with the picker's default.
        popup().findViewById(C_COMPLETE).performClick();
        form.findViewById(R.id.id_type_liyu).performClick();
        // A price with a fraction checks that the decimal part reaches the stored money.
        type(form, R.id.id_sign_price, "45.5");
        type(form, R.id.id_sign_count, "12");
        ((CheckBox) form.findViewById(R.id.id_tick_view_accent)).setChecked(true);
    }

    /** The price, head-count and begin time that fillOldForm gave are sent with the event. */
    private static void assertOldFormSent(Activity form, Store.Event e) {
        String begin = text(form, R.id.id_active_begin_time_et);
        assertEquals(45.5, e.money, 0);
        assertEquals(12, e.peopleNumber);
        // The begin field shows date and time joined by one space, which must match the stored
        // date and start time.
        assertEquals(begin, e.dateStr + " " + e.startTimeStr);
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<Activity> open(Intent intent) throws ClassNotFoundException {
        // The activity class is looked up by the component name, and setup runs it with the same
        // intent so its extras arrive.
        Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    // ---- pickers ----

    /** Picks a row of a list picker (type, pond, fish); returns the form's text it filled. */
    private static String pick(Activity form, int row, int index) throws Exception {
        form.findViewById(row).performClick();
        // The row starts its picker for a result; the picker is built as its own activity, so its
        // result is handed back by hand with receiveResult.
        ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        Activity picker = open(started.intent).get();
        ListView list = find(picker.getWindow().getDecorView(), ListView.class);
        // performItemClick needs a row view, so one is made from the adapter for the index.
        list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
        shadowOf(form).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The text the form filled is taken from the picker's "result" extra.
        return shadowOf(picker).getResultIntent().getStringExtra("result");
    }

    private static void defaultCover(Activity form) throws Exception {
        form.findViewById(R.id.tv_select_default_cover).performClick();
        ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        Activity picker = open(started.intent).get();
        RecyclerView covers = picker.findViewById(R.id.rv_def_covers);
        // Idling lets the cover list bind, so a holder exists at position 0.
        ShadowLooper.idleMainLooper();
        covers.findViewHolderForAdapterPosition(0).itemView.performClick();
        picker.findViewById(R.id.tv_confirm_cover).performClick();
        shadowOf(form).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** A picture handed back by the platform's picker, then by the crop app, then uploaded. */
    private static void uploadCover(Activity form) throws Exception {
        form.findViewById(R.id.id_add_cover).performClick();
        ShadowActivity.IntentForResult picked = shadowOf(form).getNextStartedActivityForResult();
        // A 40 by 20 PNG in the cache directory plays the picked photo.
        File photo = new File(form.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returning the file Uri makes the form start a crop for a result, read next.
        shadowOf(form).receiveResult(picked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult crop = shadowOf(form).getNextStartedActivityForResult();
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop app is played by copying the photo to the EXTRA_OUTPUT path the form asked for.
        Files.copy(photo.toPath(), new File(output.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(form).receiveResult(crop.intent, Activity.RESULT_OK, null);
        // The delete button shows once the cover has been uploaded, so it marks the upload as
        // finished.
        TestServer.await(() -> form.findViewById(R.id.ib_delete_cover).getVisibility() == View.VISIBLE);
    }

    /** Taps the day so many days from today in the open calendar; returns it as yyyy-MM-dd. */
    private static String calendar(int fromToday) throws Exception {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, fromToday);
        // Calendar cells are tagged with the yyyy-MM-dd key; Locale.US keeps the digits ASCII so
        // the key matches the tags.
        String key = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
        View cell = withTag(popup(), key);
        // A day outside the shown month is reached by one flip toward it, so the day must lie in
        // the current or adjacent month; zero flips back.
        if (cell == null) {
            popup().findViewById(fromToday > 0 ? com.pelratra.sports.common.R.id.tv_calendar_next
                    : com.pelratra.sports.common.R.id.tv_calendar_prev).performClick();
            cell = withTag(popup(), key);
        }
        cell.performClick();
        return key;
    }

    /** The window shown last (a picker's PopupWindow). */
    @SuppressWarnings("unchecked")
    private static View popup() throws Exception {
        // Idling first lets a just-requested popup attach before the window list is read.
        ShadowLooper.idleMainLooper();
        // WindowManagerGlobal's mViews holds the root view of each added window; the last one is
        // the newest, such as a picker's PopupWindow.
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        List<View> views = (List<View>) ReflectionHelpers.getField(global, "mViews");
        return views.get(views.size() - 1);
    }

    // ---- what shows ----

    private static View shownNav(Activity main) {
        // The first shown page of the container is taken as the current tab's nav page.
        ViewGroup pages = main.findViewById(R.id.fl_match_page_container);
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).isShown()) {
                return pages.getChildAt(i);
            }
        }
        throw new AssertionError("no page shown");
    }

    private static RecyclerView list(Activity main, int day) {
        ViewPager pager = shownNav(main).findViewById(R.id.vp_match_list);
        // Each day is a fragment in the pager's adapter, indexed as in titles; its view must
        // already exist to be searched.
        return ((CommonPageAdapter<?>) pager.getAdapter()).getFragmentList().get(day).getView().findViewById(R.id.rv_event_list);
    }

    /** The event titles on the shown tab's day page (0 all days, 1 today, ...). */
    private static List<String> titles(Activity main, int day) {
        List<String> titles = new ArrayList<>();
        RecyclerView rv = list(main, day);
        // Only attached rows are children, so rows that are not laid out are not counted.
        for (int i = 0; i < rv.getChildCount(); i++) {
            titles.add(((TextView) rv.getChildAt(i).findViewById(R.id.tv_event_title)).getText().toString());
        }
        return titles;
    }

    private static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        // A missing view yields "", so awaits on text keep polling instead of failing.
        return view == null ? "" : view.getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The latest toast's text, also for the utility toasts that show it in their own view. */
    private static String toast() {
        // Idling first lets posted toasts show; toasts with their own view are read from
        // android.R.id.message, others from the shadow's text.
        ShadowLooper.idleMainLooper();
        Toast toast = ShadowToast.getLatestToast();
        TextView message = toast == null || toast.getView() == null ? null : toast.getView().findViewById(android.R.id.message);
        return message != null ? message.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    private static void click(View root, String text) {
        // contentEquals compares the CharSequence text; every matching view is tapped and the
        // search goes on past it.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                click(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    private static <T extends View> T find(View root, Class<T> type) {
        // Depth-first search returning the first view of the type, the root included, or null.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View withTag(View root, Object tag) {
        // The tag's equals is used, so a view without a tag never matches.
        if (tag.equals(root.getTag())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withTag(((ViewGroup) root).getChildAt(i), tag);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    // ---- the stores ----

    /** A cached publish template, read where the shared presenter keeps it. */
    private static Entity4PublushActive template(String key) {
        // The cache is read with the shared presenter's context, so the presenter must already
        // exist.
        return (Entity4PublushActive) AppData.getInstance().readObject(key, PresenterPublishActive.getInstance().mContext);
    }

    /** The templates a merchant's login caches, once both are in. */
    private static void awaitTemplates() {
        // Both templates must be present; the two are cached separately.
        TestServer.await(() -> template("key_object_active_model") != null && template("key_object_match_model") != null);
    }

    /** The user's newest event of the type in the server's store. */
    private static Store.Event latest(int userId, int type) {
        Store.Event latest = null;
        for (Store.Event e : TestServer.use().store().events()) {
            // The newest event by createTime wins; on a tie the one met first stays, and null
            // means there is none.
            if (e.userId == userId && e.type == type && (latest == null || e.createTime > latest.createTime)) {
                latest = e;
            }
        }
        return latest;
    }
}
