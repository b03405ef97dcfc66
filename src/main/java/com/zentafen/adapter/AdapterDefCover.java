/*
 * Shows default cover images in a RecyclerView list and moves a single checked flag between them.
 * check() sets the flag on EntityDefCover items and records the index in mCheckedPosition,
 * bindView draws each item's flag as an overlay and a checkbox, and getCheckedItem reads the item
 * back through that index. Clicks are only forwarded to the listeners, so a caller has to call
 * check() itself to change the selection.
 */
package com.zentafen.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.pelratra.sports.common.adapter.BaseRvAdapter;
import com.pelratra.sports.common.utils.MUtils;
import com.zentafen.R;
import com.zentafen.data.EntityDefCover;

import java.util.List;

public class AdapterDefCover extends BaseRvAdapter<EntityDefCover> {

    /**
     * Index of the checked item, or -1 while nothing has been checked; check() only ever stores a
     * non-negative index here.
     */
    private int mCheckedPosition = -1;

    public AdapterDefCover(Context context) {
        super(context);
    }

    public AdapterDefCover(Context context, List<EntityDefCover> dataList) {
        super(context, dataList);
    }

    @Override
    protected int getItemLayoutId(ViewGroup parent, int viewType) {
        return R.layout.item_def_cover;
    }

    @Override
    public void bindView(Holder holder, EntityDefCover entityDefCover, int position) {
        ImageView ivCover = holder.getView(R.id.iv_item_cover);
        View overLap = holder.getView(R.id.view_overlap);
        CheckBox cbSelect = holder.getView(R.id.cb_select);
        // The placeholder drawable is resolved again on every bind and handed to the image loader
        // together with the cover URL.
        Drawable drawable = mContext.getApplicationContext().getResources().getDrawable(R.drawable.ic_placeholder);
        MUtils.Glide.loadImage(mContext,entityDefCover.getCoverUrl(),ivCover,drawable);
        // Overlay and checkbox both mirror isChecked, so they change only after the entity flag
        // changes and the row is rebound.
        overLap.setVisibility(entityDefCover.isChecked() ? View.VISIBLE : View.GONE);
        cbSelect.setChecked(entityDefCover.isChecked());
    }

    @Override
    protected void setItemListeners(Holder holder, EntityDefCover itemEntity, int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mItemClickListener != null){
                    // position is the value captured when the listeners were set, not read again
                    // at click time.
                    mItemClickListener.onItemClick(holder, itemEntity, position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if(mItemLongClickListener != null){
                    return mItemLongClickListener.onItemLongClick(holder, itemEntity, position);
                }
                // Without a long-click listener the event is reported as not consumed.
                return false;
            }
        });
    }

    /** 勾选一条记录 */
    public void check(int checkedPosition) {

        // Checking the already checked item returns at once and skips a full refresh.
        if(mCheckedPosition == checkedPosition){
            return;
        }
        /** 取消上个被选中的状态 */
        if(checkedPosition > -1){
            // Example: with item 2 checked, check(5) clears item 2, sets item 5 and stores 5; a
            // negative argument changes nothing, so this method cannot clear the selection, and
            // the index must lie within mDataList.
            if(mCheckedPosition > -1){
                mDataList.get(mCheckedPosition).setChecked(false);
            }
            mDataList.get(checkedPosition).setChecked(true);
            mCheckedPosition = checkedPosition;
            // Both the old and the new row change, so the whole list is redrawn.
            notifyDataSetChanged();
        }
    }

    /** 获取已勾选的项 */
    public EntityDefCover getCheckedItem() {
        // Null means check() has not yet been called with a valid index.
        if(mCheckedPosition == -1){
            return null;
        }
        return getItem(mCheckedPosition);
    }
}
