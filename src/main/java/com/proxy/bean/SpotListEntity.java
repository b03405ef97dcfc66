package com.proxy.bean;

/**
 * One spot registered under the agent: the same row as the home page's spot list.
 */
public class SpotListEntity extends com.pelratra.sports.home.data.SpotListEntity {
}
