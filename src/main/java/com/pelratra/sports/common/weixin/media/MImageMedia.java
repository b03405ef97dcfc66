/*
 * Image media holding a Bitmap that is either passed in directly or decoded from a drawable
 * resource id at construction; toByteArray returns an empty array whatever it is given.
 */
package com.pelratra.sports.common.weixin.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片媒体文件
 */
public class MImageMedia extends IMedia {

    private Context mContext;
    private Bitmap mBitmap;
    private int mImgRes;

    public MImageMedia(Context context, Bitmap bitmap) {
        this.mContext = context;
        this.mBitmap = bitmap;
    }

    public MImageMedia(Context context, int imgRes) {
        this.mContext = context;
        this.mImgRes = imgRes;
        // init reads mContext and mImgRes, so it must run after both are assigned.
        init();
    }

    public void init() {
        mContext.getResources().getDrawable(mImgRes);
        mBitmap = BitmapFactory.decodeResource(mContext.getResources(), mImgRes);
    }

    @Override
    public byte[] toByteArray(Object info) {
        return new byte[0];
    }
}
