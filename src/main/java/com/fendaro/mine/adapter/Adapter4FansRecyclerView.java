/*
 * Shows a list of image path strings as avatar rows, each with a home-page Button, and routes
 * clicks to a RecyclerViewOnItemClickListener. The adapter is the single click listener for both
 * the row view and the button. onClick chooses the route by view id. A view with id id_follow_list
 * has its position looked up through the attached RecyclerView and is reported with onItemClick.
 * Any other clicked view carries its position as a tag written in onBindViewHolder and is reported
 * with onItemInClick. The RecyclerView reference is held only between the attach and detach
 * callbacks.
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

public class Adapter4FansRecyclerView extends RecyclerView.Adapter<Adapter4FansRecyclerView.ViewHolder> implements View.OnClickListener {


    /**
     * item的点击事件
     */
    @Override
    public void onClick(View view) {
        //调用RecyclerViewOnItemClickListener的实现方法onItemClick方法
        int id = view.getId();
        if (null != onItemClickListener) {
            // Views with this id get their position from the RecyclerView, not from a tag.
            if (id == R.id.id_follow_list) {
                int position = recyclerView.getChildAdapterPosition(view);
                // A view that is no longer bound to data yields NO_POSITION (-1), which must not
                // be used to index mDatas.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                onItemClickListener.onItemClick(recyclerView, view, position, mDatas.get(position));
            } else {
                // The tag is the Integer written at the last bind, for example 3 for the fourth
                // row, and it keeps that value until the holder is bound again.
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
     * The caller's list is held by reference, and it supplies both the bound paths and the values
     * passed to the listener.
     */
    private List<String> mDatas;
    private LayoutInflater mInflater;
    //recyclerView引用
    private RecyclerView recyclerView;
    private final Context mContext;

    public Adapter4FansRecyclerView(Context context, List<String> datas) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mDatas = datas;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = mInflater.inflate(R.layout.layout_adapter_h_grallery_fans, parent, false);
        ViewHolder holder = new ViewHolder(view);
        //设置item的点击事件
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String path = mDatas.get(position);
        GlideUtil.loadCircle(mContext, path, holder.mImg, null);
        // Tagging the row view, the avatar and the button lets onClick recover the row from
        // whichever of these was clicked.
        holder.itemView.setTag(position);
        holder.mImg.setTag(position);
        holder.mToHomePage.setTag(position);

    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows, so onClick is never reached.
        return mDatas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImg;
        Button mToHomePage;

        public ViewHolder(View itemView) {
            super(itemView);
            mImg = itemView.findViewById(R.id.id_head_img);
            mToHomePage = itemView.findViewById(R.id.id_to_home_page);

            // The button keeps its own id when clicked, so its clicks take the tag branch in
            // onClick and end in onItemInClick.
            itemView.setOnClickListener(Adapter4FansRecyclerView.this);
            mToHomePage.setOnClickListener(Adapter4FansRecyclerView.this);
        }
    }

    public enum ViewName {
        ITEM,
        PRACTISE;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // onClick needs this reference for the id_follow_list branch.
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // After detaching, the adapter holds no reference to the RecyclerView.
        this.recyclerView = null;
    }

}
