/*
 * Unpacks a zip file onto disk, streaming each entry through one shared 8 KB buffer; directory
 * entries become folders and file entries become files under outDir at their entry path.
 */
package com.telvonia.shangche.utils;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Zip {

	private static final String TAG = "Zip";
	private static final boolean DBG = true;

	/**
	 * 解压 zipFile 中的全部条目到 outDir，按条目路径建立文件夹
	 * (the help package holds a top folder help/, so it lands in outDir/help).
	 */
	public static void UnZipFolder(String zipFile, String outDir) throws Exception {
		File outRoot = new File(outDir);
		if (!outRoot.exists()) {
			outRoot.mkdirs();
		}

		ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFile));
		try {
			ZipEntry entry;
			byte[] buffer = new byte[8192];
			while ((entry = inZip.getNextEntry()) != null) {
				File target = new File(outRoot, entry.getName());
				if (entry.isDirectory()) {
					target.mkdirs();
				} else {
					// An archive may list a file without a separate entry for its folder, so the
					// parent folder is created here.
					File parent = target.getParentFile();
					if (parent != null && !parent.exists()) {
						parent.mkdirs();
					}
					FileOutputStream out = new FileOutputStream(target);
					try {
						int len;
						// read returns -1 at the end of the current entry, not of the whole
						// archive, so each file gets only its own bytes.
						while ((len = inZip.read(buffer)) != -1) {
							out.write(buffer, 0, len);
						}
						out.flush();
					} finally {
						out.close();
					}
					if (DBG) {
						Log.d(TAG, "unzip " + target.getPath());
					}
				}
				inZip.closeEntry();
			}
		} finally {
			inZip.close();
		}
	}
}
