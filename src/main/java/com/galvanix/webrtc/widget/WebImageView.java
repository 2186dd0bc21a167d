package com.galvanix.webrtc.widget;

import android.content.Context;
import android.graphics.*;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.*;

/** An image view that loads its picture from a URL, keeping its own when the URL gives none. */
public class WebImageView extends AppCompatImageView {
	private static final ExecutorService LOADER = Executors.newFixedThreadPool(2);

	public WebImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void load(String url) {
		setTag(url);
		LOADER.execute(() -> {
			try (InputStream in = new URL(url).openStream()) {
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				post(() -> {
					if (bitmap != null && url.equals(getTag())) {
						setImageBitmap(bitmap);
					}
				});
			} catch (Exception ignored) {
			}
		});
	}
}
