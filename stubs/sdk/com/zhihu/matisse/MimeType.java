/*
 * Stand-in for the Matisse image-picker library (com.zhihu.matisse), which no package registry
 * serves; not the real library. Only what this app calls is here.
 */
package com.zhihu.matisse;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * Image types the picker may offer, each with its MIME type.
 */
public enum MimeType {
	JPEG("image/jpeg"),
	PNG("image/png");

	private final String mMimeTypeName;

	MimeType(String mimeTypeName) {
		mMimeTypeName = mimeTypeName;
	}

	public String toString() {
		return mMimeTypeName;
	}

	public static Set<MimeType> of(MimeType type, MimeType... rest) {
		return Collections.unmodifiableSet(EnumSet.of(type, rest));
	}
}
