/*
 * Exercises the agent tab under Robolectric. Each test logs in user 13800000003, opens one of the
 * agent's pages, and compares the lists and texts with values computed from TestServer's Store.
 * Tests also change the Store directly: they add pending matches and account entries and set event
 * statuses. Pages are found by tag through page, which also searches the approval page's children
 * and returns a page only once its view exists and it is not being removed. row lays a list out in
 * a very tall frame so every adapter position has a view holder, and expected sizes are capped at
 * 10, the page size the tests assume.
 */
package com.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dalteren.fishing.AppLauncher;
import com.dalteren.fishing.TestServer;
import com.pelratra.sports.home.fragment.FragmentActiveDetail1113;
import com.pelratra.sports.home.fragment.FragmentAnglingDetail;
import com.proxy.ui.FragmentAccountManager;
import com.proxy.ui.FragmentApprovedList;
import com.proxy.ui.FragmentEventsApproval;
import com.proxy.ui.FragmentProxyMain;
import com.proxy.ui.FragmentProxySpot;
import com.proxy.ui.FragmentUnapprovedList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import server.Store;

/** J61–J64: the agent tab of the agent (seed user 13800000003, agent of spots 201, 203 and 206). */
@RunWith(RobolectricTestRunner.class)
public class ProxyJobsTest {

    /**
     * Store user id of the logged-in agent, used for all commissioner and account lookups.
     */
    private static final int AGENT = 1003;

