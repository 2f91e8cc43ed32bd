/*
 * Shows one checkbox that mirrors the stored autoUpdate flag. Its first state comes from pref, and
 * every toggle writes the new value straight back.
 */
package com.ixnerix.more;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ixnerix.tejiafengqiang.BaseActivity;
import com.ixnerix.tejiafengqiang.R;

/**
 * The autoUpdate preference, which SplashActivity reads (default false) before checking for updates.
 */
public class SettingActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("设置");
		CheckBox autoUpdate = (CheckBox) findViewById(R.id.autoUpdate);
		autoUpdate.setChecked(pref.getBoolean("autoUpdate", false));
		autoUpdate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// apply() updates the in-memory value at once and writes to storage in the
				// background, so toggling never blocks the main thread.
				pref.edit().putBoolean("autoUpdate", isChecked).apply();
			}
		});
	}
}
