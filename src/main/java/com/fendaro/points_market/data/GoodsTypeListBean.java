package com.fendaro.points_market.data;

import java.util.List;

/**
 * The goods categories under one parent category.
 */
public class GoodsTypeListBean {

    private List<GoodsType> value;

    public List<GoodsType> getValue() {
        return value;
    }

    public static class GoodsType {
        /**
         * id : 分类id
         * name : 分类名称
         * hasNext : 是否还有下级分类
         */
        private int id;
        private String name;
        private boolean hasNext;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean isHasNext() {
            return hasNext;
        }
    }
}
