package com.business.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelratra.sports.common.utils.GlideUtil;

/**
 * View holder of BaseRecyclerAdapter: sets a row's views by id.
 */
public class SmartViewHolder extends RecyclerView.ViewHolder {

    public SmartViewHolder(View itemView) {
        super(itemView);
    }

    public void text(int id, CharSequence text) {
        TextView view = itemView.findViewById(id);
        view.setText(text);
    }

    /**
     * Loads the image at url into the ImageView, with the default placeholder until it arrives.
     */
    public void image(int id, String url) {
        ImageView view = itemView.findViewById(id);
        GlideUtil.loadImage(itemView.getContext(), url, view, GlideUtil.getDefaultDrable(itemView.getContext()));
    }
}
