/*
 * Shows the signed-in user's score records. onCreate falls back to the offline layout and binds
 * ScoreAdapter to the list held by resource. If NetworkCheck passes, a worker thread fills a
 * separate JifenCategory from jifenMessageServlet for the stored userid and posts it to mHandler,
 * which merges it on the main thread.
 */
package com.ixnerix.more;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnerix.adpater.ScoreAdapter;
import com.ixnerix.factory.JifenCategory;
import com.ixnerix.tejiafengqiang.BaseActivity;
import com.ixnerix.tejiafengqiang.R;
import com.ixnerix.tool.StaticUrlMannager;

/**
 * The signed-in user's score records, loaded once on a background thread.
 */
public class ScoreActivity extends BaseActivity {
	private int userid;
	private final JifenCategory resource = new JifenCategory();
	private ScoreAdapter adapter;
	private TextView nodata;

	/**
	 * Appends rather than replaces, so each message adds to what is shown. The noData text is only
	 * made visible here and is not hidden again.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			resource.getJifenList().addAll(((JifenCategory) msg.obj).getJifenList());
			adapter.notifyDataSetChanged();
			if (resource.size() == 0)
				nodata.setVisibility(View.VISIBLE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!StaticUrlMannager.NetworkStateCheck(this)) {
			setContentView(R.layout.no_network);
			return;
		}
		setContentView(R.layout.score);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("积分记录");
		nodata = (TextView) findViewById(R.id.noData);
		// Falls back to 0 when no user id is stored.
		userid = pref.getInt("userid", 0);
		ListView list = (ListView) findViewById(R.id.score_list);
		// The adapter shares the category's list; the worker thread parses into its own category,
		// and the handler adds those rows on the main thread.
		adapter = new ScoreAdapter(this, resource.getJifenList());
		list.setAdapter(adapter);
		if (StaticUrlMannager.NetworkCheck(this)) {
			new Thread(new Runnable() {
				public void run() {
					JifenCategory loaded = new JifenCategory();
					loaded.FromJson(StaticUrlMannager.jifenMessageServlet(userid));
					// obtainMessage(1, loaded) sets what to 1 and obj to the parsed category; the
					// handler ignores what and reads only obj.
					mHandler.sendMessage(mHandler.obtainMessage(1, loaded));
				}
			}).start();
		}
	}
}
