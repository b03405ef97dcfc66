/*
 * Shows a web page inside a fragment and lets that page call back into the app. initView reads the
 * url argument and builds an AgentWeb on the fragment's root view, then tunes its WebView and
 * registers AndroidInterface under the name android. Resume, pause and view destruction are passed
 * on to AgentWeb's lifecycle, and back walks the web history first. Page calls arrive off the main
 * thread, so any call that opens or closes a screen is posted to a main-looper Handler.
 */
package com.syrirel.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.syrirel.R;
import com.syrirel.router.RouterImp;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.pelratra.sports.common.assist.AppData;
import com.pelratra.sports.common.assist.Consts;
import com.pelratra.sports.common.base.BaseFragment;
import com.pelratra.sports.common.rxbus.RxBus;
import com.pelratra.sports.common.utils.MUtils;

/**
 * The in-app web page: loads the argument "url" (Router4H5.startFragment) in AgentWeb, with the
 * JS object "android" for the page. The AgentWeb is made once, when the view is made.
 */
public class Fragment4H5 extends BaseFragment {

    /**
     * Set only in initWeb; onResume, onPause and onDestroyView use it, so initView must have run
     * first.
     */
    public AgentWeb mAgentWeb;

    private String mUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_webview;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            mUrl = arguments.getString("url");
        }
        // Runs after mUrl is read, because initWeb starts loading that URL at once.
        initWeb();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    private void initWeb() {
        // Builds the web view inside this fragment's root, which the cast requires to be a
        // LinearLayout, at -1 (match parent) size. It shows a custom error layout when the main
        // frame fails to load, does not hand links to other apps, and intercepts unknown URLs,
        // then loads mUrl.
        mAgentWeb = AgentWeb.with(mActivity)
                .setAgentWebParent((LinearLayout) mView, -1, new LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator(-1, 3)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setMainFrameErrorView(R.layout.agentweb_error_page, -1)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)
                .interceptUnkownUrl()
                .createAgentWeb()
                .ready()
                .go(mUrl);
        // Applied after go(): turns on JavaScript for the android object, skips the HTTP cache so
        // each visit refetches, fits wide pages to the screen, and allows DOM storage and pinch
        // zoom without on-screen zoom buttons.
        WebView webView = mAgentWeb.getWebCreator().getWebView();
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        // Only this object's @JavascriptInterface methods can be called from the page.
        mAgentWeb.getJsInterfaceHolder().addJavaObject("android", new AndroidInterface());
    }

    /**
     * Back goes to the page's previous page first.
     */
    @Override
    public boolean onBackPressedSupport() {
        // When the web history is empty, the back press falls through to normal fragment handling.
        if (mAgentWeb != null && mAgentWeb.getWebCreator().getWebView().canGoBack()) {
            mAgentWeb.getWebCreator().getWebView().goBack();
            return true;
        }
        return super.onBackPressedSupport();
    }

    /**
     * Closes this page: the whole Activity4H5 when it is that screen's only page, else a pop.
     */
    private void closePage() {
        // An empty back stack inside Activity4H5 means this is its root page, so the activity is
        // finished instead of popping.
        if (mActivity instanceof Activity4H5 && getParentFragmentManager().getBackStackEntryCount() == 0) {
            mActivity.finish();
        } else {
            pop();
        }
    }

    @Override
    public void onResume() {
        mAgentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        mAgentWeb.getWebLifeCycle().onDestroy();
        super.onDestroyView();
    }

    /**
     * The page calls these from its JS thread; what touches the screen is done on the main thread.
     */
    private class AndroidInterface {

        /**
         * JavascriptInterface methods run on a WebView thread, so fragment work is posted through
         * this Handler.
         */
        private Handler deliver = new Handler(Looper.getMainLooper());

        @JavascriptInterface
        public String getToken() {
            return AppData.getInstance().getToken();
        }

        @JavascriptInterface
        public String getAreaID() {
            return AppData.getInstance().getADCode();
        }

        @JavascriptInterface
        public void refreshToken() {
            RxBus.getDefault().post("key_go_to_login");
        }

        @JavascriptInterface
        public void closePage() {
            deliver.post(new Runnable() {
                @Override
                public void run() {
                    // Qualified with Fragment4H5.this because this inner class has its own
                    // closePage, which would otherwise call itself.
                    Fragment4H5.this.closePage();
                }
            });
        }

        /**
         * H5选择地址并进行填写
         */
        @JavascriptInterface
        public void selectAddressDetail(String add_id, String add_string) {
            // Only writes to shared preferences and changes nothing on screen, so it is not
            // posted.
            MUtils.SPAppData.put(Consts.SPKeys.key_add_id, add_id);
            MUtils.SPAppData.put(Consts.SPKeys.key_add_string, add_string);
        }

        @JavascriptInterface
        public void look(String eventId, int event_type) {
            final Bundle bundle = new Bundle();
            bundle.putString("key_event_id", eventId);
            // Any event_type other than 1 is sent on as 2.
            if (event_type == 1) {
                bundle.putInt("key_event_type", Consts.SPKeys.key_event_type_1);
            } else {
                bundle.putInt("key_event_type", 2);
            }
            deliver.post(new Runnable() {
                @Override
                public void run() {
                    start(RouterImp.mRoute4Home.newFragmentEventDetail(bundle), 2);
                }
            });
        }

        @JavascriptInterface
        public void jumpToSpotDetail(String spot_id) {
            final Bundle bundle = new Bundle();
            bundle.putString("key_spot_id", spot_id);
            deliver.post(new Runnable() {
                @Override
                public void run() {
                    start(RouterImp.mRoute4Home.newFragmentAnglingDetail(bundle), 2);
                }
            });
        }

        @JavascriptInterface
        public void jumpToGoodsDetail(String goodsId) {
            final Bundle bundle = new Bundle();
            bundle.putString(Consts.SPKeys.key_goods_id, goodsId);
            deliver.post(new Runnable() {
                @Override
                public void run() {
                    // The arguments are set on the fragment the mall service returns, before start
                    // adds it.
                    BaseFragment fragment = RouterImp.service4Mall.jumpToGoodsDetail();
                    fragment.setArguments(bundle);
                    start(fragment, 2);
                }
            });
        }
    }
}
