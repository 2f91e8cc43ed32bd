/*
 * Pages a list of ImageViews in a ViewPager; instantiateItem adds the view at a position to the
 * container and returns that same view, and destroyItem removes it again.
 */
package com.ixnerix.adpater;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**轮播图适配器**/
public class SlideAdapter extends PagerAdapter {
	private final ArrayList<ImageView> views;

	public SlideAdapter(ArrayList<ImageView> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// True only for the view that instantiateItem returned as that page's key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
