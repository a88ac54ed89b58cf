/*
 * Runs once per process start, before any screen. It records the screen width in pixels, creates
 * the You1Ke_Constant directories, and configures the global ImageLoader with an unbounded disk
 * cache.
 */
package com.luojilab.you1ke.app;

import android.app.Application;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import fatty.constants.FattyConstants;

import java.io.File;

/**
 * Start-up work every screen relies on: the screen width, the app directories and the image loader,
 * whose disk cache is You1Ke_Constant.CACHE.
 */
public class You1KeApplication extends Application
{
	@Override
	public void onCreate()
	{
		super.onCreate();
		// Read by You1KeGroundDetailGridAdapter to size its grid cells.
		FattyConstants.SCREEN_WIDTH = getResources().getDisplayMetrics().widthPixels;
		for (String dir : new String[] { You1Ke_Constant.PIC, You1Ke_Constant.SNAP, You1Ke_Constant.CACHE,
				You1Ke_Constant.TEMP, You1Ke_Constant.MUSIC, You1Ke_Constant.DATA, You1Ke_Constant.SHARE })
		{
			// mkdirs returns false for a directory that already exists or cannot be made. The
			// result is not checked.
			new File(dir).mkdirs();
		}
		ImageLoader imageLoader = ImageLoader.getInstance();
		// A host that creates the application more than once in one process (tests) gets a fresh
		// configuration bound to the new application.
		if (imageLoader.isInited())
			imageLoader.destroy();
		imageLoader.init(new ImageLoaderConfiguration.Builder(this)
				.diskCache(new UnlimitedDiskCache(new File(You1Ke_Constant.CACHE))).build());
	}
}
