package com.pelratra.sports.fish.bean;

/**
 * One fishing spot in a list (hot spots, spots near a place): the same row as the home page's.
 */
public class SpotListEntity extends com.pelratra.sports.home.data.SpotListEntity {
}
