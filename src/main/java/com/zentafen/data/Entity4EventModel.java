package com.zentafen.data;

/**
 * The server's answer to ApiMatch.getModelByType: code (200 on success) and the publish form's
 * template for one type (1 activity, 2 match) in data.
 */
public class Entity4EventModel {

    private int code;
    private Entity4PublushActive data;

    public int getCode() {
        return code;
    }

    public Entity4PublushActive getData() {
        return data;
    }
}
