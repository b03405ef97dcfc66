package com.pelratra.sports.home.data;

import java.util.ArrayList;

/**
 * The ranking of an event, best first.
 */
public class BeanRankingValue {

    private ArrayList<EntityRanking> value;

    public ArrayList<EntityRanking> getValue() {
        return value;
    }
}
