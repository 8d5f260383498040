/*
 * Shows the about screen: onCreate inflates the layout, binds the text view and the back button,
 * then styles the about text so the company name inside it stands out in the main color at a
 * larger size. The back button just finishes the activity.
 */
package com.ad.adas.adasaid.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.ad.adas.adasaid.R;

public class Activity_AboutUs extends Activity implements View.OnClickListener {
	private TextView aboutUs_Comment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		findView();
		init();
	}

	private void findView() {
		aboutUs_Comment = (TextView) findViewById(R.id.aboutUs_comment);
		findViewById(R.id.re_back).setOnClickListener(this);
	}

	private void init() {
		setStyle();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.re_back) {
			finish();
		}
	}

	private void setStyle() {
		// The about text must contain the company name string; if it does not, indexOf gives -1
		// and setSpan throws.
		final String str = getString(R.string.aboutUs_comment);
		final Spannable span = new SpannableString(str);

		final ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.main));
		// The true flag makes 22 a size in dp, so the name scales with screen density.
		final AbsoluteSizeSpan aSizeSpan = new AbsoluteSizeSpan(22, true);
		final String corName = getString(R.string.corpName);
		//搜索想改变颜色的字符串，在span中替换
		span.setSpan(redSpan, str.indexOf(corName), str.indexOf(corName) + corName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(aSizeSpan, str.indexOf(corName), str.indexOf(corName) + corName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		//设置给TextView
		aboutUs_Comment.setText(span);
	}
}
