package com.pelratra.sports.home.adapter;

import com.chad.library.adapter.base.entity.SectionMultiEntity;
import com.pelratra.sports.home.data.dto.DouBanDto;
import com.pelratra.sports.home.data.dto.Entity4FishCatch;
import com.pelratra.sports.home.data.dto.Entity4HomeNews;
import com.pelratra.sports.home.data.dto.Entity4OrderInfo;
import com.pelratra.sports.home.data.dto.Entity4SpotActiveList;

/**
 * One row of ModuleSectionAdapter: its item type (the layout it is bound with), the columns it
 * spans, and the bean it shows. Each typed getter returns the bean when it is of that type, else
 * null.
 */
public class ModuleSectionEntity extends SectionMultiEntity<Object> {

    private final int itemType;
    private final int spanSize;

    public ModuleSectionEntity(int itemType, int spanSize, Object bean) {
        super(bean);
        this.itemType = itemType;
        this.spanSize = spanSize;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public int getSpanSize() {
        return spanSize;
    }

    public Entity4HomeNews.DataBean.ListBean getListBean() {
        return t instanceof Entity4HomeNews.DataBean.ListBean ? (Entity4HomeNews.DataBean.ListBean) t : null;
    }

    public Entity4OrderInfo getOrderBean() {
        return t instanceof Entity4OrderInfo ? (Entity4OrderInfo) t : null;
    }

    public Entity4SpotActiveList.DataBean.ListBean getSpotActiveListBean() {
        return t instanceof Entity4SpotActiveList.DataBean.ListBean ? (Entity4SpotActiveList.DataBean.ListBean) t : null;
    }

    public Entity4FishCatch.DataBean.ListBean getSpotFishCatchListBean() {
        return t instanceof Entity4FishCatch.DataBean.ListBean ? (Entity4FishCatch.DataBean.ListBean) t : null;
    }

    public DouBanDto.SubjectsBean getSubjectsBean() {
        return t instanceof DouBanDto.SubjectsBean ? (DouBanDto.SubjectsBean) t : null;
    }
}
