/*
 * Lets the user pick a nearby Bluetooth device whose name contains one of two fixed markers, and
 * saves that choice to shared settings. onCreate binds the views and calls init. init registers
 * the broadcast receiver, then either sends the user to the system enable prompt or starts the SPP
 * service and a scan. The receiver fills deviceList from discovery broadcasts, and the list
 * adapter draws that same list, so every change is followed by notifyDataSetChanged. onStop halts
 * scanning and the service, and onDestroy unregisters the receiver.
 */
package com.ad.adas.adasaid.bluetooth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ad.adas.adasaid.R;
import com.ad.adas.adasaid.utils.SharedPreferencesUtil;
import com.ad.adas.adasaid.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class BlueToothActivity extends Activity {
	/**
	 * Written by the receiver and read by the adapter and by the item click handler by position;
	 * it is cleared at the start of each scan.
	 */
	private List<BluetoothDevice> deviceList = new ArrayList<BluetoothDevice>();
	private ListView listView;
	private BluetoothAdapter mBluetoothAdapter = null;
	/**
	 * Stays null when init returns early because Bluetooth is unavailable, which is why onStop
	 * checks it.
	 */
	private BluetoothSPP bluetoothSPP ;
	private Button tsearch;
	/**
	 * The match is a substring test: any name containing this value or BLUETOOTHNAME2 anywhere is
	 * accepted.
	 */
	private static final String BLUETOOTHNAME1 = "rk3188";//断定蓝牙的名称
	private static final String BLUETOOTHNAME2 = "ADAS_BT";//断定新一代的蓝牙的名称
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.navigation_popupwindow);
		findView();
		init();
	}

	private void findView() {
		listView = (ListView) findViewById(R.id.list);
		tsearch = (Button) findViewById(R.id.tsearch);
		// Forced visible and enabled here; the receiver later switches its label and enabled state
		// at the start and end of each scan.
		tsearch.setVisibility(View.VISIBLE);
		tsearch.setEnabled(true);
	}

	@SuppressLint("NewApi")
	private void init() {
		// Registered before the adapter check so that onDestroy's unregisterReceiver has a
		// receiver to remove even when init returns early; unregistering a receiver that was never
		// registered throws IllegalArgumentException.
		registerReceiver(mReceiver, getIntentFilter());
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// Covers both a device with no adapter and one with Bluetooth off. The enable prompt is
		// launched and this screen closes at once, without waiting for the result; request code
		// 5000 is not read anywhere in this class.
		if(mBluetoothAdapter==null||!mBluetoothAdapter.isEnabled()){
			Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE); 
			startActivityForResult(enableBtIntent, 5000); 
			finish();
			return;
		}
		blueToothSppInit();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BluetoothDevice device=deviceList.get(position);
				// Saves "name-address" under blueTooth_isbound: a device named ADAS_BT_1 is stored
				// as "ADAS_BT_1-" followed by its address. The screen then closes.
				SharedPreferencesUtil.setSetting(getApplicationContext()).putString("blueTooth_isbound", device.getName()+"-"+device.getAddress()).commit();
				finish();
			}
		});
		tsearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bluetoothSPP.startDiscovery();
			}
		});
		// Simulates a tap so that a scan starts as soon as the screen opens.
		tsearch.performClick();
	}
	/**
	 * 蓝牙spp库的初始化设置
	 */
	private void blueToothSppInit() {
		bluetoothSPP = new BluetoothSPP(getApplicationContext());
		bluetoothSPP.enable();
		bluetoothSPP.setupService();
		bluetoothSPP.startService(true);
	}
	/**
	 * Acts on three of the registered actions: found devices are filtered into the list,
	 * discovery-started resets the list and locks the button, and discovery-finished unlocks it.
	 * The ACL and bond-state actions also arrive here but match no branch.
	 */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// The null check on getName comes first because unnamed devices are reported too.
				// contains uses BluetoothDevice.equals, which compares addresses, so repeated
				// reports of one device add only one row.
				if (device.getName() != null
						&& !deviceList.contains(device)&&(device.getName().contains(BLUETOOTHNAME1)||device.getName().contains(BLUETOOTHNAME2))) {
					deviceList.add(device);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							adapter.notifyDataSetChanged();
						}
					});
				}
			} else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
				// The adapter is notified right after clearing so the ListView's row count matches
				// the empty list.
				deviceList.clear();
				adapter.notifyDataSetChanged();
				tsearch.setText(R.string.searching);
				tsearch.setEnabled(false);
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
					.equals(action)) {
				tsearch.setText(R.string.search);
				tsearch.setEnabled(true);
				// A scan that ends with no matching device closes the screen and shows a not-found
				// toast.
				if (deviceList.isEmpty()) {
					finish();
					ToastUtil.showMessage(getApplicationContext(),getString(R.string.not_found));
				}
			}
		}
	};

	@Override
	protected void onStop() {
		super.onStop();
		// Null when init finished early because Bluetooth was off.
		if(bluetoothSPP!=null){
			bluetoothSPP.cancelDiscovery();
			bluetoothSPP.stopService();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
	}

	private IntentFilter getIntentFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);// 连接建立
		filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);// 连接断开
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);// 扫描结束
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);// 开始扫描
		filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);// 配对状态改变
		return filter;
	}
	/**
	 * Reads deviceList directly: item ids are positions, and each row shows "name(address)".
	 */
	private BaseAdapter adapter = new BaseAdapter() {
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(BlueToothActivity.this).inflate(R.layout.navigation_iteam, null);
			TextView textView = (TextView) view.findViewById(R.id.item);
			BluetoothDevice device=deviceList.get(position);
			textView.setText(device.getName()+"("+device.getAddress()+")");
			return view;
		}

		public long getItemId(int position) {
			return position;
		}

		public Object getItem(int position) {
			return deviceList.get(position);
		}

		public int getCount() {
			return deviceList.size();
		}
	};
}
