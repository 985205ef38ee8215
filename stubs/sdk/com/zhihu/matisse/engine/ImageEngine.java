/*
 * Stand-in for the Matisse image-picker library (com.zhihu.matisse), which no package registry
 * serves; not the real library. Only what this app calls is here.
 */
package com.zhihu.matisse.engine;

/**
 * The image loader a picker would draw its thumbnails with.
 */
public interface ImageEngine {
}
