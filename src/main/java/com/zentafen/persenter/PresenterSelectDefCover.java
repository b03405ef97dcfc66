/*
 * Builds the list for the default-cover picker and tracks which cover is chosen. getDefCoverList
 * reads the cached user "can use" object from AppData and wraps each default image URL in an
 * EntityDefCover. getDefCoverAdapter builds one AdapterDefCover from that list on first use, and
 * initRecyclerView attaches it to a vertical RecyclerView. A tap on a row checks that position in
 * the adapter, and getSelectedUrl reads the checked item back.
 */
package com.zentafen.persenter;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelratra.sports.common.adapter.BaseRvAdapter;
import com.pelratra.sports.common.assist.AppData;
import com.pelratra.sports.common.assist.Consts;
import com.pelratra.sports.common.entity.Entity4CanUse;
import com.zentafen.adapter.AdapterDefCover;
import com.zentafen.contract.ContractSelectDefCover;
import com.zentafen.data.EntityDefCover;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PresenterSelectDefCover extends ContractSelectDefCover.Presenter {
    private AdapterDefCover mDefCoverAdapter;

    @Override
    public List<EntityDefCover> getDefCoverList() {
        List<EntityDefCover> coverList = new ArrayList<>();
        Serializable serializable = AppData.getInstance().
                readObject(Consts.SPKeys.key_current_user_can_use,
                        mContext);
        // With nothing cached the result is an empty list, not null, so the adapter still gets a
        // usable list.
        if (serializable == null) {
            return coverList;
        }
        // Assumes the object under this key is an Entity4CanUse; the loop below also needs
        // getData() and getDefaultImg() to be non-null.
        Entity4CanUse entity4CanUse = (Entity4CanUse) serializable;
        Entity4CanUse.DataBean data = entity4CanUse.getData();
        // 解析默认封面数据
        for (String url : data.getDefaultImg()) {
            EntityDefCover cover = new EntityDefCover(url);
            coverList.add(cover);
        }
        return coverList;
    }

    @Override
    public void initRecyclerView(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(getDefCoverAdapter());
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        getDefCoverAdapter().setOnItemClickListener(new BaseRvAdapter.OnItemClickListener<EntityDefCover>() {
            @Override
            public void onItemClick(BaseRvAdapter.Holder holder, EntityDefCover data, int position) {
                // Which rows become unchecked is up to AdapterDefCover.check; the presenter only
                // passes the tapped position.
                getDefCoverAdapter().check(position);
            }
        });
    }

    /**
     * Lazy and created once, so storage is read only on the first call; later changes to the cache
     * do not reach an adapter that already exists.
     */
    private AdapterDefCover getDefCoverAdapter() {
        if (mDefCoverAdapter == null) {
            mDefCoverAdapter = new AdapterDefCover(mContext, getDefCoverList());
        }
        return mDefCoverAdapter;
    }

    @Override
    public String getSelectedUrl() {
        EntityDefCover checkedItem = getDefCoverAdapter().getCheckedItem();
        if (checkedItem != null) {
            return checkedItem.getCoverUrl();
        }
        // Empty string, not null, when no row is checked, so callers can pass the result on
        // without a null check.
        return "";
    }
}
