/*
 * Shows the points web page from ApiService.Base_WEB_URL_POINT_PAGE in an AgentWeb WebView and
 * exposes a JavaScript bridge named "android". The bridge lets the page read the token and area
 * code, store an address choice, open native screens and open the share dialog. initView builds
 * the web view once. onSupportVisible then sends a user who is not logged in to the parent
 * FragmentMain's mine tab, builds the view if it is missing, or reloads the URL. The lifecycle
 * overrides forward resume, pause and destroy to AgentWeb.
 */
package com.syrirel.ui;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.syrirel.R;
import com.syrirel.router.RouterImp;
import com.blankj.utilcode.util.LogUtils;
import com.heyongrui.network.service.ApiService;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebConfig;
import com.just.agentweb.DefaultWebClient;
import com.pelratra.sports.common.assist.AppData;
import com.pelratra.sports.common.assist.Consts;
import com.pelratra.sports.common.base.BaseFragment;
import com.pelratra.sports.common.rxbus.RxBus;
import com.pelratra.sports.common.utils.MUtils;
import com.dalteren.fishing.main.fragment.FragmentMain;

import org.json.JSONObject;

public class Fragment4H5Point extends BaseFragment {

    /**
     * Null until initWeb runs; onSupportVisible checks it to choose between building and
     * reloading, while onResume, onPause and onDestroyView dereference it directly and so rely on
     * initView having built it.
     */
    public AgentWeb mAgentWeb;

