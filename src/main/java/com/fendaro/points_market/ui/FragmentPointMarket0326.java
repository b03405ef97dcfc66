/*
 * Shows a points-mall screen with the user's available points, an auto-playing image banner,
 * filter controls and a paged, pull-to-refresh goods list, all driven through the presenter. Every
 * filter control writes into the shared query map mParams and resets pageNo to 1 before asking the
 * presenter for goods. Because of this, filters combine: category type, sort order and exchange
 * mode persist across requests. Category selection cascades through up to three dropdown levels,
 * each built when a parent with children is picked. The presenter reports back through the View
 * callbacks to end refresh or load-more, scroll to the top and set the points figure.
 */
package com.fendaro.points_market.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendaro.points_market.R;
import com.fendaro.points_market.contract.ContractFragmentPointMarket;
import com.fendaro.points_market.data.GoodsEntity;
import com.fendaro.points_market.data.GoodsTypeListBean;
import com.fendaro.points_market.presenter.PresenterFragmentPointMarket;
import com.heyongrui.network.service.ApiService;
import com.pelratra.sports.common.adapter.BaseRvAdapter;
import com.pelratra.sports.common.assist.Consts;
import com.pelratra.sports.common.base.BaseFragment;
import com.pelratra.sports.common.utils.GlideUtil;
import com.pelratra.sports.common.widget.BaseDropdownWindow;
import com.ms.banner.Banner;
import com.ms.banner.holder.BannerViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.dalteren.fishing.main.fragment.FragmentMain;
import com.dalteren.fishing.main.server.Server;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class FragmentPointMarket0326 extends BaseFragment<PresenterFragmentPointMarket> implements ContractFragmentPointMarket.View {
    private TextView mTvAvailablePoints;
    private LinearLayout mLlPoints;
    private CheckBox mCbGetFromNearby;
    private RecyclerView mRvGoodsList;
    private LinearLayout mLlExchangeRecords;
    private SmartRefreshLayout mRefreshLayout;
    private Banner mBanner;
    /**
     * Image URLs for the banner, filled once in initBanner and passed to the banner both as page
     * data and as titles.
     */
    ArrayList<String> top_ad_imgs = new ArrayList<>();
    private TextView mTvPointsSort;
    private TextView mTvGoodsTypes;
    private BaseDropdownWindow mGoodsCategoryWindow;
    private TextView mTvGoodsSecCategories;
    /**
     * Rebuilt each time a top-level category with children is picked, and set to null when the
     * chain is cut. The matching TextView's click listener is cleared at the same time, because
     * that listener dereferences this field.
     */
    private GoodsTypesWindow mGoodsSecondaryTypesWindow;
    private GoodsTypesWindow mGoodsThirdaryTypesWindow;
    private TextView mTvGoodsThridCategories;

    /**
     * Query for the goods list, shared by every filter and by the refresh handlers. initData seeds
     * pageNo, pageSize, type, sort and exchange, and later handlers overwrite single keys, so
     * earlier choices stay in force.
     */
    private LinkedHashMap<String,Object> mParams = new LinkedHashMap<>();

    @Override
    protected PresenterFragmentPointMarket setPresenter() {
        return new PresenterFragmentPointMarket();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_point_market0326;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initTitle();
        initPointsPart();
        initGoodsCategories();
        initBanner();
        initGoodsList();
    }

    private void initBanner(){
        mBanner = mView.findViewById(R.id.id_banner_in_point_market);
        top_ad_imgs.add("https://img.alicdn.com/imgextra/i1/3010457050/O1CN014zkHf321wwkKIc5bp_!!3010457050.jpg_430x430q90.jpg");
        // Pages switch every 3000 ms.
        updateBanner(top_ad_imgs,3000);
    }
    private void initTitle() {
        LinearLayout llTitle = mView.findViewById(R.id.id_point_market_title);
        llTitle.findViewById(R.id.id_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        TextView mTitle = llTitle.findViewById(R.id.id_title_text);
        mTitle.setText("积分商城");
    }

    private void initPointsPart() {
        mLlPoints = mView.findViewById(R.id.ll_available_points);
        mTvAvailablePoints = mView.findViewById(R.id.tv_available_points);
        mLlExchangeRecords = mView.findViewById(R.id.ll_exchange_records);

        // One listener serves both rows and dispatches on view id. The points row opens the web
        // page for the points log, and the records row opens the exchange-records fragment. The
        // second argument to start differs per target.
        addOnClickListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (R.id.ll_available_points == id) {
                    start(Server.mRoute4H5.startFragment(ApiService.Base_WEB_URL_business_reward_score_log),1);
                } else if (R.id.ll_exchange_records == id) {
                    start(FragmentExchangeRecords.newInstance(),2);
                }
            }
        }, mLlPoints, mLlExchangeRecords);
    }

    public void updateBanner(ArrayList<String> list, int replaceTime) {
        // Titles are the same URL list. The offscreen limit equals the page count so every page
        // stays built; for example, one image gives a limit of 1.
        mBanner.setBannerTitles(list)
                .setOffscreenPageLimit(list.size())
                .setPages(list, new CustomViewHolder())
                .setAutoPlay(true)
                .setDelayTime(replaceTime)
                .start();
    }
    private void initGoodsCategories() {
        mTvPointsSort = mView.findViewById(R.id.tv_points_sort);
        mTvGoodsTypes = mView.findViewById(R.id.tv_goods_categories);
        mTvGoodsSecCategories = mView.findViewById(R.id.tv_goods_secondary_categories);
        mTvGoodsThridCategories = mView.findViewById(R.id.tv_goods_thirdary_categories);
        mCbGetFromNearby = mView.findViewById(R.id.cb_get_from_nearby);

        // Top-level window, created with an empty parent id. Its dismiss listener resets the arrow
        // level, which requires the TextView to have a right-hand compound drawable at index 2, or
        // the array access fails.
        mGoodsCategoryWindow = new GoodsTypesWindow(mContext, "");
        mGoodsCategoryWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mTvGoodsTypes.getCompoundDrawables()[2].setLevel(0);
            }
        });
        mGoodsCategoryWindow.setOnItemClickListener(new BaseRvAdapter.OnItemClickListener<BaseDropdownWindow.ItemEntity>() {
            @Override
            public void onItemClick(BaseRvAdapter.Holder holder, BaseDropdownWindow.ItemEntity data, int position) {
                String name = data.name;
                // A pick of 全部 shows the control's default label 分类 rather than the item name.
                name = "全部".equals(name) ? "分类" : name;
                mTvGoodsTypes.setText(name);
                String value = data.value;
                //查询商品列表
                mParams.put("type", String.valueOf(value));
                mParams.put("pageNo", 1);
                mPresenter.reqGoodsList(mParams);

                GoodsTypeListBean.GoodsType extra = (GoodsTypeListBean.GoodsType) data.extra;
                // Only a category whose extra reports further levels gets a second-level control.
                // Picking any new top level hides the third level and drops its window in both
                // branches, so a sub-chain from a previous parent never survives.
                if (extra != null && extra.isHasNext()) {
                    mTvGoodsSecCategories.setText("全部");
                    mTvGoodsSecCategories.setVisibility(View.VISIBLE);
                    mTvGoodsThridCategories.setVisibility(View.GONE);
                    mTvGoodsThridCategories.setOnClickListener(null);
                    mGoodsThirdaryTypesWindow = null;
                    // The second-level window is keyed by the chosen category's id, turned into a
                    // string.
                    mGoodsSecondaryTypesWindow = new GoodsTypesWindow(mContext,String.valueOf(extra.getId()));
                    mGoodsSecondaryTypesWindow.setOnItemClickListener(new BaseRvAdapter.OnItemClickListener<BaseDropdownWindow.ItemEntity>() {
                        @Override
                        public void onItemClick(BaseRvAdapter.Holder holder, BaseDropdownWindow.ItemEntity data, int position) {
                            String name = data.name;
                            name = "全部".equals(name) ? "分类" : name;
                            mTvGoodsSecCategories.setText(name);
                            String value = data.value;
                            //查询商品列表
                            mParams.put("type", String.valueOf(value));
                            mParams.put("pageNo", 1);
                            mPresenter.reqGoodsList(mParams);

                            // Same cascade one level down: a second-level item with children
                            // builds a third-level window from its id. Otherwise the third level
                            // is hidden, its listener is cleared and its window is set to null.
                            GoodsTypeListBean.GoodsType extra = (GoodsTypeListBean.GoodsType) data.extra;
                            if (extra != null && extra.isHasNext()) {
                                mTvGoodsThridCategories.setText("全部");
                                mTvGoodsThridCategories.setVisibility(View.VISIBLE);
                                mGoodsThirdaryTypesWindow = new GoodsTypesWindow(mContext,String.valueOf(extra.getId()));
                                mGoodsThirdaryTypesWindow.setOnItemClickListener(new BaseRvAdapter.OnItemClickListener<BaseDropdownWindow.ItemEntity>() {
                                    @Override
                                    public void onItemClick(BaseRvAdapter.Holder holder, BaseDropdownWindow.ItemEntity data, int position) {
                                        // Unlike the upper levels, the third level shows the item
                                        // name as is, with no 全部 substitution.
                                        String name = data.name;
                                        mTvGoodsThridCategories.setText(name);

                                        String value = data.value;
                                        //查询商品列表
                                        mParams.put("type", String.valueOf(value));
                                        mParams.put("pageNo", 1);
                                        mPresenter.reqGoodsList(mParams);
                                    }
                                });
                                mGoodsThirdaryTypesWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                    @Override
                                    public void onDismiss() {
                                        mTvGoodsThridCategories.getCompoundDrawables()[2].setLevel(0);
                                    }
                                });
                                mTvGoodsThridCategories.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Tapping the control toggles its popup. Opening sets the
                                        // arrow drawable's level to 5000, and the dismiss listener
                                        // sets it back to 0.
                                        if (mGoodsThirdaryTypesWindow.isShowing()) {
                                            mGoodsThirdaryTypesWindow.dismiss();
                                        } else {
                                            Drawable[] drawables = mTvGoodsThridCategories.getCompoundDrawables();
                                            mTvGoodsThridCategories.getCompoundDrawables()[2].setLevel(5000);
                                            mGoodsThirdaryTypesWindow.showAsDropDown(mTvGoodsThridCategories);
                                        }
                                    }
                                });
                            }else{
                                mTvGoodsThridCategories.setVisibility(View.GONE);
                                mTvGoodsThridCategories.setOnClickListener(null);
                                mGoodsThirdaryTypesWindow = null;
                            }
                        }
                    });
                    mGoodsSecondaryTypesWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            mTvGoodsSecCategories.getCompoundDrawables()[2].setLevel(0);
                        }
                    });
                    mTvGoodsSecCategories.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mGoodsSecondaryTypesWindow.isShowing()) {
                                mGoodsSecondaryTypesWindow.dismiss();
                            } else {
                                Drawable[] drawables = mTvGoodsSecCategories.getCompoundDrawables();
                                mTvGoodsSecCategories.getCompoundDrawables()[2].setLevel(5000);
                                mGoodsSecondaryTypesWindow.showAsDropDown(mTvGoodsSecCategories);
                            }
                        }
                    });
                }else{
                    mTvGoodsSecCategories.setVisibility(View.GONE);
                    mTvGoodsSecCategories.setOnClickListener(null);
                    mGoodsSecondaryTypesWindow = null;

                    mTvGoodsThridCategories.setVisibility(View.GONE);
                    mTvGoodsThridCategories.setOnClickListener(null);
                    mGoodsThirdaryTypesWindow = null;
                }
            }
        });
        addOnClickListeners(new View.OnClickListener() {
            // Held in the anonymous listener, so it starts at 0 each time this setup runs and
            // lives as long as the listener does.
            private int pointsSort = 0;
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.tv_points_sort) {
                    //积分排序
                    pointsSort = (pointsSort + 1) % 2;
                    if (pointsSort == 1) {
                        Drawable drawable = getResources().getDrawable(R.drawable.ic_sort_arrow_asc);
                        // setCompoundDrawables draws nothing without bounds, so the bounds are
                        // first set to the drawable's intrinsic size.
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        mTvPointsSort.setCompoundDrawables(null, null, drawable, null);
                    } else {
                        Drawable drawable = getResources().getDrawable(R.drawable.ic_sort_arrow_desc);
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        mTvPointsSort.setCompoundDrawables(null, null, drawable, null);
                    }
                    String sort = pointsSort == 1 ? "2" : "1";

                    //查询商品列表
                    mParams.put("sort", sort);
                    mParams.put("pageNo", 1);
                    mPresenter.reqGoodsList(mParams);
                } else if (id == R.id.tv_goods_categories) {
                    //商品分类
                    if (mGoodsCategoryWindow.isShowing()) {
                        mGoodsCategoryWindow.dismiss();
                    } else {
                        mTvGoodsTypes.getCompoundDrawables()[2].setLevel(5000);
                        mGoodsCategoryWindow.showAsDropDown(mTvGoodsTypes);
                    }
                }
            }
        }, mTvPointsSort, mTvGoodsTypes);
        //勾选是否在大本营获取
        mCbGetFromNearby.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each change restarts paging at 1. Unchecked sends 2, the same value initData
                // seeds.
                if(isChecked){
                    mParams.put("exchange", 1);//积分兑换：1：到店兑换；2：邮寄到家；默认为2
                    mParams.put("pageNo", 1);
                    mPresenter.reqGoodsList(mParams);
                }else{
                    mParams.put("exchange", 2);
                    mParams.put("pageNo", 1);
                    mPresenter.reqGoodsList(mParams);
                }
            }
        });

    }

    private void initGoodsList() {
        mRefreshLayout = mView.findViewById(R.id.refresh_layout);
        mRvGoodsList = mView.findViewById(R.id.rv_points_goods_list);

        // Pull-to-refresh reloads the points figure and restarts the list at page 1.
        mPresenter.initRefreshLayout(mRefreshLayout, new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                //重新加载 可用积分、商品列表
                mPresenter.reqAvailablePoints();
                //查询商品列表
                mParams.put("pageNo", 1);
                mPresenter.reqGoodsList(mParams);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                //查询商品列表
                mPresenter.reqGoodsList(mParams);
            }
        });
        mPresenter.initRecyclerView(mRvGoodsList, new BaseRvAdapter.OnItemClickListener<GoodsEntity>() {
            @Override
            public void onItemClick(BaseRvAdapter.Holder holder, GoodsEntity data, int position) {
                // Items with null data or an empty id are ignored.
                if (data != null) {
                    String goods_id = data.getId();//跳转商品详情

                    if (!TextUtils.isEmpty(goods_id)) {
                        gotoDetail(goods_id);
                    }
                }
            }
        });
    }

    /**
     * When standalone, this fragment starts the detail itself with 1. When nested, the parent must
     * be a FragmentMain or the cast throws ClassCastException, and the parent starts the detail
     * with 2.
     */
    private void gotoDetail(String goods_id) {
        Bundle data = new Bundle();
        data.putString(Consts.SPKeys.key_goods_id, goods_id);
        FragmentGoodsDetail target = new FragmentGoodsDetail();
        target.setArguments(data);
        if (getParentFragment() == null) {
            start(target, 1);
        } else {
            ((FragmentMain) getParentFragment()).start(target, 2);
        }
    }

    @Override
    public void finishLoadMore() {
        mRefreshLayout.finishLoadMore();
    }

    @Override
    public void finishRefresh() {
        mRefreshLayout.finishRefresh();
        mRefreshLayout.requestLayout();
    }

    @Override
    public void scrollToTop() {
        // Jumps to the first item without animation.
        mRvGoodsList.scrollToPosition(0);
    }

    @Override
    public void jumpToGoodsDetail() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // First load requests the points figure and page 1 of 10 goods, with an empty type, sort
        // "1" and exchange 2.
        mPresenter.reqAvailablePoints();

        mParams.put("pageNo", 1);
        mParams.put("pageSize", 10);
        mParams.put("type", "");
        mParams.put("sort", "1");//排序：1：综合排序（默认）；2：兑换分升序；3：兑换分降序；
        mParams.put("exchange", 2);

        mPresenter.reqGoodsList(mParams);
    }

    @Override
    public void setAvailablePoints(int points) {
        mTvAvailablePoints.setText(String.valueOf(points));
    }

    /**
     * Banner page factory. createView builds a full-size, centre-cropped ImageView and stores it
     * in photoIv, and onBind loads the image URL into photoIv through GlideUtil.
     */
    class CustomViewHolder implements BannerViewHolder<String> {
        ImageView photoIv;

        @Override
        public View createView(Context context) {
            //return the view to be displayed
            photoIv = new ImageView(context);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            photoIv.setLayoutParams(lp);
            photoIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return photoIv;

        }

        @Override
        public void onBind(Context context, int position, String img) {
            //load the data into the view
            GlideUtil.loadImage(context, img, photoIv, null);

        }
    }
}
