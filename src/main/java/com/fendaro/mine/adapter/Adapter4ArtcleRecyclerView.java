/*
 * Shows a list of image path strings in a RecyclerView, loading each path into its row's ImageView
 * through GlideUtil. Every inflated row uses the adapter itself as its click listener. On a click,
 * the adapter asks the attached RecyclerView for the row's adapter position and passes that
 * position and its path to the registered RecyclerViewOnItemClickListener. The RecyclerView
 * reference exists only between onAttachedToRecyclerView and onDetachedFromRecyclerView, so clicks
 * can only be resolved while the adapter is attached.
 */
package com.fendaro.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fendaro.mine.R;
import com.pelratra.sports.common.adapter.RecyclerViewOnItemClickListener;
import com.pelratra.sports.common.utils.GlideUtil;

import java.util.List;

public class Adapter4ArtcleRecyclerView extends RecyclerView.Adapter<Adapter4ArtcleRecyclerView.ViewHolder> implements View.OnClickListener{


    /**
     * item的点击事件
     */
    @Override
    public void onClick(View view) {
        //调用RecyclerViewOnItemClickListener的实现方法onItemClick方法
        int position = recyclerView.getChildAdapterPosition(view);
        // NO_POSITION (-1) comes back when the clicked view is no longer backed by adapter data,
        // for example while its removal animates; indexing mDatas with it would throw.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        if (null != onItemClickListener) {
            // The path is read from mDatas at click time, so it is whatever the list holds at that
            // position now.
            onItemClickListener.onItemClick(recyclerView, view, position, mDatas.get(position));
        }

    }

    private RecyclerViewOnItemClickListener onItemClickListener;

    //提供给外部调用的方法：以设置监听器
    public void setOnItemClickListener(RecyclerViewOnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    /**
     * The caller's list is kept by reference, so changes to it appear only after the adapter is
     * notified.
     */
    private List<String> mDatas;
    private LayoutInflater mInflater;
    //recyclerView引用
    private RecyclerView recyclerView;
    private final Context mContext;

    public Adapter4ArtcleRecyclerView(Context context, List<String> datas)
    {
        mContext =context;
        mInflater = LayoutInflater.from(mContext);
        mDatas = datas;
    }



    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row itself; parent is passed only so
        // the XML layout params are applied.
        View view = mInflater.inflate(R.layout.layout_adapter_h_grallery_artcle,parent,false);
        ViewHolder holder = new ViewHolder(view);
        //设置item的点击事件
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String path =  mDatas.get(position);
        GlideUtil.loadImage(mContext,path,holder.mImg,null);

    }

    @Override
    public int getItemCount() {
        // The count follows mDatas directly, so an empty list shows no rows.
        return mDatas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        ImageView mImg;

        public ViewHolder(View itemView) {
            super(itemView);
            // The ImageView is looked up once per holder, so binding does not search the view tree
            // again.
            mImg = itemView.findViewById(R.id.id_head_img);

        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // onClick depends on this reference to turn a clicked row view into an adapter position.
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Cleared so the adapter keeps no reference to a RecyclerView it no longer serves.
        this.recyclerView = null;
    }

}
