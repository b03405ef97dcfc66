/*
 * Popup dropdown showing a single-choice list, supplied by a subclass's getItemList, in a vertical
 * RecyclerView, with the checked item highlighted in the theme color. The constructor inflates the
 * layout and configures the window, then initView attaches a click handler to the lazily built
 * adapter. Each click dismisses the popup, moves the checked flag from the previous item to the
 * clicked one, refreshes the list, forwards the event to the external listener and records the new
 * position.
 */
package com.pelratra.sports.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelratra.sports.common.R;
import com.pelratra.sports.common.adapter.BaseRvAdapter;

import java.util.List;

/**
 * 筛选菜单按钮弹窗
 */
public abstract class BaseDropdownWindow extends PopupWindow {

    protected Context mContext;
    protected View mView;
    protected RecyclerView mRvPopList;
    protected BaseRvAdapter<ItemEntity> mAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Position whose checked flag the next click clears; starts at 0.
     */
    protected int mCheckedPosition = 0;
    private BaseRvAdapter.OnItemClickListener<ItemEntity> mOnItemClickListener;

    public BaseDropdownWindow(Context context) {
        super(context);
        this.mContext = context;
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mView = LayoutInflater.from(mContext).inflate(R.layout.pop_goods_categories, null, false);
        setContentView(mView);
        if (Build.VERSION.SDK_INT >= 21) {
            setElevation(8);
        }
        setOutsideTouchable(true);
        setFocusable(true);
        setTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // initView runs last because it needs mView. It reaches getItemList through getAdapter
        // while the superclass constructor is still running, so subclass field initializers have
        // not run yet.
        initView();
    }

    private void initView() {
        mRvPopList = (RecyclerView) mView.findViewById(R.id.rv_pop_list);
        mLayoutManager = new LinearLayoutManager(mContext);
        mRvPopList.setLayoutManager(mLayoutManager);

        getAdapter().setOnItemClickListener(new BaseRvAdapter.OnItemClickListener<ItemEntity>() {
            @Override
            public void onItemClick(BaseRvAdapter.Holder holder, ItemEntity data, int position) {
                // The popup closes before the state changes, so the external listener runs with
                // the window already dismissed.
                dismiss();
                // The old flag is cleared before the new one is set, so clicking the item already
                // checked leaves it checked: with mCheckedPosition 2 and a click on 2, the flag
                // goes false and then true.
                getAdapter().getItem(mCheckedPosition).checked = false; // 取消上一个
                getAdapter().getItem(position).checked = true; // 设置新的
                getAdapter().notifyDataSetChanged();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(holder, data, position);
                }
                // This is updated after the listener runs, so mCheckedPosition still holds the
                // previous selection during the callback.
                mCheckedPosition = position;
            }
        });
        mRvPopList.setAdapter(getAdapter());
    }

    /**
     * Builds the adapter once from getItemList and caches it, so the list is read only on first
     * access.
     */
    protected BaseRvAdapter<ItemEntity> getAdapter() {
        if (mAdapter != null) {
            return mAdapter;
        }

        mAdapter = new BaseRvAdapter<ItemEntity>(mContext, getItemList()) {
            @Override
            public void bindView(Holder holder, ItemEntity data, int position) {
                TextView tv = (TextView) holder.getView(R.id.tv_item_name);
                tv.setText(data.name);
                // Both branches set the background and the text color, so a recycled row never
                // keeps an earlier item's highlight.
                if (data.checked) {
                    tv.setBackgroundColor(mContext.getResources().getColor(R.color.theme_color));
                    tv.setTextColor(Color.WHITE);
                } else {
                    tv.setBackgroundColor(Color.TRANSPARENT);
                    tv.setTextColor(mContext.getResources().getColor(R.color.text_color_black));
                }
            }

            @Override
            protected int getItemLayoutId(ViewGroup parent, int viewType) {
                return R.layout.item_pop_list;
            }
        };

        return mAdapter;
    }

    public void setOnItemClickListener(BaseRvAdapter.OnItemClickListener<ItemEntity> listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * 获取数据源
     */
    public abstract List<ItemEntity> getItemList();

    /**
     * List row model: name is displayed and checked drives the highlight, while id, value and
     * extra are not read here.
     */
    public static class ItemEntity {
        public ItemEntity(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public ItemEntity(String name, String value, boolean checked) {
            this.name = name;
            this.value = value;
            this.checked = checked;
        }

        public ItemEntity() {

        }

        public int id;
        public String name;
        public String value;
        public Object extra;
        public boolean checked;
    }
}
