/*
 * Static helpers for the download target. createFile builds a Telvonia folder on mounted external
 * storage and an empty file with the given name inside it, then publishes the results through the
 * static mDownloadDir, mDownloadFile and mIsSuccess. Each call overwrites those fields, so
 * DownloadFile reads them straight after calling it.
 */
package com.telvonia.shangche.update;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class FileUtils {
	
	public static final String Telvonia = "Telvonia";
	public static File mDownloadDir = null;
    public static File mDownloadFile = null;
    
    public static boolean mIsSuccess = false;
	
    public static void createFile(String name) {
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                mDownloadDir = new File(Environment.getExternalStorageDirectory() + File.separator
                        + Telvonia + File.separator);
                mDownloadFile = new File(mDownloadDir + File.separator + name);
                if (!mDownloadDir.exists()) {
                	mDownloadDir.mkdirs();
                }
                // An existing file is kept here, and its contents are replaced later when the
                // download writes to it.
                if (!mDownloadFile.exists()) {
                	mDownloadFile.createNewFile();
                }
                // The result is true once no IOException was thrown. The return value of mkdirs is
                // not checked.
                mIsSuccess = true;
            } else {
            	mIsSuccess = false;
            }
        } catch (IOException e) {
        	mIsSuccess = false;
            e.printStackTrace();
        }
    }
    
    /**
     * Returns true only when the path exists. Any exception, such as the NullPointerException new
     * File throws for a null path, gives false.
     */
    public static boolean isFileExists(String path) {
    	boolean result = false;
    	try {
			File f = new File(path);
			if (f.exists()) {
				result = true;
			}
		} catch(Exception e) {
		}
    	return result;
    }
}
