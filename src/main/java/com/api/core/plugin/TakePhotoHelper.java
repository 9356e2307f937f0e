/*
 * Launches an external camera app that writes its photo into a given file. Separately, it shrinks
 * an image file with the Luban library, relaying the start, the output file or an error message to
 * a TakePhotoListener that may be null.
 */
package com.api.core.plugin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class TakePhotoHelper {
    public void startCamera(Activity activity, File file, int cameraFacing, int requestCode) {
        // On Android 7 and later, a VM policy with no checks is installed, so the plain file Uri
        // below is not rejected when handed to another app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy vmPolicy = new StrictMode.VmPolicy.Builder().build();
            StrictMode.setVmPolicy(vmPolicy);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        // The facing value goes under a string key and is not validated here.
        intent.putExtra("android.intent.extras.CAMERA_FACING", cameraFacing);
        intent.putExtra("autofocus", true);
        // The result comes back to the activity's onActivityResult under requestCode; the image is
        // written to the file rather than returned in the intent.
        activity.startActivityForResult(intent, requestCode);
        Log.d("TakePhoto","start camera");
    }

    public void compressImage(Activity activity,File file, final TakePhotoListener listener){
        try{
            Luban.with(activity).load(file)
                    .ignoreBy(100)
                    .filter(new CompressionPredicate() {
                        @Override
                        public boolean apply(String path) {
                            // Empty paths and GIFs are excluded; the path is lowercased first, so
                            // IMG.GIF is skipped too.
                            return !TextUtils.isEmpty(path) && !path.toLowerCase().endsWith(".gif");
                        }
                    })
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                            if(listener != null) listener.onStart();
                        }

                        @Override
                        public void onSuccess(int index, File file) {
                            if(listener != null) listener.onSuccess(file);
                        }

                        @Override
                        public void onError(int index, Throwable throwable) {
                            // A null throwable is reported as an empty message.
                            if(listener != null) listener.onError(throwable != null ? throwable.getMessage():"");
                        }
                    })
                    .launch();

        }catch (Exception e){
            // Exceptions raised while setting up compression go to the same onError path.
            if(listener != null) listener.onError(e != null ? e.getMessage():"");
            e.printStackTrace();
        }
    }

    public interface TakePhotoListener{
        void onStart();
        void onSuccess(File file);
        void onError(String e);
    }
}
