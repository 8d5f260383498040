/*
 * Shows the device's picture names in a grid, lets the user open one, or select several and delete
 * them on the device. onCreate reads the cache: an empty cache or one with no entries goes to
 * lodingFiles for a request, and otherwise refreshFile fills the grid from it. lodingFiles saves
 * each 200 response to the cache and then calls refreshFile, so the grid is always built from the
 * stored text. The static select_list is shared by the item click, the select-all toggle,
 * selectRefresh and deleteFile. deleteFile sends that list to the device.
 */
package com.ad.adas.adasaid.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ad.adas.adasaid.R;
import com.ad.adas.adasaid.adapter.AdapterPhotos;
import com.ad.adas.adasaid.api.API;
import com.ad.adas.adasaid.api.HttpGetting;
import com.ad.adas.adasaid.api.HttpSetting;
import com.ad.adas.adasaid.task.LoadingDialog;
import com.ad.adas.adasaid.utils.MyDialog;
import com.ad.adas.adasaid.utils.NewWorkUtil;
import com.ad.adas.adasaid.utils.SharedPreferencesUtil;
import com.ad.adas.adasaid.utils.ToastUtil;
import com.ad.adas.adasaid.widget.RefreshableView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists picture names from the device and caches them in the "pictures" preference (the raw
 * response, written again without the names a delete removed), so a later launch can show the
 * list without a request. In selection mode, the selected names can be deleted on the device.
 */
