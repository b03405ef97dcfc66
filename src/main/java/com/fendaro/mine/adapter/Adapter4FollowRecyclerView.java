/*
 * Shows a list of image path strings as avatar rows, each with a home-page Button, and reports
 * clicks to a RecyclerViewOnItemClickListener. The adapter itself listens for clicks on each row
 * view and on its button. In onClick, a view whose id is id_follow_list is turned into an adapter
 * position by the attached RecyclerView and goes to onItemClick. Any other clicked view is turned
 * into a position by reading the Integer tag set during binding and goes to onItemInClick. The
 * RecyclerView field is filled on attach and emptied on detach.
 */
package com.fendaro.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fendaro.mine.R;
import com.pelratra.sports.common.adapter.RecyclerViewOnItemClickListener;
import com.pelratra.sports.common.utils.GlideUtil;

import java.util.List;

public class Adapter4FollowRecyclerView extends RecyclerView.Adapter<Adapter4FollowRecyclerView.ViewHolder> implements View.OnClickListener {


    /**
     * item的点击事件
     */
    @Override
    public void onClick(View view) {
        //调用RecyclerViewOnItemClickListener的实现方法onItemClick方法
        int id = view.getId();
        if (null != onItemClickListener) {
            // This branch uses the live adapter position, not a stored tag.
            if (id == R.id.id_follow_list) {
                int position = recyclerView.getChildAdapterPosition(view);
                // NO_POSITION (-1) means the view has no current data behind it, for example while
                // it is being removed, so the click is dropped.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                onItemClickListener.onItemClick(recyclerView, view, position, mDatas.get(position));
            } else {
                // The position comes from the most recent onBindViewHolder, for example 0 for the
                // first row; the cast expects the Integer written there.
                int position = (int) view.getTag();
                onItemClickListener.onItemInClick(recyclerView, view, position, mDatas.get(position));
            }
        }
    }


    private RecyclerViewOnItemClickListener onItemClickListener;

    //提供给外部调用的方法：以设置监听器
    public void setOnItemClickListener(RecyclerViewOnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    /**
     * The list is shared with the caller, not copied; its size is the item count and its entries
     * are passed to the listener.
     */
    private List<String> mDatas;
    private LayoutInflater mInflater;
    //recyclerView引用
    private RecyclerView recyclerView;
    private final Context mContext;

    public Adapter4FollowRecyclerView(Context context, List<String> datas) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mDatas = datas;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = mInflater.inflate(R.layout.layout_adapter_h_grallery_follow, parent, false);
        ViewHolder holder = new ViewHolder(view);
        //设置item的点击事件
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String path = mDatas.get(position);
        GlideUtil.loadCircle(mContext, path, holder.mImg, null);
        // The position is stored on all three views so that whichever one is clicked, onClick can
        // find the row.
        holder.itemView.setTag(position);
        holder.mImg.setTag(position);
        holder.mToHomePage.setTag(position);

    }

    @Override
    public int getItemCount() {
        // Zero entries give zero rows.
        return mDatas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImg;
        Button mToHomePage;

        public ViewHolder(View itemView) {
            super(itemView);
            mImg = itemView.findViewById(R.id.id_head_img);
            mToHomePage = itemView.findViewById(R.id.id_to_home_page);

            // Because the button is wired to the same listener, its clicks reach onClick with the
            // button's id and take the tag route.
            itemView.setOnClickListener(Adapter4FollowRecyclerView.this);
            mToHomePage.setOnClickListener(Adapter4FollowRecyclerView.this);
        }
    }

    public enum ViewName {
        ITEM,
        PRACTISE;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // This is the RecyclerView the id_follow_list branch asks for a position.
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Dropped on detach, so a detached adapter does not keep its old RecyclerView.
        this.recyclerView = null;
    }

}
