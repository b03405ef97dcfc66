/*
 * Copies the caller's list at construction and inflates mLayoutId for every view type. Binding
 * goes from the framework's onBindViewHolder to the typed overload with the row's item. The click
 * listener is installed once per created holder, not on each bind, and reads the position when the
 * tap happens.
 */
package com.business.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a fixed list and one item layout; subclasses fill each row in
 * onBindViewHolder(holder, item, position). Row taps go to the AdapterView.OnItemClickListener,
 * with no AdapterView (null) and the position as id.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<SmartViewHolder> {

    private final List<T> mList = new ArrayList<>();
    private final int mLayoutId;
    private AdapterView.OnItemClickListener mListener;

    public BaseRecyclerAdapter(List<T> list, int layoutId) {
        // A null list leaves the adapter empty; later changes to the caller's list are not seen
        // because the items were copied.
        if (list != null) {
            mList.addAll(list);
        }
        mLayoutId = layoutId;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public SmartViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false);
        final SmartViewHolder holder = new SmartViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time because a holder is rebound to other rows;
                // during a pending layout change it is NO_POSITION and the tap is dropped.
                int position = holder.getAdapterPosition();
                if (mListener != null && position != RecyclerView.NO_POSITION) {
                    mListener.onItemClick(null, v, position, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull SmartViewHolder holder, int position) {
        onBindViewHolder(holder, mList.get(position), position);
    }

    protected abstract void onBindViewHolder(SmartViewHolder holder, T model, int position);

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
