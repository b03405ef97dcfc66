/*
 * Binds a sectioned, multi-type home list built on BaseRecyclerViewAdapterHelper's section
 * multi-item adapter. The constructor maps five numeric item types to layouts. convert switches on
 * the holder's view type and reads the matching bean from ModuleSectionEntity: spot activity, fish
 * catch, news, movie subject or order. Section headers go through convertHead instead, which fills
 * a title only for type 113. Most branches set default text before reading the bean, so a null
 * bean leaves blank text instead of throwing.
 */
package com.pelratra.sports.home.adapter;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseSectionMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelratra.sports.common.utils.GlideUtil;
import com.pelratra.sports.common.utils.StringUtil;
import com.pelratra.sports.common.utils.TimeUtil;
import com.pelratra.sports.common.utils.UiUtil;
import com.pelratra.sports.home.R;
import com.pelratra.sports.home.data.dto.DouBanDto;
import com.pelratra.sports.home.data.dto.Entity4FishCatch;
import com.pelratra.sports.home.data.dto.Entity4HomeNews;
import com.pelratra.sports.home.data.dto.Entity4OrderInfo;
import com.pelratra.sports.home.data.dto.Entity4SpotActiveList;

import java.util.List;

public class ModuleSectionAdapter extends BaseSectionMultiItemQuickAdapter<ModuleSectionEntity, BaseViewHolder> {
    private Typeface poemTypeFace;

    public ModuleSectionAdapter(List<ModuleSectionEntity> data) {
        // Passes layoutResId 0; row layouts come from the per-type addItemType registrations
        // instead.
        this(0, data);
    }

