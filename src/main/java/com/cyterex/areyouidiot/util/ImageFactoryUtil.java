package com.cyterex.areyouidiot.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/** Decodes bitmaps; each method returns null when there is nothing to decode. */
public class ImageFactoryUtil {

	public static Bitmap getDecodeBitmapCompress(Context context, int resId, int inSampleSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = inSampleSize;
		return BitmapFactory.decodeResource(context.getResources(), resId, options);
	}

	public static Bitmap getDecodeBitmap(Context context, int resId) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	/** A file saved in the app's files folder, as AsyncImageLoader saves it. */
	public static Bitmap getDecodeBitmap(Context context, String fileName) {
		if (fileName == null) {
			return null;
		}
		File file = context.getFileStreamPath(fileName);
		return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}
}
