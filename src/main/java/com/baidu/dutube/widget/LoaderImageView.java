/*
 * Base image view that loads its picture through the shared Universal Image Loader instance and
 * acts as its own loading listener. A finished load sets the bitmap through setImageBitmap, so
 * subclasses see the result there, and a cancelled load sets null. Detaching clears the image,
 * cancels any pending task and forgets the URL, so the next loadImage call starts a new load.
 */
package com.baidu.dutube.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public abstract class LoaderImageView extends ImageView implements ImageLoadingListener {
    private String url;

    protected ImageLoader imageLoader;

    public LoaderImageView(Context context) {
        super(context);
        init();
    }

    public LoaderImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public LoaderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        imageLoader = ImageLoader.getInstance();
    }

    public void loadImage(String imageUrl) {
        // This compares by reference, so passing the same String object again does not restart a
        // load.
        if (imageUrl != url) {
            url = imageUrl;
            imageLoader.displayImage(imageUrl, this, this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        this.setImageBitmap(null);
        imageLoader.cancelDisplayTask(this);
        url = null;
        super.onDetachedFromWindow();
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        ((ImageView) view).setImageBitmap(loadedImage);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        ((ImageView) view).setImageBitmap(null);
    }
}
