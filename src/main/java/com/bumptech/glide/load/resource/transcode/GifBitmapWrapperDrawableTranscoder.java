/*
 * Turns a decoded GifBitmapWrapper into one GlideDrawable resource. When the wrapper has a bitmap,
 * the injected Bitmap transcoder converts it. When it does not, the wrapper's gif resource is
 * returned as it is.
 */
package com.bumptech.glide.load.resource.transcode;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper;

public class GifBitmapWrapperDrawableTranscoder implements ResourceTranscoder<GifBitmapWrapper, GlideDrawable> {
    private final ResourceTranscoder<Bitmap, GlideBitmapDrawable> bitmapTranscoder;

    public GifBitmapWrapperDrawableTranscoder(ResourceTranscoder<Bitmap, GlideBitmapDrawable> bitmapTranscoder) {
        this.bitmapTranscoder = bitmapTranscoder;
    }

    @Override
    public Resource<GlideDrawable> transcode(Resource<GifBitmapWrapper> toTranscode) {
        GifBitmapWrapper gifBitmap = toTranscode.get();
        Resource<Bitmap> bitmapResource = gifBitmap.getBitmapResource();
        // A wrapper holds either a bitmap or a gif resource
        if (bitmapResource != null) {
            // Casting through the raw Resource type is unchecked because of erasure, so no type
            // check runs at this point.
            return (Resource<GlideDrawable>) (Resource) this.bitmapTranscoder.transcode(bitmapResource);
        }
        // Reached only when the bitmap resource is null, and no conversion is done.
        return (Resource<GlideDrawable>) (Resource) gifBitmap.getGifResource();
    }

    @Override
    public String getId() {
        return "GifBitmapWrapperDrawableTranscoder.com.bumptech.glide.load.resource.transcode";
    }
}
