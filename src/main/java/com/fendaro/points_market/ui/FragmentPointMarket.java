/*
 * Builds the points mall screen: a title bar with back navigation, an available-points row, an
 * exchange-records link, a banner, filter controls and a paged goods list. Every filter writes
 * into the shared mParams map, resets pageNo to 1 and asks the presenter for the goods list again.
 * initData seeds the map with defaults before the first request. Load-more sends the map without
 * touching pageNo, leaving any page advance to the presenter. The presenter sets up the refresh
 * layout and the recycler view, and it reports back through finishRefresh, finishLoadMore,
 * scrollToTop and setAvailablePoints. Tapping a goods item opens a detail fragment and passes it
 * the item's id.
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

import me.yokeyword.fragmentation.ISupportFragment;

/**
 * 积分商城 Fragment
 *
 */
public class FragmentPointMarket extends BaseFragment<PresenterFragmentPointMarket> implements ContractFragmentPointMarket.View {

    /**
     * Image addresses shown in the banner; initBanner fills it.
     */
    ArrayList<String> top_ad_imgs=new ArrayList<String>();
    private Banner mBanner;
    private LinearLayout mLlPoints;
    private TextView mTvAvailablePoints;
    private LinearLayout mLlExchangeRecords;
    private TextView mTvPointsSort;
    private TextView mTvGoodsTypes;
    private CheckBox mCbGetFromNearby;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRvGoodsList;
    /**
     * Declared as the base dropdown type but built as a GoodsTypesWindow for the top level.
     */
    private BaseDropdownWindow mGoodsCategoryWindow; // 一级分类
    /**
     * Rebuilt each time a first-level category with children is chosen, and set to null when the
     * chosen one has none.
     */
    private GoodsTypesWindow mGoodsSecondaryTypesWindow; // 二级分类
    /**
     * Query sent with every goods-list request. Values mix Integer and String, hence Object. Each
     * key is overwritten in place, so the map always holds one value per filter.
     */
    private LinkedHashMap<String, Object> mParams = new LinkedHashMap<>();
    private TextView mTvGoodsSecCategories;

    @Override
    protected PresenterFragmentPointMarket setPresenter() {
        // Each fragment instance builds its own presenter.
        return new PresenterFragmentPointMarket();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_point_market;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Order of setup; initGoodsCategories and initGoodsList attach listeners that call the
        // presenter, but no request is made here.
        initTitle();
        initPointsPart();
        initGoodsCategories();
        initBanner();
        initGoodsList();
    }


    private void initBanner() {

        mBanner=(Banner)mView.findViewById(R.id.id_banner_in_point_market);
        top_ad_imgs.add("https://img.alicdn.com/imgextra/i1/3010457050/O1CN014zkHf321wwkKIc5bp_!!3010457050.jpg_430x430q90.jpg");
        // Starts the banner with 3000 ms between pages.
        updateBanner(top_ad_imgs,3000);

    }


