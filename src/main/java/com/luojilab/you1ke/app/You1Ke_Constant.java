/*
 * Paths are built once, when the class loads, from the external storage directory at that moment.
 * Each path is a subdirectory of you1ke.
 */
package com.luojilab.you1ke.app;

import android.os.Environment;

import java.text.SimpleDateFormat;

/**
 * App directories, all under one root on external storage, and shared formats.
 */
public class You1Ke_Constant
{
	/**
	 * The trailing slash lets each constant be the root followed by a bare name.
	 */
	private static final String ROOT = Environment.getExternalStorageDirectory() + "/you1ke/";
	public static final String PIC = ROOT + "pic";
	public static final String SNAP = ROOT + "snap";
	public static final String CACHE = ROOT + "cache";
	public static final String TEMP = ROOT + "temp";
	public static final String MUSIC = ROOT + "music";
	public static final String DATA = ROOT + "data";
	public static final String SHARE = ROOT + "share";

	/**
	 * SimpleDateFormat keeps parse state in the instance, so callers on different threads should
	 * not use this one at the same time.
	 */
	public static final SimpleDateFormat dateFormat_yyyy_MM_dd = new SimpleDateFormat("yyyy-MM-dd");
}
