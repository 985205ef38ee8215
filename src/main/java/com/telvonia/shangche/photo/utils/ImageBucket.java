/*
 * One folder of images as AlbumHelper groups them: display name, image list and a count kept in
 * step with that list.
 */
package com.telvonia.shangche.photo.utils;

import java.util.List;

/**
 * 一个图片文件夹
 */
public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
