/*
 * Builds image-loader display options, one fresh object per call, that differ only in the
 * placeholder drawable.
 */
package com.luojilab.you1ke.utils;

import com.luojilab.you1ke.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Display options for the image loader: avatars show the default head while loading or when
 * missing, every other picture the "no image" tile.
 */
public class ImageConfig {

	private static DisplayImageOptions options(int placeholder) {
		// The same drawable covers loading, an empty URI and failure, and images are cached both
		// in memory and on disk.
		return new DisplayImageOptions.Builder().showImageOnLoading(placeholder)
				.showImageForEmptyUri(placeholder).showImageOnFail(placeholder)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}

	public static DisplayImageOptions getHeaderImageConfig() {
		return options(R.drawable.loading_user_head_image);
	}

	public static DisplayImageOptions getHomePlansImageConfig() {
		// Plans, dynamics, plan details, album and photo browser share identical settings, but
		// each method builds its own, so changing one does not affect the others.
		return options(R.drawable.lk_noimage);
	}

	public static DisplayImageOptions getHomeDynamicsImageConfig() {
		return options(R.drawable.lk_noimage);
	}

	public static DisplayImageOptions getHomePlansDetailImageConfig() {
		return options(R.drawable.lk_noimage);
	}

	public static DisplayImageOptions getListAlbumConfig() {
		return options(R.drawable.lk_noimage);
	}

	public static DisplayImageOptions getListPhotoBrowserConfig() {
		return options(R.drawable.lk_noimage);
	}
}
