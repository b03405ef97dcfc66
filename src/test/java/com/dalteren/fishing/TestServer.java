package com.dalteren.fishing;

import android.app.Application;

import com.business.presenter.PresenterBussinessMain;
import com.fendaro.points_market.presenter.PresenterFragmentPoint;
import com.heyongrui.network.configure.ResponseDisposable;
import com.module.p_c_a_select.Util4PCA;
import com.pelratra.sports.common.assist.AppData;
import com.pelratra.sports.common.assist.AppManager;
import com.pelratra.sports.common.utils.NoDoubleClickHelper;
import com.pelratra.sports.home.presenter.Presenter4MyOrder;
import com.pelratra.sports.home.presenter.PresenterFragmentHome;
import com.zentafen.persenter.PresenterPublishActive;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.net.URI;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;

import server.StandInServer;

/**
 * The stand-in server for tests, on a loopback port; use() points the app at it. Each test starts
 * from the seed data: the first use() in a test (each test has an Application of its own) starts
 * the server anew on the same port, with a store fresh from the seed. AppLauncher calls it before
 * the launcher starts; a test that arranges data first calls it first.
 */
public final class TestServer {

    private static StandInServer sServer;
    private static Application sTest;
    /** The app's requests whose answers it has not yet handled (see awaitAnswers). */
    private static final Set<Disposable> sUnanswered = ConcurrentHashMap.newKeySet();

    static {
        RxJavaPlugins.setOnObservableSubscribe((request, observer) -> {
            if (!(observer instanceof ResponseDisposable)) {
                return observer;
            }
            @SuppressWarnings("unchecked") ResponseDisposable<Object> answer = (ResponseDisposable<Object>) observer;
            sUnanswered.add(answer);
            return new Observer<Object>() {
                @Override public void onSubscribe(Disposable d) { answer.onSubscribe(d); }
                @Override public void onNext(Object t) { answer.onNext(t); }
                @Override public void onError(Throwable e) { sUnanswered.remove(answer); answer.onError(e); }
                @Override public void onComplete() { sUnanswered.remove(answer); answer.onComplete(); }
            };
        });
    }

    public static synchronized StandInServer use() {
        if (sTest != RuntimeEnvironment.getApplication()) {
            sTest = RuntimeEnvironment.getApplication();
            int port = 0;
            if (sServer != null) {
                port = URI.create(sServer.url()).getPort();
                sServer.stop();
            }
            sServer = StandInServer.start(port);
            // An earlier test's answers are never handled: its main looper is gone.
            sUnanswered.clear();
            // A test is a new start of the app: the earlier test's screens are finished (they take no
            // more bus events), the singletons are made anew, and the last accepted tap, timed on
            // an earlier test's clock (which starts again), is forgotten.
            AppManager.getInstance().finishAllActivity();
            for (Class<?> single : new Class<?>[]{PresenterFragmentHome.class, Presenter4MyOrder.class,
                    PresenterPublishActive.class, PresenterBussinessMain.class, PresenterFragmentPoint.class,
                    Util4PCA.class}) {
                ReflectionHelpers.setStaticField(single, "mInstance", null);
            }
            // The provinces the app loaded as it started went into the earlier instance.
            Util4PCA.getInstance().loadProvinceData(sTest);
            ReflectionHelpers.setStaticField(NoDoubleClickHelper.class, "sLastClickTime", 0L);
        }
        AppData.getInstance().setBaseUrl(sServer.url());
        // The app's interfaces take ApiService.BASE_URL when they load: load it on this server.
        com.heyongrui.network.service.ApiService.getBaseUrl();
        return sServer;
    }

    /**
     * Runs the main looper until the app has handled the answer to each request it made (or let
     * it go), so that no earlier answer can land after what a test does next.
     */
    public static void awaitAnswers() {
        await(() -> sUnanswered.stream().allMatch(Disposable::isDisposed));
    }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
