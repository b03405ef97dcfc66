/*
 * Holds one exchange order as parsed from the server. The top-level fields say where it is
 * received and which spec was chosen, GoodsBean gives the goods' name and cover, and OrderBean
 * gives the order's code, time, points, count and receive type. All fields are read through
 * getters only.
 */
package com.fendaro.points_market.data;

/**
 * One exchange order in detail: where it is received, the goods and the order itself.
 */
public class PreOrderDetailEntity {

    /**
     * address : 自提钓场地址或收货地址
     * spotName : 自提钓场
     * selectSku : 所选规格
     */
    private String address;
    private String spotName;
    private String selectSku;
    private GoodsBean goods;
    private OrderBean order;

    public String getAddress() {
        return address;
    }

    public String getSpotName() {
        return spotName;
    }

    public String getSelectSku() {
        return selectSku;
    }

    public GoodsBean getGoods() {
        return goods;
    }

    public OrderBean getOrder() {
        return order;
    }

    public static class GoodsBean {
        private String name;
        private String coverImg;

        public String getName() {
            return name;
        }

        public String getCoverImg() {
            return coverImg;
        }
    }

    public static class OrderBean {
        /**
         * code : 订单编号
         * createTime : 下单时间（毫秒）
         * currency : 单件积分
         * number : 数量
         * receiveType : 领取方式(1:自提;2:快递)
         */
        private String code;
        /**
         * Milliseconds, so it can go straight to new Date(createTime) or a date formatter.
         */
        private long createTime;
        /**
         * Points for a single item, so the order's total is currency times number, for example 200
         * × 3 = 600.
         */
        private int currency;
        private int number;
        private int receiveType;

        public String getCode() {
            return code;
        }

        public long getCreateTime() {
            return createTime;
        }

        public int getCurrency() {
            return currency;
        }

        public int getNumber() {
            return number;
        }

        public int getReceiveType() {
            return receiveType;
        }
    }
}
