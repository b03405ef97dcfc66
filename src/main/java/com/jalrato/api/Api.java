/*
 * Retrofit interface with a single multipart POST that uploads files, given as named request-body
 * parts.
 */
package com.jalrato.api;

import com.jalrato.data.Entity4UploadFile;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

public interface Api {
    //上传
    @Multipart
    @POST("fishing/user/upload/uploadFile")
    Observable<Entity4UploadFile> uploadfile(@PartMap Map<String, RequestBody> fileList);
}
