package com.fendaro.points_market.data;

import java.util.List;

/**
 * The user's mailing addresses: code (200 on success), message and the addresses.
 */
public class BeanAddress {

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
         * id : 地址id
         * name : 收货人
         * phone : 电话
         * address : 地址
         * acquiesce : 1 默认地址
         */
        private int id;
        private String name;
        private String phone;
        private String address;
        private int acquiesce;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getAddress() {
            return address;
        }

        public int getAcquiesce() {
            return acquiesce;
        }
    }
}
