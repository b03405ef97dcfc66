/*
 * Generic RecyclerView adapter that keeps its own copy of a data list and leaves layout choice and
 * binding to subclasses. For each row, onCreateViewHolder inflates the layout from
 * getItemLayoutId. onBindViewHolder then looks up the item, calls bindView and re-attaches click
 * and long-click handlers that forward to the registered listeners. Holder caches child views by
 * id, so repeated binds avoid repeated findViewById calls.
 */
package com.pelratra.sports.common.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelratra.sports.common.utils.NoDoubleClickHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView通用适配器
 *
 * @param <D> 数据模型Model
 */
public abstract class BaseRvAdapter<D> extends RecyclerView.Adapter<BaseRvAdapter<D>.Holder> {

    protected Context mContext;

    /**
     * Owned by the adapter: constructors and setDataList copy into it rather than keeping the
     * caller's list.
     */
    protected ArrayList<D> mDataList = new ArrayList<>();

    protected OnItemClickListener<D> mItemClickListener;
    protected OnItemLongClickListener<D> mItemLongClickListener;
    protected OnItemElClickListener<D> mItemElClickListener;

    public BaseRvAdapter(Context context) {
        this(context, null);
    }

    /**
     * A null list leaves the adapter empty instead of failing.
     */
    public BaseRvAdapter(Context context, List<D> dataList) {
        this.mContext = context;
        if (dataList != null) {
            mDataList.addAll(dataList);
        }
    }

    /**
     * Returns the live backing list; changing it directly does not notify the RecyclerView, so
     * callers must trigger a refresh themselves.
     */
    public ArrayList<D> getDataList() {
        return mDataList;
    }

    /**
     * Replaces the whole content and refreshes every row; a null argument just empties the
     * adapter.
     */
    public void setDataList(List<D> dataList) {
        mDataList.clear();
        if (dataList != null) {
            mDataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    public void addDataList(List<D> dataList) {
        if (dataList != null) {
            // Taken before appending, so it is the index of the first new row: 5 existing items
            // plus 3 new ones notifies an insertion of 3 at position 5.
            int start = getItemCount();
            mDataList.addAll(dataList);
            notifyItemRangeInserted(start, dataList.size());
        }
    }

    @NonNull
    @Override
    public BaseRvAdapter<D>.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int itemLayoutId = getItemLayoutId(parent, viewType);
        // Inflated against the parent for its layout params but not attached, since RecyclerView
        // attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(itemLayoutId, parent, false);
        return new Holder(view);
    }

    /**
     * 获得子项布局
     *
     * @param parent
     * @param viewType
     * @return
     */
    protected abstract int getItemLayoutId(ViewGroup parent, int viewType);

    @Override
    public void onBindViewHolder(@NonNull BaseRvAdapter<D>.Holder holder, int position) {
        D itemEntity = getItem(position);
        bindView(holder, itemEntity, position);
        // Runs on every bind because the handlers capture this item and position, which change
        // when a holder is recycled.
        setItemListeners(holder, itemEntity, position);
    }

    /**
     * 绑定当前item的view
     *
     * @param holder
     * @param itemEntity 当前item的实体类信息
     * @param position
     */
    public abstract void bindView(Holder holder, D itemEntity, int position);

    /**
     * 获取数据列表中的某个数据
     *
     * @param index
     * @return
     */
    public D getItem(int index) {
        return mDataList.get(index);
    }

    /**
     * 为每个itemView设置监听
     */
    protected void setItemListeners(final Holder holder, final D itemEntity, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    // The click is dropped while NoDoubleClickHelper.isInvalid() reports true, so
                    // rapid repeated taps do not reach the listener.
                    if (!NoDoubleClickHelper.isInvalid()) {
                        mItemClickListener.onItemClick(holder, itemEntity, position);
                    }
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mItemLongClickListener != null) {
                    return mItemLongClickListener.onItemLongClick(holder, itemEntity, position);
                }
                // Returning false leaves the long press unconsumed when no listener is registered.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public class Holder extends RecyclerView.ViewHolder {

        private SparseArray<View> mViews = new SparseArray<>();

        public Holder(View itemView) {
            super(itemView);
        }

        /**
         * 获取某个控件
         *
         * @param viewId 其实是控件的id，需要唯一性，就像key一样...
         * @param <V>
         * @return
         */
        public <V extends View> V getView(int viewId) {
            // The first request for an id searches itemView and stores the result; later requests
            // come from the cache. The cast is unchecked, so the caller's type must match the real
            // view.
            View view = mViews.get(viewId);
            if (view == null) {
                view = itemView.findViewById(viewId);
                mViews.put(viewId, view);
            }
            return (V) view;
        }

    }

    // <editor-fold defaultstate="collapsed" desc="Listener">

    public interface OnItemClickListener<D> {
        void onItemClick(BaseRvAdapter<D>.Holder holder, D itemEntity, int position);
    }

    public interface OnItemLongClickListener<D> {
        boolean onItemLongClick(BaseRvAdapter<D>.Holder holder, D itemEntity, int position);
    }

    public interface OnItemElClickListener<D> {
        boolean onItemElClick(View view, D itemEntity, int position);
    }

    public void setOnItemClickListener(OnItemClickListener<D> listener) {
        this.mItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<D> listener) {
        this.mItemLongClickListener = listener;
    }

    /**
     * Stored for subclasses; setItemListeners here wires only the row click and long click.
     */
    public void setOnItemElClickListener(OnItemElClickListener<D> listener) {
        this.mItemElClickListener = listener;
    }

    // </editor-fold>

}
