package com.ad.adas.adasaid.bleutil;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.UUID;

/**
 * The link to a BLE device: connects by address, finds its serial service and reports what
 * happens as broadcasts (ACTION_GATT_CONNECTED, ACTION_GATT_DISCONNECTED,
 * ACTION_GATT_SERVICES_DISCOVERED, ACTION_DATA_AVAILABLE with EXTRA_DATA, ACTION_GATT_RSSI).
 */
public class RBLService extends Service {
    public static final UUID UUID_BLE_SHIELD_SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_BLE_SHIELD_TX = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_BLE_SHIELD_RX = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private final IBinder binder = new LocalBinder();
    private BluetoothAdapter adapter;
    private BluetoothGatt gatt;

    private final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                broadcast("ACTION_GATT_CONNECTED", null);
                g.discoverServices();
                g.readRemoteRssi();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                broadcast("ACTION_GATT_DISCONNECTED", null);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS)
                broadcast("ACTION_GATT_SERVICES_DISCOVERED", null);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS)
                broadcast("ACTION_DATA_AVAILABLE", characteristic.getValue());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            broadcast("ACTION_DATA_AVAILABLE", characteristic.getValue());
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS)
                sendBroadcast(new Intent("ACTION_GATT_RSSI").putExtra("EXTRA_DATA", String.valueOf(rssi)));
        }
    };

    public class LocalBinder extends Binder {
        public RBLService getService() {
            return RBLService.this;
        }
    }

    private void broadcast(String action, byte[] data) {
        Intent intent = new Intent(action);
        if (data != null)
            intent.putExtra("EXTRA_DATA", data);
        sendBroadcast(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        close();
        return super.onUnbind(intent);
    }

    public boolean initialize() {
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager == null ? null : manager.getAdapter();
        return adapter != null;
    }

    public boolean connect(String address) {
        if (adapter == null || address == null)
            return false;
        close();
        BluetoothDevice device = adapter.getRemoteDevice(address);
        gatt = device.connectGatt(this, false, callback);
        return gatt != null;
    }

    public void disconnect() {
        if (gatt != null)
            gatt.disconnect();
    }

    private void close() {
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
    }

    public BluetoothGattService getSupportedGattService(UUID uuid) {
        return gatt == null ? null : gatt.getService(uuid);
    }

    public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (gatt != null)
            gatt.readCharacteristic(characteristic);
    }

    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (gatt == null)
            return;
        gatt.setCharacteristicNotification(characteristic, enabled);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
        if (descriptor != null) {
            descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(descriptor);
        }
    }

    public void writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (gatt != null)
            gatt.writeCharacteristic(characteristic);
    }
}
