/*
 * Shows one points-market product: initView binds the views and wires the redeem button and the
 * favourite star, and initData asks the presenter for details using the goods id from the
 * arguments. The presenter answers through bindDetailData, setCompanyCount, setSpotCount and
 * setCoverList. These fill the views and store the detail bean and the two stock counts that the
 * click handlers check later. The redeem button opens a spec-selection dialog only after login,
 * with stock, and once details have arrived. The star sends a favourite request, and
 * onCollectSuccess flips the local favourite flag. The description WebView is built in code,
 * filled with a single image tag, and destroyed in onDestroyView.
 */
package com.fendaro.points_market.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendaro.points_market.R;
import com.fendaro.points_market.contract.ContractGoodsDetail;
import com.fendaro.points_market.data.BeanGoodsDetail;
import com.fendaro.points_market.presenter.PresenterGoodsDetail;
import com.google.gson.JsonObject;
import com.pelratra.sports.common.assist.AppData;
import com.pelratra.sports.common.assist.Consts;
import com.pelratra.sports.common.base.BaseFragment;
import com.pelratra.sports.common.citypicker.Toast.ToastUtils;
import com.pelratra.sports.common.utils.GlideUtil;
import com.pelratra.sports.common.utils.StringUtil;
import com.ms.banner.Banner;
import com.ms.banner.holder.BannerViewHolder;

import java.util.ArrayList;

/**
 * mView, mContext, mActivity and mPresenter are not declared here, so they come from BaseFragment;
 * the presenter instance is whatever setPresenter returns.
 */
public class FragmentGoodsDetail extends BaseFragment<PresenterGoodsDetail> implements ContractGoodsDetail.View {

    private Banner ivBannerInPointMarket;
    private LinearLayout idCenter;
    private TextView idGoodsName, tvGoodsIntro;
    private LinearLayout idStarLayout;
    private ImageView idStarStatus;
    private TextView idStarStatusText, idGoodsNeedPoint, idGoodsLeft, idGoodsTv;
    private Button idToPay;
    private ImageView ivGoodsDetailsContent;
    private LinearLayout llDetailContent;
    private WebView wvGoodsDetails;

    
    /**
     * Both counts stay 0 until the presenter calls their setters, so a redeem tap before then gets
     * the out-of-stock toast rather than the loading toast.
     */
    private int mCompanyCount;
    private int mSpotCount;

