package com.fendaro.points_market.adapter;

import com.chad.library.adapter.base.entity.SectionMultiEntity;
import com.fendaro.points_market.data.DouBanDto;

/**
 * An item of ModuleSectionAdapter: a section header with its title, or a row of the given type
 * carrying one subject.
 */
public class ModuleSectionEntity extends SectionMultiEntity<Object> {

    private int itemType;
    private DouBanDto.SubjectsBean subjectsBean;

    public ModuleSectionEntity(int itemType, String header) {
        super(true, header);
        this.itemType = itemType;
    }

    public ModuleSectionEntity(int itemType, DouBanDto.SubjectsBean subjectsBean) {
        super(subjectsBean);
        this.itemType = itemType;
        this.subjectsBean = subjectsBean;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public DouBanDto.SubjectsBean getSubjectsBean() {
        return subjectsBean;
    }
}
