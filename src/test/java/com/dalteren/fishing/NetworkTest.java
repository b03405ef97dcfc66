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

/**
 * The network layer every screen rests on: answers reach onSuccess, a code other than 200 reaches
 * onFailure with that code when the call unwraps its envelope, and no answer reaches onFailure.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    private final List<Object> results = new ArrayList<>();

    private <T> ResponseDisposable<T> collect() {
        return new ResponseDisposable<T>(BaseApplication.getContext(), false) {
            @Override
            protected void onSuccess(T t) {
                results.add(t);
            }

            @Override
            protected void onFailure(int code, String msg) {
                results.add(code);
            }
        };
    }

    @Test
    public void answersAndServerRefusalsReachTheirCallbacks() {
        TestServer.use();
        Map<String, Object> android = new LinkedHashMap<>();
        android.put("osType", 1);
        ModelMain.getVersion(android).subscribeWith(this.<VersionEntity>collect());
        TestServer.await(() -> results.size() == 1);
        assertTrue(results.get(0) instanceof VersionEntity);

        Map<String, Object> unknownOs = new LinkedHashMap<>();
        unknownOs.put("osType", 9);
        ModelMain.getVersion(unknownOs).subscribeWith(this.<VersionEntity>collect());
        TestServer.await(() -> results.size() == 2);
        assertEquals(400, results.get(1));

        new Server4PCA().getCityOrArea(330000).subscribeWith(this.<BeanPCAInfo>collect());
        TestServer.await(() -> results.size() == 3);
        BeanPCAInfo cities = (BeanPCAInfo) results.get(2);
        assertEquals(200, cities.getCode());
        assertEquals("杭州市", cities.getData().get(0).getName());
    }

    @Test
    public void noAnswerReachesOnFailure() throws Exception {
        TestServer.use();
        String closedPort;
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            closedPort = "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
        assertTrue(com.heyongrui.network.service.ApiService.BASE_URL.startsWith("http"));
        AppData.getInstance().setBaseUrl(closedPort);
        new Server4PCA().getCityOrArea(330000).subscribeWith(this.<BeanPCAInfo>collect());
        TestServer.await(() -> results.size() == 1);
        assertEquals(ResponseDisposable.CODE_NETWORK, results.get(0));
    }
}