    public ModuleSectionAdapter(int layoutResId, List<ModuleSectionEntity> data) {
        // The numeric types registered below must equal both the values ModuleSectionEntity
        // reports from getItemType and the case labels in convert, or a row gets no layout or no
        // binding.
        super(layoutResId, data);

        // douban movie
        addItemType(112, R.layout.recycle_item_douban_movie);
        // home news
        addItemType(103, R.layout.recycle_item_home_news);
        // angling active
        addItemType(100, R.layout.recycle_item_angling_active);
        // fish catch
        addItemType(101, R.layout.recycle_item_fish_catch);
        // order
        addItemType(104, R.layout.recycle_item_order);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, final ModuleSectionEntity item) {
        // Only type 113 is filled; headers of any other type are left as inflated.
        switch (item.getItemType()) {
            // header
            case 113:
                TextView tvHeader = helper.getView(android.R.id.text1);
                // getView may return null when the header layout has no text1 view, so the text is
                // set only when that view exists. An empty or null header becomes "".
                if (tvHeader != null) {
                    helper.setText(android.R.id.text1, TextUtils.isEmpty(item.header) ? "" : item.header);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void convert(final BaseViewHolder helper, final ModuleSectionEntity item) {
        // The view type here is the entity's item type, so each case must match an addItemType
        // call in the constructor.
        switch (helper.getItemViewType()) {
            // angling active
            case 100:
                // Every branch re-applies the background/gray click feedback to the reused
                // itemView.
                UiUtil.setOnclickFeedBack(mContext, ContextCompat.getColor(mContext, R.color.background), ContextCompat.getColor(mContext, R.color.gray), helper.itemView);

                ImageView ivSpotActiveCover = helper.getView(R.id.iv_active_cover);
                TextView tvSpotActiveName = helper.getView(R.id.tv_spot_active_name);
                TextView tvSpotActiveType = helper.getView(R.id.id_active_type);
                TextView tvSpotActiveTime = helper.getView(R.id.id_active_time);

                Entity4SpotActiveList.DataBean.ListBean spotActiveListBean = item.getSpotActiveListBean();
                // Defaults let a row with a null bean still overwrite the text a recycled view
                // showed before.
                String spotActiveCover = "";
                String spotActiveName = "";
                String spotActiveTime = "";
                String spotActiveTypeName = "";
                int spotActiveType = 0;
                if (null != spotActiveListBean) {
                    spotActiveCover = spotActiveListBean.getCoverImage();
                    GlideUtil.loadImage(mContext, spotActiveCover, ivSpotActiveCover, ContextCompat.getDrawable(mContext, R.drawable.ic_placeholder));

                    spotActiveName = spotActiveListBean.getName();

                    // TimeUtil.msToString formats getStartTime() with the pattern year-month-day
                    // hour:minute.
                    spotActiveTime = TimeUtil.msToString(spotActiveListBean.getStartTime(), "yyyy-MM-dd HH:mm");

                    // Only types 1 and 2 produce a label; any other value leaves
                    // spotActiveTypeName empty. The two checks cannot both match, so the missing
                    // else changes nothing.
                    spotActiveType = spotActiveListBean.getType();
                    //1活动,2赛事
                    if (spotActiveType == 1){
                        spotActiveTypeName = "活动";
                    }  if (spotActiveType == 2){
                        spotActiveTypeName = "赛事";
                    }
                }

                tvSpotActiveType.setText(spotActiveTypeName);
                tvSpotActiveName.setText(spotActiveName);
                tvSpotActiveTime.setText(spotActiveTime);
                break;

            // fish catch
            case 101:
                UiUtil.setOnclickFeedBack(mContext, ContextCompat.getColor(mContext, R.color.background), ContextCompat.getColor(mContext, R.color.gray), helper.itemView);

                ImageView ivFishCatchIcon = helper.getView(R.id.id_fish_catch_icon);
                TextView tvFishCatchTitle = helper.getView(R.id.id_fish_catch_title);
                TextView tvCatchAuth = helper.getView(R.id.id_catch_auth);
                TextView tvCatchStart = helper.getView(R.id.id_catch_start);
                ImageView ivHeadImg = helper.getView(R.id.id_headimg);

                Entity4FishCatch.DataBean.ListBean spotFishCatchListBean = item.getSpotFishCatchListBean();
                // Same default pattern as the activity branch: blank text when the bean is null.
                String fishCatchCover = "";
                String fishCatchTitle = "";
                String catchAuth = "";
                String catchStart = "";
                if (null != spotFishCatchListBean) {
                    fishCatchCover = spotFishCatchListBean.getCoverImage();
                    GlideUtil.loadImage(mContext, fishCatchCover, ivFishCatchIcon, GlideUtil.getDefaultDrable(mContext));

                    fishCatchTitle = spotFishCatchListBean.getTitle();

                    catchAuth = spotFishCatchListBean.getUserNickName();

                    // Appending "" turns the like count into its decimal text, so 12 becomes "12".
                    // That text goes into the view with the catch-start id.
                    catchStart = spotFishCatchListBean.getLikeCount() + "";

                    String headfishCatchCover = spotFishCatchListBean.getUserHeadImg();
                    GlideUtil.loadImage(mContext, headfishCatchCover, ivHeadImg, GlideUtil.getDefaultDrable(mContext));
                }

                tvCatchAuth.setText(catchAuth);
                tvFishCatchTitle.setText(fishCatchTitle);
                tvCatchStart.setText(catchStart);
                break;

            // home news
            case 103:
                UiUtil.setOnclickFeedBack(mContext, ContextCompat.getColor(mContext, R.color.background), ContextCompat.getColor(mContext, R.color.gray), helper.itemView);

                ImageView imageView1 = helper.getView(R.id.id_img_1);
                ImageView imageView2 = helper.getView(R.id.id_img_2);
                ImageView imageView3 = helper.getView(R.id.id_img_3);

                LinearLayout threePicLayout = helper.getView(R.id.id_three_pic);
                LinearLayout onePicLayout = helper.getView(R.id.id_one_pic);
                TextView  threeTitleText = helper.getView(R.id.id_title_in_home_news);
                TextView  threeTime = helper.getView(R.id.id_time_in_home_news);


                Entity4HomeNews.DataBean.ListBean listBean = item.getListBean();
                // Every news row starts in three-picture mode with blank title and time before the
                // bean is read, so a recycled row never shows the previous item's content.
                onePicLayout.setVisibility(View.GONE);
                threePicLayout.setVisibility(View.VISIBLE);
                threeTitleText.setText("");
                threeTime.setText("");
                // Each of the three slots is requested with an empty URL and the placeholder
                // before any real URL is known.
                GlideUtil.loadImage(mContext, "", imageView1, ContextCompat.getDrawable(mContext, R.drawable.ic_placeholder));
                GlideUtil.loadImage(mContext, "", imageView2, ContextCompat.getDrawable(mContext, R.drawable.ic_placeholder));
                GlideUtil.loadImage(mContext, "", imageView3, ContextCompat.getDrawable(mContext, R.drawable.ic_placeholder));
                if (null != listBean) {

                    List<String> images = listBean.getImages();
                    String title = listBean.getTitle();
                    String time = TimeUtil.msToString(listBean.getCreateTime(), "yyyy-MM-dd HH:mm");

                    // With three or more images, indices 0, 1 and 2 fill the three slots. The loop
                    // still walks the rest, but no index above 2 matches. With 5 images, items 3
                    // and 4 are skipped.
                    if (null != images && images.size() >= 3){
                        for (int i = 0; i < images.size(); i++) {
                            String imageCover = images.get(i);
                            if (i == 0) {
                                GlideUtil.loadImage(mContext, imageCover, imageView1, ContextCompat.getDrawable(mContext, R.drawable.ic_placeholder));
                            }
                            if (i == 1) {
                                GlideUtil.loadImage(mContext, imageCover, imageView2, ContextCompat.getDrawable(mContext, R.drawable.ic_placeholder));
                            }
                            if (i == 2) {
                                GlideUtil.loadImage(mContext, imageCover, imageView3, ContextCompat.getDrawable(mContext, R.drawable.ic_placeholder));
                            }
                        }
                        threeTitleText.setText(title);
                        threeTime.setText(time);
                    } else if (null != images && (images.size() == 1 || images.size() == 2)) {
                        threePicLayout.setVisibility(View.GONE);
                        onePicLayout.setVisibility(View.VISIBLE);

                        // These single-picture views are looked up only in this case, so their old
                        // text is not cleared when a row goes through another path.
                        ImageView imageView = helper.getView(R.id.id_img1);
                        TextView  titleView = helper.getView(R.id.id_title);
                        TextView  timeView = helper.getView(R.id.id_time);

                        titleView.setText(title);
                        timeView.setText(time);

                        GlideUtil.loadImage(mContext, images.get(0), imageView, ContextCompat.getDrawable(mContext, R.drawable.ic_placeholder));
                    }
                }
                break;

            // douban movie
            case 112:
                UiUtil.setOnclickFeedBack(mContext, ContextCompat.getColor(mContext, R.color.background), ContextCompat.getColor(mContext, R.color.gray), helper.itemView);

                ImageView ivCover = helper.getView(R.id.iv_cover);
                TextView tvName = helper.getView(R.id.tv_name);
                RatingBar ratingBar = helper.getView(R.id.rating_bar);
                TextView tvRate = helper.getView(R.id.tv_rate);

                String coverUrl = "";
                String name = "";
                String rate = "";
                DouBanDto.SubjectsBean subjectsBean = item.getSubjectsBean();
                // The rating is reset before the bean is checked so a recycled row does not keep
                // the previous movie's stars.
                ratingBar.setRating(0);
                if (null != subjectsBean) {
                    if (null != subjectsBean.getCover()) {
                        // String.replace changes every "webp" in the URL, not only the extension;
                        // "a.webp" becomes "a.jpg".
                        coverUrl = subjectsBean.getCover().replace("webp", "jpg");
                    }
                    name = subjectsBean.getTitle();
                    rate = subjectsBean.getRate();

                    // The rate is parsed only when StringUtil.isNumber accepts it, and otherwise
                    // the bar stays at zero. A 10-point score maps onto 5 stars, so 8.6 gives
                    // 4.3.
                    if (StringUtil.isNumber(rate)) {
                        float numberFloat = Float.parseFloat(rate);
                        ratingBar.setNumStars(5);
                        ratingBar.setRating(numberFloat * 5 / 10.0f);
                    }
                }
                // With a null bean or null cover, coverUrl stays "" and is requested together with
                // the placeholder.
                GlideUtil.loadImage(mContext, coverUrl, ivCover, ContextCompat.getDrawable(mContext, R.drawable.ic_placeholder));

                tvName.setText(name);
                tvRate.setText(rate);
                break;
            // order
            case 104:
                UiUtil.setOnclickFeedBack(mContext, ContextCompat.getColor(mContext, R.color.background), ContextCompat.getColor(mContext, R.color.gray), helper.itemView);

                ImageView ivOrderImg = helper.getView(R.id.id_order_img);
                TextView tvTitle = helper.getView(R.id.id_title);
                TextView tvPrice = helper.getView(R.id.id_price);
                TextView tvOrderNumber = helper.getView(R.id.id_order_number);
                TextView tvSiteNumber = helper.getView(R.id.id_site_number);
                LinearLayout siteNumberLayout= helper.getView(R.id.id_site_number_layout);

                // Defaults give blank fields for a null order bean.
                String title = "";
                String price = "";
                String orderNumber = "";
                String siteNumber = "";
                Entity4OrderInfo orderBean = item.getOrderBean();
                if (null != orderBean) {
                    String imgUrl = orderBean.getIcon();
                    GlideUtil.loadImage(mContext, imgUrl, ivOrderImg, ContextCompat.getDrawable(mContext, R.drawable.ic_placeholder));
                    title = orderBean.getEventName();
                    // The price is turned into text by string concatenation.
                    price = orderBean.getPrice()+"";
                    siteNumber = orderBean.getSeatNumber();
                    orderNumber = orderBean.getApplicationCode();
                }

                tvPrice.setText(price);
                tvTitle.setText(title);
                // Status 1 hides the seat row with INVISIBLE, which keeps its space in the layout.
                // Any other status, or a null bean, shows it.
                if(null != orderBean && orderBean.getStatus() == 1){
                    siteNumberLayout.setVisibility(View.INVISIBLE);
                } else{
                    siteNumberLayout.setVisibility(View.VISIBLE);
                    // A null or empty seat number is shown as "" so a recycled row drops the
                    // previous seat.
                    if(!TextUtils.isEmpty(siteNumber)){
                        tvSiteNumber.setText(siteNumber);
                    } else {
                        tvSiteNumber.setText("");
                    }
                }
                tvOrderNumber.setText(orderNumber);
                break;

            // Types without a case are left unbound.
            default:
                break;
        }
    }
}
