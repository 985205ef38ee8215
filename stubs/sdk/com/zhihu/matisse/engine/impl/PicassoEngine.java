/*
 * Stand-in for the Matisse image-picker library (com.zhihu.matisse), which no package registry
 * serves; not the real library. Only what this app calls is here.
 */
package com.zhihu.matisse.engine.impl;

import com.zhihu.matisse.engine.ImageEngine;

/**
 * Named image engine; the system picker draws its own thumbnails, so it needs nothing here.
 */
public class PicassoEngine implements ImageEngine {
	public PicassoEngine() {
	}
}
