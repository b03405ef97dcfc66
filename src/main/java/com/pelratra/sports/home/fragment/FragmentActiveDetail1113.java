/*
 * Shows the detail page of one activity or match, fills it from presenter callbacks, and handles
 * sign-up, approval, favourites, sharing, map navigation and payment. initView reads the event ID,
 * type and source mode from the arguments, binds views and picks which buttons show. It then asks
 * the presenter for the event by ID and registers the WeChat pay receiver. The setters fill views
 * and also keep price, prepay, pay status, favourite flag and destination coordinates, which the
 * click handler reads later. Sign-up runs from an order dialog to a pay-type dialog, and wallet,
 * Alipay and WeChat success all end in the same dialog.
 */
package com.pelratra.sports.home.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.pelratra.sports.common.utils.DensityUtil;
import com.pelratra.sports.common.utils.GlideUtil;
import com.pelratra.sports.common.utils.StringUtil;
import com.pelratra.sports.common.utils.TimeUtil;
import com.pelratra.sports.common.utils.glide.transformations.RoundedCornersTransformation;
import com.pelratra.sports.common.weixin.Wechat;
import com.pelratra.sports.common.widget.DialogPaySuccess;
import com.pelratra.sports.home.R;
import com.pelratra.sports.home.adapter.AdapterPaiming;
import com.pelratra.sports.home.contract.ContracActiveDetailFragment1113;
import com.pelratra.sports.home.data.dto.DouBanDto;
import com.pelratra.sports.home.data.dto.Entity4MakeOrder;
import com.pelratra.sports.home.presenter.PresenterFragmentActiveDetail1113;
import com.ms.banner.Banner;
import com.ms.banner.holder.BannerViewHolder;
import com.dalteren.fishing.main.fragment.FragmentMain;

import java.net.URISyntaxException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 活动详情
 */

public class FragmentActiveDetail1113 extends BaseFragment<PresenterFragmentActiveDetail1113> implements ContracActiveDetailFragment1113.View,View.OnClickListener {

    /**
     * Tags near the title: spot type, match type and status. setSpotType writes the same text into
     * midtv_spot_type and mIdSpotType.
     */
    private TextView midtv_spot_type;
    private TextView mtv_match_type;
    private TextView mtv_status;

    /**
     * Cover image carousel; setCoverImage gives it one page per comma-separated image path.
     */
    private Banner idBannerInActiveDetail;
    private TextView idEventTitle;
    private TextView idTimeLast;
    private LinearLayout idStart;
    private ImageView idEventStart;
    private TextView idStartTime;
    private TextView idPrice;
    private TextView idFishCount;
    private TextView idAddress;
    private AppCompatTextView idActiveDetailContentView;
    /**
     * Sign-up button. setPass changes its text and clickability, and onClick sends it to the order
     * list or the enrolment dialog depending on mISPay.
     */
    private Button idSignThis;
    private LinearLayout mBack;
    private Button mBtnApproveNo;
    private Button mBtnApproveYes;
    private LinearLayout mLlSignUp;
    private TextView mIdSpotType;
    private TextView mtitleText;
    private LinearLayout mShareLayout;

    /**
     * With null args no arguments are set, so initView leaves mEventID null and reads type and
     * source mode as 0, which selects the default, non-approval layout.
     */
    public static FragmentActiveDetail1113 newInstance(Bundle args) {
        FragmentActiveDetail1113 fragment = new FragmentActiveDetail1113();
        if (null != args) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    protected PresenterFragmentActiveDetail1113 setPresenter() {
        return new PresenterFragmentActiveDetail1113();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_active_detail_1113;
    }

    /**
     * 1 when the event is a favourite; it decides whether a star tap asks the presenter to add or
     * to remove it. setCollect, changeStartEvent and changeUnStartEvent set it.
     */
    private int mCollect = 0;
    /**
     * Pay status from setISPay, -1 until reported. A sign-up tap goes to the order list only when
     * it is 1.
     */
    private int mISPay = -1;
    /**
     * Read from the arguments in initView. mEventID keys the presenter load, the approval request
     * and the enrolment dialog; mEventType picks the title texts; mFrom picks the button layout.
     */
    private String mEventID;
    private int mEventType;
    private int mFrom;
    private TextView mIDReadNumber;
    private LinearLayout mIDPhoneLayout;
    /**
     * Looked up by the same view ID as idActiveDetailContentView, so both fields hold the same
     * text view. setContent writes through this one.
     */
    private TextView mContentView;
    /**
     * Same view as idStart, the favourite star container. The click listener is registered through
     * this field.
     */
    private LinearLayout mStartLayout;
    private TextView mIdLeadername;
    private TextView mIdPhone;
    private TextView mIdSpotName;
    /**
     * Same view ID as idFishCount; setfishCount writes through idFishCount.
     */
    private TextView mIdFishCount;
    private TextView mIdRepurchase;
    private TextView mIdPrepayMoney;
    private TextView mIdSpond;
    private TextView mIdPeopleNumber;
    private RecyclerView mPaimingList;
    private RelativeLayout mid_paiming_layout;

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(Bundle rootView) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Missing int keys read as 0. The arguments must be read before the title branch
            // below, which depends on mEventType.
            mEventID = arguments.getString("key_event_id");
            mEventType = arguments.getInt("key_event_type");
            mFrom = arguments.getInt("key_from");
        }