    private void initTitle() {
        LinearLayout layoutTitle = mView.findViewById(R.id.id_point_market_title);
        View layoutBack = layoutTitle.findViewById(R.id.id_back);
        layoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back removes this fragment from the fragment stack.
                pop();
            }
        });
        TextView tvTitleText = layoutTitle.findViewById(R.id.id_title_text);
        tvTitleText.setText("积分商城");
    }

    private void initPointsPart() {
        mLlPoints = mView.findViewById(R.id.ll_available_points);
        mTvAvailablePoints = mView.findViewById(R.id.tv_available_points);
        mLlExchangeRecords = mView.findViewById(R.id.ll_exchange_records);
        // A single listener serves both rows and picks the action by view id. The points row opens
        // the score-log web page with SINGLETOP, and the records row opens FragmentExchangeRecords
        // with SINGLETASK.
        addOnClickListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (R.id.ll_available_points == id) {
                    start(Server.mRoute4H5.startFragment(ApiService.Base_WEB_URL_business_reward_score_log), ISupportFragment.SINGLETOP);
                } else if (R.id.ll_exchange_records == id) {
                    start(FragmentExchangeRecords.newInstance(), ISupportFragment.SINGLETASK);
                }
            }
        }, mLlPoints, mLlExchangeRecords);
    }


    //更新banner数据
    public void updateBanner(final ArrayList<String> arrayList,int time) {
        // The list must not be null. Its size becomes the off-screen page limit, so every page
        // stays in memory.
        mBanner.setBannerTitles(arrayList)
                .setOffscreenPageLimit(arrayList.size())
                .setPages(arrayList, new CustomViewHolder())
                .setAutoPlay(true)
                .setDelayTime(time)
                .start();
    }


    private void initGoodsCategories() {
        mTvPointsSort = mView.findViewById(R.id.tv_points_sort);
        mTvGoodsTypes = mView.findViewById(R.id.tv_goods_categories);
        mTvGoodsSecCategories = mView.findViewById(R.id.tv_goods_secondary_categories);
        mCbGetFromNearby = mView.findViewById(R.id.cb_get_from_nearby);

        // 分类商品标签的弹出窗口
        mGoodsCategoryWindow = new GoodsTypesWindow(mContext, "");
        // The arrow is the right-hand compound drawable (index 2), which the layout must supply.
        // Its level is 5000 while the window is open and 0 after dismissal.
        mGoodsCategoryWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mTvGoodsTypes.getCompoundDrawables()[2].setLevel(0);
            }
        });
        // 点击分类商品标签的 item 事件
        mGoodsCategoryWindow.setOnItemClickListener(new BaseRvAdapter.OnItemClickListener<BaseDropdownWindow.ItemEntity>() {
            @Override
            public void onItemClick(BaseRvAdapter.Holder holder, BaseDropdownWindow.ItemEntity itemEntity, int position) {
                String name = itemEntity.name;
                // The "all" entry is shown as the generic "category" label on the button instead
                // of its own name.
                if ("全部".equals(name)) name = "分类";
                mTvGoodsTypes.setText(name);

                String id = itemEntity.value;
                // The chosen item's value becomes the type filter, and pageNo goes back to 1 so
                // the list reloads from the first page.
                mParams.put("type", String.valueOf(id));  // 商品类型 传 商品 id  全部传空
                mParams.put("pageNo", 1);
                mPresenter.reqGoodsList(mParams);

                // 判断该远动商品标签是否还有二级分类
                GoodsTypeListBean.GoodsType type = (GoodsTypeListBean.GoodsType) itemEntity.extra;
                // With children, the second-level button reappears labelled "all" and gets a new
                // window loaded for this parent's id. This replaces any window built for an
                // earlier choice.
                if (type != null && type.isHasNext()) {
                    mTvGoodsSecCategories.setText("全部");
                    mTvGoodsSecCategories.setVisibility(View.VISIBLE);

                    mGoodsSecondaryTypesWindow = new GoodsTypesWindow(mContext, String.valueOf(type.getId()));
                    // 点击分类商品标签的 item 事件
                    mGoodsSecondaryTypesWindow.setOnItemClickListener(new BaseRvAdapter.OnItemClickListener<BaseDropdownWindow.ItemEntity>() {
                        @Override
                        public void onItemClick(BaseRvAdapter.Holder holder, BaseDropdownWindow.ItemEntity itemEntity, int position) {
                            String secName = itemEntity.name;
                            mTvGoodsSecCategories.setText(secName);

                            String id = itemEntity.value;
                            // A second-level choice overwrites the same "type" key, so it replaces
                            // the first-level filter rather than being combined with it.
                            mParams.put("type", String.valueOf(id));  // 商品类型 传 商品 id  全部传空
                            mParams.put("pageNo", 1);
                            mPresenter.reqGoodsList(mParams);
                        }
                    });
                    mGoodsSecondaryTypesWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            mTvGoodsSecCategories.getCompoundDrawables()[2].setLevel(0);
                        }
                    });
                    mTvGoodsSecCategories.setOnClickListener(new View.OnClickListener() {  // 二级分类 TextView 的点击事件
                        @Override
                        public void onClick(View v) {
                            // Each tap toggles the window. Opening it raises the arrow level to
                            // 5000, and the dismiss listener lowers it back to 0.
                            if (mGoodsSecondaryTypesWindow.isShowing()) {
                                mGoodsSecondaryTypesWindow.dismiss();
                            } else {
                                Drawable[] drawables = mTvGoodsSecCategories.getCompoundDrawables();
                                mTvGoodsSecCategories.getCompoundDrawables()[2].setLevel(5 * 1000);
                                mGoodsSecondaryTypesWindow.showAsDropDown(mTvGoodsSecCategories);
                            }
                        }
                    });
                } else {
                    // Without children, the second-level button is hidden and unhooked, and its
                    // window is dropped, so no stale subcategory list can be opened.
                    mTvGoodsSecCategories.setVisibility(View.GONE);
                    mTvGoodsSecCategories.setOnClickListener(null);
                    mGoodsSecondaryTypesWindow = null;
                }


            }
        });
        // 对于多个 TextView 设置点击事件
        addOnClickListeners(new View.OnClickListener() {

            // Sort state lives in this anonymous listener and starts at 0, matching the "1" sort
            // value that initData sets.
            private int pointsSort = 0; // 积分排序

            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (R.id.tv_points_sort == id) {
                    // Toggles between 0 and 1. The first tap gives 1, which shows the ascending
                    // arrow and sends sort "2". The second tap gives 0, which shows the descending
                    // arrow and sends sort "1".
                    pointsSort = (pointsSort + 1) % 2;
                    if (pointsSort == 1) {
                        Drawable drawable = getResources().getDrawable(R.drawable.ic_sort_arrow_asc);
                        // setCompoundDrawables uses the drawable's own bounds, so without
                        // setBounds the arrow would have zero size and not appear.
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        mTvPointsSort.setCompoundDrawables(null, null, drawable, null);
                    } else {
                        Drawable drawable = getResources().getDrawable(R.drawable.ic_sort_arrow_desc);
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        mTvPointsSort.setCompoundDrawables(null, null, drawable, null);
                    }

                    String sort = (pointsSort == 1) ? "2" : "1";
                    mParams.put("sort", sort);
                    mParams.put("pageNo", 1);
                    mPresenter.reqGoodsList(mParams);
                } else if (R.id.tv_goods_categories == id) { // 分类按钮
                    // Same toggle as the second-level button, using the top-level window and its
                    // arrow.
                    if (mGoodsCategoryWindow.isShowing()) {
                        mGoodsCategoryWindow.dismiss();
                    } else {
                        mTvGoodsTypes.getCompoundDrawables()[2].setLevel(5 * 1000);
                        mGoodsCategoryWindow.showAsDropDown(mTvGoodsTypes);
                    }
                }
            }
        }, mTvPointsSort, mTvGoodsTypes);
        // 复选框状态改变后的回调
        mCbGetFromNearby.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Checked sends exchange 1 and unchecked sends exchange 2, the default. Either
                // change restarts the list from page 1.
                if (isChecked) {
                    mParams.put("exchange", 1);  // 是否附近兑换 1:是 2：否
                    mParams.put("pageNo", 1);
                    mPresenter.reqGoodsList(mParams);
                } else {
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
        // Load-more resends the map unchanged. Refresh also reloads the available points and
        // resets pageNo to 1.
        mPresenter.initRefreshLayout(mRefreshLayout, new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                mPresenter.reqGoodsList(mParams);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPresenter.reqAvailablePoints();
                mParams.put("pageNo", 1);
                mPresenter.reqGoodsList(mParams);
            }
        });
        mPresenter.initRecyclerView(mRvGoodsList, new BaseRvAdapter.OnItemClickListener<GoodsEntity>() {
            @Override
            public void onItemClick(BaseRvAdapter.Holder holder, GoodsEntity goodsEntity, int position) {
                // Taps on a null item, or on an item with a null or empty id, do nothing.
                if (goodsEntity != null) {
                    String goodsId = goodsEntity.getId();
                    if (TextUtils.isEmpty(goodsId)) return;
                    gotoDetail(goodsId);
                }
            }
        });
    }

    /**
     * Passes the id under the shared goods-id key. Standalone, the detail screen uses SINGLETOP;
     * inside FragmentMain, it uses SINGLETASK on the parent's stack.
     */
    private void gotoDetail(String goodsId) {
        Bundle bundle = new Bundle();
        bundle.putString(Consts.SPKeys.key_goods_id, goodsId);
        FragmentGoodsDetail goodsDetailFragment = new FragmentGoodsDetail();
        goodsDetailFragment.setArguments(bundle);
        if (getParentFragment() == null) {
            start(goodsDetailFragment, ISupportFragment.SINGLETOP);
        } else {
            ((FragmentMain) getParentFragment()).start(goodsDetailFragment, ISupportFragment.SINGLETASK);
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
        // Jumps the list back to the first item.
        mRvGoodsList.scrollToPosition(0);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Seeds the filters for the first request: page 1, 10 items per page, empty type for all
        // goods, sort "1" and exchange 2 for not nearby.
        mPresenter.reqAvailablePoints();
        mParams.put("pageNo", 1);  // 页数
        mParams.put("pageSize", 10);  // 每页数量
        mParams.put("type", ""); // 商品类型 传 商品 id  全部传空
        mParams.put("sort", "1"); // 排序类型
        mParams.put("exchange", 2);  // 是否附近兑换 1:是 2：否
        mPresenter.reqGoodsList(mParams);
    }

    @Override
    public void setAvailablePoints(int points) {
        // Shows the points as a plain decimal string, for example 350 becomes "350".
        mTvAvailablePoints.setText(String.valueOf(points));
    }

    @Override
    public void jumpToGoodsDetail() {

    }

    /**
     * Builds one full-size ImageView per banner page. CENTER_CROP fills the page while keeping the
     * aspect ratio and trims the overflow.
     */
    class CustomViewHolder implements BannerViewHolder<String> {
        ImageView photoIv;

        @Override
        public View createView(Context context) {
            photoIv = new ImageView(context);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            photoIv.setLayoutParams(lp);
            photoIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return photoIv;
        }

        @Override
        public void onBind(Context context, int position, String data) {
            GlideUtil.loadImage(context,data,photoIv,null);
        }
    }
}
