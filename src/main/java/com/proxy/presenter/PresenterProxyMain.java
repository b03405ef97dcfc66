/*
 * Backs the proxy home screen. It sets up the refresh layout and event list, pages events into one
 * lazily built adapter, and fills the profile header. getEventList keeps its page cursor as a
 * decimal string in the caller's map, replacing the rows on page 1 and appending later pages, and
 * it sends no request while no login token is stored. getTaskCommissionerInfo merges statistics
 * returned by the server with the user profile saved locally under USER_INFO, then pushes each
 * field to the view.
 */
package com.proxy.presenter;

import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.heyongrui.network.configure.ResponseDisposable;
import com.pelratra.sports.common.assist.AppData;
import com.pelratra.sports.common.entity.BaseListBean;
import com.pelratra.sports.common.entity.Entity4UserInfor;
import com.pelratra.sports.common.utils.StringUtil;
import com.proxy.Contract.ContractProxyMain;
import com.proxy.R;
import com.proxy.adapter.AdapterProxyEventList;
import com.proxy.adapter.RvOnItemClickListener;
import com.proxy.bean.Bean4TaskCommissionerInfoRespose;
import com.proxy.bean.EntityEvent;
import com.proxy.model.ModelProxyMain;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Map;

public class PresenterProxyMain extends ContractProxyMain.Presenter {
    private AdapterProxyEventList mEventAdapter;

    public void initRefreshLayout(SmartRefreshLayout mRefreshLayout, OnRefreshLoadMoreListener listener){
        // Unlike the other list presenters here, this one also tints the refresh header with
        // colorPrimaryDark.
        mRefreshLayout.setPrimaryColors(ContextCompat.getColor(mContext,R.color.colorPrimaryDark));
        mRefreshLayout.setDisableContentWhenRefresh(true);//刷新时是否禁止操作内容
        mRefreshLayout.setDisableContentWhenLoading(true);//加载时是否禁止操作内容
        mRefreshLayout.setEnableNestedScroll(true);//是否启用嵌套滚动
        mRefreshLayout.setEnableRefresh(true);//是否启用下拉刷新功能
        mRefreshLayout.setEnableLoadMoreWhenContentNotFull(true);//是否在列表不满一页时候开启上拉加载功能
        mRefreshLayout.setEnableScrollContentWhenLoaded(true);//是否在加载完成时滚动列表显示新的内容
        if (null!=listener)mRefreshLayout.setOnRefreshLoadMoreListener(listener);
    }

    public void initEventList(RecyclerView eventList){
        eventList.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false));
        eventList.setAdapter(getAdapter());
        eventList.setItemAnimator(new DefaultItemAnimator());
        getAdapter().setOnItemClickListener(new RvOnItemClickListener<EntityEvent>() {
            @Override
            public void onItemClick(View v, int position, EntityEvent data) {
                // Forwards both the event id and its spot type to the view, and taps after the
                // view is detached do nothing.
                if (mView!=null)((ContractProxyMain.View)mView).jumpToDetails(data.getId(),data.getSpotType());
            }

            @Override
            public void onItemElClick(View v, int position, EntityEvent data) {

            }
        });
    }

    /**
     * Private and lazy, so initEventList and the page callbacks share the one instance it creates.
     */
    private AdapterProxyEventList getAdapter(){
        if (mEventAdapter==null)mEventAdapter=new AdapterProxyEventList(mContext,null);
        return mEventAdapter;
    }

    public void getEventList(final Map<String,String> params ){
        // Without a token no request is sent and finishLoadMore is not called, so nothing here
        // stops a load-more indicator started in that state.
        if (TextUtils.isEmpty(StringUtil.getNoNullStr(AppData.getInstance().getToken())))return;
        // pageNo travels as a string here. Integer.parseInt throws NumberFormatException for a
        // missing or non-numeric value before any request is made.
        final int pageNo=Integer.parseInt(params.get("pageNo"));
        mRxManager.add(ModelProxyMain.getEventList(params)
                .subscribeWith(new ResponseDisposable<BaseListBean<EntityEvent>>(mContext, false) {
                    @Override
                    protected void onSuccess(BaseListBean<EntityEvent> responseList) {
                        // Only the load-more indicator is closed; this presenter never calls
                        // finishRefresh.
                        if (mView!=null)((ContractProxyMain.View)mView).finishLoadMore();
                        ArrayList<EntityEvent> events = responseList.getList();
                        responseList.getPage();
                        if (pageNo == 1){
                            getAdapter().setDataList(events);
                        }else {
                            getAdapter().addDataList(events);
                        }
                        // Written back as a string to match the map's type; for example, a
                        // successful page "1" leaves "2". A failure leaves the value as it was.
                        params.put("pageNo", (pageNo + 1) + "");
                    }

                    @Override
                    protected void onFailure(int code, String msg) {
                        if (mView!=null)((ContractProxyMain.View)mView).finishLoadMore();
                    }
                }));
    }

    public void getTaskCommissionerInfo() {
        mRxManager.add(
                ModelProxyMain.getTaskCommissionerInfo()
                .subscribeWith(new ResponseDisposable<Bean4TaskCommissionerInfoRespose>(mContext,false) {
            @Override
            protected void onSuccess(Bean4TaskCommissionerInfoRespose respose) {
                // Besides the transport succeeding, the body's own code must be 200 and its data
                // present; otherwise the header is left untouched.
                if (respose==null || respose.getCode()!=200)return;
                Bean4TaskCommissionerInfoRespose.DataBean data = respose.getData();
                if (data==null)return;
                int actualGameCount = data.getActualGameCount();
                int applicationPercentage = data.getApplicationPercentage();
                BigDecimal feeCount = data.getFeeCount();
                String inviteCode = data.getInviteCode();
                if (mView!=null){
                    // Name, avatar and phone come from the locally stored user object, not from
                    // this response. The invite code, application percentage, actual game count
                    // and fee total come from the response.
                    Entity4UserInfor.DataBean userdata= (Entity4UserInfor.DataBean) AppData.getInstance().readObject("USER_INFO",mContext);
                    ((ContractProxyMain.View)mView).setName(userdata.getNickName());
                    ((ContractProxyMain.View)mView).setHead(userdata.getHeadImg());
                    ((ContractProxyMain.View)mView).setPhone(userdata.getPhone());
                    ((ContractProxyMain.View)mView).setInviteCode(inviteCode);
                    ((ContractProxyMain.View)mView).setAppPerentage(applicationPercentage);
                    ((ContractProxyMain.View)mView).setActualGameCount(actualGameCount);
                    ((ContractProxyMain.View)mView).setFeeCount(feeCount);
                }
            }

            @Override
            protected void onFailure(int code, String msg) {

            }
        }));
    }
}
