/*
 * Runs two of the app's real request paths against TestServer's server and records what reaches
 * the ResponseDisposable callbacks in one list: the parsed body on success, the int code on
 * failure. Each step waits for the list to reach a given size, so entries sit in the order of the
 * calls. The failure test points the base URL at a loopback port that was bound and then closed,
 * so its request gets no answer.
 */
package com.dalteren.fishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalteren.fishing.main.activity.ModelMain;
import com.dalteren.fishing.main.activity.VersionEntity;
import com.heyongrui.network.configure.ResponseDisposable;
import com.module.p_c_a_select.Bean.BeanPCAInfo;
import com.module.p_c_a_select.server.Server4PCA;
import com.pelratra.sports.common.app.BaseApplication;
import com.pelratra.sports.common.assist.AppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.Store;

/**
 * The network layer every screen rests on: answers reach onSuccess, parsed, whether the call
 * unwraps its envelope or not, and no answer reaches onFailure. (A code other than 200 reaching
 * onFailure is the token check's path, in StartTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    /**
     * JUnit makes a new instance for each test method, so every test starts with an empty list.
     */
    private final List<Object> results = new ArrayList<>();

    private <T> ResponseDisposable<T> collect() {
        return new ResponseDisposable<T>(BaseApplication.getContext(), false) {
            @Override
            protected void onSuccess(T t) {
                results.add(t);
            }

            @Override
            protected void onFailure(int code, String msg) {
                // Only the code is kept on failure, so a test can compare it with
                // ResponseDisposable's constants.
                results.add(code);
            }
        };
    }

    @Test
    public void answersReachOnSuccessParsed() {
        Store store = TestServer.use().store();
        Map<String, Object> android = new LinkedHashMap<>();
        android.put("osType", 1);
        ModelMain.getVersion(android).subscribeWith(this.<VersionEntity>collect());
        TestServer.await(() -> results.size() == 1);
        // The parsed version code must equal the Store's version for osType 1.
        assertEquals(store.version(1).versionCode, ((VersionEntity) results.get(0)).getVersionCode());

        new Server4PCA().getCityOrArea(330000).subscribeWith(this.<BeanPCAInfo>collect());
        TestServer.await(() -> results.size() == 2);
        // This call keeps its envelope, so the parsed bean carries the code 200 itself.
        assertEquals(200, ((BeanPCAInfo) results.get(1)).getCode());
    }

    @Test
    public void noAnswerReachesOnFailure() throws Exception {
        TestServer.use();
        String closedPort;
        // Port 0 on the loopback address binds a free port. The try block closes the socket before
        // the request, so nothing listens there.
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            closedPort = new java.net.URI("http", null, socket.getInetAddress().getHostAddress(), socket.getLocalPort(), "/", null, null).toString();
        }
        // BASE_URL must still be an http address before the base URL is changed at run time.
        assertTrue(com.heyongrui.network.service.ApiService.BASE_URL.startsWith("http"));
        AppData.getInstance().setBaseUrl(closedPort);
        new Server4PCA().getCityOrArea(330000).subscribeWith(this.<BeanPCAInfo>collect());
        TestServer.await(() -> results.size() == 1);
        assertEquals(ResponseDisposable.CODE_NETWORK, results.get(0));
    }
}
