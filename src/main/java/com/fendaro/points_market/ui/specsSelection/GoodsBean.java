/*
 * Shapes the data that ShoppingSelectView.setData draws. Each SkuInfoBean becomes a name row and a
 * row of radio buttons, one per ValueListBean, and a user's choice reports sku_id, sku_name,
 * value_name and value_id back. Every field has a setter, so the list can be built in code.
 */
package com.fendaro.points_market.ui.specsSelection;

import java.util.List;

/**
 * The specs ShoppingSelectView offers: each spec with its values.
 */
public class GoodsBean {

    /**
     * A null list makes setData show nothing.
     */
    private List<SkuInfoBean> sku_info;

    public List<SkuInfoBean> getSku_info() {
        return sku_info;
    }

    public void setSku_info(List<SkuInfoBean> sku_info) {
        this.sku_info = sku_info;
    }

    /**
     * Here sku_id names a spec, not a spec combination as BeanGoodsDetail.SkuInfoBean.skuId does.
     */
    public static class SkuInfoBean {
        /**
         * sku_id : 规格id
         * sku_name : 规格名称
         * value_list : 可选值
         */
        private int sku_id;
        private String sku_name;
        /**
         * A null list still shows the spec's name, over an empty row.
         */
        private List<ValueListBean> value_list;

        public int getSku_id() {
            return sku_id;
        }

        public void setSku_id(int sku_id) {
            this.sku_id = sku_id;
        }

        public String getSku_name() {
            return sku_name;
        }

        public void setSku_name(String sku_name) {
            this.sku_name = sku_name;
        }

        public List<ValueListBean> getValue_list() {
            return value_list;
        }

        public void setValue_list(List<ValueListBean> value_list) {
            this.value_list = value_list;
        }

        public static class ValueListBean {
            private int value_id;
            private String value_name;

            public int getValue_id() {
                return value_id;
            }

            public void setValue_id(int value_id) {
                this.value_id = value_id;
            }

            public String getValue_name() {
                return value_name;
            }

            public void setValue_name(String value_name) {
                this.value_name = value_name;
            }
        }
    }
}
