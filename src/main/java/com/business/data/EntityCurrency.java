package com.business.data;

/**
 * One points-goods order to be picked up at the merchant's spot. code is the order code that the
 * user's QR code carries; orderStatus 2 is waiting for pickup, 3 picked up.
 */
public class EntityCurrency {

    private String code;
    private int orderStatus;
    private String goodsName;
    private String coverImg;
    private String selectSku;
    private int number;
    private String nickName;
    private String phone;
    private long createTime;
    private long exchangeTime;
    /**
     * Not sent by the server: 1 marks an order opened from a scanned code (one-order detail page).
     */
    private int where;

    public String getCode() {
        return code;
    }

    public int getOrderStatus() {
        return orderStatus;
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

    public String getNickName() {
        return nickName;
    }

    public String getPhone() {
        return phone;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getExchangeTime() {
        return exchangeTime;
    }

    public void setWhere(int where) {
        this.where = where;
    }
}
