/*
 * Drop-down list of goods categories under a parent id, filled from the server. The constructor
 * turns parentId into a non-null string and requests the child types. On success it replaces the
 * adapter's data with a leading 全部 entry plus one entry per type. getItemList supplies a fallback
 * list holding only 全部 with an empty value.
 */
package com.fendaro.points_market.ui;

import android.content.Context;

import com.fendaro.points_market.data.GoodsTypeListBean;
import com.fendaro.points_market.server.Server4PointMarket;
import com.heyongrui.network.configure.ResponseDisposable;
import com.pelratra.sports.common.utils.StringUtil;
import com.pelratra.sports.common.widget.BaseDropdownWindow;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * <商品分类>
 *
 */
public class GoodsTypesWindow extends BaseDropdownWindow {

    public GoodsTypesWindow(Context context, String parentId) {
        super(context);

        Map<String, String> params = new LinkedHashMap<>();
        params.put("parentId", StringUtil.getNoNullStr(parentId));
        reqGoodsTypes(params);
    }

    private void reqGoodsTypes(Map<String, String> params) {
        Server4PointMarket.getGoodsTypes(params)
                .subscribeWith(new ResponseDisposable<GoodsTypeListBean>(mContext, false) {
                    @Override
                    protected void onSuccess(GoodsTypeListBean obj) {
                        List<GoodsTypeListBean.GoodsType> list = obj.getValue();
                        // A null list leaves the adapter untouched, while an empty list still
                        // replaces it with the lone 全部 entry.
                        if (list != null) {
                            List<BaseDropdownWindow.ItemEntity> entities = new ArrayList<>();
                            // Here 全部 carries the requested parent id as its value, unlike the
                            // empty value in getItemList.
                            ItemEntity item = new ItemEntity("全部", StringUtil.getNoNullStr(params.get("parentId")), true);
                            entities.add(item);
                            for (GoodsTypeListBean.GoodsType goodsType : list) {
                                ItemEntity entity = new ItemEntity(goodsType.getName(), String.valueOf(goodsType.getId()));
                                // Keeps the whole bean on the entry so fields beyond name and id
                                // stay reachable from it.
                                entity.extra = goodsType;
                                entities.add(entity);
                            }
                            mAdapter.setDataList(entities);
                        }
                    }

                    // Failures are ignored and the list already shown stays as it is.
                    @Override
                    protected void onFailure(int code, String desc) {

                    }
                });
    }

    @Override
    public List<ItemEntity> getItemList() {
        List<ItemEntity> items = new ArrayList<>();
        ItemEntity item = new ItemEntity("全部", "", true);
        items.add(item);
        return items;
    }
}