        midtv_spot_type = (TextView) mView.findViewById(R.id.tv_spot_type);
        mtv_match_type = (TextView) mView.findViewById(R.id.tv_match_type);
        mtv_status = (TextView) mView.findViewById(R.id.tv_status);
        idBannerInActiveDetail = (Banner)mView.findViewById(R.id.id_banner_in_active_detail);
        idEventTitle = (TextView)mView.findViewById(R.id.id_event_title);
        idTimeLast = (TextView)mView.findViewById(R.id.id_time_last);
        idStart = (LinearLayout)mView.findViewById(R.id.id_start);
        idEventStart = (ImageView)mView.findViewById(R.id.id_event_start);
        idStartTime = (TextView)mView.findViewById(R.id.id_start_time);
        idPrice = (TextView)mView.findViewById(R.id.id_price);
        idFishCount = (TextView)mView.findViewById(R.id.id_fish_count);
        idAddress = (TextView)mView.findViewById(R.id.id_address);
        idActiveDetailContentView = (AppCompatTextView) mView.findViewById(R.id.id_active_detail_content_view);
        idSignThis = (Button)mView.findViewById(R.id.id_sign_this);
        mIdSpotType = mView.findViewById(R.id.id_spot_type);

        // Back, title and share views are looked up inside the title bar. The share entry is shown
        // in every source mode.
        LinearLayout mTitleLayout = mView.findViewById(R.id.id_title_layout);
        mBack = mTitleLayout.findViewById(R.id.id_back);
        mtitleText = mTitleLayout.findViewById(R.id.id_title_text);
        mShareLayout = mTitleLayout.findViewById(R.id.id_share_layout);
        mShareLayout.setVisibility(View.VISIBLE);

        // Any type other than key_event_type_1, including 0 when no arguments were given, gets the
        // match title and tag.
        if (mEventType == Consts.SPKeys.key_event_type_1) {
            mtitleText.setText("活动详情");
            mtv_match_type.setText("活动");
        } else {
            mtitleText.setText("赛事详情");
            mtv_match_type.setText("赛事");
        }

        mIDReadNumber = (TextView) mView.findViewById(R.id.id_read_number);
        mIDPhoneLayout = (LinearLayout) mView.findViewById(R.id.id_phone_layout);
        mContentView = (TextView) mView.findViewById(R.id.id_active_detail_content_view);
        mStartLayout = (LinearLayout) mView.findViewById(R.id.id_start);
        mIdLeadername = (TextView) mView.findViewById(R.id.id_leadername);
        mIdPhone = (TextView) mView.findViewById(R.id.id_phone_in_detail);
        mIdSpotName = (TextView) mView.findViewById(R.id.id_spot_name);
        mIdFishCount = (TextView) mView.findViewById(R.id.id_fish_count);
        mIdRepurchase = (TextView) mView.findViewById(R.id.id_repurchase);
        mIdPrepayMoney = (TextView) mView.findViewById(R.id.id_prepay_money);
        mIdSpond = (TextView) mView.findViewById(R.id.id_spond);
        mIdPeopleNumber = (TextView) mView.findViewById(R.id.id_people_number);
        mid_paiming_layout = (RelativeLayout) mView.findViewById(R.id.id_paiming_layout);

