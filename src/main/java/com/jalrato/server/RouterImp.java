/*
 * Implements Router4UploadFile by passing each file to the ServerUploadFile singleton.
 */
package com.jalrato.server;

import com.pelratra.sports.router.Router4UploadFile;

import io.reactivex.Observable;

import java.io.File;

public class RouterImp
        implements Router4UploadFile
{
    @Override
    public Observable uploadFile(File file) {
        return ServerUploadFile.getInstance().submit(file);
    }
}
