/*
 * Lists the items stored for the signed-in user. onCreate falls back to the offline layout, binds
 * RemindAdapter to the shared list, and reads userid from pref. If NetworkCheck passes, a worker
 * thread fetches a JSON array for that user and turns each object into a string map. It posts the
 * whole batch to mHandler, which replaces the list contents, refreshes the adapter and shows or
 * hides the noData text.
 */
package com.ixnerix.more;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnerix.adpater.RemindAdapter;
import com.ixnerix.tejiafengqiang.BaseActivity;
import com.ixnerix.tejiafengqiang.R;
import com.ixnerix.tool.StaticUrlMannager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 开抢提醒: the goods the signed-in user asked to be reminded of, loaded on a background thread.
 */
public class RemindActivity extends BaseActivity {
	private int userid;
	/**
	 * The same instance is handed to RemindAdapter, so clearing and refilling it here is exactly
	 * what the list view shows.
	 */
	private final ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	private RemindAdapter adapter;
	private TextView nodata;

	/**
	 * The unchecked cast relies on the worker always putting an ArrayList of HashMaps in msg.obj.
	 * Each message fully replaces the list.
	 */
	@SuppressWarnings("unchecked")
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			list.clear();
			list.addAll((ArrayList<HashMap<String, String>>) msg.obj);
			adapter.notifyDataSetChanged();
			// An empty result, including one from a failed request, shows the noData text; any
			// rows hide it.
			nodata.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!StaticUrlMannager.NetworkStateCheck(this)) {
			setContentView(R.layout.no_network);
			return;
		}
		setContentView(R.layout.remind);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("开抢提醒");
		nodata = (TextView) findViewById(R.id.noData);
		// Falls back to 0 when no user id is stored, and that value is sent as is.
		userid = pref.getInt("userid", 0);
		ListView listView = (ListView) findViewById(R.id.remind_list);
		adapter = new RemindAdapter(this, list);
		listView.setAdapter(adapter);
		if (StaticUrlMannager.NetworkCheck(this)) {
			new Thread(new Runnable() {
				public void run() {
					// Rows are read into a new list and handed over in the message, so the
					// adapter's list changes only on the main thread.
					ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
					try {
						// Any exception here, such as malformed JSON, ends parsing. Rows already
						// collected are still sent, so a failure midway leaves a partial list on
						// screen.
						JSONArray array = new JSONArray(StaticUrlMannager.kaiqiangMessageServlet(userid));
						for (int i = 0; i < array.length(); i++) {
							JSONObject object = array.getJSONObject(i);
							HashMap<String, String> row = new HashMap<String, String>();
							for (Iterator<String> keys = object.keys(); keys.hasNext();) {
								String key = keys.next();
								// getString stores every value in its string form whatever its
								// JSON type, so the adapter only ever reads strings.
								row.put(key, object.getString(key));
							}
							rows.add(row);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					Message msg = Message.obtain();
					msg.obj = rows;
					mHandler.sendMessage(msg);
				}
			}).start();
		}
	}
}
