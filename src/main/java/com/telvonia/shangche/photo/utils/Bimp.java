/*
 * Holds the static list of currently picked images and decodes an image file at reduced size.
 * revitionImageSize opens the file twice: once to read only the bounds, then to decode the pixels
 * with a power-of-two sample size.
 */
package com.telvonia.shangche.photo.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 当前选中的图片，以及按尺寸缩小读取图片
 */
public class Bimp {
	// 长边不超过这个像素数
	private static final int MAX_SIZE = 1000;

	/**
	 * Static and mutable, so every user of the class sees and changes the same list; nothing here
	 * limits its size.
	 */
	public static List<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();

	/**
	 * 读取图片文件，按 2 的幂缩小到长和宽都不超过 MAX_SIZE
	 */
	public static Bitmap revitionImageSize(String path) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		InputStream in = new BufferedInputStream(new FileInputStream(new File(path)));
		try {
			BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
		int i = 0;
		// Halves until both sides fit: 3000x2000 gives i=2 (750x500), so inSampleSize is 4.
		while ((options.outWidth >> i) > MAX_SIZE || (options.outHeight >> i) > MAX_SIZE) {
			i++;
		}
		options.inSampleSize = 1 << i;
		options.inJustDecodeBounds = false;
		in = new BufferedInputStream(new FileInputStream(new File(path)));
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}
}
