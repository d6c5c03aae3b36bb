/*
 * Static runtime state shared across the app. DataBack reads host, phonenumber and Running, and
 * RequireImage uses the volatile isloading as a one-at-a-time flag.
 */
package com.example.util;

/**
 * app运行时内存储存的数据
 * 主要有手机当前的地理位置，手机IMEI编码
 */
public class Memory {
	public static double m_lat = 0;
	public static double m_lon = 0;
	public static String IMEI = "1"; 
	public static boolean Running = true;
	public static String phonenumber="";
	public static String name = "";
	public static int dbversion = 22;
	public static String host = "http://api.example";
	public static db d = null;
	public static boolean mapViewCurrent = false;
	public static volatile boolean isloading = false;
	
}
