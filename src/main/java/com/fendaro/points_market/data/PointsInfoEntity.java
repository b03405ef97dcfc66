package com.fendaro.points_market.data;

/**
 * The user's points, the data of getSeriesSign read through CoreResponse.
 */
public class PointsInfoEntity {

    /**
     * currency : 可用积分
     */
    private int currency;

    public int getCurrency() {
        return currency;
    }
}