    /** J61: the agent's name, this month's commission and progress, the events of the agent's spots and the invite code. */
    @Test
    public void agentTabShowsTaskCommissionAndEvents() throws Exception {
        Activity main = agentTab();
        Store store = TestServer.use().store();
        Store.Commissioner agent = store.commissioner(AGENT);
        assertEquals(store.user(AGENT).nickName, agentName(main));
        // Commission is the sum of the agent's entries whose month equals taskTime, rounded
        // half-up to two decimals. For example, entries 20 and 3.505 in that month give "23.51".
        BigDecimal fee = BigDecimal.ZERO;
        for (Store.AccountEntry a : store.accountEntriesOf(AGENT)) {
            if (month(a.createTime).equals(agent.taskTime)) fee = fee.add(a.money);
        }
        String commission = fee.setScale(2, RoundingMode.HALF_UP).toString();
        TestServer.await(() -> commission.equals(text(main, R.id.id_get_fish_money)));
        // Counts events of type 2 at spots whose commissioner is the agent. Events whose spot is
        // not in the Store are skipped.
        int matches = 0;
        for (Store.Event e : store.events()) {
            Store.Spot sp = store.spot(e.spotId);
            if (sp != null && sp.commissionerId == AGENT && e.type == 2) matches++;
        }
        // The list shows at most 10 rows, so 13 matching events would show 10.
        int shown = Math.min(matches, 10);
        RecyclerView events = main.findViewById(R.id.id_event_list);
        TestServer.await(() -> events.getAdapter().getItemCount() == shown);

        main.findViewById(R.id.id_invoid_number_layout).performClick();
        // The invite-code dialog is the latest dialog. Its positive button copies the code and
        // shows the toast.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("您的认证码是：" + agent.inviteCode, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        TestServer.await(() -> ShadowToast.showedToast("复制成功"));
        assertEquals(agent.inviteCode, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // An event opens its detail in approval mode.
        AppLauncher.tap(row(events, 0));
        TestServer.await(() -> page(main, FragmentActiveDetail1113.class) != null);
        // key_from 1 shows the detail was opened from the agent's list, the mode with approve and
        // reject actions.
        assertEquals(1, page(main, FragmentActiveDetail1113.class).getArguments().getInt("key_from"));
    }

    /** J62: the spots registered with the agent's code; a spot opens its page. */
    @Test
    public void agentSpotsListOpensASpot() throws Exception {
        Activity main = agentTab();
        main.findViewById(R.id.id_dailidiaochang_layout).performClick();
        // The first row must be the Store's first spot of the agent, so the list is expected in
        // Store order.
        int spots = Math.min(TestServer.use().store().spotsOfCommissioner(AGENT).size(), 10);
        RecyclerView list = awaitList(main, FragmentProxySpot.class, R.id.rv_spot_list, spots);
        Store.Spot first = TestServer.use().store().spotsOfCommissioner(AGENT).get(0);
        assertEquals(first.name, text(row(list, 0), R.id.tv_spot_name));
        AppLauncher.tap(row(list, 0));
        TestServer.await(() -> page(main, FragmentAnglingDetail.class) != null);
        // The spot id is passed as a string argument.
        assertEquals(String.valueOf(first.id), page(main, FragmentAnglingDetail.class).getArguments().getString("key_spot_id"));
    }

    /** J63: several checked events are approved together, one is rejected; both lists refresh. */
    @Test
    public void checkedEventsAreApprovedOrRejectedAndTheListsRefresh() throws Exception {
        // Four new matches: a and b are approved together, c is rejected, d is opened.
        Store.Event a = pendingMatch("审批甲"), b = pendingMatch("审批乙"), c = pendingMatch("审批丙"), d = pendingMatch("审批丁");
        Activity main = agentTab();
        main.findViewById(R.id.id_shenghe_layout).performClick();
        // Waiting for c shows the list has loaded the matches added just now.
        RecyclerView pending = awaitShown(main, FragmentUnapprovedList.class, R.id.rv_unapproved_list, c.name, true);
        rowOf(pending, a.name).findViewById(R.id.cb_check).performClick();
        rowOf(pending, b.name).findViewById(R.id.cb_check).performClick();
        approvalPage(main).getView().findViewById(R.id.tv_approve_yes).performClick();

        // Approve sets status 2, reject sets 3, and the unchecked c keeps its initial 1.
        TestServer.await(() -> a.status == 2 && b.status == 2);
        assertEquals(1, c.status);
        TestServer.await(() -> ShadowToast.showedToast("审批成功"));
        // Waits for a to leave the pending list; b is then checked on the same list right away.
        awaitShown(main, FragmentUnapprovedList.class, R.id.rv_unapproved_list, a.name, false);
        assertNull(rowOf(pending, b.name));
        // The approved list must now show both a and b.
        RecyclerView approved = awaitShown(main, FragmentApprovedList.class, R.id.rv_approved_list, a.name, true);
        assertNotNull(rowOf(approved, b.name));

        rowOf(pending, c.name).findViewById(R.id.cb_check).performClick();
        // Rejects the checked c; it must leave the pending list and not appear among the approved.
        approvalPage(main).getView().findViewById(R.id.tv_approve_no).performClick();
        TestServer.await(() -> c.status == 3);
        awaitShown(main, FragmentUnapprovedList.class, R.id.rv_unapproved_list, c.name, false);
        assertNull(rowOf(approved, c.name));

        // A pending event opens its detail with the approve and reject actions.
        AppLauncher.tap(rowOf(pending, d.name));
        TestServer.await(() -> page(main, FragmentActiveDetail1113.class) != null);
        // The event id is passed as a string, and key_from 1 marks the agent's approval mode.
        assertEquals(String.valueOf(d.id), page(main, FragmentActiveDetail1113.class).getArguments().getString("key_event_id"));
        assertEquals(1, page(main, FragmentActiveDetail1113.class).getArguments().getInt("key_from"));
    }

    /** J63: nothing checked sends nothing; an event decided meanwhile elsewhere is refused with the server's word. */
    @Test
    public void approvalRefusalsAreShown() throws Exception {
        Store.Event e = pendingMatch("审批戊");
        Activity main = agentTab();
        main.findViewById(R.id.id_shenghe_layout).performClick();
        RecyclerView pending = awaitShown(main, FragmentUnapprovedList.class, R.id.rv_unapproved_list, e.name, true);
        View approve = approvalPage(main).getView().findViewById(R.id.tv_approve_yes);
        // With nothing checked, the click only shows a toast, so it is checked without waiting.
        approve.performClick();
        assertTrue(ShadowToast.showedToast("请至少选择一条"));

        rowOf(pending, e.name).findViewById(R.id.cb_check).performClick();
        // The status is changed in the Store directly. The app still lists e as pending, while the
        // server refuses with a toast quoting the name.
        TestServer.use().store().setEventStatus(e, 3);
        approve.performClick();
        TestServer.await(() -> ShadowToast.showedToast("「" + e.name + "」已审批"));
        assertEquals(3, e.status);
        // After the refusal, e stays in the pending list and its status remains 3.
        assertNotNull(rowOf(pending, e.name));
    }

    /** J63: a checked event stays checked while the list scrolls its rows away and back. */
    @Test
    public void aCheckedEventStaysCheckedWhenTheListScrolls() throws Exception {
        Store.Event first = pendingMatch("审批己");
        // Adds eleven matches in all, making the list longer than the screen so scrolling reuses
        // rows.
        for (int i = 0; i < 9; i++) {
            pendingMatch("审批庚");
        }
        Store.Event newest = pendingMatch("审批辛");
        Activity main = agentTab();
        main.findViewById(R.id.id_shenghe_layout).performClick();
        RecyclerView pending = awaitShown(main, FragmentUnapprovedList.class, R.id.rv_unapproved_list, newest.name, true);
        rowOf(pending, newest.name).findViewById(R.id.cb_check).performClick();
        // rowOf laid every row out at once: back to the screen's height, then down and up again.
        pending.requestLayout();
        TestServer.await(() -> !pending.isLayoutRequested());
        for (int direction : new int[]{1, -1}) {
            // Scrolls 60 px at a time to the bottom and back to the top, idling the main looper
            // each step so rows are rebound.
            while (pending.canScrollVertically(direction)) {
                pending.scrollBy(0, direction * 60);
                ShadowLooper.idleMainLooper();
            }
        }
        approvalPage(main).getView().findViewById(R.id.tv_approve_yes).performClick();
        TestServer.await(() -> newest.status == 2);
        // Only the checked newest is approved; first stays 1, so the check did not move to another
        // row.
        assertEquals(1, first.status);
    }

    /** J64: the account book of the month, by keyword, and of another year picked from the dropdown. */
    @Test
    public void accountBookFiltersByMonthAndKeyword() throws Exception {
        Store store = TestServer.use().store();
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        // nanoTime makes the name unique, so the loop below backdates only this entry.
        String name = "去年提成" + System.nanoTime();
        store.accountEntry(AGENT, 1, "本月周赛 报名2人", new BigDecimal("20.00"));
        store.accountEntry(AGENT, 2, name, new BigDecimal("3.50"));
        for (Store.AccountEntry a : store.accountEntriesOf(AGENT)) {
            // Backdating by a year moves the entry out of this month and into last year's filter.
            if (a.name.equals(name)) a.createTime = lastYear.getTimeInMillis();
        }
        String month = month(System.currentTimeMillis());
        // Expected counts: this month's entries, and those among them whose name contains the
        // keyword "周赛".
        int thisMonth = 0, matchesThisMonth = 0;
        for (Store.AccountEntry a : store.accountEntriesOf(AGENT)) {
            if (!month(a.createTime).equals(month)) continue;
            thisMonth++;
            if (a.name.contains("周赛")) matchesThisMonth++;
        }

        Activity main = agentTab();
        main.findViewById(R.id.id_zhangmguanli_layout).performClick();
        RecyclerView list = awaitList(main, FragmentAccountManager.class, R.id.rv_account_list, Math.min(thisMonth, 10));
        // The income summary has loaded once its text ends with "元".
        TestServer.await(() -> text(main, R.id.tv_event_income).endsWith("元"));

        ((EditText) main.findViewById(R.id.et_keywords_input)).setText("周赛");
        main.findViewById(R.id.iv_search).performClick();
        awaitList(main, FragmentAccountManager.class, R.id.rv_account_list, Math.min(matchesThisMonth, 10));
        assertEquals("赛事佣金", text(row(list, 0), R.id.tv_account_type));

        ((EditText) main.findViewById(R.id.et_keywords_input)).setText("");
        main.findViewById(R.id.iv_search).performClick();
        awaitList(main, FragmentAccountManager.class, R.id.rv_account_list, Math.min(thisMonth, 10));
        main.findViewById(R.id.tv_filter_year).performClick();
        // The year dropdown is a popup window whose list comes from the common module's layout.
        RecyclerView years = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(com.pelratra.sports.common.R.id.rv_pop_list);
        AppLauncher.tap(rowWithText(years, com.pelratra.sports.common.R.id.tv_item_name, String.valueOf(lastYear.get(Calendar.YEAR))));
        // Only the backdated entry is expected for last year, so its title and the "3.50元" format
        // are checked.
        awaitList(main, FragmentAccountManager.class, R.id.rv_account_list, 1);
        assertEquals(String.valueOf(lastYear.get(Calendar.YEAR)), text(main, R.id.tv_filter_year));
        assertEquals(name, text(row(list, 0), R.id.tv_account_title));
        assertEquals("3.50元", text(row(list, 0), R.id.tv_account_money));
    }

    // ---- helpers ----

    /** From the launcher, logged in on the 我的 tab, to the agent tab. */
    private static Activity agentTab() throws Exception {
        Activity main = AppLauncher.login(AppLauncher.launch(), "13800000003");
        // For this user the agent tab is visible and the events tab is hidden.
        TestServer.await(() -> AppLauncher.visible(main, com.dalteren.fishing.main.R.id.nav_proxy));
        assertFalse(AppLauncher.visible(main, com.dalteren.fishing.main.R.id.nav_events));
        main.findViewById(com.dalteren.fishing.main.R.id.nav_proxy).performClick();
        // The tab is ready once the agent's name has text.
        TestServer.await(() -> !agentName(main).isEmpty());
        return main;
    }

    /** The agent's name on the agent tab (the 我的 tab has a view of that id too). */
    private static String agentName(Activity main) {
        // Searches each top-level fragment's children for FragmentProxyMain, so the name is read
        // from that tab's own view.
        for (Fragment host : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            for (Fragment tab : host.getChildFragmentManager().getFragments()) {
                if (tab instanceof FragmentProxyMain && tab.getView() != null) return text(tab.getView(), R.id.id_nick_name);
            }
        }
        return "";
    }

    /** A match published at spot 201 (agent 1003), waiting for the agent's approval. */
    private static Store.Event pendingMatch(String name) {
        // A type 2 event at spot 201 by user 1002, starting three days from now and lasting four
        // hours. addEvent returns the stored event whose status the tests read.
        Store.Event e = new Store.Event();
        e.name = name;
        e.spotId = 201;
        e.userId = 1002;
        e.type = 2;
        e.pattern = 1;
        e.peopleNumber = 20;
        e.startTime = System.currentTimeMillis() + 3 * 86_400_000L;
        e.endTime = e.startTime + 4 * 3_600_000L;
        return TestServer.use().store().addEvent(e);
    }

    /** The server's month of a time, as the app sends it (taskTime). */
    private static String month(long ms) {
        // Uses the default time zone; Locale.ROOT keeps the digits ASCII.
        return new SimpleDateFormat("yyyy-MM", Locale.ROOT).format(new Date(ms));
    }

    private static FragmentUnapprovedList approvalPage(Activity main) {
        // Returns the first FragmentUnapprovedList among the approval page's children, or fails
        // the test.
        for (Fragment f : page(main, FragmentEventsApproval.class).getChildFragmentManager().getFragments()) {
            if (f instanceof FragmentUnapprovedList) return (FragmentUnapprovedList) f;
        }
        throw new AssertionError("no pending list");
    }

    /** The page of that class on the main screen (or inside the approval pages), once its view is up; else null. */
    private static Fragment page(Activity main, Class<? extends Fragment> type) {
        // Pages are added with their class name as tag.
        Fragment f = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag(type.getName());
        Fragment approval = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag(FragmentEventsApproval.class.getName());
        // The children are searched only when no top-level page matched and the approval page is
        // added. The last matching child wins.
        if (f == null && approval != null && approval.isAdded()) {
            for (Fragment child : approval.getChildFragmentManager().getFragments()) {
                if (type.isInstance(child)) f = child;
            }
        }
        // A page is returned only while it has a view and is not being removed, so callers may
        // read its views.
        return f != null && f.getView() != null && !f.isRemoving() ? f : null;
    }

    private static RecyclerView awaitList(Activity main, Class<? extends Fragment> type, int listId, int size) {
        // Polls until the page exists and its adapter holds exactly size items.
        TestServer.await(() -> page(main, type) != null
                && ((RecyclerView) page(main, type).getView().findViewById(listId)).getAdapter().getItemCount() == size);
        return page(main, type).getView().findViewById(listId);
    }

    /** Waits until the page's list shows (or no longer shows) the event. */
    private static RecyclerView awaitShown(Activity main, Class<? extends Fragment> type, int listId, String name, boolean shown) {
        // Comparing with shown lets one helper wait both for a row to appear and for it to
        // disappear.
        TestServer.await(() -> page(main, type) != null
                && (rowOf(page(main, type).getView().findViewById(listId), name) != null) == shown);
        return page(main, type).getView().findViewById(listId);
    }

    private static View row(RecyclerView list, int position) {
        // Measures and lays the list out at 1080×100000, so every position is bound and has a view
        // holder.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 100_000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static View rowOf(RecyclerView list, String eventName) {
        return rowWithText(list, R.id.tv_event_title, eventName);
    }

    private static View rowWithText(RecyclerView list, int id, String value) {
        // Lays out each position through row and returns the first whose TextView with that id
        // shows exactly the value, or null.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (value.equals(text(row, id))) return row;
        }
        return null;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
