package com.fendaro.points_market;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalteren.fishing.AppLauncher;
import com.dalteren.fishing.TestServer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import server.Store;

/**
 * What the points market and web page tests share: the app started from its launcher, pages
 * found as shown, rows, taps, toasts and the web pages' JS objects.
 */
abstract class PointsJobsBase {

    Activity main;
    Store store;

    /** A fresh start of the app from its launcher, logged in when phone is given. */
    void launch(String phone) throws Exception {
        main = AppLauncher.launch();
        store = TestServer.use().store();
        if (phone != null) {
            main = AppLauncher.login(main, phone);
        }
    }

    void home(int id) {
        main.findViewById(com.dalteren.fishing.main.R.id.nav_home).performClick();
        TestServer.await(() -> AppLauncher.visible(main, id));
        main.findViewById(id).performClick();
    }

    /** The shown fragment of that class (added and not hidden, itself and its parents), once there. */
    <T extends Fragment> T shown(Class<T> type) {
        Object[] found = new Object[1];
        TestServer.await(() -> (found[0] = find(((FragmentActivity) main).getSupportFragmentManager(), type)) != null
                && ((Fragment) found[0]).getView() != null);
        idle();
        return type.cast(found[0]);
    }

    static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (!f.isAdded() || f.isHidden()) {
                continue;
            }
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            T child = find(f.getChildFragmentManager(), type);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /**
     * The texts of one TextView in each row of a list (scrolled to as a user does), once laid out
     * and once the page its end asked for has loaded (the list's filters share its page counter).
     */
    static List<String> rows(RecyclerView list, int id) {
        idle();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            if (row == null) {
                list.scrollToPosition(i);
                idle();
                row = list.findViewHolderForAdapterPosition(i);
            }
            texts.add(row == null ? null : ((TextView) row.itemView.findViewById(id)).getText().toString());
        }
        for (ViewParent parent = list.getParent(); parent != null; parent = parent.getParent()) {
            ViewParent refresh = parent;
            if (refresh instanceof SmartRefreshLayout) {
                TestServer.await(() -> !(Boolean) ReflectionHelpers.getField(refresh, "mLoading"));
            }
        }
        return texts;
    }

    /** Taps a list row as a user does: not within the half second the lists take as a double tap. */
    static void tapRow(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        AppLauncher.tap(list.findViewHolderForAdapterPosition(position).itemView);
        idle();
    }

    static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    static void click(Fragment fragment, int id) {
        click(fragment.getView(), id);
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    static String loadedUrl(Fragment page) {
        return shadowOf(webView(page.getView())).getLastLoadedUrl();
    }

    static WebView webView(View root) {
        if (root instanceof WebView) {
            return (WebView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView web = webView(group.getChildAt(i));
                if (web != null) {
                    return web;
                }
            }
        }
        return null;
    }

    /** A view on any window of the screen (the activity's, a dialog's, a pop-up's), the newest first. */
    @SuppressWarnings("unchecked")
    static View onScreen(int id) throws Exception {
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        java.lang.reflect.Field views = global.getClass().getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> roots = (List<View>) views.get(global);
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = roots.get(i).findViewById(id);
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError("not on screen: " + id);
    }

    /** The view under root showing that text. */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Calls a method of a page's JS object as the page does. */
    static Object js(Object bridge, String method, Object... args) throws Exception {
        for (java.lang.reflect.Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length
                    && m.isAnnotationPresent(android.webkit.JavascriptInterface.class)) {
                m.setAccessible(true);
                Object result = m.invoke(bridge, args);
                idle();
                return result;
            }
        }
        throw new AssertionError("no JS method " + method);
    }

    /** The latest toast's text: the platform's or utilcode's (which shows it in its own view). */
    static String toast() {
        idle();
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast.getView() != null && toast.getView().findViewById(android.R.id.message) != null) {
            return ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Back, as the user presses it. */
    void back() {
        main.onBackPressed();
        idle();
    }
}
