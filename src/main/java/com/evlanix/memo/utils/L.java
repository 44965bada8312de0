/*
 * Both logging methods have empty bodies, so calls return without any output.
 */
package com.evlanix.memo.utils;

/**
 * 日志工具类
 */
public class L {

	public static void d(String tag, String msg) {
	}
	
	public static void e(String tag, String msg, Throwable e) {
	}

    static final String PREFIX_TAG = "debug_";
}
