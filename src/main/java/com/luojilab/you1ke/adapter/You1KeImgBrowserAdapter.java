/*
 * Pager adapter that creates a plain ImageView for each page and loads the photo's big URL into
 * it. The view is removed when the pager drops the page. Each page object is its own view, which
 * is why isViewFromObject compares by identity.
 */
package com.luojilab.you1ke.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.luojilab.you1ke.entity.PhotoEntity;
import com.luojilab.you1ke.utils.ImageConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Full-size photos. With more than one photo the pager never ends: page p shows photo
 * p % size.
 */
public class You1KeImgBrowserAdapter extends PagerAdapter {
	private Context context;
	private List<PhotoEntity> photos;

	public You1KeImgBrowserAdapter(Context context, List<PhotoEntity> photos) {
		this.context = context;
		this.photos = photos;
	}

	@Override
	public int getCount() {
		// More than one photo gives Integer.MAX_VALUE pages. One photo gives 1 page and an empty
		// list gives 0, so the modulo below never divides by zero.
		return photos.size() > 1 ? Integer.MAX_VALUE : photos.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// Example: with 3 photos, page 7 shows photo 7 % 3 = 1.
		ImageLoader.getInstance().displayImage(photos.get(position % photos.size()).getBigUrl(), image,
				ImageConfig.getListPhotoBrowserConfig());
		container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
