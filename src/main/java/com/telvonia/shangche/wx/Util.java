package com.telvonia.shangche.wx;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享工具
 */
public class Util
{
	/**
	 * Compresses a bitmap as PNG into a byte array (the thumbnail of a shared page).
	 *
	 * @param bmp the bitmap
	 * @param needRecycle recycle the bitmap once it is compressed
	 * @return the PNG bytes
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle)
	{
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle)
		{
			bmp.recycle();
		}

		return output.toByteArray();
	}
}
