package com.business.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.business.R;
import com.business.adapter.BaseRecyclerAdapter;
import com.business.adapter.SmartViewHolder;
import com.business.contract.ContractListStock;
import com.business.data.EntityStock;
import com.business.presenter.PresenterListStock;
import com.pelratra.sports.common.base.BaseFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

/**
 * Shows the merchant's stock as a list: the presenter fetches the entries and hands them back
 * through loadModels, which builds the list adapter. Each row shows the item's name, cover image,
 * stock count and selected SKU. Both initView and initData ask the presenter for the list, so each
 * call rebuilds the adapter from the models it receives.
 */
public class FragmentListStock extends BaseFragment<PresenterListStock> implements ContractListStock.View {

    private LinearLayout mTitleLayout;

    private SmartRefreshLayout idSmartRefreshLayoutInStokcList;
    private RecyclerView idRecyclerViewInStokcList;
    /**
     * Holds the adapter made by the latest loadModels call; it is replaced, not updated, on each
     * call.
     */
    private BaseRecyclerAdapter<EntityStock.DataBean> mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_list_stock;
    }

    @Override
    protected PresenterListStock setPresenter() {
        return new PresenterListStock();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initTitle();
        // The refresh layout is looked up but not given listeners here.
        idSmartRefreshLayoutInStokcList = mView.findViewById(R.id.id_smartrefreshlayout_in_stokc_list);
        idRecyclerViewInStokcList = mView.findViewById(R.id.id_recycler_view_in_stokc_list);
        mPresenter.getList();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mPresenter.getList();
    }

    private void initTitle() {
        mTitleLayout = mView.findViewById(R.id.id_title_in_list_stock);
        mTitleLayout.findViewById(R.id.id_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop();
            }
        });

        TextView mTitleTv = mTitleLayout.findViewById(R.id.id_title_text);
        mTitleTv.setText("商家库存");
    }

    /**
     * Each call sets a new layout manager, item animator and adapter on the list, so the rows come
     * from the models passed in, not from earlier ones.
     */
    @Override
    public void loadModels(List<EntityStock.DataBean> models) {
        RecyclerView recyclerView = idRecyclerViewInStokcList;

        // The check passes whenever the field is non-null, since the field's type is RecyclerView.
        if(recyclerView instanceof RecyclerView){
            recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(mAdapter = new BaseRecyclerAdapter<EntityStock.DataBean>(models, R.layout.item_stock) {
                @Override
                protected void onBindViewHolder(SmartViewHolder holder, EntityStock.DataBean model, int position) {
                    holder.text(R.id.id_goods_name, model.getGoodsName());
                    holder.image(R.id.id_goods_image,model.getCoverImg());
                    // The stock number is concatenated with an empty string to turn it into the
                    // text the holder's text method takes.
                    holder.text(R.id.id_kucun,model.getNumber()+"");
                    holder.text(R.id.id_goods_sku,model.getSelectSku());
                }
            });

        }
        mAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }
}
