/*
 * One image known by path, with a bitmap that is either set directly or decoded on first use from
 * imagePath.
 */
package com.telvonia.shangche.photo.utils;

import android.graphics.Bitmap;

import java.io.IOException;

/**
 * 一张图片：相册里的图片只有路径，拍照得到的图片同时带着 Bitmap。
 */
public class ImageItem {
	public String thumbnailPath;
	public String imagePath;
	private Bitmap bitmap;

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	/**
	 * 没有设置过 Bitmap 时，从 imagePath 按合适的尺寸读出来（读一次后保留）
	 */
	public Bitmap getBitmap() {
		// A bitmap set with setBitmap is returned as is; a failed read leaves the field null, so
		// the next call tries again.
		if (bitmap == null && imagePath != null && !imagePath.isEmpty()) {
			try {
				bitmap = Bimp.revitionImageSize(imagePath);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
