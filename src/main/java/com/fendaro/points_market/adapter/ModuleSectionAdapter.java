/*
 * Shows a sectioned list of DouBanDto subjects on a section multi-item quick adapter base. Item
 * type 112 is bound to a movie row with a cover, title, star rating and rate text. Header rows are
 * filled only when their item type is 113, from the entity's header string into the standard text1
 * view.
 */
package com.fendaro.points_market.adapter;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseSectionMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fendaro.points_market.data.DouBanDto;
import com.pelratra.sports.common.utils.GlideUtil;
import com.pelratra.sports.common.utils.StringUtil;
import com.pelratra.sports.common.utils.UiUtil;
import com.dalteren.fishing.main.R;

import java.util.List;

public class ModuleSectionAdapter extends BaseSectionMultiItemQuickAdapter<ModuleSectionEntity, BaseViewHolder> {

    private Typeface poemTypeFace;

    public ModuleSectionAdapter(List<ModuleSectionEntity> data) {
        // Passes 0 as the section header layout id to the base adapter.
        this(0, data);
    }

    public ModuleSectionAdapter(int layoutResId, List<ModuleSectionEntity> data) {
        super(layoutResId, data);
        addItemType(112, R.layout.recycle_item_douban_movie);

    }


    @Override
    protected void convertHead(BaseViewHolder helper, ModuleSectionEntity item) {
        // Headers of other types are left as inflated, and a null header text becomes an empty
        // string.
        if (item.getItemType() == 113) {
            TextView title = helper.getView(android.R.id.text1);
            if (title != null) {
                String text = TextUtils.isEmpty(item.header) ? "" : item.header;
                title.setText(text);
            }
        }

    }

    @Override
    protected void convert(BaseViewHolder helper, final ModuleSectionEntity item) {

        switch (helper.getItemViewType()) {
            case 112:
                // Sets the row's press feedback using the background and gray colours.
                UiUtil.setOnclickFeedBack(mContext, ContextCompat.getColor(mContext, R.color.background), ContextCompat.getColor(mContext, R.color.gray),
                        helper.itemView);
                ImageView coverImageView = helper.getView(R.id.iv_cover);
                TextView tvName = helper.getView(R.id.tv_name);
                RatingBar ratingBar = helper.getView(R.id.rating_bar);
                TextView tvRate = helper.getView(R.id.tv_rate);
                DouBanDto.SubjectsBean subjectsBean = item.getSubjectsBean();
                // Defaults are blank, so a row without a subject clears the cover, title and rate
                // left over from a recycled holder.
                String cover = "", title = "", rate = "";
                // Reset first so a recycled row does not keep a previous rating when the new rate
                // is missing or non-numeric.
                ratingBar.setRating(0);
                if (subjectsBean != null) {
                    cover = subjectsBean.getCover();
                    // Every "webp" in the cover URL is replaced by "jpg", since String.replace
                    // changes all occurrences.
                    cover = cover.replace("webp", "jpg");
                    title = subjectsBean.getTitle();
                    rate = subjectsBean.getRate();
                    // The rate is on a 10-point scale and shown on 5 stars, e.g. "8.6" gives 4.3
                    // stars. Non-numeric rates leave the bar empty.
                    if (StringUtil.isNumber(rate)) {
                        float r = Float.parseFloat(rate);
                        ratingBar.setNumStars(5);
                        ratingBar.setRating(5 * r / 10);
                    }
                }

                GlideUtil.loadImage(mContext, cover, coverImageView, ContextCompat.getDrawable(mContext, R.drawable.ic_placeholder));
                tvName.setText(title);
                tvRate.setText(rate);

                break;

        }
    }
}
