/*
 * Implements the same contract presenter as the home screen but lists spots. It sets up the
 * refresh layout and list, pages spot records into one lazily created adapter, and asks the view
 * to open a spot's details on tap. getProxySpotList reads and advances a string page cursor in the
 * caller's map, replacing the rows on page 1 and appending later pages. On failure it closes the
 * load-more indicator and shows a toast.
 */
package com.proxy.presenter;

import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.heyongrui.network.configure.ResponseDisposable;
import com.pelratra.sports.common.adapter.RvOnItemClickListener;
import com.pelratra.sports.common.citypicker.Toast.ToastUtils;
import com.pelratra.sports.common.entity.BaseListBean;
import com.pelratra.sports.common.utils.StringUtil;
import com.proxy.Contract.ContractProxyMain;
import com.proxy.adapter.AdapterSpots;
import com.proxy.bean.SpotListEntity;
import com.proxy.model.ModelProxyMain;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.Map;

public class PresenterProxySpot extends ContractProxyMain.Presenter {

    /**
     * Created on the first call to getSpotsAdapter and then reused by the list and every page
     * callback, so pages always land in the adapter attached to the RecyclerView.
     */
    private AdapterSpots mSpotsAdapter;

    public AdapterSpots getSpotsAdapter(){
        if (mSpotsAdapter==null)mSpotsAdapter=new AdapterSpots(mContext,null);
        return mSpotsAdapter;
    }

    public void initRefreshLayout(SmartRefreshLayout mRefreshLayout, OnRefreshLoadMoreListener listener){
        mRefreshLayout.setDisableContentWhenRefresh(true);//刷新时是否禁止操作内容
        mRefreshLayout.setDisableContentWhenLoading(true);//加载时是否禁止操作内容
        mRefreshLayout.setEnableNestedScroll(true);//是否启用嵌套滚动
        mRefreshLayout.setEnableRefresh(true);//是否启用下拉刷新功能
        mRefreshLayout.setEnableLoadMoreWhenContentNotFull(true);//是否在列表不满一页时候开启上拉加载功能
        mRefreshLayout.setEnableScrollContentWhenLoaded(true);//是否在加载完成时滚动列表显示新的内容
        // A null listener leaves the layout's current listener in place; the flags above are
        // applied either way.
        if (null!=listener)mRefreshLayout.setOnRefreshLoadMoreListener(listener);
    }

    public void initRecyclerView(RecyclerView spotListRv){
        spotListRv.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false));
        spotListRv.setAdapter(getSpotsAdapter());
        spotListRv.setItemAnimator(new DefaultItemAnimator());
        getSpotsAdapter().setOnItemClickListener(new RvOnItemClickListener<SpotListEntity>() {
            @Override
            public void onItemClick(View v, int position, SpotListEntity data) {
                //跳转至场馆详情
                if (mView!=null)((ContractProxyMain.View)mView).jumpToSpotDetails(data.getId());
            }

            @Override
            public void onItemElClick(View v, int position, SpotListEntity data) {

            }
        });
    }

    public void getProxySpotList(final Map<String,String> params){
        // Parsed from a string, so a missing or non-numeric value throws NumberFormatException
        // before the request starts.
        final int pageNo=Integer.parseInt(params.get("pageNo"));
        mRxManager.add(ModelProxyMain.getProxySpotList(params)
                .subscribeWith(new ResponseDisposable<BaseListBean<SpotListEntity>>(mContext, false) {
                    @Override
                    protected void onSuccess(BaseListBean<SpotListEntity> responseList) {
                        ((ContractProxyMain.View)mView).finishLoadMore();
                        ArrayList<SpotListEntity> events = responseList.getList();
                        responseList.getPage();
                        // A first-page response replaces whatever rows were shown, so a
                        // pull-to-refresh that resets the cursor to "1" clears older spots; later
                        // pages are appended.
                        if (pageNo == 1){
                            getSpotsAdapter().setDataList(events);
                        }else {
                            getSpotsAdapter().addDataList(events);
                        }
                        // Only success moves the cursor; for example, "4" becomes "5". After a
                        // failure the same page is requested again.
                        params.put("pageNo", (pageNo + 1) + "");
                    }

                    @Override
                    protected void onFailure(int code, String msg) {
                        if (mView!=null)((ContractProxyMain.View)mView).finishLoadMore();
                        // msg goes through StringUtil.getNoNullStr with a fixed fallback text, and
                        // the toast appears even when no view is attached.
                        ToastUtils.showShortToast(mContext, StringUtil.getNoNullStr(msg,"网络错误"));
                    }
                }));
    }
}
