package com.ixnerix.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;

import com.ixnerix.tejiafengqiang.R;

/**
 * Shared base for the app's fragments: one preferences handle, a shared leave timestamp and a page
 * transition.
 */
public class BaseFragment extends Fragment {
	/**
	 * Static and assigned in onCreate, so it stays null until some fragment has been created.
	 */
	public static SharedPreferences pref;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
	}

	public void setLeaveTime() {
		pref.edit().putLong("leaveTime", System.currentTimeMillis()).commit();
	}

	/**
	 * Returns 0 when never saved. The feeds save it when they first load, so the hourly check in
	 * onResume passes only an hour after the last load or leave.
	 */
	public long getLeaveTime() {
		return pref.getLong("leaveTime", 0);
	}

	public void toPage(Intent i) {
		startActivity(i);
		getActivity().overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}
}
