/*
 * Shows one order passed in through the constructor, lets the user pay for or cancel it, opens
 * navigation to its address, and counts down to the order's end date. Paying opens
 * FragmentSelectPayType, whose callbacks start an Alipay, WeChat or wallet payment. Alipay results
 * return through mAliPayHandler, WeChat results arrive as a local broadcast to mWeixinPayReceiver,
 * and each success path ends in startPaySuccessDialog, which can refresh a parent FragmentMyOrder
 * and close this screen. A background TimeCount thread decrements the shared field i once a second
 * and posts label updates through mHandler. onDestroyView unregisters the receiver, interrupts the
 * thread and drops any pending posts.
 */
package com.pelratra.sports.home.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blankj.utilcode.util.ToastUtils;
import com.hmy.popwindow.PopItemAction;
import com.hmy.popwindow.PopWindow;
import com.pelratra.sports.common.alipay.AliPayUtil;
import com.pelratra.sports.common.alipay.AlipayResult;
import com.pelratra.sports.common.assist.AppData;
import com.pelratra.sports.common.assist.Consts;
import com.pelratra.sports.common.base.BaseFragment;
import com.pelratra.sports.common.utils.AMapUtil;
import com.pelratra.sports.common.utils.CoordinateConvert;
import com.pelratra.sports.common.utils.GlideUtil;
import com.pelratra.sports.common.utils.TimeUtil;
import com.pelratra.sports.common.weixin.Wechat;
import com.pelratra.sports.common.widget.DialogPaySuccess;
import com.pelratra.sports.home.R;
import com.pelratra.sports.home.contract.Contract4OrderDetail;
import com.pelratra.sports.home.data.dto.Entity4MakeOrder;
import com.pelratra.sports.home.data.dto.Entity4OrderInfo;
import com.pelratra.sports.home.presenter.Presenter4OrderDetail;

import java.net.URISyntaxException;
import java.util.Map;

public class FragmentOrderDetail extends BaseFragment<Presenter4OrderDetail> implements View.OnClickListener,Contract4OrderDetail.View {
    private ImageView idEventIcon;
    private TextView idEventName;
    private TextView idEventStartTime;
    private TextView idEventEndTime;
    private TextView idPrice;
    private TextView idFishCount;
    private TextView idB;
    private TextView idAddr;
    private ImageView idNav;
    private TextView idTotalMoney;
    private TextView idOrderNumber;
    private TextView idCreateTime;
    private LinearLayout idNumberLayout;
    private TextView idTimeLast;
    private LinearLayout idPaylayout;
    private TextView idPay;
    private TextView idCanclePay;
    private TextView idNumberShow;

    /**
     * The order shown. Only the constructor sets it, and initData pops the screen when it is null;
     * onClick and nav read it without a check.
     */
    private Entity4OrderInfo mEntity4OrderInfo;

