/*
 * Holds the stock answer as the server sends it: code is the envelope's status and data the rows,
 * each with goods name, cover, chosen spec and a quantity in number; nothing here checks code.
 */
package com.business.data;

import java.util.List;

/**
 * Answer of getStockList: the points goods held at the merchant's spot, one row per spec.
 */
public class EntityStock {

    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String goodsName;
        private String coverImg;
        private String selectSku;
        private int number;

        public String getGoodsName() {
            return goodsName;
        }

        public String getCoverImg() {
            return coverImg;
        }

        public String getSelectSku() {
            return selectSku;
        }

        public int getNumber() {
            return number;
        }
    }
}
