/*
 * Lists the user's saved destinations from the SQLite tables history_poilist and collect_poilist,
 * and lets the user start a route to one or delete it. onCreate binds the views first. dataInit
 * then loads both tables, newest id first, into cached lists and fills poiInfos from whichever
 * list the history radio button selects. init then attaches the adapter and the listeners. The
 * adapter reads only poiInfos, so every path that switches the tab or deletes a row refills that
 * list and then swaps between the list and the empty-state text.
 */
package com.ad.adas.adasaid.navigation;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ad.adas.adasaid.R;
import com.ad.adas.adasaid.utils.DBhelper;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;

public class PoiRecordActivity extends Activity{
	private RadioButton rad_history;
	private ListView listView;
	private TextView toast;
	private DBhelper dbHelper;
	private SQLiteDatabase database = null;
	/**
	 * Only poiInfos is shown by the adapter; the history and collect lists cache the full contents
	 * of each table, so switching tabs runs no query.
	 */
	private ArrayList<MyPoiInfo> poiInfos = new ArrayList<>();
	private ArrayList<MyPoiInfo> poiInfos_history = new ArrayList<>();
	private ArrayList<MyPoiInfo> poiInfos_collect = new ArrayList<>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.navigation_poirecord);
		findView();
		// dataInit must follow findView because it reads rad_history's checked state, and it must
		// precede init so that the first empty check sees the loaded rows.
		dataInit();
		init();

	}

	private void findView() {
		rad_history = (RadioButton) findViewById(R.id.rad_history);
		listView = (ListView) findViewById(R.id.listView1);
		toast = (TextView) findViewById(R.id.toast);

	}

	private void init() {
		listView.setAdapter(adapter);

		if (poiInfos.isEmpty()) {
			listView.setVisibility(View.GONE);
			toast.setVisibility(View.VISIBLE);
		}else {
			listView.setVisibility(View.VISIBLE);
			toast.setVisibility(View.GONE);
		}

		rad_history.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Refilling in place keeps the adapter bound to the same list object; replacing
				// the list would leave the adapter reading the old one.
				poiInfos.clear();
				if (isChecked) {//历史记录被选中
					poiInfos.addAll(poiInfos_history);
				}else {
					poiInfos.addAll(poiInfos_collect);
				}

				if (poiInfos.isEmpty()) {
					listView.setVisibility(View.GONE);
					toast.setVisibility(View.VISIBLE);
				}else {
					listView.setVisibility(View.VISIBLE);
					toast.setVisibility(View.GONE);
					// The adapter is refreshed only when there is something to show, since an
					// empty result hides the list entirely.
					adapter.notifyDataSetChanged();
				}

			}

		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
									int position, long arg3) {
				// The end point comes from the stored lat/lon of the tapped row, and the start
				// point is the static position held by PoiMapActivity_Baidu. Passing the row name
				// also re-records the destination in history through startLaction.
				LatLng lan_end = new LatLng(poiInfos.get(position).getLatitude(), poiInfos.get(position).getLonPoint());
				new SendLaction(PoiRecordActivity.this).startLaction(poiInfos.get(position).getName(),PoiMapActivity_Baidu.mylatlng,lan_end, 1);
			}
		});

	}

	private void dataInit() {
		dbHelper=new DBhelper(this);
		database = dbHelper.getReadableDatabase();

		// Sorting by descending id puts the rows inserted last at the top of the list.
		Cursor cursor_history = database.rawQuery("select * from history_poilist order by id desc", null);
		poiInfos_history.clear();
		while (cursor_history.moveToNext()) {
			MyPoiInfo info = new MyPoiInfo();
			info.setName(cursor_history.getString(cursor_history.getColumnIndex("poiwordkey")));
			info.setLatitude(cursor_history.getDouble(cursor_history.getColumnIndex("lat")));
			info.setLonPoint(cursor_history.getDouble(cursor_history.getColumnIndex("lon")));
			poiInfos_history.add(info);
		}
		cursor_history.close();

		Cursor cursor_collect = database.rawQuery("select * from collect_poilist order by id desc", null);
		poiInfos_collect.clear();
		while (cursor_collect.moveToNext()) {
			MyPoiInfo info = new MyPoiInfo();
			info.setName(cursor_collect.getString(cursor_collect.getColumnIndex("poiwordkey")));
			info.setLatitude(cursor_collect.getDouble(cursor_collect.getColumnIndex("lat")));
			info.setLonPoint(cursor_collect.getDouble(cursor_collect.getColumnIndex("lon")));
			poiInfos_collect.add(info);
		}
		cursor_collect.close();

		poiInfos.clear();
		// The radio button's current state decides which cached list becomes visible, for the
		// first load and for every reload after a delete.
		if (rad_history.isChecked()) {//历史记录被选中
			poiInfos.addAll(poiInfos_history);
		}else {
			poiInfos.addAll(poiInfos_collect);
		}
		database.close();
	}

	private BaseAdapter adapter=new BaseAdapter() {

		@Override
		public int getCount() {
			return poiInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return poiInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions, so they change whenever a delete shifts the list.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call and convertView is not reused.
			View view = LayoutInflater.from(PoiRecordActivity.this).inflate(R.layout.navigation_iteam, null);
			TextView textView = (TextView) view.findViewById(R.id.item);
			ImageView imageView = (ImageView) view.findViewById(R.id.imageView1);
			imageView.setVisibility(View.VISIBLE);

			final MyPoiInfo poiInfo = poiInfos.get(position);
			textView.setText(poiInfo.getName());
			// The row icon acts as the delete control for whichever table the current tab shows.
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					database = dbHelper.getWritableDatabase();
					if (rad_history.isChecked()){//历史记录被选中
						// Rows are matched by name, so every row with the same name is removed at
						// once.
						database.delete("history_poilist", "poiwordkey=?", new String[]{poiInfo.getName()});
					}else {
						database.delete("collect_poilist", "poiwordkey=?", new String[]{poiInfo.getName()});
					}
					database.close();
					// dataInit reopens the database, reloads both tables and refills poiInfos for
					// the current tab, so the list reflects the delete.
					dataInit();
					if (poiInfos.isEmpty()) {
						listView.setVisibility(View.GONE);
						toast.setVisibility(View.VISIBLE);
					}else {
						listView.setVisibility(View.VISIBLE);
						toast.setVisibility(View.GONE);
						adapter.notifyDataSetChanged();
					}
				}
			});
			return view;
		}
	};
}
