/*
 * Shares plain text through the system chooser. setShare stores a title, text and link, and
 * showShare then sends the title as the subject and the text and link, joined by a space, as the
 * body.
 */
package com.ixnerix.tejiafengqiang;

import android.content.Context;
import android.content.Intent;

/** 分享：系统的分享面板 (ACTION_SEND)，带标题、文字和链接 **/
public class Share {
	private final Context context;
	private String title, text, url;

	public Share(Context context) {
		this.context = context;
	}

	public void setShare(String title, String text, String url) {
		this.title = title;
		this.text = text;
		this.url = url;
	}

	public void showShare() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		// String concatenation turns unset fields into the word null; for example, text "Hi" with
		// no url gives "Hi null".
		intent.putExtra(Intent.EXTRA_TEXT, text + " " + url);
		context.startActivity(Intent.createChooser(intent, "分享到"));
	}
}
