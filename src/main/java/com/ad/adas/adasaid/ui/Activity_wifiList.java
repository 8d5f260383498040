/*
 * Keeps two lists in step, the ScanResults and the adapter's row labels, both rebuilt by
 * showResults, so a row's position finds its network. onCreate registers for the scan-results
 * broadcast, starts a scan and at once shows the last known results; each later broadcast rebuilds
 * the rows. A row tap opens a password dialog whose connect button builds a WifiConfiguration,
 * adds it, enables it and closes the screen only when both calls succeed.
 */
package com.ad.adas.adasaid.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ad.adas.adasaid.R;
import com.ad.adas.adasaid.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The Wi-Fi networks the phone sees, the device's hotspots (ADAS_, B1_WIFI_) marked; a tap asks
 * for the password and joins that network.
 */
public class Activity_wifiList extends Activity implements AdapterView.OnItemClickListener {
    /**
     * Taken from the application context in onCreate and used for scanning, reading results and
     * adding networks.
     */
    private WifiManager wifiManager;
    /**
     * Same order as the adapter's labels, so onItemClick can map a row position back to its
     * ScanResult.
     */
    private final List<ScanResult> results = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    /**
     * Stays registered from onCreate to onDestroy and rebuilds the rows on each scan-results
     * broadcast.
     */
    private final BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showResults();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifilist);
        ((TextView) findViewById(R.id.title)).setText(R.string.wifi_list);
        findViewById(R.id.re_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView list = (ListView) findViewById(R.id.wifi_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Registered before startScan so the broadcast for this scan is not missed.
        registerReceiver(scanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        wifiManager.startScan();
        // Fills the list now from the last scan; the broadcast replaces it when the new scan ends.
        showResults();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; a receiver still registered when the activity
        // is destroyed is leaked.
        unregisterReceiver(scanReceiver);
    }

    /**
     * A substring test, so "MY_ADAS_1" also counts as a device.
     */
    private static boolean isDevice(String ssid) {
        return ssid.contains("ADAS_") || ssid.contains("B1_WIFI_");
    }

    /**
     * Both lists are cleared and refilled together to keep positions aligned; results A, blank, B
     * give rows 0 = A and 1 = B.
     */
    private void showResults() {
        results.clear();
        adapter.clear();
        for (ScanResult result : wifiManager.getScanResults()) {
            if (result.SSID == null || result.SSID.isEmpty())
                continue;
            results.add(result);
            adapter.add(isDevice(result.SSID) ? getString(R.string.wifi_device, result.SSID) : result.SSID);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes results directly because showResults adds to both lists in the same
        // step.
        final String ssid = results.get(position).SSID;
        final EditText password = new EditText(this);
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        password.setHint(R.string.wifi_password);
        new AlertDialog.Builder(this).setTitle(ssid).setView(password)
                .setPositiveButton(R.string.wifi_connect, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The password is read when the button is pressed, not when the dialog
                        // opens.
                        connect(ssid, password.getText().toString());
                    }
                }).setNegativeButton(R.string.cancel, null).show();
    }

    private void connect(String ssid, String password) {
        WifiConfiguration config = new WifiConfiguration();
        // The SSID must be in double quotes, so ADAS_01 becomes "ADAS_01".
        config.SSID = "\"" + ssid + "\"";
        // An empty password means an open network; any other text becomes a quoted WPA passphrase.
        if (password.isEmpty()) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            config.preSharedKey = "\"" + password + "\"";
        }
        // addNetwork returns -1 on failure; passing true to enableNetwork disables the other saved
        // networks so the phone joins this one.
        int networkId = wifiManager.addNetwork(config);
        if (networkId != -1 && wifiManager.enableNetwork(networkId, true)) {
            ToastUtil.showMessage(this, getString(R.string.wifi_connecting, ssid));
            // Only the request has been accepted here; the join itself finishes later.
            finish();
        } else {
            ToastUtil.showMessage(this, getString(R.string.wifi_connect_failed, ssid));
        }
    }
}