    //支付宝支付异步返回
    @SuppressLint("HandlerLeak")
    private Handler mAliPayHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == AliPayUtil.WHAT_ALIPAY_FLAG){
                AlipayResult alipayResult = new AlipayResult((Map<String, String>) msg.obj);

                String resultStatus = alipayResult.getResultStatus();
                if (TextUtils.equals(resultStatus, "9000")) {//支付成功
                    startPaySuccessDialog();
                } else {
                    if (TextUtils.equals(resultStatus, "8000")) {// “8000”代表处理中
                        ToastUtils.showShort("处理中");

                    } else if (TextUtils.equals(resultStatus, "4000")) {// “4000”代表支付失败
                        ToastUtils.showShort("支付失败");

                    } else if (TextUtils.equals(resultStatus, "5000")) {// “5000”代表重复请求
                        ToastUtils.showShort("请不要重复支付");

                    } else if (TextUtils.equals(resultStatus, "6001")) {// “6001”代表用户中途取消
                        ToastUtils.showShort("已取消支付");

                    } else if (TextUtils.equals(resultStatus, "6002")) {// “6002”代表网络连接出错
                        ToastUtils.showShort("网络连接错误");

                    } else if (TextUtils.equals(resultStatus, "6004")) {
                        // “6004”不提示
                    } else {// 其它代表其它错误
                        ToastUtils.showShort("未知错误");
                    }
                }
            }
        }
    };

    //微信支付异步返回
    private BroadcastReceiver mWeixinPayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Consts.Actions.ON_WX_PAY_RESP.equals(action)) {
                int errCode = intent.getIntExtra("errCode",-1);
                if(errCode == 0){
                    //微信支付成功
                    startPaySuccessDialog();
                }
            }
        }
    };
    /**
     * A main-thread handler that TimeCount uses to post label updates; onDestroyView clears its
     * queue.
     */
    private Handler mHandler = new Handler();

    /**
     * Stores the order only; initData fills the views from it later.
     */
    public FragmentOrderDetail(Entity4OrderInfo orderBean) {
        mEntity4OrderInfo = orderBean;
    }

    @Override
    protected Presenter4OrderDetail setPresenter() {
        return new Presenter4OrderDetail();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_order_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initTitle();
        idEventIcon = mView.findViewById(R.id.id_event_icon);
        idEventName = mView.findViewById(R.id.id_event_name);
        idEventStartTime = mView.findViewById(R.id.id_event_start_time);
        idEventEndTime = mView.findViewById(R.id.id_event_end_time);
        idPrice = mView.findViewById(R.id.id_price);
        idFishCount = mView.findViewById(R.id.id_fish_count);
        idB = mView.findViewById(R.id.id_b);
        idAddr = mView.findViewById(R.id.id_addr);
        idNav = mView.findViewById(R.id.id_nav);
        idTotalMoney = mView.findViewById(R.id.id_total_money);
        idOrderNumber = mView.findViewById(R.id.id_order_number);
        idCreateTime = mView.findViewById(R.id.id_create_time);
        idNumberLayout = mView.findViewById(R.id.id_number_layout);
        idTimeLast = mView.findViewById(R.id.id_time_last);
        idPaylayout = mView.findViewById(R.id.id_pay_layout);
        idPay = mView.findViewById(R.id.id_pay);
        idCanclePay = mView.findViewById(R.id.id_cancle_pay);

        // Pay, cancel and navigate all route to onClick below, which switches on the view id.
        addOnClickListeners(this,new View[]{idPay,idCanclePay,idNav});

        // Registering here pairs with the unregister in onDestroyView, once per view creation.
        registWeixinPayReceiver();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // This relies on initView having bound the views already. Without an order, the screen
        // pops itself.
        if(mEntity4OrderInfo != null) {
            idEventName.setText(mEntity4OrderInfo.getEventName());
            idOrderNumber.setText(mEntity4OrderInfo.getApplicationCode());
            idAddr.setText(mEntity4OrderInfo.getAddress());
            // The times are millisecond values. The create time shows the date down to the minute,
            // and the event dates show only the day.
            idCreateTime.setText(TimeUtil.msToString(mEntity4OrderInfo.getCreateTime(),"yyyy年MM月dd日 HH时mm分"));
            idEventEndTime.setText(TimeUtil.msToString(mEntity4OrderInfo.getEndDate(),"yyyy-MM-dd"));
            idEventStartTime.setText(TimeUtil.msToString(mEntity4OrderInfo.getStartDate(),"yyyy-MM-dd"));
            GlideUtil.loadImage(mActivity,mEntity4OrderInfo.getIcon(),idEventIcon,GlideUtil.getDefaultDrable(mActivity));
            // %d needs an integer fish count, while the price and the total go through %s, which
            // prints any type.
            idFishCount.setText(String.format("%d",mEntity4OrderInfo.getFishNum()));
            idPrice.setText(String.format("%s",mEntity4OrderInfo.getPrice()));
            idTotalMoney.setText(String.format("%s元",mEntity4OrderInfo.getTranAmount()));
            // Status 1 shows the pay and cancel buttons and hides the seat number; any other
            // status shows the seat number and hides the buttons.
            if(mEntity4OrderInfo.getStatus() == 1){
                idNumberLayout.setVisibility(View.GONE);
                idPaylayout.setVisibility(View.VISIBLE);
            }else{
                idNumberLayout.setVisibility(View.VISIBLE);
                // The seat-number view is looked up only on this branch, so idNumberShow stays
                // null when the status is 1.
                idNumberShow = mView.findViewById(R.id.id_number_show);
                idNumberShow.setText(mEntity4OrderInfo.getSeatNumber());
                idPaylayout.setVisibility(View.GONE);
            }
            long endTime = mEntity4OrderInfo.getEndDate();
            // A zero or negative end date starts no countdown, so the remaining-time label keeps
            // its layout text.
            if(endTime > 0){
                // i is set from the end date reformatted as text, and TimeCount then counts it
                // down as seconds.
                i = TimeUtil.getTimeInterval(TimeUtil.msToString(endTime,"yyyy-MM-dd HH:mm:ss"));
                mTimeThread = new Thread(new TimeCount());
                mTimeThread.start();
            }
        }else{
            pop();
        }
    }
    private void initTitle() {
        LinearLayout titleLayout = mView.findViewById(R.id.id_order_detail_title);
        titleLayout.findViewById(R.id.id_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });

        TextView title = titleLayout.findViewById(R.id.id_title_text);
        title.setText("订单详情");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel sends the order's application code to the presenter; its answer comes back
        // through the view contract, such as close.
        if (id == R.id.id_cancle_pay) {
            mPresenter.cancleOrder(mEntity4OrderInfo.getApplicationCode());
        } else if (id == R.id.id_pay) {
            // Builds the pay request from the stored order, turning numeric fields into strings by
            // concatenation.
            Entity4MakeOrder entity4MakeOrder = new Entity4MakeOrder();
            entity4MakeOrder.setApplicationCode(mEntity4OrderInfo.getApplicationCode());
            entity4MakeOrder.setCount(mEntity4OrderInfo.getPeopleNumber()+"");
            entity4MakeOrder.setEventId(mEntity4OrderInfo.getEventId()+"");
            entity4MakeOrder.setTranAmount(mEntity4OrderInfo.getTranAmount()+"");
            entity4MakeOrder.setSpotId(""+mEntity4OrderInfo.getSpotId());
            entity4MakeOrder.setSpotUserId(mEntity4OrderInfo.getSpotUserId());
            // Each payment route reports back by a different path: Alipay through mAliPayHandler,
            // WeChat through the broadcast receiver, and the wallet directly through
            // onWalletPaySuccess.
            FragmentSelectPayType fragment = new FragmentSelectPayType(entity4MakeOrder).setOnPayListener(new OnPayListener() {
                @Override
                public void payByAlipay(String orderInfo) {
                    AliPayUtil.aliPay(mActivity,mAliPayHandler,orderInfo);
                }

                @Override
                public void payByWeixin(String orderInfo) {
                    new Wechat().sendPaymentRequest(orderInfo);
                }

                @Override
                public void onWalletPaySuccess() {
                    startPaySuccessDialog();
                }
            });
            fragment.show(getFragmentManager(),null);
        } else if (id == R.id.id_nav) {
            // 当前经纬度
            String lat = AppData.getInstance().getLatitude();
            String lon = AppData.getInstance().getLongitude();

            // Returns early when no location is stored; Double.valueOf still throws
            // NumberFormatException for non-numeric text.
            if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lon)) {
                ToastUtils.showShort("暂未获取到当前位置");
                return;
            }
            // The converted pair is sent as the Baidu origin with coord_type=bd09ll, in the order
            // gcj2BD09 returns it.
            final double[] bdPoint = CoordinateConvert.gcj2BD09(Double.valueOf(lat), Double.valueOf(lon));

            new PopWindow.Builder(mActivity)
                    .setStyle(PopWindow.PopWindowStyle.PopUp)
                    .addItemAction(new PopItemAction("百度地图", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
                        @Override
                        public void onClick() {
                            // When the Baidu app check fails, nav opens a web geocoder page
                            // instead.
                            if (AMapUtil.isBaiduMapInstalled()) {
                                Intent intent = new Intent();
                                // The address is encoded, so characters such as '&' or '#' in it
                                // stay in the destination.
                                intent.setData(Uri
                                        .parse("baidumap://map/direction?region=当前位置&origin=" + bdPoint[0] + "," + bdPoint[1] + "&destination=" + Uri.encode(mEntity4OrderInfo.getAddress()) + "&coord_type=bd09ll&mode=driving&src=andr.com.example.demo"));
                                mActivity.startActivity(intent);
                            } else {
                                nav();
                            }
                        }
                    }))
                    .addItemAction(new PopItemAction("高德地图", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
                        @Override
                        public void onClick() {
                            if (AMapUtil.isGdMapInstalled()) {
                                // 当前经纬度
                                String lat = AppData.getInstance().getLatitude();
                                String lon = AppData.getInstance().getLongitude();

                                Intent intent = null;
                                try {
                                    // Intent.getIntent parses this URI string into an intent; of
                                    // the query values, only the destination name is encoded.
                                    intent = Intent.getIntent("androidamap://route?sourceApplication=softname"
                                            + "&slat=" + lat + "&slon=" + lon + "&sname=当前位置"
                                            + "&dlat=" + mEntity4OrderInfo.getLat() + "&dlon=" + mEntity4OrderInfo.getLng()
                                            + "&dname=" + Uri.encode(mEntity4OrderInfo.getAddress())
                                            + "&dev=0&m=0&t=0");
                                } catch (URISyntaxException e) {
                                    e.printStackTrace();
                                }
                                mActivity.startActivity(intent);
                            } else {
                                nav();
                            }
                        }
                    }))
                    .addItemAction(new PopItemAction("取消", PopItemAction.PopItemStyle.Cancel))
                    .create().show();
        }
    }

    /**
     * This is the shared end point for Alipay 9000, WeChat errCode 0 and wallet success. The
     * see-order button refreshes the parent when it is a FragmentMyOrder and then pops this
     * screen; other buttons are not handled here.
     */
    private void startPaySuccessDialog() {
        DialogPaySuccess dialogPaySuccess = new DialogPaySuccess(getContext());
        dialogPaySuccess.setOnBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.dialog_tv_see_order) {
                    //查看订单
                    Fragment parentFragment = getParentFragment();
                    if(parentFragment instanceof FragmentMyOrder){
                        FragmentMyOrder fragmentMyOrder = (FragmentMyOrder) parentFragment;
                        fragmentMyOrder.toRefresh();
                    }
                    close();
                }
            }
        }).show();
    }

    private void registWeixinPayReceiver(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Consts.Actions.ON_WX_PAY_RESP);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mWeixinPayReceiver,intentFilter);
    }

    private void unRegisterWeixinPayReceiver(){
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mWeixinPayReceiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the receiver, interrupts the countdown so its sleep ends, and removes queued
        // label posts so none of them runs against the destroyed view.
        unRegisterWeixinPayReceiver();
        if (mTimeThread != null) {
            mTimeThread.interrupt();
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * This is the fallback when the chosen map app is missing. It tells the user with a toast and
     * opens the Baidu web geocoder page for the address in whatever app handles VIEW.
     */
    public void nav() {
        Toast.makeText(mActivity,"您选择的地图软件尚未安装，已为您切换到浏览器导航",Toast.LENGTH_SHORT).show();
        // The address is encoded before it is concatenated into the query.
        Uri uri = Uri.parse("http://api.map.baidu.com/geocoder?address=" + Uri.encode(mEntity4OrderInfo.getAddress()) + "&output=html&src=com.example.demo");
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        startActivity(intent);
    }

    /**
     * The presenter calls this through the contract, and so does the success dialog; either way it
     * pops this fragment.
     */
    @Override
    public void close() {
        pop();
    }

    /**
     * 间隔时间
     */
    int i = 0;

    /**
     * Started in initData when the end date is positive, and interrupted in onDestroyView.
     */
    private Thread mTimeThread;

    /**
     * Counts i down by one per second until it reaches 0, then shows "已结束". onDestroyView
     * interrupts the loop, which then returns.
     */
    class TimeCount implements Runnable {

        @Override
        public void run() {
            while (i > 0) {
                // i is decremented before the post, so the first update already shows one second
                // less. The posted Runnable reads i when it runs, not when it is posted.
                i--;
                mHandler.post(new Runnable() {
                    public void run() {
                        idTimeLast.setText(getInterval(i));

                    }
                });
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    return;
                }
            }
            // This is also reached when i starts at 0 or below, so an order that has already ended
            // shows 已结束 at once.
            mHandler.post(new Runnable() {
                public void run() {
                    idTimeLast.setText("已结束");
                }
            });
        }
    }

    /**
     * 将秒换成为时间格式
     *
     * @param time 秒数
     */
    public static String getInterval(int time) {
        // A negative input returns null instead of a string.
        if (time < 0)
            return null;

        // Example: 90061 seconds gives 1 day (86400 seconds), leaving 3661 seconds, which gives 1
        // hour. Then 90061 % 3600 = 61 gives 1 minute and 1 second, so the result is
        // 倒计时：1天1小时1分1秒.
        long day = time / (24 * 3600);
        long hour = (time % (24 * 3600)) / 3600;
        long minute = (time % 3600) / 60;
        long secend = time % 60;

        return "倒计时：" + day + "天" + hour + "小时" + minute + "分" + secend + "秒";
    }

}
