/*
 * Thin static wrapper over Fresco: init must run once before load or prefetch, load binds a URI to
 * a drawee view, and prefetch warms the disk cache.
 */
package com.api.core.plugin.image;

import android.content.Context;
import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;

public class ImageLoader {

    public static void init(Context context) {
        Fresco.initialize(context);
    }

    /**
     * listener may be null.
     */
    public static void load(SimpleDraweeView view, Uri uri, ControllerListener<ImageInfo> listener) {
        // Handing over the view's current controller lets Fresco reuse it instead of building a
        // fresh one on each call.
        view.setController(Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setControllerListener(listener)
                .setOldController(view.getController())
                .build());
    }

    public static void prefetch(String url) {
        // Only writes to the disk cache, with no decoded image kept in memory; the null is
        // Fresco's caller context.
        Fresco.getImagePipeline().prefetchToDiskCache(ImageRequest.fromUri(url), null);
    }
}
