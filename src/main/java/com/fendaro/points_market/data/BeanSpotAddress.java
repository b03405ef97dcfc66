package com.fendaro.points_market.data;

import java.util.List;

/**
 * The fishing spots where a SKU can be picked up: code (200 on success), message and the spots.
 */
public class BeanSpotAddress {

    private int code;
    private String message;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * spotId : 钓场id
         * spotName : 钓场名称
         * number : 该钓场的库存
         * checked : 列表中是否选中
         */
        private int spotId;
        private String spotName;
        private int number;
        private boolean checked;

        public int getSpotId() {
            return spotId;
        }

        public String getSpotName() {
            return spotName;
        }

        public int getNumber() {
            return number;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