    private TextView mIdSpotCount;
    private TextView mIdCompanyCount;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_goods_detail;
    }

    @Override
    protected PresenterGoodsDetail setPresenter() {
        return new PresenterGoodsDetail();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initTitle();
        ivBannerInPointMarket = (Banner) mView.findViewById(R.id.id_banner_in_goods_detail);
        idCenter = (LinearLayout) mView.findViewById(R.id.id_center);
        idGoodsName = (TextView) mView.findViewById(R.id.id_goods_name);
        tvGoodsIntro = (TextView) mView.findViewById(R.id.id_goods_intro);
        idStarLayout = (LinearLayout) mView.findViewById(R.id.id_star_layout);
        idStarStatus = (ImageView) mView.findViewById(R.id.id_star_status);
        idStarStatusText = (TextView) mView.findViewById(R.id.id_star_status_text);
        idGoodsNeedPoint = (TextView) mView.findViewById(R.id.id_goods_need_point);
        idGoodsLeft = (TextView) mView.findViewById(R.id.id_goods_left);
        idGoodsTv = (TextView) mView.findViewById(R.id.id_goods_tv);
        idToPay = (Button) mView.findViewById(R.id.id_to_pay);
        ivGoodsDetailsContent = (ImageView) mView.findViewById(R.id.iv_goods_details_content);
        llDetailContent = (LinearLayout) mView.findViewById(R.id.ll_goods_detail_content);

        // The WebView is not in the layout; bindDetailData attaches it to llDetailContent, and its
        // WRAP_CONTENT height lets it grow with the loaded image.
        wvGoodsDetails = new WebView(mContext);
        wvGoodsDetails.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mIdCompanyCount = (TextView) mView.findViewById(R.id.id_company_count);
        mIdSpotCount = (TextView) mView.findViewById(R.id.id_spot_count);

        // The checks run in a fixed order: login, then stock, then loaded data. A user who is not
        // logged in never sees the stock message.
        mView.findViewById(R.id.id_to_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(AppData.getInstance().getLogided())) {
                    ToastUtils.showLongToast(mActivity, "请先登录");
                    return;
                }
                // The item counts as in stock if either count is positive, e.g. company 0 and spot
                // 3 passes, while 0 and 0 stops here.
                if(mCompanyCount <= 0 && mSpotCount <= 0) {
                    ToastUtils.showLongToast(mActivity, "该商品暂无库存，我们会尽快补货");
                    return;
                }

                if(null != mGoodsDetailData) {
                    // The full detail bean travels to the spec dialog as a Serializable argument
                    // under this key, and the dialog is shown in the child fragment manager with
                    // no tag.
                    Fragment4SelectSpecs selectSpecsFragment = new Fragment4SelectSpecs();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("key_goods_details_data", mGoodsDetailData);
                    selectSpecsFragment.setArguments(bundle);
                    selectSpecsFragment.show(getChildFragmentManager(), null);
                }else {
                    com.blankj.utilcode.util.ToastUtils.showShort("数据加载中");
                }
            }
        });

        // One listener serves every view in the array and branches on the view id; here only the
        // star layout is registered.
        addOnClickListeners(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                if (R.id.id_star_layout == id) {
                    // The goods id comes from the loaded bean, so taps before bindDetailData are
                    // ignored.
                    if(null == mGoodsDetailData) return;
                    // 点击收藏
                    int goodsId = mGoodsDetailData.getId();
                    mPresenter.reqCollectGoods(String.valueOf(goodsId));
                }
            }
        }, new View[]{idStarLayout});
    }

    /**
     * 添加收藏/取消收藏 回调
     */
    @Override
    public void onCollectSuccess(JsonObject data) {
        // 收藏成功
        if (mGoodsDetailData.getIsLike() == 1) {
            //1已收藏,0未收藏
            // 当前已收藏,点击之后为已取消收藏状态
            idStarStatus.setImageResource(R.drawable.ic_star);
            idStarStatusText.setText("收藏");
            // Only the local flag is flipped, not the response data, so the next successful tap
            // takes the opposite branch; the icon, text and toast follow the same flag.
            mGoodsDetailData.setIsLike(0);
            ToastUtils.showShortToast(mContext, "取消收藏成功");
        } else {
            // 当前未收藏,点击之后为已收藏状态
            idStarStatus.setImageResource(R.drawable.ic_stared);
            // From not-favourited (0) to favourited (1): the filled star icon and the favourited
            // text are set.
            mGoodsDetailData.setIsLike(1);
            idStarStatusText.setText("已收藏");
            ToastUtils.showShortToast(mContext, "收藏成功");
        }
    }

    /**
     * 添加收藏/取消收藏 回调
     */
    @Override
    public void onCollectFailure(int code, String msg) {
        // Every failure shows the same network-error toast whatever code and msg say, and the star
        // keeps its previous state.
        ToastUtils.showShortToast(mContext, "网络错误");
    }

    @Override
    public void setCompanyCount(int companyCount) {
        // The raw count is kept for the redeem guard and shown as a plain number.
        mCompanyCount = companyCount;
        mIdCompanyCount.setText("" + companyCount);
    }

    @Override
    public void setSpotCount(int spotCount) {
        mSpotCount = spotCount;
        // The spot count is shown only as supported or not supported, so 0 and any negative value
        // both read as not supported.
        if(spotCount > 0) {
            mIdSpotCount.setText("支持");
        }else {
            mIdSpotCount.setText("不支持");
        }
    }

    @Override
    public void setCoverList(ArrayList<String> coverImgList) {
        //设置图片集合
        ivBannerInPointMarket.setOffscreenPageLimit(coverImgList.size())
                .setPages(coverImgList, new CustomViewHolder())
                .setAutoPlay(true)
                .setDelayTime(3000)
                .start(); //banner设置方法全部调用完毕时最后调用;
    }

    /**
     * Builds the title bar: back pops this fragment, and the share button opens FragmentGoodsShare
     * with the presenter's copy of the goods data, doing nothing while that is still null.
     */
    private void initTitle() {
        //1.初始化标题
        LinearLayout titleTv = (LinearLayout) mView.findViewById(R.id.id_goods_detail_title);
        titleTv.findViewById(R.id.id_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop();
            }
        });
        LinearLayout viewLayout;
        //标题文本
        TextView id_title_text = (TextView) titleTv.findViewById(R.id.id_title_text);
        id_title_text.setText("商品详情");

        //标题按钮
        viewLayout = (LinearLayout) titleTv.findViewById(R.id.id_share_layout);
        viewLayout.setVisibility(View.VISIBLE);
        viewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BeanGoodsDetail.DataBean goodsData = mPresenter.getGoodsData();
                if(null != goodsData) {
                    start(FragmentGoodsShare.newInstance(goodsData));
                }
            }
        });
    }

    /**
     * This is null until bindDetailData runs. The redeem and star handlers check it, and
     * onCollectSuccess changes its favourite flag in place.
     */
    private BeanGoodsDetail.DataBean mGoodsDetailData;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // With no arguments or an empty goods id, no request is sent and the page stays unfilled.
        Bundle arguments = getArguments();
        if (null != arguments) {
            String goodsId = arguments.getString(Consts.SPKeys.key_goods_id);
            // 请求商品详情数据
            if(!TextUtils.isEmpty(goodsId)) {
                mPresenter.getGoodsDetail(goodsId);
            }
        }
    }

    @Override
    public void bindDetailData(BeanGoodsDetail.DataBean data) {
        // The bean is stored first so the click handlers can use it as soon as any view shows
        // data.
        mGoodsDetailData = data;
        idGoodsName.setText(StringUtil.getNoNullStr(data.getName()));
        // The price gets the points suffix appended, e.g. price 500 shows as "500积分".
        idGoodsNeedPoint.setText(String.valueOf(data.getPrice()).concat("积分"));
        // A favourite flag of 1 shows the filled star; any other value shows the outline star.
        if (data.getIsLike() == 1) {
            idStarStatus.setImageResource(R.drawable.ic_stared);
            idStarStatusText.setText("已收藏");
        } else {
            idStarStatus.setImageResource(R.drawable.ic_star);
            idStarStatusText.setText("收藏");
        }

        WebSettings webSettings = wvGoodsDetails.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //设置是否支持缩放
        webSettings.setBuiltInZoomControls(true);
        //隐藏本地缩放按钮
        webSettings.setDisplayZoomControls(false);
        //设置是否可以缩放
        webSettings.setSupportZoom(true);
        //支持viewport
        webSettings.setUseWideViewPort(true);

        //内容缩放至屏幕宽度
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        wvGoodsDetails.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webSettings.setBlockNetworkImage(false);

        if (Build.VERSION.SDK_INT >= 21)
        {
            // 设置安全来源为允许所有
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // The description is a single image URL wrapped in an img tag at full width. htmlEncode
        // escapes quotes, so a URL containing " becomes &quot; and cannot end the src attribute
        // early.
        String strDetailHTML = "<img style=\"width: 100%; height: auto; clear: both; display: block; margin: auto;\" src=\"" + TextUtils.htmlEncode(StringUtil.getNoNullStr(data.getDescImg())) + "\" alt=\"\" />";
        // The base URL is null, so the description image needs an absolute URL; a relative src has
        // nothing to resolve against.
        wvGoodsDetails.loadDataWithBaseURL(null, strDetailHTML, "text/html;charset=utf-8", null, null);
        // The WebView gets its parent only here.
        llDetailContent.addView(wvGoodsDetails);
    }

    public Drawable getPlaceHolder() {
        return  getResources().getDrawable(R.drawable.ic_placeholder);
    }

    @Override
    public void onDestroyView() {
        // The WebView is cleared and destroyed before the base class tears down the view; after
        // destroy this instance must not be used again.
        wvGoodsDetails.removeAllViews();
        wvGoodsDetails.clearHistory();
        wvGoodsDetails.destroy();
        super.onDestroyView();
    }

    /**
     * Banner page holder: createView makes a full-size CENTER_INSIDE ImageView and keeps it in
     * photoIv, and onBind loads the page's URL into that field's view.
     */
    class CustomViewHolder implements  BannerViewHolder<String> {

        ImageView photoIv;

        @Override
        public View createView(Context context) {
            photoIv = new ImageView(context);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            photoIv.setLayoutParams(layoutParams);
            photoIv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            return photoIv;
        }

        @Override
        public void onBind(Context context, int position, String data) {
            // The placeholder comes from the fragment's context, not the context passed in by the
            // banner.
            GlideUtil.loadImage(context, data, photoIv, GlideUtil.getDefaultDrable(mContext));
        }
    }
}
