/*
 * Shows the details of one redemption order, identified by an order code passed in the fragment
 * arguments, and lets the user confirm the redemption. It shares the presenter and view contract
 * with the order lists: the presenter fills the list and calls jumpToDetailPage to ask for
 * confirmation, then refreshList once the order is confirmed. This screen has no refresh layout,
 * so the paging and scrolling callbacks do nothing.
 */
package com.business.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.business.R;
import com.business.contract.ContractCurrencyOrder;
import com.business.data.EntityCurrency;
import com.business.presenter.PresenterCurrencyOrder;
import com.hmy.popwindow.PopItemAction;
import com.hmy.popwindow.PopWindow;
import com.pelratra.sports.common.assist.Consts;
import com.pelratra.sports.common.base.BaseFragment;
import com.pelratra.sports.common.utils.StringUtil;

public class FragmentPointOrderDetail extends BaseFragment<PresenterCurrencyOrder>
        implements ContractCurrencyOrder.View {

    private RecyclerView mRecyclerView;


    public FragmentPointOrderDetail() {
    }


    @Override
    protected int getLayoutId() {
        return R.layout.layout_point_order_detail;
    }

    @Override
    protected PresenterCurrencyOrder setPresenter() {
        return new PresenterCurrencyOrder();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initTitle();
        mRecyclerView = mView.findViewById(R.id.id_recycler);
        mPresenter.initRecyclerView(mRecyclerView);
        // Without arguments no detail request is made and the list stays empty.
        Bundle arguments = getArguments();
        if (null != arguments) {
            String orderCode = arguments.getString(Consts.SPKeys.key_order_code);
            // The order code passes through StringUtil.getNoNullStr before it is sent to
            // getDetail.
            orderCode = StringUtil.getNoNullStr(orderCode);
            mPresenter.getDetail(orderCode);
        }
    }

    @Override
    public void finishLoadMore() {

    }

    @Override
    public void finishRefresh() {

    }

    @Override
    public void scrollToTop() {

    }

    @Override
    public void refreshList() {
        // Closes this screen and opens a fresh tabbed order list, started with the value 2, in its
        // place.
        pop();
        start(new FragmentListCurrencyOrder(), 2);
    }

    @Override
    public void jumpToDetailPage(EntityCurrency itemEntity) {
        // Only the confirm action calls makeSureTake, using the code of the entity that asked for
        // it; cancel just closes the pop-up.
        new PopWindow.Builder(mActivity)
                .setMessage("确认用户已经兑换？")
                .setStyle(PopWindow.PopWindowStyle.PopUp)
                .addItemAction(new PopItemAction("确定", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
                    @Override
                    public void onClick() {
                        mPresenter.makeSureTake(itemEntity.getCode());
                    }
                }))
                .addItemAction(new PopItemAction("取消", PopItemAction.PopItemStyle.Cancel))
                .create().show();
    }

    private void initTitle(){
        LinearLayout idTitleInListCurrencyOrder = mView.findViewById(R.id.id_title_inorderdetail);
        idTitleInListCurrencyOrder.findViewById(R.id.id_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back pops this detail screen.
                pop();
            }
        });

        TextView idTitleText = idTitleInListCurrencyOrder.findViewById(R.id.id_title_text);
        idTitleText.setText("订单详情");
    }
}
