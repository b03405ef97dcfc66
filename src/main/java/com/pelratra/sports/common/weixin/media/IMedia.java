/*
 * Abstract base for media types: a public int mediaType field, integer codes 0 to 8 in MediaType,
 * and an abstract toByteArray serialization.
 */
package com.pelratra.sports.common.weixin.media;

/**
 * 媒体基类
 */
public abstract class IMedia {
    public int mediaType;

    public interface MediaType {
        int TEXT = 0;
        int APP = 1;
        int EMOTION = 2;
        int FILE = 3;
        int IMAGE = 4;
        int MUSIC = 5;
        int VIDEO = 6;
        int WEB_PAGE = 7;
        int MINI = 8;
    }

    public abstract byte[] toByteArray(Object info);
}
