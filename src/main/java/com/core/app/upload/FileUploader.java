/*
 * Uploads a file in two steps: it asks ApiService for temporary OSS credentials, then builds an
 * OSSClient from them and the InitConfig endpoint and puts the file in the configured bucket under
 * a per-user key. init must run before upload, since the client is built from the stored context.
 * Success gives the listener the config's OSS url followed by the key; either step's failure
 * reaches onError with a message.
 */
package com.core.app.upload;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.api.core.net.ResultCallback;
import com.api.core.net.bean.InitConfig;
import com.api.core.net.bean.OSSParams;
import com.core.api.service.ApiService;

import java.io.File;

/**
 * Puts a file into the OSS bucket that the app config names, with temporary credentials from the
 * server.
 */
public class FileUploader {

    private Context context;

    public void init(Context context) {
        // Only the application context is kept, so no screen stays referenced through this field.
        this.context = context.getApplicationContext();
    }

    /**
     * The listener is called on a background thread.
     */
    public void upload(final InitConfig config, final int userId, final File file, final UploadListener listener) {
        new ApiService().getStsToken(userId, new ResultCallback<OSSParams>() {
            @Override
            public void onError(int code, String msg) {
                listener.onError(msg);
            }

            @Override
            public void onResult(boolean success, OSSParams params) {
                OSSClient client = new OSSClient(context, config.getOssEndPoint(), new OSSStsTokenCredentialProvider(
                        params.getAccessKeyId(), params.getAccessKeySecret(), params.getSecurity()));
                // User 42 uploading photo.jpg gives user/42/photo.jpg, so the same file name for
                // the same user writes to the same object.
                final String key = "user/" + userId + "/" + file.getName();
                PutObjectRequest request = new PutObjectRequest(config.getBucketName(), key, file.getAbsolutePath());
                client.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        // Url and key are joined with no separator, so the OSS url needs its own
                        // trailing slash.
                        listener.onSuccess(config.getOssUrl() + key);
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                        // A server error's raw message comes first, then a client error's; with
                        // neither, the message is empty.
                        listener.onError(serviceException != null ? serviceException.getRawMessage()
                                : clientException != null ? clientException.getMessage() : "");
                    }
                });
            }
        });
    }
}
