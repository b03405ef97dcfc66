/*
 * Uploads one file through the Api multipart endpoint and returns the response as an Observable
 * with the scheduling applied by RxHelper. Callers reach it through getInstance. submit builds a
 * one-entry part map whose key, made by parseMapKey, adds a filename to the part header.
 */
package com.jalrato.server;

import com.heyongrui.network.configure.RxHelper;
import com.heyongrui.network.service.ApiService;
import com.pelratra.sports.common.assist.AppManager;
import com.pelratra.sports.common.base.BasePresenter;
import com.jalrato.api.Api;
import com.jalrato.data.Entity4UploadFile;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ServerUploadFile
        extends BasePresenter
{
    
    public static ServerUploadFile mInstance;
    
    private ServerUploadFile() {
    }
    
    /**
     * Lazy double-checked singleton; the private constructor leaves getInstance as the only way to
     * create one.
     */
    public static ServerUploadFile getInstance() {
        if (mInstance == null) {
            synchronized (AppManager.class) {
                if (mInstance == null) {
                    mInstance = new ServerUploadFile();
                }
            }
        }
        return mInstance;
    }
    
    public Observable<Entity4UploadFile> submit(File file) {
        Map<String, RequestBody> fileList = new HashMap<>();
        // The map holds exactly one part, named "file".
        fileList.put(parseMapKey("file", file.getName()), parseRequestBody(file));
        // Threading comes from RxHelper's shared transformer rather than from this class.
        ObservableTransformer transformer = RxHelper.rxSchedulerHelper();
        return ApiService
                .createApi(Api.class, null)
                .uploadfile(fileList)
                .compose(transformer);
    }
    
    public static RequestBody parseRequestBody(File file) {
        // The whole file is sent as the part body, typed as multipart/form-data.
        return RequestBody.create(MediaType.parse("multipart/form-data"), file);
    }
    /**
     * Retrofit writes a PartMap key into form-data; name="key", so for "file" and "a.jpg" the key
     * file"; filename="a.jpg gives name="file"; filename="a.jpg", which adds a filename to the
     * part.
     */
    public static String parseMapKey(String name, String fileName) {
        StringBuilder builder = new StringBuilder();
        builder.append(name).append("\"; filename=\"").append(fileName);
        return builder.toString();
    }
}
