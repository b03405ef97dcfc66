package com.pelratra.sports.fish.search;

import com.pelratra.sports.home.data.SpotListEntity;

/**
 * One spot found by the search: the same row as the home page's spot list.
 */
public class EntitySearchSpot extends SpotListEntity {
}
