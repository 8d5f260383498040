/*
 * Runs a score animation when the page resumes: a runnable reposted through a Handler counts a
 * number from 0 up to 99, recolouring its background from red toward green on each step, then
 * scales in a hidden slogan. Views are looked up through the host activity in onActivityCreated,
 * which must run before onResume posts the runnable. Two buttons show toast messages.
 */
package com.ad.adas.adasaid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ad.adas.adasaid.utils.ToastUtil;

@SuppressLint("NewApi")
public class FragMent1 extends Fragment implements View.OnClickListener {
	private Activity activity;
	private TextView grade;
	private LinearLayout grade_bg;
	/**
	 * Current displayed value; it is never reset, so after it reaches grademax a later resume goes
	 * straight to showing the slogan.
	 */
	private int grademin = 0;
	private int grademax = 99;
	private Handler handler = new Handler();
	private TextView slogan;

	// Counts the grade up to grademax, shifting the background from red to green, then pops in the slogan
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			if (grademin < grademax) {
				grademin = grademin + 1;
				// Red falls as green rises: at 1 the colour is (196, 1, 0), at 99 it is (0, 99,
				// 0).
				int color = Color.argb(255, (grademax - grademin) * 2,
						grademin, 0);

				grade_bg.setBackgroundColor(color);

				grade.setText(grademin + "");
				handler.postDelayed(runnable, 1);
			} else {

				slogan.setVisibility(View.VISIBLE);

				ScaleAnimation scaleAnimation = new ScaleAnimation(0.01f, 1.0f,
						0.01f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				scaleAnimation.setDuration(500);
				slogan.startAnimation(scaleAnimation);
			}

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = getActivity();

		return inflater.inflate(R.layout.fragment1, container, false);
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		findView();
		init();
	}

	private void findView() {
		grade_bg = (LinearLayout) activity.findViewById(R.id.grade_bg);
		grade = (TextView) activity.findViewById(R.id.grade);
		slogan = (TextView) activity.findViewById(R.id.slogan);

		// Hidden until the count finishes, then scaled from 1% to full size around its centre.
		slogan.setVisibility(View.INVISIBLE);

	}

	private void init() {

		activity.findViewById(R.id.picture).setOnClickListener(this);
		activity.findViewById(R.id.video).setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		handler.post(runnable);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.video:
			ToastUtil.showMessage(activity,"视频抓拍");
			break;
		case R.id.picture:
			ToastUtil.showMessage(activity,"图片抓拍");

			break;

		default:
			break;
		}
	}

}
