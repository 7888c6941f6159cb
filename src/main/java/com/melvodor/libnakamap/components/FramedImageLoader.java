package com.melvodor.libnakamap.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.melvodor.nakamap.sdk.ApiConfig;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/** A framed picture (its background is the frame), loaded from a URL in the background. */
public class FramedImageLoader extends ImageView {
    /**
     * Written on the UI thread; compared on the UI thread when a load ends, to drop results of
     * earlier calls.
     */
    private volatile String url;

    public FramedImageLoader(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the picture at url once it is loaded; a null url, or one that fails, leaves the frame empty. */
    public void loadImage(final String url) {
        this.url = url;
        // Clears the last picture at once, so the old one is not shown while the new one loads.
        setImageDrawable(null);
        if (url == null)
            return;
        ApiConfig.executor().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap picture = null;
                try {
                    final InputStream in = new URL(url).openStream();
                    try {
                        // A stream that is not a picture gives null, which leaves the frame empty.
                        picture = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                } catch (final IOException e) {
                    Log.w("FramedImageLoader", "cannot load " + url, e);
                }
                final Bitmap loaded = picture;
                // The picture is set on the UI thread; a failed load posts null.
                post(new Runnable() {
                    @Override
                    public void run() {
                        // a later loadImage wins
                        if (url.equals(FramedImageLoader.this.url))
                            setImageBitmap(loaded);
                    }
                });
            }
        });
    }
}
