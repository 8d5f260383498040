/*
 * Scans for Bluetooth LE devices, lets the user pick one, writes a fixed packet to it through the
 * bound RBLService, then closes. onCreate finds the views, then init registers the GATT broadcast
 * receiver, binds the service and starts a scan by clicking the search button. The scan runs on a
 * worker thread, and the scan callback fills deviceList on the UI thread. A tap connects to the
 * chosen address. After services are discovered, the receiver finds the TX and RX characteristics,
 * enables RX notifications and sends the packet; a disconnect closes the screen.
 */
package com.ad.adas.adasaid.bleutil;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ad.adas.adasaid.R;
import com.ad.adas.adasaid.task.LoadingDialog;
import com.ad.adas.adasaid.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class BleActivity extends Activity {
    private RBLService mBluetoothLeService;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Only the receiver changes this: true once services are discovered, false on disconnect. It
     * decides whether a list tap sends the packet or starts a connection.
     */
    private boolean isConnect = false;
    /**
     * Scan length in seconds; searchDevice multiplies it by 1000 for sleep, giving a 10000 ms
     * scan.
     */
    private static final int SouSuo_Time = 10;
    private BluetoothManager bluetoothManager;
    /**
     * Both stay null until the services-discovered broadcast fills them, and sendLocation uses
     * characteristicTx directly, so it must not run before that.
     */
    private BluetoothGattCharacteristic characteristicTx = null;
    private BluetoothGattCharacteristic characteristicRx = null;
    private BluetoothGattService gattService;
    private Button tsearch;
    private ListView listView;
    /**
     * Cleared at the start of each search and added to on the UI thread by the scan callback. A
     * device reported by several callbacks is added each time.
     */
    private List<BluetoothDevice> deviceList = new ArrayList<>();

    private static final String DEVCICE_NAME = "YDY_NRF_P107";
    private LoadingDialog dialog;

    @Override
    protected void onPause() {
        super.onPause();
        // The null check covers a pause that comes before the service connection has arrived.
        if (mBluetoothLeService != null)
            mBluetoothLeService.disconnect();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the receiver registration and service binding made in init.
        unregisterReceiver(mGattUpdateReceiver);
        unbindService(mServiceConnection);
    }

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
        tsearch.setVisibility(View.VISIBLE);
        dialog = new LoadingDialog(this);
    }

    @SuppressLint("NewApi")
    private void init() {
        bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
        Intent gattServiceIntent = new Intent(this, RBLService.class);
        bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // While connected, a tap resends the packet no matter which row was tapped.
                // Otherwise it shows the loading dialog, which sendLocation dismisses, and
                // connects to the tapped device. Taps before the service binds do nothing.
                if (isConnect) {
                    sendLocation();
                } else {
                    if (mBluetoothLeService != null) {
                        dialog.show();
                        mBluetoothLeService.connect(deviceList.get(position).getAddress());
                    }
                }
            }
        });
        listView.setAdapter(adapter);
        tsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchDevice();
            }
        });
        // Starts the first scan as soon as the screen opens.
        tsearch.performClick();
    }

    @SuppressLint("NewApi")
    private void sendLocation() {
        // The same 20 bytes are written on every call; nothing from the chosen device goes into
        // them.
        byte[] xyz = {5, 1, 1, 8, 8,
                0, 1, 1, 1, 1,
                1, 1, 1, 1, 1,
                1, 1, 1, 1, 1};
        characteristicTx.setValue(xyz);
        mBluetoothLeService.writeCharacteristic(characteristicTx);
        dialog.dismiss();
        ToastUtil.showMessage(getApplicationContext(), "发送成功");
        // This Runnable runs on the UI thread, so the half-second wait holds the screen before
        // finish closes it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                finish();
            }
        });
    }

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            mBluetoothLeService = ((RBLService.LocalBinder) service).getService();
            // A failed initialize only shows a toast; the service reference is kept, and later
            // calls still use it.
            if (!mBluetoothLeService.initialize()) {
                ToastUtil.showMessage(getApplicationContext(), "此设备有异常");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            ToastUtil.showMessage(getApplicationContext(), "此设备有异常");
        }
    };
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @SuppressLint("NewApi")
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // These action strings must match both makeGattUpdateIntentFilter and what the service
            // broadcasts, or these branches never run.
            if ("ACTION_GATT_DISCONNECTED".equals(action)) { // 断开连接
                isConnect = false;
                ToastUtil.showMessage(getApplicationContext(), "断开连接");
                finish();
            } else if ("ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {//发现可用服务
                isConnect = true;
                Toast.makeText(getApplicationContext(), "连接成功", Toast.LENGTH_SHORT).show();
                // The service and both characteristics are looked up by the UUIDs declared on
                // RBLService.
                gattService = mBluetoothLeService.getSupportedGattService(RBLService.UUID_BLE_SHIELD_SERVICE);
                characteristicTx = gattService.getCharacteristic(RBLService.UUID_BLE_SHIELD_TX);
                characteristicRx = gattService.getCharacteristic(RBLService.UUID_BLE_SHIELD_RX);
                mBluetoothLeService.readCharacteristic(characteristicRx);
                // Each thread busy-waits until its characteristic field is set. The first then
                // enables notifications on RX; the second waits 100 ms and posts sendLocation to
                // the UI thread, so every connection sends the packet once without a tap.
                new Thread() {
                    @Override
                    public void run() {
                        while (characteristicRx == null) ;
                        mBluetoothLeService.setCharacteristicNotification(characteristicRx, true);
                    }
                }.start();
                new Thread() {
                    @Override
                    public void run() {
                        while (characteristicTx == null) ;
                        try {
                            sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                sendLocation();
                            }
                        });
                    }
                }.start();
            } else if ("ACTION_DATA_AVAILABLE".equals(action)) {
                intent.getByteArrayExtra("EXTRA_DATA");
            } else if ("ACTION_GATT_RSSI".equals(action)) {
            }
        }
    };

    BaseAdapter adapter = new BaseAdapter() {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is never reused; each row shows
            // the device name followed by its address in brackets.
            View view = LayoutInflater.from(BleActivity.this).inflate(R.layout.navigation_iteam, null);
            TextView textView = (TextView) view.findViewById(R.id.item);
            BluetoothDevice bluetoothDevice = deviceList.get(position);
            textView.setText(bluetoothDevice.getName() + "(" + bluetoothDevice.getAddress() + ")");
            return view;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return deviceList.get(position);
        }

        @Override
        public int getCount() {
            return deviceList.size();
        }
    };
    @SuppressLint("NewApi")
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            // The scan callback can arrive off the UI thread, so the list and adapter are changed
            // through runOnUiThread; devices with no name are skipped.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (device.getName() != null) {
                        deviceList.add(device);
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    };

    /**
     * Returns lower-case hex pairs, each followed by a space, or null for null or empty input. For
     * example, {0x0A, (byte) 0xFF} gives 0a ff with a trailing space.
     */
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            // Masking with 0xFF maps the signed byte to 0 through 255, so -1 becomes ff rather
            // than ffffffff.
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                // Pads a single digit, so 10 becomes 0a instead of a.
                stringBuilder.append(0);
            }
            stringBuilder.append(hv + " ");
        }
        return stringBuilder.toString();
    }

    private static IntentFilter makeGattUpdateIntentFilter() {
        // These action names are plain strings and must equal the ones tested in
        // mGattUpdateReceiver.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_GATT_CONNECTED");
        intentFilter.addAction("ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("ACTION_DATA_AVAILABLE");
        intentFilter.addAction("ACTION_GATT_RSSI");
        return intentFilter;
    }

    private void searchDevice() {
        tsearch.setText("正在搜索设备...");
        // The button stays disabled until the scan ends, so taps on it cannot start a second scan
        // while one is running.
        tsearch.setEnabled(false);
        deviceList.clear();
        adapter.notifyDataSetChanged();
        new Thread() {
            @SuppressLint("NewApi")
            @Override
            public void run() {
                Log.e("TAG", "开始搜索");
                // The scan runs on this worker thread for SouSuo_Time seconds, and stopLeScan
                // needs the same callback object to stop it.
                mBluetoothAdapter.startLeScan(mLeScanCallback);
                try {
                    sleep(1000 * SouSuo_Time);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mBluetoothAdapter.stopLeScan(mLeScanCallback);
                Log.e("TAG", "搜索结束");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tsearch.setText("搜索");
                        tsearch.setEnabled(true);
                        // An empty list closes the screen; the toast uses the application context,
                        // so it still appears after finish.
                        if (deviceList.isEmpty()) {
                            finish();
                            ToastUtil.showMessage(getApplicationContext(), "未找到设备");
                        }
                    }
                });
            }
        }.start();
    }
}
