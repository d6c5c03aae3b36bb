/*
 * Checks whether external storage is mounted and, if so, creates an app folder there. Enable
 * records whether that happened, and approot holds the path other classes build on. CreateFolder
 * makes any missing directories of a path.
 */
package com.example.util;

import android.os.Environment;

import java.io.File;

public class FileHelper {
	public static String approot = "";
	public static boolean Enable = false;
	
	/**
	 * 检测扩展存储卡
	 */
	public static void Load(){
		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){  
			 Enable = true;
		 	 File f = Environment.getExternalStorageDirectory();  
		 	 approot = f.getPath();
			 approot += "/hyapp";
			 File fr = new File(approot);
			 if (!fr.exists()) {
				 fr.mkdirs();
		     }
	     }
	}
	
	public static void CreateFolder(String folder){
		File file = new File(folder);
		if (!file.exists()) {
			file.mkdirs();
		}
	}
}
