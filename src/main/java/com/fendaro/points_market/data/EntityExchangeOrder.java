package com.fendaro.points_market.data;

/**
 * One exchange order of the user's exchange records.
 */
public class EntityExchangeOrder {

    /**
     * code : 订单编号
     * goodsName : 商品名称
     * coverImg : 商品封面
     * selectSku : 所选规格
     * number : 数量
     * currency : 积分
     * receiveType : 领取方式(1:自提;2:快递)
     * status : 1 未支付, 2 已支付
     * createTime : 下单时间（毫秒）
     */
    private String code;
    private String goodsName;
    private String coverImg;
    private String selectSku;
    private int number;
    private int currency;
    private int receiveType;
    private int status;
    private long createTime;

    public String getCode() {
        return code;
    }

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

    public int getCurrency() {
        return currency;
    }

    public int getReceiveType() {
        return receiveType;
    }

    public int getStatus() {
        return status;
    }

    public long getCreateTime() {
        return createTime;
    }
}
