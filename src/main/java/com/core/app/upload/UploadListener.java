package com.core.app.upload;

public interface UploadListener {

    /**
     * url is where the file store serves the uploaded file.
     */
    void onSuccess(String url);

    void onError(String msg);
}