public class Activity_PhotoList extends Activity implements View.OnClickListener {
	private RefreshableView refreshableView;
	private GridView gridView;
	private AdapterPhotos adapterPhotos;
	/**
	 * meun_select turns selection mode on and off. selectAll is found in init, after meun_select's
	 * listener is set, and that listener calls selectAll only when the toggle changes.
	 */
	private ToggleButton meun_select,selectAll;
	/**
	 * The same list object is given to AdapterPhotos and to the viewer intent. The code only
	 * clears and refills it and never replaces it.
	 */
	private ArrayList<String> list;
	/**
	 * Names chosen in selection mode. A new list is made in each init, and the field is public
	 * static so it can be reached outside this class.
	 */
	public static ArrayList<String> select_list;
	private TextView title;
	private View menu_layout;
	private LoadingDialog dialog;
	/**
	 * Holds the most recent request object from lodingFiles. It is only ever assigned here.
	 */
	private HttpGetting httpGetting;
	private MyDialog myDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_photolist);
		findView();
		init();
		
		final String data = SharedPreferencesUtil.getSetting(
				getApplicationContext()).getString("pictures", "");
		try {
			// An empty preference means nothing is cached yet, so the list is fetched with the
			// loading dialog shown.
			if(data.isEmpty()){
				lodingFiles(true);
			}else {
				// getJSONArray throws when the "pictures" key is missing. The catch below then
				// prints the error and nothing is loaded.
				JSONArray photolist = new JSONObject(data).getJSONArray("pictures");
				if(photolist.length() > 0){
					// refreshFile reads the preference again instead of reusing this parsed array.
					refreshFile(true);
				}else{
					lodingFiles(true);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		
	}

	private void findView() {
		refreshableView = (RefreshableView) findViewById(R.id.refreshable_view);
		gridView = (GridView) findViewById(R.id.gridView1);
		meun_select = (ToggleButton) findViewById(R.id.meun_select);
		title = (TextView) findViewById(R.id.title);
		menu_layout = findViewById(R.id.menu_layout);
		meun_select.setVisibility(View.INVISIBLE);
	}

	private void init() {
		dialog = new LoadingDialog(this);
		findViewById(R.id.re_back).setOnClickListener(this);
		findViewById(R.id.delete).setOnClickListener(this);
		list = new ArrayList<String>();
		select_list = new ArrayList<String>();
		adapterPhotos = new AdapterPhotos(getApplicationContext(), list);
		gridView.setAdapter(adapterPhotos);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// In selection mode a tap toggles the name in select_list. contains and remove
				// match by value, so two equal names in list count as one selection.
				if (meun_select.isChecked()) {
					String file = list.get(position);
					if (select_list.contains(file)) {
						select_list.remove(file);
					} else {
						select_list.add(file);
					}
					selectRefresh();
				} else {
					// Outside selection mode the tap opens a viewer by its action string, passing
					// the tapped index and the full name list.
					Intent intent = new Intent(
							"com.ad.adas.adasaid.photo.activity_photodialog");
					intent.putExtra("photoIndex", position);
					intent.putStringArrayListExtra("photoList", list);
					startActivity(intent);
				}
			}
		});

		refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {

			@Override
			public void onRefresh() {
				// lodingFiles changes views, so it is posted to the UI thread. It is called with
				// false so no loading dialog appears and only the pull indicator shows progress.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						lodingFiles(false);
					}
				});
			}
		}, 1);
		meun_select
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Entering or leaving selection mode always starts from an empty
						// selection. Unchecking selectAll here runs its listener, which ends in
						// selectRefresh.
						select_list.clear();
						adapterPhotos.notifyDataSetChanged();
						selectAll.setChecked(false);
						if (isChecked) {
							title.setText(getString(R.string.select_item));
							menu_layout.setVisibility(View.VISIBLE);
						} else {
							title.setText(getString(R.string.photo_file));
							menu_layout.setVisibility(View.GONE);
						}
					}
				});
		selectAll = (ToggleButton) findViewById(R.id.select_all);
		selectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Checking selects every name, while unchecking clears only when everything was
				// selected. Example: with 5 names all selected, tapping one leaves 4,
				// selectRefresh unchecks selectAll, and here 4 != 5 keeps those 4.
				if (isChecked) {
					select_list.clear();
					select_list.addAll(list);
				} else if (select_list.size() == list.size()) {
					select_list.clear();
				}
				selectRefresh();
			}
		});

	}
	

	/**
	 * Rebuilds the list from the cached text. Each entry must be an object with a string "name". A
	 * parse error partway through leaves the names added so far and is only printed.
	 */
	private void refreshFile(boolean isShow) {
		try {
			String data = SharedPreferencesUtil.getSetting(
					getApplicationContext()).getString("pictures", "");
			if(data.isEmpty()){
				lodingFiles(isShow);
				meun_select.setVisibility(View.INVISIBLE);
			}else{
			    JSONObject photoObject=new JSONObject(data);
				JSONArray jsonArray = photoObject.getJSONArray("pictures");
				list.clear();
				// Clearing before the loop keeps a reload from duplicating names.
				adapterPhotos.notifyDataSetChanged();
				if (jsonArray.length() > 0) {
					meun_select.setVisibility(View.VISIBLE);
					for (int i = 0; i < jsonArray.length(); i++) {
						list.add(jsonArray.getJSONObject(i).getString("name"));
						adapterPhotos.notifyDataSetChanged();
					}
				} else {
					meun_select.setVisibility(View.INVISIBLE);
					ToastUtil.showMessage(getApplicationContext(),
							getString(R.string.nohave_photofile));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void lodingFiles(final boolean isShow) {
		// Any load leaves selection mode first, so names selected against the old list are
		// cleared.
		meun_select.setChecked(false);
		// Index 1 of NewWorkUtil.isWifiEnabled's result gates the request. When it is false
		// nothing is sent, and a pull refresh must close its own indicator here because no
		// callback will.
		if(!NewWorkUtil.isWifiEnabled(this,false,true)[1]){
			if(!isShow){
				refreshableView.finishRefreshing();
			}
			return;
		}
		if(isShow){
			dialog.show();
		}
		httpGetting=new HttpGetting(API.URL_GET_IMAGEFILELIST) {
			@Override
			protected void getRequest(Integer responseCode, String json) {
				// Both the dialog and the pull indicator are closed whichever one started the
				// load.
				dialog.dismiss();
				refreshableView.finishRefreshing();
				if (responseCode == 200) {
	    			// The raw body is stored before refreshFile, which reads it back. A non-200
	    			// keeps the old cache.
	    			SharedPreferencesUtil.setSetting(Activity_PhotoList.this)
	    					.putString("pictures", json).commit();
					refreshFile(isShow);
				} else {
					ToastUtil.showMessage(getApplicationContext(),getString(R.string.device)+getString(R.string.nohave_photofile));
				}
			}
		};
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While a pull refresh runs, back only closes the indicator and the activity stays open.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& refreshableView.getCurrentStatus() == RefreshableView.STATUS_REFRESHING) {
			refreshableView.finishRefreshing();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.re_back:
			finish();
			break;
		case R.id.delete:
			// The confirm dialog shows the selection count. Its left button deletes and its right
			// button only closes it.
			if (select_list.size() > 0) {
				myDialog = new MyDialog(this);
				myDialog.setTitleText(getString(R.string.delete_picture_number,"" + select_list.size()));
				myDialog.setLeftButtonOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						myDialog.dismiss();
						deleteFile();
					}
				});
				myDialog.setRightButtonOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						myDialog.dismiss();
					}
				});
				myDialog.show();
			} else {
				ToastUtil.showMessage(getApplicationContext(),
						getString(R.string.select_item));
			}

			break;
		}
	}

	private void deleteFile() {
		// The same index-1 gate as lodingFiles. When it fails the selection stays as it was.
		if(!NewWorkUtil.isWifiEnabled(this,false,true)[1]){
			return;
		}
		dialog.show();
		// The request body is {"pictures": [name, ...]} with plain strings, unlike the cached
		// entries, which are objects with "name".
		JSONArray fileNames=new JSONArray();
		for(String filename:select_list){
			fileNames.put(filename);
		}
		JSONObject postDate=new JSONObject();
		try {
			postDate.put("pictures", fileNames);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new HttpSetting(API.URL_SET_DELETEIMAGES) {
			@Override
			protected void getRequest(Integer responseCode) {
				dialog.dismiss();
				myDialog.dismiss();
				if (responseCode == 200) {
					list.removeAll(select_list);
					// The cache is written again without the deleted names, so they do not come
					// back on the next launch.
					try {
						// The cache is rebuilt in the {"pictures":[{"name":...}]} shape that
						// refreshFile and onCreate parse.
						JSONArray pictures = new JSONArray();
						for (String name : list)
							pictures.put(new JSONObject().put("name", name));
						SharedPreferencesUtil.setSetting(Activity_PhotoList.this)
								.putString("pictures", new JSONObject().put("pictures", pictures).toString()).commit();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// An emptied list hides the selection toggle so selection mode cannot be
					// entered with nothing to select.
					if (list.isEmpty()) {
						meun_select.setVisibility(View.INVISIBLE);
					}
					// Delete is only reachable in selection mode, so this click unchecks
					// meun_select. Its listener then clears select_list, notifies the adapter
					// after removeAll and restores the title.
					meun_select.performClick();
				}else{
					ToastUtil.showMessage(Activity_PhotoList.this, getString(R.string.network_timeout));
				}
			}
		}.sendData(postDate.toString());
		
	}

	/**
	 * Runs only in selection mode. The title shows the count and selectAll mirrors whether every
	 * name is selected. Example: 3 of 5 gives select_number with "3" and selectAll off. With 0
	 * names and 0 selected, 0 == 0 checks selectAll.
	 */
	private void selectRefresh() {
		if (select_list != null && adapterPhotos != null
				&& meun_select.isChecked()) {
			int size = select_list.size();
			if (size == list.size()) {
				selectAll.setChecked(true);
				title.setText(getString(R.string.select_number,"" + size));
			} else if (size > 0) {
				selectAll.setChecked(false);
				title.setText(getString(R.string.select_number,"" + size));
			} else {
				selectAll.setChecked(false);
				title.setText(getString(R.string.select_item));
			}
			adapterPhotos.notifyDataSetChanged();
		}
	}
}
