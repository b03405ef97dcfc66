package com.business.data;

/**
 * Answer of getSpotInfoBySpotID. Nothing reads its content (Server4BussinessMain.getSpotInfoByID
 * has no caller), so it holds no fields.
 */
public class Entity4SpotInfo {

}
