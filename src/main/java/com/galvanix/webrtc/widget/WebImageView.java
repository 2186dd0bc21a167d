package com.galvanix.webrtc.widget;

import android.content.Context;
import android.graphics.*;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.galvanix.webrtc.listener.CloudImageLoadListener;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.*;

/**
 * An image view that loads its picture from a URL; it keeps its own image when the URL gives
 * none.
 */
public class WebImageView extends AppCompatImageView {
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(2);

    public WebImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void load(String url) {
        load(url, null);
    }

    public void load(String url, CloudImageLoadListener listener) {
        setTag(url);
        LOADER.execute(() -> {
            Bitmap bitmap = null;
            try (InputStream in = new URL(url).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception ignored) {
            }
            Bitmap loaded = bitmap;
            // a view that was bound again meanwhile keeps its newer picture
            post(() -> {
                if (loaded != null && url.equals(getTag())) {
                    setImageBitmap(loaded);
                    if (listener != null) {
                        listener.onImageLoaded(url, loaded);
                    }
                }
            });
        });
    }
}
