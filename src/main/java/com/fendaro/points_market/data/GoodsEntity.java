package com.fendaro.points_market.data;

/**
 * One goods item of the points market list.
 */
public class GoodsEntity {

    /**
     * id : 商品id
     * name : 商品名称
     * coverImg : 封面图
     * price : 兑换所需积分
     */
    private String id;
    private String name;
    private String coverImg;
    private int price;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public int getPrice() {
        return price;
    }
}
