/*
 * Builds a discovery page with a banner pager that auto-advances every five seconds and a
 * draggable grid of action items. On every resume both lists are cleared and refilled, either from
 * the JSON stored under "carlife" or from built-in defaults; align then pads the grid and replays
 * the user's saved reorderings, and initDots resets the page markers. Dragging an item moves it in
 * the list and appends the move to the "itemIndex" history in shared preferences. Tapping an item
 * shares a link to WeChat through ShareSDK, opens a link in a web activity, or starts an activity
 * by intent action.
 */
package com.ad.adas.adasaid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;

import com.ad.adas.adasaid.adapter.AdapterFaxian;
import com.ad.adas.adasaid.adapter.AdapterFaxianItems;
import com.ad.adas.adasaid.model.ActionInfo;
import com.ad.adas.adasaid.utils.NewWorkUtil;
import com.ad.adas.adasaid.utils.SharedPreferencesUtil;
import com.ad.adas.adasaid.widget.DragableGridview;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class FragMent3 extends Fragment {
	private Activity activity;

	private ArrayList<ActionInfo> viewpagerActionInfos;
	private ArrayList<ActionInfo> itemActionInfos;
	private DragableGridview gridView;
	private ViewPager viewPager;

	/**
	 * Channel code from settings, passed to NewWorkUtil.isEnabled together with a feature number
	 * to gate individual items.
	 */
	private String channel;
	private AdapterFaxian adapterFaxian;
	private AdapterFaxianItems adapterFaxianItems;
	private ImageView[] dots;

	/**
	 * Set to true when newWorkInit adds device items from the server config; while true, align
	 * does not replay the saved reorderings. itemInit resets it to false.
	 */
	private boolean isAlign = false;
	/**
	 * Set on each new view in onActivityCreated and cleared on the first resume, so the banner
	 * runnable is posted once per view rather than on every resume.
	 */
	private boolean isFrist;

	/**
	 * Next banner page for the runnable; setCurrentDot overwrites it with the page the user lands
	 * on, so auto-advance continues from there.
	 */
	private int selectIndex = 0;
	private Handler handler = new Handler();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = getActivity();

		return inflater.inflate(R.layout.fragment3, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		isFrist = true;
		findView();
		init();
	}

	// Auto-advances the banner pager every 5 seconds
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {

			// Pages 0 to 3 cycle: after page 3 is shown the index becomes 4 and is reset to 0 on
			// the next run.
			if (selectIndex >= 4) {
				selectIndex = 0;
			}
			viewPager.setCurrentItem(selectIndex);

			selectIndex++;

			handler.postDelayed(runnable, 5000);
		}
	};

	private void init() {
		channel = SharedPreferencesUtil.getSetting(activity).getString(
				"channel_value", "");

		viewpagerActionInfos = new ArrayList<ActionInfo>();
		itemActionInfos = new ArrayList<ActionInfo>();

		// The adapters are built over these two lists, which onResume clears and refills in place
		// before calling notifyDataSetChanged.
		adapterFaxian = new AdapterFaxian(activity, viewpagerActionInfos);

		adapterFaxianItems = new AdapterFaxianItems(activity, itemActionInfos);

		viewPager.setAdapter(adapterFaxian);

		gridView.setAdapter(adapterFaxianItems);

		gridView.setOnItemClick(new DragableGridview.OnItemClickListener() {

			@Override
			public void click(int position) {
				ActionInfo actionInfo = itemActionInfos.get(position);

				String actionName = actionInfo.getActionNames();

				// Links whose title contains the carlife_wxjr string are shared rather than
				// opened; other links go to the web activity with url, title and, when present,
				// the share image.
				if (actionName.contains("http://")
						|| actionName.contains("https://")) {

					if (actionInfo.getActionTitles().contains(
							activity.getString(R.string.carlife_wxjr))) {

						showShare(actionInfo);
					} else {
						Intent intent = new Intent();
						intent.setAction("com.ad.adas.adasaid.insurance.insurance_web");
						intent.putExtra("url", actionInfo.getActionNames());
						intent.putExtra("title", actionInfo.getActionTitles());
						if (actionInfo.getShareImages() != null
								&& !actionInfo.getShareImages().isEmpty()) {
							intent.putExtra("imageurl",
									actionInfo.getShareImages());
						}
						startActivity(intent);
					}

				} else if (actionInfo.getActionNames().contains(
						"com.ad.adas.adasaid")) {

					// Non-link actions containing the app's package name are used as intent
					// actions; other actions, such as the empty ones on padding items, are
					// ignored.
					startActivity(new Intent(actionInfo.getActionNames()));
				}

			}
		});

		gridView.setOnSwappingListener(new DragableGridview.OnSwappingListener() {

			@Override
			public void waspping(int oldIndex, int newIndex) {
				// Moves the item rather than swapping: with [A, B, C], oldIndex 0 and newIndex 2
				// gives [B, C, A].
				ActionInfo actionInfo = itemActionInfos.get(oldIndex);
				itemActionInfos.remove(oldIndex);
				itemActionInfos.add(newIndex, actionInfo);

				adapterFaxianItems.notifyDataSetChanged();

				// Each move is appended to the stored "itemIndex" array, so the history only grows
				// and align replays it in order on every rebuild.
				JSONArray jsonArray = null;

				String items = SharedPreferencesUtil.getSetting(activity)
						.getString("itemIndex", "");

				if (!items.isEmpty()) {
					try {
						jsonArray = new JSONArray(items);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					jsonArray = new JSONArray();
				}

				// Record the swap so it can be replayed the next time the list is built
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("oldIndex", oldIndex);
					jsonObject.put("newIndex", newIndex);

					jsonArray.put(jsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				SharedPreferencesUtil.setSetting(activity)
						.putString("itemIndex", jsonArray.toString()).commit();

			}
		});

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				setCurrentDot(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

	}

	private void findView() {
		viewPager = (ViewPager) activity.findViewById(R.id.viewpager);
		gridView = (DragableGridview) activity.findViewById(R.id.gridView1);

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The banner runnable is posted again when a new view is created.
		handler.removeCallbacks(runnable);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Clearing first keeps items from being added twice across resumes.
		itemActionInfos.clear();
		viewpagerActionInfos.clear();

		String newWork = SharedPreferencesUtil.getSetting(activity).getString(
				"carlife", "");

		if (newWork.isEmpty()) {
			headInit();
			itemInit();
		} else {
			newWorkInit(newWork);
		}

		adapterFaxian.notifyDataSetChanged();
		// align must run after the lists are filled, since it pads and reorders whatever is there.
		align();
		initDots();

		if (isFrist) {
			handler.post(runnable);
			isFrist = false;
		}
	}

	/**
	 * Reads the flags "enabled", "enabled_serverHand" and "enabled_serverBody"; each disabled part
	 * falls back to headInit or itemInit, and a false "enabled" uses both defaults. Every entry
	 * supplies icon, title, action and share strings. A JSONException stops the build, keeping
	 * whatever was added before it.
	 */
	private void newWorkInit(String newWork) {

		try {
			JSONObject jsonObject = new JSONObject(newWork);
			if (jsonObject.getBoolean("enabled")) {

				if (jsonObject.getBoolean("enabled_serverHand")) {
					// The value is turned into a string and reparsed, so it may be stored either
					// as a JSON array or as a string holding one.
					JSONArray serverHead = new JSONArray(jsonObject.get(
							"serverHand").toString());
					for (int i = 0; i < serverHead.length(); i++) {
						JSONObject jb = serverHead.getJSONObject(i);

						viewpagerActionInfos.add(new ActionInfo(jb
								.getString("icon"), jb.getString("title"), jb
								.getString("action"), jb.getString("share")));

					}
				} else {
					headInit();
				}

				if (jsonObject.getBoolean("enabled_serverBody")) {

					// Device entries are only considered when navigation is enabled; they are
					// added before the serverBody entries, so they lead the grid.
					if (NewWorkUtil.isNavitionEnabled(activity, false)) {
						isAlign = true;
						String imei = SharedPreferencesUtil
								.getSetting(activity).getString("imei", "");
						String iccid = SharedPreferencesUtil
								.getSetting(activity).getString("iccid", "");

						JSONArray serverDevice = new JSONArray(jsonObject.get(
								"serverDevice").toString());

						for (int i = 0; i < serverDevice.length(); i++) {
							JSONObject jb = serverDevice.getJSONObject(i);
							if (jb.getString("action").contains("imei=")
									|| jb.getString("action").contains(
											"deviceID=")) {

								// Entries keyed by imei or deviceID get the stored imei appended
								// to their action, e.g. an action ending "imei=" with imei 12345
								// becomes "...imei=12345"; they are dropped when imei is empty or
								// feature 8 is off.
								if (!imei.isEmpty()
										&& NewWorkUtil.isEnabled(activity,
												channel, 8)) {
									itemActionInfos.add(new ActionInfo(jb
											.getString("icon"), jb
											.getString("title"), jb
											.getString("action") + imei, jb
											.getString("share")));
								}
							} else {
								// Other entries: when iccid is not the literal "null", only
								// actions containing "iccid=" are kept, with the iccid appended,
								// and only if it is non-empty; when iccid is "null" the entry is
								// added unchanged.
								if (!iccid.equals("null")) {
									if (!iccid.isEmpty()
											&& jb.getString("action").contains(
													"iccid=")) {
										itemActionInfos.add(new ActionInfo(jb
												.getString("icon"), jb
												.getString("title"), jb
												.getString("action") + iccid,
												jb.getString("share")));
									}
								} else {
									itemActionInfos.add(new ActionInfo(jb
											.getString("icon"), jb
											.getString("title"), jb
											.getString("action"), jb
											.getString("share")));
								}
							}
						}
					}

					JSONArray serverBody = new JSONArray(jsonObject.get(
							"serverBody").toString());
					for (int i = 0; i < serverBody.length(); i++) {
						JSONObject jb = serverBody.getJSONObject(i);

						itemActionInfos.add(new ActionInfo(
								jb.getString("icon"), jb.getString("title"), jb
										.getString("action"), jb
										.getString("share")));

					}

				} else {
					itemInit();
				}
			} else {
				headInit();
				itemInit();
			}

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

	}

	// Icons are drawable resource ids passed as strings
	private void itemInit() {

		// Built-in items need navigation enabled; up to three imei-based links are gated by
		// features 6, 7 and 8, and one iccid link by feature 2.
		if (NewWorkUtil.isNavitionEnabled(activity, false)) {
			String imei = SharedPreferencesUtil.getSetting(activity).getString(
					"imei", "");
			if (!imei.isEmpty()) {
				if (NewWorkUtil.isEnabled(activity, channel, 6)) {
					itemActionInfos
							.add(new ActionInfo(
									"2130837854",
									activity.getString(R.string.carlife_wxjr),
									"http://gps.vendor.example/wechat/track/pickSB/sendLocation/sendLocation.html?deviceID="
											+ imei,
									"http://activation.vendor.example/file/carLife/share_images/share_wxloca.png"));
				}
				if (NewWorkUtil.isEnabled(activity, channel, 7)) {
					itemActionInfos
							.add(new ActionInfo(
									"2130837833",
									activity.getString(R.string.carlife_zc),
									"http://gps.vendor.example/mycar.html?imei="
											+ imei,
									"http://activation.vendor.example/file/carLife/share_images/share_carlocation.png"));

				}

				if (NewWorkUtil.isEnabled(activity, channel, 8)) {
					itemActionInfos
							.add(new ActionInfo(
									"2130837825",
									activity.getString(R.string.carlife_xcgj),
									"http://gps.vendor.example/ditu4.html?imei="
											+ imei,
									"http://activation.vendor.example/file/carLife/share_images/share_track.png"));

				}
			}

			String iccid = SharedPreferencesUtil.getSetting(activity)
					.getString("iccid", "");

			// The literal string "null" is treated like a missing iccid here.
			if (!iccid.isEmpty() && !iccid.equals("null")) {

				if (NewWorkUtil.isEnabled(activity, channel, 2)) {

					// The host of this link is read from the "adas.platform.host" system property,
					// with a default when it is unset.
					itemActionInfos
							.add(new ActionInfo(
									"2130837827",
									activity.getString(R.string.carlife_llcz),
									"http://" + System.getProperty("adas.platform.host", "203.0.113.10") + ":8080/app/res/watchpay/index.htm?iccid="
											+ iccid,
									"http://activation.vendor.example/file/carLife/share_images/share_llcz.png"));

				}
			}
		}

		// Cleared so align replays the saved reorderings over the built-in items.
		isAlign = false;
	}

	// Pads the grid with placeholder items to fill the last row, then replays the saved swaps
	private void align() {

		// Padding example: 4 items leave remainder 1, so two placeholders make 6 and fill two rows
		// of 3; 5 items get one placeholder. With 2 items the grid uses 2 columns and with 0 or 1
		// item a single column, unpadded.
		if (itemActionInfos.size() >= 3) {

			switch (itemActionInfos.size() % 3) {
			case 1:

				itemActionInfos
						.add(new ActionInfo("2130837815", "Null1", "", ""));
				itemActionInfos
						.add(new ActionInfo("2130837815", "Null2", "", ""));
				break;
			case 2:

				itemActionInfos
						.add(new ActionInfo("2130837815", "Null1", "", ""));
				break;

			}
			gridView.setNumColumns(3);

		} else if (itemActionInfos.size() >= 2) {
			gridView.setNumColumns(2);
		} else {
			gridView.setNumColumns(1);
		}

		// Each saved move is applied in the order recorded, skipping any whose indices fall
		// outside the current list, since the list length can differ between rebuilds.
		if (!isAlign) {

			String items = SharedPreferencesUtil.getSetting(activity)
					.getString("itemIndex", "");

			if (!items.isEmpty()) {
				try {
					JSONArray jsonArray = new JSONArray(items);

					for (int i = 0; i < jsonArray.length(); i++) {

						JSONObject jsonObject = (JSONObject) jsonArray.get(i);

						int oldIndex = jsonObject.getInt("oldIndex");
						int newIndex = jsonObject.getInt("newIndex");

						if (oldIndex >= 0
								&& newIndex >= 0
								&& oldIndex < itemActionInfos.size()
								&& newIndex < itemActionInfos.size()) {
							ActionInfo actionInfo = itemActionInfos
									.get(oldIndex);
							itemActionInfos.remove(oldIndex);
							itemActionInfos.add(newIndex, actionInfo);
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
		adapterFaxianItems.notifyDataSetChanged();
	}

	/**
	 * Four fixed banner entries, matching the four dots and the runnable's wrap at 4.
	 */
	private void headInit() {
		viewpagerActionInfos
				.add(new ActionInfo(
						"http://www.vendor.example/templets/default3/site1/images/slider-1.jpg",
						"http://www.vendor.example", "http://www.vendor.example/",
						"http://www.vendor.example/templets/default3/site1/images/slider-1.jpg"));
		viewpagerActionInfos
				.add(new ActionInfo(
						"http://www.vendor.example/templets/default3/site1/images/slider-2.jpg",
						"http://www.vendor.example", "http://www.vendor.example/",
						"http://www.vendor.example/templets/default3/site1/images/slider-2.jpg"));
		viewpagerActionInfos
				.add(new ActionInfo(
						"http://www.vendor.example/templets/default3/site1/images/slider-3.jpg",
						"http://www.vendor.example", "http://www.vendor.example/",
						"http://www.vendor.example/templets/default3/site1/images/slider-3.jpg"));
		viewpagerActionInfos
				.add(new ActionInfo(
						"http://www.vendor.example/templets/default3/site1/images/slider-4.jpg",
						"http://www.vendor.example", "http://www.vendor.example/",
						"http://www.vendor.example/templets/default3/site1/images/slider-4.jpg"));
	}

	private void initDots() {
		// Takes the first four children of the dot container as markers; the disabled dot marks
		// the current page, reset here to page 0.
		LinearLayout ll = (LinearLayout) activity.findViewById(R.id.ll);

		dots = new ImageView[4];

		for (int i = 0; i < dots.length; i++) {
			dots[i] = (ImageView) ll.getChildAt(i);

			dots[i].setEnabled(true);

		}

		dots[0].setEnabled(false);
	}

	/**
	 * 设置当前页面的小点
	 */
	private void setCurrentDot(int position) {
		// Disables only the dot at position; dots are fetched first if initDots has not run yet.
		selectIndex = position;
		if (dots == null) {
			initDots();
		}

		for (int i = 0; i < dots.length; i++) {
			if (i == position) {// 当前页面索引和当前位置等于数组的下标
				dots[i].setEnabled(false);
			} else {
				dots[i].setEnabled(true);
			}
		}
	}

	private void showShare(ActionInfo actionInfo) {
		// Shares the item's action as title link, link and site link, with its share image, preset
		// to WeChat with title and text from string resources.
		ShareSDK.initSDK(activity);

		OnekeyShare oks = new OnekeyShare();

		oks.setTitle(activity.getString(R.string.am_driving_pick));
		oks.setText(activity.getString(R.string.am_driving_picks));
		oks.setTitleUrl(actionInfo.getActionNames());
		oks.setUrl(actionInfo.getActionNames());
		oks.setSiteUrl(actionInfo.getActionNames());
		oks.setImageUrl(actionInfo.getShareImages());

		oks.setPlatform(Wechat.NAME);

		oks.show(activity);
	}

}
