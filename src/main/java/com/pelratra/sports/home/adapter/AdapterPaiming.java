/*
 * Shows one circular image per string in the supplied list. Each string is loaded as the image
 * source through GlideUtil.loadCircle, with a default avatar drawable passed along.
 */
package com.pelratra.sports.home.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelratra.sports.common.app.BaseApplication;
import com.pelratra.sports.common.utils.GlideUtil;
import com.pelratra.sports.home.R;

import java.util.List;

public class AdapterPaiming extends RecyclerView.Adapter<AdapterPaiming.ViewHolder> {
    private List<String> mProvinceList;
    private int resourceId;

    public AdapterPaiming(List<String> provinceList) {
        // The list is kept by reference and not copied, so the item count always follows its
        // current size.
        mProvinceList = provinceList;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView provinceName;

        public ViewHolder(View view) {
            super(view);
            provinceName = view.findViewById(R.id.id_head_img);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching to the parent, since RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_paiming, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String province = mProvinceList.get(position);
        // Loading uses the application instance as context rather than the row's, and each entry
        // is treated as an image location.
        GlideUtil.loadCircle(BaseApplication.getInstance(), province, holder.provinceName, ContextCompat.getDrawable(BaseApplication.getInstance(), R.drawable.ic_avatar_icon));

    }

    @Override
    public int getItemCount() {
        return mProvinceList.size();
    }



}