    /**
     * Used both as the first page loaded by initWeb and as the page reloaded each time the
     * fragment becomes visible.
     */
    String mUrl = ApiService.Base_WEB_URL_POINT_PAGE;

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            view.getId();
        }
    };

    /**
     * Same as the constructor; no arguments are needed because the address is fixed in mUrl.
     */
    public static Fragment4H5Point newInstant() {
        return new Fragment4H5Point();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.layout_webview;
    }

    @Override
    protected void initView(Bundle mSavedInstanceState) {
        // initWeb casts mView to LinearLayout, so the layout's root view must be a LinearLayout.
        initWeb();

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // An empty login value means nobody is logged in: the points page is not shown and the
        // parent is switched to the mine tab instead; the casts throw ClassCastException unless
        // the parent fragment is a FragmentMain.
        if(TextUtils.isEmpty(AppData.getInstance().getLogided())){
            ((FragmentMain)getParentFragment()).changeToMine();
            ((FragmentMain)getParentFragment()).selectedTab(R.id.nav_my);
        }else if (mAgentWeb == null) {
            initWeb();
        }else{
            // Reloading on each visit, together with LOAD_NO_CACHE and the cleared disk cache in
            // initWeb, fetches the points page again every time it is shown.
            mAgentWeb.getWebCreator().getWebView().loadUrl(mUrl);
        }
    }

    private void initWeb() {
        // Builds the WebView inside the root layout, appended at index -1 with MATCH_PARENT size
        // in both directions (-1, -1), then applies a default progress indicator, strict security
        // checks, an error page layout and no jumps to other apps before starting to load mUrl.
        mAgentWeb = AgentWeb.with(mActivity)//传入Activity
                .setAgentWebParent((LinearLayout)mView, -1, new LinearLayout.LayoutParams(-1, -1))
                //传入AgentWeb 的父控件 ，如果父控件为 RelativeLayout
                // ， 那么第二参数需要传入 RelativeLayout.LayoutParams ,
                // 第一个参数和第二个参数应该对应起来
                .useDefaultIndicator(-1,3)// 使用默认进度条
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setMainFrameErrorView(R.layout.agentweb_error_page, -1)//设置错误页面
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)//不允许打开其他应用
                .interceptUnkownUrl() // 拦截找不到相关页面的Scheme 。
                .createAgentWeb()// 创建 AgentWeb 。
                .ready()//设置 WebSettings 。
                .go(mUrl); //                        WebView载入该url地址的页面并显示。
        // WebView debugging is turned on only when the FLAG_DEBUGGABLE bit is set in the app's
        // flags.
        if ((mActivity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            AgentWebConfig.debug();
        }

        // Clearing the disk cache here, plus LOAD_NO_CACHE below, makes the page come from the
        // network rather than from stored copies.
        AgentWebConfig.clearDiskCache(mActivity);
        mAgentWeb.getWebCreator().getWebView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        mAgentWeb.getWebCreator().getWebView().getSettings().setJavaScriptEnabled(true);
        // Exposes AndroidInterface to page scripts as window.android; only its methods marked
        // @JavascriptInterface can be called from JavaScript.
        mAgentWeb.getJsInterfaceHolder().addJavaObject("android",new AndroidInterface(mAgentWeb, mActivity));
        //缓存策略
        mAgentWeb.getWebCreator().getWebView().getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mAgentWeb.getWebCreator().getWebView().getSettings().setUseWideViewPort(true);//将图片调整到适合WebView的大小
        mAgentWeb.getWebCreator().getWebView().getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 缩放至屏幕的大小
        mAgentWeb.getWebCreator().getWebView().getSettings().setLoadsImagesAutomatically(true);//支持自动加载图片
        mAgentWeb.getWebCreator().getWebView().getSettings().setNeedInitialFocus(true); //设置需要初始焦点
        //缩放操作
        mAgentWeb.getWebCreator().getWebView().getSettings().setUseWideViewPort(true);//设置此属性，可任意比例缩放。
        mAgentWeb.getWebCreator().getWebView().getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        mAgentWeb.getWebCreator().getWebView().getSettings().setDomStorageEnabled(true); //启用 DOM 存储
        mAgentWeb.getWebCreator().getWebView().getSettings().setBuiltInZoomControls(true); //使用WebView内置的缩放组件
        mAgentWeb.getWebCreator().getWebView().getSettings().setSupportZoom(true); //支持缩放
        //File Access
        mAgentWeb.getWebCreator().getWebView().getSettings().setAllowFileAccess(true);//设置可以访问文件
        mAgentWeb.getWebCreator().getWebView().getSettings().setAllowFileAccessFromFileURLs(false);//不允许file URL中的JS访问其他file URL
        mAgentWeb.getWebCreator().getWebView().getSettings().setAllowUniversalAccessFromFileURLs(false);//不允许file URL中的JS访问任意来源
        // While the WebView has history, the back key is consumed for both down and up so the
        // fragment is not also closed, and only the down event asks the handler to go back one
        // page. With no history it returns false and the key falls through to normal back
        // handling.
        mAgentWeb.getWebCreator().getWebView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (i == KeyEvent.KEYCODE_BACK && mAgentWeb.getWebCreator().getWebView().canGoBack()) {
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        handler.sendEmptyMessage(1);
                    }
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * Message 1 from the key listener steps the WebView back one page; other codes are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                mAgentWeb.getWebCreator().getWebView().goBack();// 返回前一个页面
            }
        }

    };


    /**
     * Methods here run when page script calls window.android.*, and WebView invokes them on a
     * background thread rather than the main thread. The plain ones navigate with this fragment's
     * start; the FromTab ones cast getParentFragment() to FragmentMain and push the screen there.
     */
    private class AndroidInterface  {

        private AgentWeb agent;
        private Context context;
        /**
         * Bound to the main looper so callAndroid can show a Toast from the bridge thread.
         */
        private Handler deliver = new Handler(Looper.getMainLooper());

        public AndroidInterface(AgentWeb agent, Context context) {
            this.agent = agent;
            this.context = context;
        }

        @JavascriptInterface
        public void callAndroid(final String msg, final String msg2) {

            deliver.post(new Runnable() {
                @Override
                public void run() {
                    Log.i("Info", "main Thread:" + Thread.currentThread());
                    LogUtils.e("msg "+msg +"--msg2 "+msg2 );
                    Toast.makeText(context.getApplicationContext(), msg + "", Toast.LENGTH_LONG).show();
                }
            });

            Log.i("Info", "Thread:" + Thread.currentThread());

        }

        @JavascriptInterface
        public String getToken() {

            return AppData.getInstance().getToken();
        }

        @JavascriptInterface
        public void closePage() {
            pop();
        }

        @JavascriptInterface
        public void look(String eventId, int event_type) {
            Bundle bundle = new Bundle();
            bundle.putString("key_event_id", eventId);
            if (event_type == 1) {
                bundle.putInt("key_event_type", Consts.SPKeys.key_event_type_1);
            } else {
                bundle.putInt("key_event_type", 2);
            }
            start(RouterImp.mRoute4Home.newFragmentEventDetail(bundle), 2);
        }

        @JavascriptInterface
        public void refreshToken() {
            // Only posts the string "key_go_to_login" on RxBus; whatever subscribes to that string
            // performs the actual login step.
            RxBus.getDefault().post("key_go_to_login");
        }


        /**
         * H5选择地址并进行填写
         * @param add_id
         * @param add_string
         */
        @JavascriptInterface
        public void selectAddressDetail(String add_id,String add_string) {
            MUtils.SPAppData.put(Consts.SPKeys.key_add_id,add_id);
            MUtils.SPAppData.put(Consts.SPKeys.key_add_string,add_string);
        }

        @JavascriptInterface
        public void jumpToSpotDetail(String spot_id){
            Bundle bundle = new Bundle();
            bundle.putString("key_spot_id",spot_id);
            BaseFragment newFragmentAnglingDetail = RouterImp.mRoute4Home.newFragmentAnglingDetail(bundle);
            start(newFragmentAnglingDetail,2);
        }

        @JavascriptInterface
        public void jumpToGoodsDetail(String goodsId) {
            Bundle bundle = new Bundle();
            bundle.putString(Consts.SPKeys.key_goods_id, goodsId);
            BaseFragment fragment = RouterImp.service4Mall.jumpToGoodsDetail();
            fragment.setArguments(bundle);
            start(fragment,2);
        }

        @JavascriptInterface
        public void gotoPointMarket(){
            start(RouterImp.service4Mall.newFragemntPointMarket(),2);
        }

        @JavascriptInterface
        public String getAreaID(){
            return AppData.getInstance().getADCode();
        }

        @JavascriptInterface
        public void goToEventList() {
            // Uses the one-argument start, unlike the other navigation calls that pass 2 as a
            // second argument.
            start(RouterImp.mRouter4Match.newFragmentMatchMain());
        }

        @JavascriptInterface
        public void goToH5(String url) {
            Fragment4H5 fragment4H5 = new Fragment4H5();
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            fragment4H5.setArguments(bundle);
            ((FragmentMain)getParentFragment()).start(fragment4H5, 2);
        }


        @JavascriptInterface
        public void goToEventListFromTab() {
            ((FragmentMain)getParentFragment()).start(RouterImp.mRouter4Match.newFragmentMatchMain());
        }

        @JavascriptInterface
        public void gotoPointMarketFromTab() {
            BaseFragment newFragemntPointMarket = RouterImp.service4Mall.newFragemntPointMarket();

            ((FragmentMain)getParentFragment()).start(newFragemntPointMarket,2);
        }

        @JavascriptInterface
        public void jumpToGoodsDetailFromTab(String goodsId) {
            Bundle bundle = new Bundle();
            bundle.putString(Consts.SPKeys.key_goods_id, goodsId);
            BaseFragment fragment = RouterImp.service4Mall.jumpToGoodsDetail();
            fragment.setArguments(bundle);
            ((FragmentMain)getParentFragment()).start(fragment,2);
        }

        @JavascriptInterface
        public void jumpToSpotDetailFromTab(String spot_id){
            Bundle bundle = new Bundle();
            bundle.putString("key_spot_id",spot_id);
            BaseFragment newFragmentAnglingDetail = RouterImp.mRoute4Home.newFragmentAnglingDetail(bundle);
            ((FragmentMain)getParentFragment()).start(newFragmentAnglingDetail,2);
        }


        @JavascriptInterface
        public void lookFromTab(String eventId, int event_type) {
            Bundle bundle = new Bundle();
            bundle.putString("key_event_id", eventId);
            if (event_type == 1) {
                bundle.putInt("key_event_type", Consts.SPKeys.key_event_type_1);
            } else {
                bundle.putInt("key_event_type", 2);
            }
            ((FragmentMain)getParentFragment()).start(RouterImp.mRoute4Home.newFragmentEventDetail(bundle), 2);
        }

        @JavascriptInterface
        public void startToShare(final String url, final String shareTitle, final String shareDescription, final String thumbUrl) {

            // Shows the share dialog as a child of this fragment under the tag "webShare", passing
            // the four page values on as its arguments.
            ShareSelectDialog.newInstance(url,shareTitle,shareDescription,thumbUrl).show(getChildFragmentManager(),"webShare");
        }

    }

    /**
     * Builds a fixed JSON string with id, name and age; if a put throws, the empty string is
     * returned.
     */
    private String getJson() {
        String json = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", 1);
            jsonObject.put("name", "Agentweb");
            jsonObject.put("age", 18);
            json = jsonObject.toString();
        } catch (Exception ignore) {
        }
        return json;
    }

    @Override
    public void onResume() {
        // The WebView is resumed before the fragment's own onResume and paused before its onPause,
        // so web content follows the fragment's lifecycle.
        mAgentWeb.getWebLifeCycle().onResume();//恢复
        super.onResume();

    }

    @Override
    public void onPause() {
        mAgentWeb.getWebLifeCycle().onPause();//暂停应用内所有WebView ， 面包含H5视频播放等动画节点
        super.onPause();

    }

    @Override
    public void onDestroyView() {
        // Releases the WebView through AgentWeb before the fragment's view is torn down.
        mAgentWeb.getWebLifeCycle().onDestroy();
        super.onDestroyView();

    }
}
