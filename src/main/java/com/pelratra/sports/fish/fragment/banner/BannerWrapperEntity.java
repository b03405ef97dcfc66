package com.pelratra.sports.fish.fragment.banner;

/**
 * One page of a banner: its position among the banners (id), title, image address and the item
 * it came from (extra). A clone is a distinct page showing the same banner.
 */
public class BannerWrapperEntity<T> implements Cloneable {

    private int id;
    private String title;
    private String imgUrl;
    private T extra;

    public BannerWrapperEntity(int id, String title, String imgUrl, T extra) {
        this.id = id;
        this.title = title;
        this.imgUrl = imgUrl;
        this.extra = extra;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public T getExtra() {
        return extra;
    }

    @Override
    @SuppressWarnings("unchecked")
    public BannerWrapperEntity<T> clone() {
        try {
            return (BannerWrapperEntity<T>) super.clone();
        } catch (CloneNotSupportedException e) {
            return new BannerWrapperEntity<>(id, title, imgUrl, extra);
        }
    }
}
