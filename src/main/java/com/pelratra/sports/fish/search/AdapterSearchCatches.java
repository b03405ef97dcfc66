/*
 * Binds catch cards in a search result list. Each item's cover, title, author avatar and name,
 * like icon and like count fill the item_fishing_catches layout. Missing text and image URLs are
 * swapped for defaults through getNoNullString. Each position gets a random text-area height,
 * stored in mHeights, so the card keeps that height when it is bound again.
 */
package com.pelratra.sports.fish.search;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelratra.sports.common.adapter.BaseRvAdapter;
import com.pelratra.sports.common.utils.GlideUtil;
import com.pelratra.sports.fish.R;
import com.pelratra.sports.fish.bean.CatchesEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索界面中的鱼获listView
 * 单张卡片高度不固定
 */
public class AdapterSearchCatches extends BaseRvAdapter<CatchesEntity> {

    /**
     * Heights are indexed by adapter position, and each lies between 20 and 69 inclusive.
     * Math.random() gives a value in [0,1); times 50 plus 20 gives [20,70), and the int cast
     * truncates. Because the list is keyed by position rather than by item, a position keeps its
     * height even after its data changes.
     */
    private List<Integer> mHeights = new ArrayList<>();

    public AdapterSearchCatches(Context context) {
        super(context);
    }

    public AdapterSearchCatches(Context context, List<CatchesEntity> dataList) {
        super(context, dataList);
    }

    @Override
    protected int getItemLayoutId(ViewGroup parent, int viewType) {
        return R.layout.item_fishing_catches;
    }

    @Override
    public void bindView(Holder holder, CatchesEntity data, int position) {

        // Heights are appended until the list covers the position, so the index matches the
        // position even if positions are first bound out of order or with gaps.
        while (mHeights.size() <= position) {
            mHeights.add((int) (Math.random() * 50 + 20));
        }
        ImageView catchesCoverIv = holder.getView(R.id.iv_catches_cover);
        TextView catchesTitleTv = holder.getView(R.id.tv_catches_title);
        ImageView avatarIv = holder.getView(R.id.iv_catches_auth_avatar);
        TextView authorTv = holder.getView(R.id.tv_catches_author);
        ImageView isLikeIv = holder.getView(R.id.iv_is_like);
        TextView likeCountTv = holder.getView(R.id.tv_catches_like_count);

        String address = data.getAddress();
        String coverImage = data.getCoverImage();
        int isLike = data.getIsLike();
        int likeCount = data.getLikeCount();
        String userHeadImg = data.getUserHeadImg();
        String userNickName = data.getUserNickName();
        String title = data.getTitle();
        {
            // 封面图
            Drawable placeholder = mContext.getResources().getDrawable(R.drawable.ic_placeholder);
            GlideUtil.loadImage(mContext, getNoNullString(coverImage, "https://"), catchesCoverIv, placeholder);
        }
        {
            // 鱼获title
            catchesTitleTv.setText(getNoNullString(title, ""));
        }
        {
            // 作者头像
            Drawable avatar = mContext.getResources().getDrawable(R.drawable.ic_avatar_icon);
            GlideUtil.loadImage(mContext, getNoNullString(userHeadImg, "https://"), avatarIv, avatar);
        }
        {
            // 作者
            authorTv.setText(getNoNullString(userNickName, ""));
        }
        {
            // 点赞图标
            int beforeIcon = R.drawable.ic_favor_before;
            int afterIcon = R.drawable.ic_favor_after;
            // Only 0 shows the unliked icon. Any other value, such as 1 or -1, shows the liked
            // icon.
            if (isLike == 0) {
                isLikeIv.setImageResource(beforeIcon);
            } else {
                isLikeIv.setImageResource(afterIcon);
            }
        }
        {
            // 点赞数量
            likeCountTv.setText(String.valueOf(likeCount));
        }
        {
            // 卡片Layout高度
            View layout = holder.getView(R.id.id_text_layout);
            // This is a raw LayoutParams height, which Android reads in pixels, so a stored 45
            // means 45 px on any screen density.
            layout.getLayoutParams().height = mHeights.get(position);
        }
    }
    /**
     * Returns defVal for null, for "" and for the four-character text "null". Any other string,
     * even one made only of spaces, comes back unchanged.
     */
    private String getNoNullString(String string, String defVal) {
        if (string == null || "null".equals(string) || "".equals(string)) {
            return defVal;
        }
        return string;
    }
}
