/*
 * Stand-in for the BaseRecyclerViewAdapterHelper 2.x library (com.chad.library, not served by
 * any registry), written for this app with only the members the app calls.
 *
 * An adapter whose items are section headers or normal rows of several types. The item type
 * is com.chad.library.adapter.base.entity.SectionMultiEntity (this app's ModuleSectionEntity
 * must extend it):
 *   - an item with isHeader == true is a header row, bound by convertHead(); its layout is the
 *     sectionHeadResId given to the constructor, or, when that is 0, a TextView with id
 *     android.R.id.text1 built in code. All headers share one view type (SECTION_HEADER_VIEW),
 *     so holder.getItemViewType() is that constant for headers; read item.getItemType() to tell
 *     header kinds apart. Headers take a whole row in grid and staggered grid lists;
 *   - any other item is bound by convert(), with the layout registered by
 *     addItemType(item.getItemType(), layoutResId); holder.getItemViewType() is that item type.
 *     A type that was never registered throws IllegalStateException when its row is created.
 */
package com.chad.library.adapter.base;

import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.SectionMultiEntity;

import java.util.List;

public abstract class BaseSectionMultiItemQuickAdapter<T extends SectionMultiEntity<?>, K extends BaseViewHolder>
        extends BaseQuickAdapter<T, K> {

    /** The view type of every section header row. */
    protected static final int SECTION_HEADER_VIEW = 0x00000444;

    private final SparseIntArray mLayouts = new SparseIntArray();
    private final int mSectionHeadResId;

    /**
     * @param sectionHeadResId layout of header rows, or 0 for a built-in TextView
     *                         (id android.R.id.text1)
     * @param data             the items; kept and changed in place (see getData())
     */
    public BaseSectionMultiItemQuickAdapter(@LayoutRes int sectionHeadResId, List<T> data) {
        super(0, data);
        this.mSectionHeadResId = sectionHeadResId;
    }

    /** Registers the row layout used for items whose getItemType() is {@code type}. */
    protected void addItemType(int type, @LayoutRes int layoutResId) {
        mLayouts.put(type, layoutResId);
    }

    /** Binds one header row (an item with isHeader == true). */
    protected abstract void convertHead(K helper, T item);

    @Override
    protected int getDefItemViewType(int position) {
        T item = mData.get(position);
        return item.isHeader ? SECTION_HEADER_VIEW : item.getItemType();
    }

    @Override
    protected boolean isFixedViewType(int viewType) {
        return viewType == SECTION_HEADER_VIEW;
    }

    @Override
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        if (viewType == SECTION_HEADER_VIEW) {
            if (mSectionHeadResId != 0) {
                return createBaseViewHolder(getItemView(mSectionHeadResId, parent));
            }
            return createBaseViewHolder(createDefaultHeaderView(parent));
        }
        int layoutResId = mLayouts.get(viewType, 0);
        if (layoutResId == 0) {
            throw new IllegalStateException("No layout registered with addItemType for item type " + viewType);
        }
        return createBaseViewHolder(getItemView(layoutResId, parent));
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        T item = mData.get(position);
        if (holder.getItemViewType() == SECTION_HEADER_VIEW) {
            convertHead(holder, item);
        } else {
            convert(holder, item);
        }
    }

    private View createDefaultHeaderView(ViewGroup parent) {
        TextView title = new TextView(parent.getContext());
        title.setId(android.R.id.text1);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                parent.getResources().getDisplayMetrics());
        title.setPadding(padding, padding, padding, padding);
        title.setGravity(Gravity.CENTER_VERTICAL);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return title;
    }
}
