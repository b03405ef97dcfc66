/*
 * Declares an upload of one File that returns an untyped RxJava Observable.
 */
package com.pelratra.sports.router;

import io.reactivex.Observable;

import java.io.File;

/**
 * 上传图片公开的接口
 */
public interface Router4UploadFile {
    Observable uploadFile(File file);
}
