/*
 * Lists goods that can be bought with points, page by page, and opens a detail screen for an item
 * that is still available. onCreate reads the user id and the stored user record, fills the header
 * and wires the list, then starts LoadThread for page 1. LoadThread fetches the current page off
 * the main thread, and mHandler parses it into the category whose list the adapter shows. A touch
 * listener drives a small ListState machine: dragging up past the last row grows the wait area,
 * and releasing loads the next page, with the loading flag keeping one request in flight.
 */
package com.ixnerix.more;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixnerix.adpater.ExchangeAdapter;
import com.ixnerix.factory.Duihuan;
import com.ixnerix.factory.DuihuanCategory;
import com.ixnerix.factory.User;
import com.ixnerix.tejiafengqiang.BaseActivity;
import com.ixnerix.tejiafengqiang.R;
import com.ixnerix.tool.StaticUrlMannager;

import java.util.List;

@SuppressLint("ShowToast")
public class ExchangeActivity extends BaseActivity {
	private int userid;
	private String jifen;
	private String user_name;
	private ExchangeAdapter adapter;
	private ListView duihuan_list_Id;
	private int page = 1;
	private final DuihuanCategory resource = new DuihuanCategory();
	private final List<Duihuan> detailList = resource.getDuihuanList();
	private final int MESSAGE_FIRST_GET_DATA = 1;
	private final int MESSAGE_REFRESH_LIST = 2;
	private RelativeLayout waitLayout;
	/**
	 * True from the moment a fetch thread is started until mHandler handles its reply, whatever
	 * that reply holds.
	 */
	private boolean loading = false;
	/**
	 * Y of the touch where a pull-up began; the pull height is measured from it.
	 */
	private float bottomPostion;
	/**
	 * Last Y seen while at the top. 0 means none has been recorded yet, so the first move after
	 * reaching the top can't count as a pull-down.
	 */
	private double lasttop;
	private ListState state = ListState.Normal;
	public enum ListState {
		Normal, InBottom, PullUp, Rflesh, InTop, PullDown
	}
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Parsed here, on the main thread: the adapter shows the category's own rows.
			resource.FromJson((String) msg.obj);
			switch (msg.what) {
			case MESSAGE_FIRST_GET_DATA:
				// The adapter is refreshed and the wait area collapsed only when the category
				// holds at least one row.
				if (resource.size() != 0) {
					adapter.notifyDataSetChanged();
					setWaitContent(0);
				}
				break;
			case MESSAGE_REFRESH_LIST:
				if (resource.size() != 0) {
					adapter.notifyDataSetChanged();
					setWaitContent(0);
				}
				break;
			}
			loading = false;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!StaticUrlMannager.NetworkStateCheck(this)) {
			setContentView(R.layout.no_network);
		} else {
			setContentView(R.layout.exchange_list);
			userid = pref.getInt("userid", 0);
			// The signed-in user as UserUtil stores it; "{}" keeps a never signed-in user non-null.
			User user = new Gson().fromJson(pref.getString("userInfo", "{}"), User.class);
			user_name = user.getUser_name();
			jifen = user.getCredits();
			TextView title = (TextView) findViewById(R.id.title);
			TextView right_text = (TextView) findViewById(R.id.right_text);

			title.setText("积分兑换");
			right_text.setText("兑换记录");
			right_text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (userid != 0) {
						Intent intent = new Intent(ExchangeActivity.this,
								DuihuanjiluActivity.class);
						toPage(intent);
					} else {
						Toast.makeText(ExchangeActivity.this, "请先登录",
								Toast.LENGTH_SHORT).show();
					}

				}
			});

			TextView me_myhome_jifen_text = (TextView) findViewById(R.id.me_myhome_jifen_text);
			me_myhome_jifen_text.setText(jifen);
			waitLayout = (RelativeLayout) findViewById(R.id.anli_waitcontent);
			duihuan_list_Id = (ListView) findViewById(R.id.duihuan_list_Id);
			adapter = new ExchangeAdapter(ExchangeActivity.this,
					detailList);
			duihuan_list_Id.setAdapter(adapter);
			duihuan_list_Id.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:

						break;
					case MotionEvent.ACTION_UP:
						TouchUp(event);
						break;
					case MotionEvent.ACTION_MOVE:
						TouchMove(event);
						break;
					}
					// In every state except Normal and InTop the event is consumed, so the list
					// doesn't scroll. During a pull-up the drag resizes the wait area instead.
					return !(state == ListState.Normal || state == ListState.InTop);
				}
			});
			
			duihuan_list_Id
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int position, long arg3) {
							Duihuan dc = (Duihuan) duihuan_list_Id
									.getItemAtPosition(position);
							if (dc.getBuy() == 1) {
								Intent intent = new Intent(
										ExchangeActivity.this,
										ExchangeDetailActivity.class);
								// id and userid are sent as strings by appending an empty string.
								// The points and the user name come from the stored user record.
								intent.putExtra("id", dc.getId() + "");
								intent.putExtra("jifen", jifen);
								intent.putExtra("userid", userid + "");
								intent.putExtra("img_src", dc.getImg_src());
								intent.putExtra("name", dc.getName());
								intent.putExtra("credits", dc.getcredits());
								intent.putExtra("price", dc.getPrice());
								intent.putExtra("yidui", dc.getBuy_count());
								intent.putExtra("total", dc.getStock());
								intent.putExtra("user_name", user_name);
								intent.putExtra("attribute", dc.getAttribute());
								intent.putExtra("level", dc.getLevel());
								toPage(intent);

							} else {
								Toast.makeText(ExchangeActivity.this, "已兑换完",
										Toast.LENGTH_SHORT).show();
							}

						}
					});

			initData();
			shouldImplementsListener =false;
			touchView =duihuan_list_Id;
		}
	}

	/**
	 * Sets the wait area's height in pixels. Negative values are ignored and anything above 100 is
	 * clamped, so a 40 pixel pull gives 40 and a 250 pixel pull gives 100; 0 collapses the area.
	 */
	private void setWaitContent(double height) {
		if (height < 0)
			return;
		if (height > 100)
			height = 100;

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) waitLayout
				.getLayoutParams();
		lp.height = (int) height;
		waitLayout.setLayoutParams(lp);
	}
	private void initData() {
		if (StaticUrlMannager.NetworkCheck(this)) {
			loading = true;
			new Thread(new LoadThread()).start();
		}
	}

	private void TouchMove(MotionEvent event) {
		boolean isbottom;
		boolean istop;
		int postion = duihuan_list_Id.getLastVisiblePosition();
		int f_postion = duihuan_list_Id.getFirstVisiblePosition();
		// Bottom means the last visible position is the last row: with 10 rows, position 9 plus 1
		// equals 10.
		if ((postion + 1) == resource.size()) {
			isbottom = true;
		} else {
			isbottom = false;
		}

		if (f_postion == 0) {
			istop = true;
		} else {
			istop = false;
		}

		switch (state) {
		case Normal:
			if (isbottom) {
				state = ListState.InBottom;
			}
			// This is checked after the bottom test, so a list short enough to show both ends
			// counts as being at the top.
			if (istop) {
				state = ListState.InTop;
			}
			break;
		case InBottom:
			// The first move after reaching the bottom only records the starting Y; pulling begins
			// on the next move.
			bottomPostion = event.getY();
			state = ListState.PullUp;
			break;
		case PullUp:
			// Moving the finger up lowers Y: starting at 500 and moving to 460 gives a height of
			// 40. Dropping back to or below the start ends the pull and resets the state.
			double height = bottomPostion - event.getY();
			if (height > 0) {
				setWaitContent(height);
			} else {
				state = ListState.Normal;
				bottomPostion = 0;
				break;
			}
			break;
		case InTop:
			if (event.getY() > lasttop && lasttop != 0) {
				state = ListState.PullDown;
			}
			lasttop = event.getY();
			break;
		case PullDown:
			if (event.getY() > lasttop) {
				lasttop = event.getY();
			}
			break;
		default:
			break;
		}

	}
	private void TouchUp(MotionEvent event) {
		switch (state) {
		case Normal:
			state = ListState.Normal;
			break;
		case InBottom:
			state = ListState.Normal;
			break;
		case PullUp:
			// Rflesh has no move handling, so it stays until the next release returns it to
			// Normal.
			state = ListState.Rflesh;
			addListData();
			break;
		case Rflesh:
			state = ListState.Normal;
			break;
		case InTop:
			state = ListState.Normal;
			lasttop = 0;
			break;
		case PullDown:
			state = ListState.Normal;
			lasttop = 0;
			break;
		default:
			break;
		}
	}
	private void addListData() {
		// A page still on its way takes this pull; its reply lets the next one through.
		if (loading)
			return;
		// page is advanced before the check. With getTotal() at 3, the pull from page 3 makes page
		// 4, which collapses the wait area and shows the last-record toast instead of sending a
		// request.
		page++;
		if (page <= resource.getTotal()) {
			loading = true;
			new Thread(new LoadThread()).start();
		} else {
			setWaitContent(0);
			Toast.makeText(this, "已经是最后一条记录了", Toast.LENGTH_SHORT)
					.show();
		}
	}
	private class LoadThread implements Runnable {

		@Override
		public void run() {
			// Started only on the main thread with loading set, so one request is in flight.
			String jsonSerialzer = StaticUrlMannager
					.Jifenduihuan(10, page);
			Message msg = Message.obtain();
			msg.obj = jsonSerialzer;
			// page is read when the thread runs. Page 1 marks the first load and any later page a
			// refresh, and mHandler handles both the same way.
			if (page == 1) {
				msg.what = MESSAGE_FIRST_GET_DATA;
			} else {
				msg.what = MESSAGE_REFRESH_LIST;
			}
			mHandler.sendMessage(msg);
		}

	}
}