        mLlSignUp = mView.findViewById(R.id.ll_sign_up);
        mBtnApproveYes = mView.findViewById(R.id.btn_approve_yes);
        mBtnApproveNo = mView.findViewById(R.id.btn_approve_no);
        //mFrom 1 来自于审批列表  2 来自于审批列表过去的通过列表 其他来自于默认
        if (1 == mFrom) {
            // Approval mode keeps the sign-up row visible but leaves only the approve and reject
            // buttons in it; the sign-up button and favourite star are hidden.
            mLlSignUp.setVisibility(View.VISIBLE);
            idSignThis.setVisibility(View.GONE);
            idStart.setVisibility(View.GONE);
            mBtnApproveYes.setVisibility(View.VISIBLE);
            mBtnApproveNo.setVisibility(View.VISIBLE);
            // Both buttons send the event ID with their own status value through the presenter: 2
            // for the yes button and 3 for the no button.
            addOnClickListeners(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    if (R.id.btn_approve_yes == id) {
                        LinkedHashMap<String, String> params = new LinkedHashMap<>();
                        params.put("eventId", String.valueOf(mEventID));
                        params.put("status", "2");
                        mPresenter.reqApproval(params);
                    } else if (R.id.btn_approve_no == id) {
                        LinkedHashMap<String, String> params = new LinkedHashMap<>();
                        params.put("eventId", String.valueOf(mEventID));
                        params.put("status", "3");
                        mPresenter.reqApproval(params);
                    }
                }
            }, mBtnApproveYes, mBtnApproveNo);
        } else if (2 == mFrom) {
            // Approved-list mode hides the whole sign-up row, which also hides the buttons inside
            // it, and hides the favourite star.
            mLlSignUp.setVisibility(View.GONE);
            idStart.setVisibility(View.GONE);
        } else {
            // Default mode shows sign-up and favourite and hides the approval buttons.
            mLlSignUp.setVisibility(View.VISIBLE);
            idSignThis.setVisibility(View.VISIBLE);
            idStart.setVisibility(View.VISIBLE);
            mBtnApproveYes.setVisibility(View.GONE);
            mBtnApproveNo.setVisibility(View.GONE);
        }

        mPaimingList = (RecyclerView) mView.findViewById(R.id.id_paiming_list );
        // Ranking entries scroll horizontally.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayout.HORIZONTAL);
        mPaimingList.setLayoutManager(layoutManager);

        // mStartLayout is idStart, so the favourite tap is only reachable in default mode, the
        // only mode where the star is visible.
        addOnClickListeners(this, idAddress, mBack, mShareLayout, mStartLayout, idSignThis, mIDPhoneLayout);

        // Starts loading the event. Results arrive through the set* callbacks, so fields such as
        // mPrice, mPrepayMoney, mISPay and mLat keep their defaults until then.
        mPresenter.getSubjectsData(mEventID);

        // Paired with the unregister in onDestroyView.
        registWeixinPayReceiver();
    }

    /**
     * 审批完成后隐藏审批按钮,并通知相关列表刷新
     */
    @Override
    public void onApprovalComplete() {
        // Hides the approval row once a decision is reported. Three local broadcasts on the
        // application context then tell the unapproved list, the approved list and the proxy home
        // to refresh.
        mLlSignUp.setVisibility(View.GONE);
        mBtnApproveYes.setVisibility(View.GONE);
        mBtnApproveNo.setVisibility(View.GONE);
        Intent lIntent = new Intent(Consts.Actions.REFRESH_UNAPPROVED_LIST);
        LocalBroadcastManager.getInstance(mContext.getApplicationContext()).sendBroadcast(lIntent);

        Intent lIntentApprovedListRefresh = new Intent(Consts.Actions.REFRESH_APPROVED_LIST);
        LocalBroadcastManager.getInstance(mContext.getApplicationContext()).sendBroadcast(lIntentApprovedListRefresh);
        Intent lIntentProxyCenterRefresh = new Intent(Consts.Actions.REFRESH_PROXY_HOME);
        LocalBroadcastManager.getInstance(mContext.getApplicationContext()).sendBroadcast(lIntentProxyCenterRefresh);
    }

    @Override
    public void setPhone(String phone) {
        mIdPhone.setText(phone);
    }

    @Override
    public void setLeaderName(String leaderName) {
        mIdLeadername.setText(leaderName);
    }

    @Override
    public void setReadNumber(int readnumber) {
        // Adding an empty string turns the count into text. Passing the bare int to setText would
        // be read as a string resource ID.
        mIDReadNumber.setText(readnumber + "");
    }

    /**
     * 关闭
     */
    @Override
    public void close(){
        pop();
    }

    /**
     * 设置主体内容
     * @param content
     */
    @Override
    public void setContent(String content){
        mContentView.setText(content);
    }

    /**
     * 设置地址
     * @param address
     */
    @Override
    public void setAddress(String address){
        idAddress.setText(address);
    }

    /**
     * 设置鱼货量
     * @param fishCount
     */
    @Override
    public void setfishCount(int fishCount){
        // Shown with a weight-unit suffix; for example, 15 becomes 15斤.
        idFishCount.setText(fishCount+"斤");
    }

    /**
     * 设置金额
     * @param price
     */
    @Override
    public void setMoney(float price){
        // The price is stored as well as shown because the sign-up tap adds it to mPrepayMoney. It
        // is shown as a float, so 12.5 appears as 12.5元.
        mPrice = price;
        idPrice.setText(price+"元");
    }

    /**
     * 设置是否收藏
     * @param collect
     */
    @Override
    public void setCollect(int collect){
        // Only the value 1 changes anything. Any other value leaves mCollect and the star image as
        // they are.
        if (collect == 1) {
            mCollect = 1;
            GlideUtil.loadImage(mActivity, R.drawable.ic_stared, idEventStart, GlideUtil.getDefaultDrable(mActivity));
        }
    }

    /**
     * 设置开始时间
     *
     * @param startMillis
     * @param endMillis
     */
    @Override
    public void setStartTime(long startMillis, long endMillis) {
        // Shows the start time as year, month, day, hour and minute with Chinese unit characters.
        idStartTime.setText(TimeUtil.msToString(startMillis, "yyyy年MM月dd日 HH时mm分"));
    }

    /**
     * 设置是否支付
     *
     * @param payStatus
     */
    @Override
    public void setISPay(int payStatus) {
        // Read only when the sign-up button is tapped.
        mISPay = payStatus;
    }

    @Override
    public void setTab(String tab) {

    }

    @Override
    public void setName(String nameString){
        idEventTitle.setText(nameString);
    }

    /**
     * 设置轮播图
     *
     * @param coverImage
     */
    @Override
    public void setCoverImage(String coverImage) {
        // Null or empty input leaves the banner untouched.
        if (TextUtils.isEmpty(StringUtil.getNoNullStr(coverImage))) return;
        // Full-width commas become ASCII commas before splitting, so mixed separators still work.
        // For example, "a.jpg，b.jpg,c.jpg" gives three pages.
        String[] split = coverImage.replace("，", ",").split(",");
        List<String> bannerModels = new ArrayList<>();
        List<String> list = Arrays.asList(split);

        // The off-screen limit equals the page count, so every page stays loaded. Pages change
        // every 3000 ms.
        idBannerInActiveDetail
                .setOffscreenPageLimit(list.size())
                .setPages(list, new CustomViewHolder())
                //设置自动切换
                .setAutoPlay(true)
                //设置切换时间间隔
                .setDelayTime(3000)
                .start();
    }
    @Override
    public void updataBanner(ArrayList<String> mList, int position) {

    }

    @Override
    public void setLocal(String lat, String lng) {
        // Destination coordinates, kept as strings for the Gaode route link. They are read only
        // when the user picks that map.
        mLat = lat;
        mlng = lng;
    }

    /**
     * Event price from setMoney; 0 until set.
     */
    private double mPrice;

    @Override
    public void changeStartEvent() {
        // Marks the event as a favourite, so the next star tap calls unStartThis, and swaps in the
        // filled star.
        ToastUtils.showLong("已收藏");
        mCollect = 1;
        GlideUtil.loadImage(mActivity, R.drawable.ic_stared, idEventStart, GlideUtil.getDefaultDrable(mActivity));
    }

    @Override
    public void changeUnStartEvent() {
        // Clears the favourite flag, so the next star tap calls startThis again.
        ToastUtils.showLong("已取消收藏");
        GlideUtil.loadImage(mActivity, R.drawable.ic_star, idEventStart, GlideUtil.getDefaultDrable(mActivity));
        mCollect = 0;
    }

    @Override
    public void setPass(int status) {
        // Status 0 means sign-up is open, with a clickable button and no end label. Any other
        // value counts as ended and gives the status tag a grey background with a 2 dp radius.
        if (status == 0) {//未结束
            idTimeLast.setText("");
            idSignThis.setText("立即报名");
            idSignThis.setClickable(true);
            mtv_status.setText("报名中");
        } else {
            idTimeLast.setText("已结束");
            idSignThis.setText("已结束");
            idSignThis.setClickable(false);
            mtv_status.setText("已结束");
            GradientDrawable bg = createBg(mContext.getResources().getColor(R.color.color_979AA1));
            mtv_status.setBackground(bg);
        }
    }

    /**
     * Remaining countdown seconds. setTime sets the value and TimeCount lowers it once per second.
     */
    int mCountdown = 0;
    /**
     * Bound to the looper of the thread that creates the fragment. Countdown text updates are
     * posted through it, so they run there and not on the counting thread.
     */
    private Handler mHandler = new Handler();
    /**
     * setTime interrupts any previous counting thread before starting a new one, and onDestroyView
     * interrupts the current one.
     */
    private Thread mCountThread;

    @Override
    public void setTime(long startTime, int status) {
        // A negative start time is ignored, and any countdown already running keeps going.
        if(startTime < 0){
            return;
        }
        if (status == 0) {//即将开始  则直接显示即将开始倒计时
            // The millisecond time is formatted and passed to TimeUtil.getTimeInterval. The
            // countdown treats the result as seconds.
            String format = TimeUtil.msToString(startTime, "yyyy-MM-dd HH:mm:ss");
            mCountdown = TimeUtil.getTimeInterval(format);

            // The old thread stops at its next sleep, which throws once the thread is interrupted,
            // so it lowers the count at most once more.
            if (mCountThread != null) mCountThread.interrupt();
            mCountThread = new Thread(new TimeCount());
            mCountThread.start();

        } else {
            // Any status other than 0 clears the countdown text.
            idTimeLast.setText("");
        }
    }

    /**
     * Counts mCountdown down to zero, one step per second, and then clears the label.
     */
    class TimeCount implements Runnable {

        @Override
        public void run() {
            // Runs on its own thread and only touches the view through mHandler; each posted
            // runnable reads mCountdown when it runs, so the text shows the value current at that
            // moment. Every setTime call with status 0 interrupts the previous such thread and
            // starts a new one that decrements mCountdown.
            while (mCountdown > 0) {
                // The count is lowered before the post, so a countdown starting at 10 first shows
                // 倒计时：0天0小时0分9秒.
                mCountdown--;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        idTimeLast.setText(getInterval(mCountdown));
                    }
                });
                try {
                    // An interrupt during the sleep ends the thread without clearing the label.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
            }
            // Reached only when the count reaches zero, not after an interrupt.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    idTimeLast.setText("");
                }
            });
        }
    }

    @Override
    public void setspotName(String spotName) {
        mIdSpotName.setText(spotName);
    }

    @Override
    public void setSpotType(int spotType) {
        // StringUtil maps the int to display text, and null becomes a non-null string before both
        // spot-type views get the same text.
        String string = StringUtil.getSpotTypeString(spotType);
        String spotTypeString = StringUtil.getNoNullStr(string);
        mIdSpotType.setText(spotTypeString);
        mContext.getResources();
        midtv_spot_type.setText(spotTypeString);
    }

    /**
     * Builds a rounded rectangle whose 2 dp corner radius is converted to pixels for this screen.
     * It is used for the ended-status tag.
     */
    private GradientDrawable createBg(int color) {
        GradientDrawable cornerDrawable = new GradientDrawable();
        cornerDrawable.setColor(color);
        cornerDrawable.setShape(GradientDrawable.RECTANGLE);
        cornerDrawable.setCornerRadius(DensityUtil.dip2px(mContext, 2));
        return cornerDrawable;
    }

    @Override
    public void setPaimingList(String paimingList, final int matchId) {
        // No ranking data hides the whole ranking section.
        if (TextUtils.isEmpty(StringUtil.getNoNullStr(paimingList))) {
            mid_paiming_layout.setVisibility(View.GONE);
            return;
        }

        // One list item per comma-separated entry; "a,b,c" gives three.
        String[] split = paimingList.split(",");
        ArrayList<String> strings = new ArrayList<>(Arrays.asList(split));
        AdapterPaiming adapterPaiming = new AdapterPaiming(strings);
        mPaimingList.setAdapter(adapterPaiming);
        mid_paiming_layout.setVisibility(View.VISIBLE);
        // Tapping anywhere in the section opens the full ranking list for matchId. matchId is
        // final so the listener can capture it.
        mid_paiming_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start(FragmentRankingList.newInstance(String.valueOf(matchId)));
            }
        });
    }

    @Override
    public void setRepurchase(double repurchase) {
        mIdRepurchase.setText(repurchase + "元");
    }

    /**
     * Prepay amount from setPrepayMoney. It is added to mPrice to build the enrolment total.
     */
    private double mPrepayMoney;

    @Override
    public void setPrepayMoney(double prepayMoney) {
        mIdPrepayMoney.setText(prepayMoney + "元");
        mPrepayMoney = prepayMoney;
    }

    @Override
    public void setPondName(String pondName) {
        mIdSpond.setText(pondName);
    }

    @Override
    public void setriye(int riyeTicket) {

    }

    @Override
    public void setfishes(String fishes) {

    }

    @Override
    public void setPeopleNumber(int peopleNumber) {
        // Shows the participant cap; for example, 20 becomes 限20人.
        mIdPeopleNumber.setText("限"+peopleNumber+"人");
    }

    @Override
    public void getSubjectsDataFail(int code, String message) {

    }

    @Override
    public void getSubjectsDataSuccess(DouBanDto dto) {

    }

    /**
     * Banner page holder. It builds a full-size image view per page and loads that page's path
     * into it.
     */
    class CustomViewHolder implements BannerViewHolder<String> {

        ImageView photoIv;
        @Override
        public View createView(Context context) {
            photoIv = new ImageView(context);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            photoIv.setLayoutParams(params);
            // CENTER_INSIDE scales an image down to fit without cropping and never enlarges it.
            photoIv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            return photoIv;
        }
        /**
         *
         * @param context
         * @param position 当前页的位置
         * @param imagePath 当前页的数据
         */
        @Override
        public void onBind(Context context, int position, String imagePath) {
            // Loads the image with a radius of 20 on the top corners only, using the placeholder
            // drawable.
            GlideUtil.loadRound(context, imagePath, photoIv, 20, RoundedCornersTransformation.CornerType.TOP, R.drawable.ic_placeholder);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.id_address){//地址
            // The conversion runs on every address tap, before the menu shows, so the stored
            // location must parse as a number even when the user then picks Gaode or cancels.
            // A tap with no stored location returns early; Double.valueOf throws on other text.
            if (TextUtils.isEmpty(AppData.getInstance().getLatitude()) || TextUtils.isEmpty(AppData.getInstance().getLongitude())) {
                ToastUtils.showShort("暂未获取到当前位置");
                return;
            }
            // Converts the stored current location for the Baidu route origin, which the link
            // declares in bd09ll coordinates.
            double[] doubles = CoordinateConvert.gcj2BD09(Double.valueOf(AppData.getInstance().getLatitude()), Double.valueOf(AppData.getInstance().getLongitude()));
            new PopWindow.Builder(mActivity)
                    .setStyle(PopWindow.PopWindowStyle.PopUp)
                    .addItemAction(new PopItemAction("百度地图", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
                        @Override
                        public void onClick() {
                            //跳转百度地图
                            if (AMapUtil.isBaiduMapInstalled()) {
                                Intent intent = new Intent();
                                // The destination is the URL-encoded address text only, in driving
                                // mode. Uri.encode keeps spaces and symbols in the address from
                                // breaking the query.
                                intent.setData(Uri.parse("baidumap://map/direction?region=" + "当前位置" + "&origin=" + doubles[0] + "," + doubles[1] + "&destination=" + Uri.encode(idAddress.getText().toString()) + "&coord_type=bd09ll&mode=driving&src=" + "andr.com.dalteren.fishing"));
                                mActivity.startActivity(intent);
                            } else {
                                //没安装百度地图
                                nav();
                            }
                        }
                    }))
                    .addItemAction(new PopItemAction("高德地图", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
                        @Override
                        public void onClick() {
                            //跳转高德地图
                            if (AMapUtil.isGdMapInstalled()) {
                                // Gaode gets the stored location strings unconverted as the start.
                                // The coordinates from setLocal are the end, and the encoded
                                // address is the destination name.
                                String sourceLatitude = AppData.getInstance().getLatitude();
                                String sourceLongitude = AppData.getInstance().getLongitude();

                                Intent intent = null;
                                try {
                                    // Intent.getIntent parses the URI string into an intent.
                                    intent = Intent.getIntent("androidamap://route?sourceApplication=softname&slat=" +
                                            sourceLatitude + "&slon=" +
                                            sourceLongitude + "&sname=当前位置&dlat=" + mLat + "&dlon=" +
                                            mlng + "&dname=" + Uri.encode(idAddress.getText().toString()) +
                                            "&dev=0&m=0&t=0");

                                } catch (URISyntaxException e) {
                                    e.printStackTrace();
                                }
                                mActivity.startActivity(intent);
                            } else {
                                //没安装高德地图
                                nav();
                            }
                        }
                    }))
                    .addItemAction(new PopItemAction("取消", PopItemAction.PopItemStyle.Cancel))
                    .create()
                    .show();
        }else if(id == R.id.id_back){//返回按钮
            // Closes this page, the same as close().
            pop();
        }else if(id == R.id.id_share_layout){
            // Sharing needs a login. Without one, the user is sent to the main page with
            // key_go_to_login set, which sign-up also does.
            if(TextUtils.isEmpty(AppData.getInstance().getLogided())){
                ToastUtils.showLong("您还未登录，请去登录");
                FragmentMain fragmentMain = FragmentMain.newInstance();
                Bundle args = new Bundle();
                args.putString("key_go_to_login", "key_go_to_login");
                fragmentMain.setArguments(args);
                start(fragmentMain);
                return;
            }
            // Share opens only once the presenter holds event data; earlier taps do nothing.
            if (mPresenter.getEntityEventData() != null) {
                start(FragmentEventShare.newInstance(mPresenter.getEntityEventData()));
            }
        }else if(id == R.id.id_phone_layout){
            // Dials the number currently shown. Before setPhone runs the text is empty and the tap
            // does nothing.
            String phoneString = mIdPhone.getText().toString();
            if(TextUtils.isEmpty(phoneString)){
                return;
            }
            StringUtil.callPhone(phoneString);
        }else if(id == R.id.id_start){
            // Without a login this only shows a toast, while share and sign-up move the user to
            // the login entry.
            if (TextUtils.isEmpty(AppData.getInstance().getLogided())) {
                com.pelratra.sports.common.citypicker.Toast.ToastUtils.showLongToast(mActivity, "请先登录");
            } else {
                // mCollect picks which request to send but is not changed here; the result
                // callbacks change it.
                if (mCollect == 1) {
                    mPresenter.unStartThis();
                } else {
                    mPresenter.startThis();
                }
            }
        }else if(id == R.id.id_sign_this){//报名
            if(TextUtils.isEmpty(AppData.getInstance().getLogided())){
                ToastUtils.showLong("您还未登录，请去登录");
                FragmentMain fragmentMain = FragmentMain.newInstance();
                Bundle args = new Bundle();
                args.putString("key_go_to_login", "key_go_to_login");
                fragmentMain.setArguments(args);
                start(fragmentMain);
                return;
            }
            // A paid event opens the order list instead of enrolling again.
            if (mISPay == 1) {
                start(new FragmentMyOrder(), 2);
            } else {
                // The total is price plus prepay, formatted with two decimals. For example, 30 +
                // 20.5 gives 50.50.
                DecimalFormat df = new DecimalFormat("#.00");
                double preMoney = mPrice + mPrepayMoney;
                String format = df.format(preMoney);
                // The enrolment dialog gets the formatted total and the event ID. Once it reports
                // an order, pay-type selection starts.
                new FragmentEnrollThisEvent(format, mEventID).setOnMakeOrderListener(new FragmentEnrollThisEvent.OnMakeOrderListener() {
                    @Override
                    public void onMakeOrderSuccess(Entity4MakeOrder order) {
                        startSelectPayType(order);
                    }
                }).show(getChildFragmentManager(), null);
            }
        }
    }

    /**
     * Shows the pay-type dialog for the order. Wallet success opens the success dialog at once;
     * Alipay reports through mAliPayHandler and WeChat through mWeixinPayReceiver.
     */
    private void startSelectPayType(Entity4MakeOrder order) {
        new FragmentSelectPayType(order).setOnPayListener(new OnPayListener() {
            @Override
            public void onWalletPaySuccess() {
                /**
                 * 钱包支付成功
                 */
                startPaySuccessDialog();
            }

            @Override
            public void payByAlipay(String paramUrl) {
                //进入第三方支付
                AliPayUtil.aliPay(mActivity, mAliPayHandler, paramUrl);
            }

            @Override
            public void payByWeixin(String xml) {
                // The WeChat result comes back later as a local broadcast with action
                // ON_WX_PAY_RESP, which mWeixinPayReceiver handles.
                Wechat wechat = new Wechat();
                wechat.sendPaymentRequest(xml);
            }
        }).show(getChildFragmentManager(), null);
    }

    /**
     * Receives the Alipay result message. The Map in msg.obj is wrapped in AlipayResult, and only
     * its resultStatus is checked.
     */
    private Handler mAliPayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case AliPayUtil.WHAT_ALIPAY_FLAG: {
                    AlipayResult payResult = new AlipayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        startPaySuccessDialog();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUtils.showShort("处理中");
                        } else if (TextUtils.equals(resultStatus, "4000")) {
                            ToastUtils.showShort("支付失败");
                        } else if (TextUtils.equals(resultStatus, "5000")) {
                            ToastUtils.showShort("请不要重复支付");
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            ToastUtils.showShort("已取消支付");
                        } else if (TextUtils.equals(resultStatus, "6002")) {
                            ToastUtils.showShort("网络连接错误");
                        } else if (TextUtils.equals(resultStatus, "6004")) {
                            //支付结果未知，有可能已经支付成功，请查询商户订单列表中订单的支付状态
                        } else {
                            // 其它值就可以判断为支付失败
                            ToastUtils.showShort("未知错误");
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Success dialog shared by all pay paths. Its see-order button opens the order list the same
     * way a sign-up tap on a paid event does.
     */
    private void startPaySuccessDialog() {
        new DialogPaySuccess(getContext()).setOnBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id1 = v.getId();
                if(R.id.dialog_tv_back == id1) {
                    // 返回按钮无需处理
                } else if (R.id.dialog_tv_see_order == id1) {
                    FragmentActiveDetail1113.this.start(new FragmentMyOrder(), 2);
                }
            }

        }).show();
    }

    /**
     * A missing errCode reads as -1. Only 0 opens the success dialog; any other code shows
     * nothing.
     */
    private BroadcastReceiver mWeixinPayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Consts.Actions.ON_WX_PAY_RESP.equals(action)) {
                int resultCode = intent.getIntExtra("errCode", -1);
                if (resultCode == 0) {
                    //微信支付成功
                    startPaySuccessDialog();
                }
            }
        }
    };

    /**
     * Uses getContext(), so it has to run while the fragment is attached, as it does from
     * initView.
     */
    private void registWeixinPayReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Consts.Actions.ON_WX_PAY_RESP);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mWeixinPayReceiver, intentFilter);
    }

    private void unRegisterWeixinPayReceiver() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mWeixinPayReceiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes what initView and setTime started: the pay receiver, the counting thread and any
        // countdown text updates still queued on mHandler.
        unRegisterWeixinPayReceiver();
        if (mCountThread != null) mCountThread.interrupt();
        // Passing null removes every pending callback and message of this handler.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Destination latitude and longitude from setLocal, used only in the Gaode link.
     */
    private String mLat;
    private String mlng;

    /**
     * Fallback when the chosen map app is missing. It opens the Baidu web geocoder page for the
     * address text in a browser through an ACTION_VIEW intent.
     */
    public void nav() {
        Toast.makeText(mActivity, "您选择的地图软件尚未安装，已为您切换到浏览器导航", Toast.LENGTH_SHORT).show();
        String url = "http://api.map.baidu.com/geocoder?address=" + Uri.encode(idAddress.getText().toString()) + "&output=html&src=com" +
                ".dalteren.fishing";//将您的位置名称放在address后面
        Uri uri = Uri.parse(url);
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        intent.addCategory("android.intent.category.DEFAULT");

        startActivity(intent);//唤起浏览器开始导航
    }

    // 根据倒计时时间秒 转换成 天时分秒，例如：4天15小时23分33秒
    public static String getInterval(int countdown) {
        // Negative input returns null. Otherwise division and remainders split the seconds: 363723
        // gives 4 days (345600), 5 hours (18000 of the remaining 18123), 2 minutes and 3 seconds.
        if (countdown < 0) {
            return null;
        }
        long D = countdown / 86400;
        long H = countdown % 86400 / 3600;
        long M = countdown % 3600 / 60;
        long S = countdown % 60;

        return "倒计时：" + D + "天" + H + "小时" + M + "分" + S + "秒";
    }
}
