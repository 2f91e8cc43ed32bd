/*
 * Hosts a ViewPager of brand lists, with one page per entry of the category JSON stored under
 * "cateList" in the default preferences. It also lets other code scroll the visible page back to
 * the top. As pages are attached, the adapter records each page's fragment in a static map keyed
 * by position, and drops the entry when the page is destroyed. goToTop uses the static mViewPager
 * to find the current page in that map. Both statics refer to the most recently created pager, so
 * goToTop needs onCreateView to have run first.
 */
package com.ixnerix.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnerix.tejiafengqiang.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class mBrandFragment extends Fragment {
	/**
	 * Static map from page position to the page's fragment: instantiateItem fills it, also for a
	 * page attached again without getItem, and destroyItem removes the entry.
	 */
	private static final HashMap mPageReferenceMap = new HashMap();
	private static ViewPager mViewPager;
	private JSONObject json;

	@Override
	public View onCreateView(LayoutInflater inflater,
	        @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.brand_container, null);
		SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(
		        this.getChildFragmentManager());
		SharedPreferences sp = PreferenceManager
		        .getDefaultSharedPreferences(getActivity());
		try {
			// A missing key parses as "{}", which gives zero categories and so zero pages. On bad
			// JSON, json keeps its earlier value, which is null on first creation.
			json = new JSONObject(sp.getString("cateList", "{}"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mViewPager = (ViewPager) v.findViewById(R.id.pager);
		mViewPager.setAdapter(mSectionsPagerAdapter);
		return v;
	}

	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// The position doubles as the category passed to MBrandList, so page 3 loads category
			// 3.
			Fragment fragment = MBrandList.init(position);
			mPageReferenceMap.put(position, fragment);
			return fragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object fragment = super.instantiateItem(container, position);
			mPageReferenceMap.put(position, fragment);
			return fragment;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			mPageReferenceMap.remove(position);
		}

		@Override
		public int getCount() {
			return json.length();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			String s = null;
			try {
				// Position 0 has a fixed featured title. Any other position reads "name" from the
				// object keyed by the position as a string, so position 3 reads json["3"].name. A
				// missing key or name is caught and gives a null title.
				if (json.length() >= position) {
					s = position == 0 ? "品牌精选" : json.getJSONObject("" + position)
					        .getString("name");
				}
			} catch (JSONException e) {}
			return s;
		}

		public MBrandList getFragment(int key) {
			MBrandList fragment = (MBrandList) mPageReferenceMap.get(key);
			return fragment;
		}
	}

	/**
	 * Scrolls the current page's list to the top, taking that page's fragment from the map under
	 * the pager's current index.
	 */
	public static void goToTop() {
		int index = mViewPager.getCurrentItem();
		SectionsPagerAdapter adapter = ((SectionsPagerAdapter) mViewPager
		        .getAdapter());
		MBrandList fragment = adapter.getFragment(index);
		fragment.list.smoothScrollToPosition(0);
	}
}
