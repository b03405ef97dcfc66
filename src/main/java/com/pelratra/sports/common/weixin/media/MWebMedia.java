/*
 * Web page media whose toByteArray always returns an empty array.
 */
package com.pelratra.sports.common.weixin.media;

/**
 * 网页
 */
public class MWebMedia extends IMedia {
    @Override
    public byte[] toByteArray(Object info) {
        return new byte[0];
    }
}
