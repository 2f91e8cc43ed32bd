/*
 * Shows a paged goods feed that can switch between a list and a grid. When proUrl is null, the
 * feed uses the default goods endpoint and also gets a banner slideshow, category shortcuts and an
 * image popup; otherwise it loads proUrl alone. onCreateView builds the view once, and the list
 * and grid, once created, share one GoodsAdapter whose item layout changeListType swaps.
 * Background threads fetch the banner and popup images and hand them to loadHandler, which also
 * receives feed pages from the adapter. The scroll listener hides the switch button while the user
 * scrolls up and asks for the next page when scrolling stops at the end.
 */
package com.ixnerix.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnerix.adpater.GoodsAdapter;
import com.ixnerix.adpater.SlideAdapter;
import com.ixnerix.tejiafengqiang.Chongzhi;
import com.ixnerix.tejiafengqiang.CommonWebActivity;
import com.ixnerix.tejiafengqiang.MainActivity;
import com.ixnerix.tejiafengqiang.R;
import com.ixnerix.tejiafengqiang.SearchResult;
import com.ixnerix.tool.HeaderGridView;
import com.ixnerix.tool.SlideShowView;
import com.ixnerix.tool.StaticUrlMannager;
import com.ixnerix.tool.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class mHomeFragment extends BaseFragment {
	private GoodsAdapter adapter;
	private SlideAdapter slideAdapter;
	private boolean fetchData = false;

	private View v;
	private LinearLayout goodsFrame;
	private TextView loadTextView;
	private HeaderGridView grid;
	private ListView list;
	private View mSlideShow, index_cate, loadView;
	private SlideShowView mSlideShowView;
	private ImageView changeTypeBtn, adPic;
	private RelativeLayout adMask;
	private String listType;
	private JSONObject ad;
	public String proUrl, tipText;
	/**
	 * Banner entries kept in the order their image views were built, so BannerClickListener's
	 * position indexes into this list; it is changed only on the main thread.
	 */
	private final ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
	/**
	 * mListViewFirstItem and mScreenY keep the first visible item and its top on screen from the
	 * last scroll callback; the listener compares against them to find the scroll direction.
	 */
	private int mListViewFirstItem = 0;
	private int mScreenY = 0;

	/**
	 * isScrollToUp decides whether the switch button is hidden. isAutoScroll is set while
	 * changeListType scrolls in code, so that scroll is not read as the user's, and is cleared
	 * when scrolling goes idle.
	 */
	boolean isScrollToUp = false, isAutoScroll = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		// The saved mode picks the view on first build; on later calls, a value that differs from
		// listType makes changeListType switch to it.
		String browseType = pref.getString("browseType", "pic");
		if (v == null) {
			listType = browseType;
			v = inflater.inflate(R.layout.home_activity, null);
			goodsFrame = (LinearLayout) v.findViewById(R.id.goodsFrame);
			// Without network the bare layout is returned and adapter stays null, which onResume
			// checks before it reloads.
			if (!StaticUrlMannager.NetworkCheck(getActivity(), goodsFrame))
				return v;

			loadView = inflater.inflate(R.layout.loadbar, container, false);
			if (tipText != null) {
				TextView tip_text = (TextView) loadView
				        .findViewById(R.id.tip_text);
				tip_text.setText(tipText);
			}
			goodsFrame.addView(loadView);

			loadTextView = (TextView) v.findViewById(R.id.loadmore);
			changeTypeBtn = (ImageView) v.findViewById(R.id.changeTypeBtn);
			// The button shows the icon of the other mode: in pic mode it shows style_list, and in
			// list mode style_pic.
			changeTypeBtn.setImageDrawable(getResources().getDrawable(
			        "pic".equals(listType) ? R.drawable.style_list
			                : R.drawable.style_pic));
			changeTypeBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if ("pic".equals(listType))
						changeListType(inflater, "list");
					else
						changeListType(inflater, "pic");

				}
			});
			// Headers are built only for the default feed; a feed given its own proUrl has no
			// slideshow or shortcuts.
			if (proUrl == null)
				initHeaderView(inflater);
			if (browseType.equals("list")) {

				list = (ListView) inflater.inflate(R.layout.listview, null);
				goodsFrame.addView(list);
				if (proUrl == null) {
					// Headers are added as not selectable, so taps on them are not item clicks;
					// they take positions 0 and 1.
					list.addHeaderView(mSlideShow, null, false);
					list.addHeaderView(index_cate, null, false);
				}
				adapter = new GoodsAdapter(getActivity(),
				        R.layout.pro_list_item);
				list.setAdapter(adapter);
				list.setOnScrollListener(new GoodsScrollListener());
				list.setVisibility(View.VISIBLE);
			} else if (browseType.equals("pic")) {
				grid = (HeaderGridView) inflater.inflate(R.layout.pro_grid,
				        null);
				goodsFrame.addView(grid);
				if (proUrl == null) {
					grid.addHeaderView(mSlideShow, null, false);
					grid.addHeaderView(index_cate, null, false);
				}
				adapter = new GoodsAdapter(getActivity(),
				        R.layout.pro_grid_item);

				grid.setAdapter(adapter);
				grid.setOnScrollListener(new GoodsScrollListener());
				grid.setVisibility(View.VISIBLE);
			}

			// The adapter reports each loaded page to loadHandler as what 1 and the end of the
			// feed as what -1.
			adapter.init(
			        proUrl == null ? "http://m.shop.example/index.php/App/goods?time=" : proUrl,
			        loadHandler);
			// The feed is fresh now, so onResume's hourly reload does not load page 1 twice.
			setLeaveTime();
			if (proUrl == null) {
				// "main" holds the popup ad as JSON array text, and "[]" means there is no ad.
				String mainStr = pref.getString("main", "");

				if (!mainStr.equals("[]")) {
					// mainView is the Utils.getTime() value until which the popup stays hidden;
					// its default of 0 lets the popup show until it is dismissed.
					long et = pref.getLong("mainView", 0);
					if (et < Utils.getTime()) {
						try {

							adMask = (RelativeLayout) v
							        .findViewById(R.id.adMask);
							adPic = (ImageView) v.findViewById(R.id.adPic);
							ImageView adClose = (ImageView) v
							        .findViewById(R.id.closeAd);
							adClose.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									adMask.setVisibility(View.GONE);
									// Closing the popup hides it until Utils.getTime() passes its
									// current value plus 86400.
									pref.edit()
									        .putLong("mainView",
									                Utils.getTime() + 86400)
									        .commit();
								}
							});
							adPic.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									adMask.setVisibility(View.GONE);
									try {
										// Tapping the ad stores its "et" date, read as yyyy-MM-dd,
										// as the new hide-until time, and stores its content under
										// customContentString before MainActivity opens.
										pref.edit()
										        .putLong(
										                "mainView",
										                Utils.getTimeByDateTimeString(
										                        ad.getString("et"),
										                        "yyyy-MM-dd"))
										        .putString(
										                "customContentString",
										                ad.getString("content"))
										        .commit();

										Intent i = new Intent(getActivity(),
										        MainActivity.class);
										toPage(i);
									} catch (Exception e) {

										e.printStackTrace();
									}
								}
							});
							// Removes the outer brackets of a one-element array so the text parses
							// as one object, so [{"pic":"a"}] becomes {"pic":"a"}.
							mainStr = mainStr.replace("[{", "{")
							        .replace("}]", "}");
							ad = new JSONObject(mainStr);
							// The popup image is downloaded off the main thread; the mask becomes
							// visible only when the bitmap arrives as what 3.
							new Thread(new Runnable() {

								@Override
								public void run() {

									try {
										System.out.println(ad.getString("pic"));
										Bitmap bit = Utils.getRemotePic(
										        ad.getString("pic"),
										        getActivity(), true, null);
										Message message = new Message();
										message.what = 3;
										message.obj = bit;
										loadHandler.sendMessage(message);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}

							}).start();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}

		} else if (!listType.equals(browseType)) {
			changeListType(inflater, browseType);
		}
		// A reused view can still hang on its old parent, so it is detached before it is returned.
		ViewGroup parent = (ViewGroup) v.getParent();
		if (parent != null)
			parent.removeView(v);
		return v;
	}

	/**
	 * Saves newType and shows the matching view, creating it with the shared adapter on first use;
	 * the other view is hidden but not removed. isAutoScroll is set first so that the scroll done
	 * in code below does not hide the switch button.
	 */
	public void changeListType(LayoutInflater inflater, String newType) {
		isAutoScroll = true;
		listType = newType;
		pref.edit().putString("browseType", newType).commit();
		// Each switch rebuilds the headers and starts a new banner fetch; a view created now gets
		// the new headers, while an existing view keeps its old ones.
		if (proUrl == null)
			initHeaderView(inflater);
		if (listType.equals("list")) {
			if (grid != null)
				grid.setVisibility(View.GONE);
			changeTypeBtn.setImageDrawable(getResources().getDrawable(
			        R.drawable.style_pic));
			adapter.changeLayout(R.layout.pro_list_item);
			if (list == null) {
				list = (ListView) inflater.inflate(R.layout.listview, null);
				goodsFrame.addView(list);
				if (proUrl == null) {
					list.addHeaderView(mSlideShow, null, false);
					list.addHeaderView(index_cate, null, false);
				}
				list.setAdapter(adapter);
				list.setOnScrollListener(new GoodsScrollListener());
			}
			list.setVisibility(View.VISIBLE);
			// When headers are present they are positions 0 and 1, so position 2 is the first
			// goods item.
			list.smoothScrollToPositionFromTop(2, 0);
		} else if (listType.equals("pic")) {
			if (list != null)
				list.setVisibility(View.GONE);
			changeTypeBtn.setImageDrawable(getResources().getDrawable(
			        R.drawable.style_list));
			adapter.changeLayout(R.layout.pro_grid_item);
			if (grid == null) {
				grid = (HeaderGridView) inflater
				        .inflate(R.layout.pro_grid, null);
				goodsFrame.addView(grid);
				if (proUrl == null) {
					grid.addHeaderView(mSlideShow, null, false);
					grid.addHeaderView(index_cate, null, false);
				}

				grid.setAdapter(adapter);
				grid.setOnScrollListener(new GoodsScrollListener());
			}
			grid.setVisibility(View.VISIBLE);

			grid.smoothScrollToPositionFromTop(4, 0);
		}
		// The button is shown again even if an upward scroll had hidden it.
		changeTypeBtn.setVisibility(View.VISIBLE);
	}

	/**
	 * what 1 appends a page and clears fetchData. what 2 installs the banner views. what -1 ends
	 * paging with a toast; fetchData stays true, so later stops at the end send no request. what 3
	 * shows the popup image.
	 */
	private final Handler loadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 1) {
				if (loadView.isShown()) {
					loadView.setVisibility(View.GONE);
				}
				loadTextView.setVisibility(View.GONE);
				fetchData = false;
				adapter.addGoods((ArrayList) msg.obj);
			} else if (msg.what == 2) {
				slideAdapter = new SlideAdapter((ArrayList<ImageView>) msg.obj);
				mSlideShowView.setAdapter(slideAdapter);
				mSlideShowView.setDot(getActivity());
			} else if (msg.what == -1) {
				loadTextView.setVisibility(View.GONE);
				Toast.makeText(getActivity(), "没有了", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 3)
				{
				adPic.setImageBitmap((Bitmap) msg.obj);
				adMask.setVisibility(View.VISIBLE);

			}
			super.handleMessage(msg);
		}
	};

	public void initHeaderView(final LayoutInflater inflater) {
		mSlideShow = inflater.inflate(R.layout.slide, null);
		mSlideShowView = (SlideShowView) mSlideShow
		        .findViewById(R.id.slideshowView);
		int picWidth = getResources().getDisplayMetrics().widthPixels;
		// The banner keeps a 640:230 shape, so a screen 1080 px wide gives 1080 * 230 / 640 = 388
		// in integer division, and the 0.5 added after that division is truncated away.
		int picHeight = (int) (picWidth * 230 / 640 + 0.5);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(picWidth, picHeight);
		mSlideShowView.setLayoutParams(layoutParams);
		if (slideAdapter != null)
			slideAdapter = null;
		new Thread(new Runnable() {
			public void run() {
				try {
					// The default "{}" is not an array, so a missing key throws JSONException,
					// which is caught, and no banners are shown.
					JSONArray json = new JSONArray(pref.getString("banner",
					        "{}"));
					ArrayList<ImageView> imageViews = new ArrayList<>();
					final ArrayList<HashMap<String, String>> banners = new ArrayList<HashMap<String, String>>();
					HashMap<String, String> map;
					for (int i = 0; i < json.length(); i++) {
						JSONObject item = json.getJSONObject(i);
						map = new HashMap<String, String>();

						map.put("url", item.getString("url"));
						banners.add(map);
						ImageView imageView = new ImageView(getActivity());
						imageView.setScaleType(ImageView.ScaleType.FIT_XY);
						System.out.println(item.getString("pic"));
						// Each image is downloaded on this thread, so no banner appears until all
						// of them are fetched.
						imageView.setImageBitmap(Utils.getRemotePic(
						        item.getString("pic"), getActivity(), true,
						        null));
						imageView.setOnClickListener(new BannerClickListener(i));
						imageViews.add(imageView);
					}
					// data is read by banner clicks on the main thread, so it is replaced there, just
					// before the new banners are shown.
					loadHandler.post(new Runnable() {
						public void run() {
							data.clear();
							data.addAll(banners);
						}
					});
					// Queued on the same handler after the data update, so data is filled before
					// the views that index into it are shown.
					Message message = new Message();
					message.what = 2;
					message.obj = imageViews;
					loadHandler.sendMessage(message);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();

		// Three shortcuts open SearchResult with type 10, 9 or 8 through openTypeIntent; the
		// fourth opens Chongzhi.
		index_cate = inflater.inflate(R.layout.index_cate, null, false);
		index_cate.findViewById(R.id.yugao).setOnClickListener(
		        new View.OnClickListener() {
			        public void onClick(View v) {
				        openTypeIntent(10);
			        }
		        });
		index_cate.findViewById(R.id.today_new).setOnClickListener(
		        new View.OnClickListener() {
			        public void onClick(View v) {
				        openTypeIntent(9);
			        }
		        });
		index_cate.findViewById(R.id.zhe).setOnClickListener(
		        new View.OnClickListener() {
			        public void onClick(View v) {
				        openTypeIntent(8);
			        }
		        });
		index_cate.findViewById(R.id.chongzhi).setOnClickListener(
		        new View.OnClickListener() {
			        public void onClick(View v) {

				        Intent intent = new Intent(getActivity(),
				                Chongzhi.class);
				        // With CLEAR_TOP, an existing instance in the task is brought forward and
				        // the activities above it are closed, rather than a second one being
				        // stacked.
				        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				        toPage(intent);
			        }
		        });
	}

	class BannerClickListener implements View.OnClickListener {
		/**
		 * Fixed to the banner's index when it is built, and matched to the same index in data.
		 */
		final int position;

		public BannerClickListener(int position) {
			this.position = position;
		}

		public void onClick(View v) {

			HashMap<String, String> map = data.get(position);
			String url = map.get("url");
			// Marks the link as opened from the app as a first or added query parameter, so
			// ".../a?id=1" becomes ".../a?id=1&from=app".
			if (url.contains("?"))
				url += "&from=app";
			else
				url += "?from=app";
			// Entries only hold "url", so title and pic are passed on as null.
			String title = map.get("title");
			String pic = map.get("pic");

			Intent intent = new Intent(getActivity(), CommonWebActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("title", title);
			intent.putExtra("pic", pic);
			toPage(intent);
		}
	}

	private void openTypeIntent(int typeId) {
		Intent intent = new Intent(getActivity(), SearchResult.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("type", typeId);
		toPage(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		long leaveTime = System.currentTimeMillis() - getLeaveTime();
		// leaveTime is shared through preferences with the other fragments, so a reload here also
		// resets the one-hour window for them. A feed built without network has no adapter.
		if (adapter != null && leaveTime >= 1000 * 60 * 60) {
			setLeaveTime();
			loadView.setVisibility(View.VISIBLE);
			adapter.clearData();
			adapter.init(
			        proUrl == null ? "http://m.shop.example/index.php/App/goods?time=" : proUrl,
			        loadHandler);
		}
	}

	private class GoodsScrollListener implements AbsListView.OnScrollListener {
		private boolean is_divpage = false;

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
		        int visibleItemCount, int totalItemCount) {
			// Stored so that onScrollStateChanged can use the end check from the last scroll
			// callback.
			is_divpage = firstVisibleItem + visibleItemCount == totalItemCount
			        && totalItemCount > 0;
			// Direction is not tracked during scrolls done in code, so the switch button keeps its
			// state.
			if (view.getChildCount() > 0 && !isAutoScroll) {
				View firstChild = view.getChildAt(0);
				int[] location = new int[2];
				firstChild.getLocationOnScreen(location);

				// When the first visible item changes, the direction comes from the index.
				// Otherwise it comes from the first child's top: a smaller y than before means the
				// content moved up, which counts as scrolling up.
				if (firstVisibleItem != mListViewFirstItem) {
					isScrollToUp = firstVisibleItem > mListViewFirstItem ? true
					        : false;
					mListViewFirstItem = firstVisibleItem;
					mScreenY = location[1];
				} else {

					if (mScreenY > location[1]) {
						isScrollToUp = true;
					} else if (mScreenY < location[1]) {
						isScrollToUp = false;
					}
					mScreenY = location[1];
				}
				if (isScrollToUp)
					changeTypeBtn.setVisibility(View.GONE);
				else
					changeTypeBtn.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Unlike the brand list, the next page is requested only when scrolling stops at the end.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				// Idle marks the end of any scroll done in code, so user scrolls count again.
				if (isAutoScroll)
					isAutoScroll = false;
				if (is_divpage
				        && !fetchData
				        && StaticUrlMannager
				                .NetworkCheck(getActivity())) {
					fetchData = true;
					adapter.addData();
					loadTextView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

}
