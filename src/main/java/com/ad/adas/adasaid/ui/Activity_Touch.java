/*
 * Remote-control screen that turns touches on a gesture surface and taps on command buttons into
 * short text commands. It sends them to a device over a TCP socket when Wi-Fi is reported up, and
 * otherwise over the Bluetooth serial link. The connect button is a toggle: each click queues
 * initClientSocket, which opens the socket when none exists and closes it when one does. The UI
 * then flips through succes or error on the main thread. onResume and onPause click that button to
 * connect and disconnect automatically, and isConnect, set only by succes and error, gates every
 * send.
 */
package com.ad.adas.adasaid.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.ad.adas.adasaid.R;
import com.ad.adas.adasaid.bluetooth.BluetoothSPP;
import com.ad.adas.adasaid.task.LoadingDialog;
import com.ad.adas.adasaid.utils.NewWorkUtil;
import com.ad.adas.adasaid.utils.ToastUtil;
import com.ad.adas.adasaid.widget.GestureView;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Activity_Touch extends Activity implements View.OnClickListener {

    /**
     * Connect toggle; succes and error swap its label and icon, and onResume, onPause and onClick
     * drive it with performClick.
     */
    private TextView connect;// 连接
    /**
     * Filled by isOpenBlueTooth from the last dash-separated part of the stored pairing string.
     */
    private String address = "";// 蓝牙地址
    private BluetoothSPP bluetoothSPP = null;// 蓝牙
    /**
     * Written only in succes and error on the main thread; onClick, onPause, onResume and the
     * touch listener read it to decide between sending and connecting.
     */
    private boolean isConnect = false;// 是否连接成功
    private SlidingDrawer slidingDrawer;// 抽屉
    private ImageButton imageButton;
    private LoadingDialog loadingDialog;
    private GestureView gestureView;
    /**
     * Set and cleared only from tasks run on socketThread; a non-null socket is what makes
     * initClientSocket take its closing branch.
     */
    private Socket socket;
    /**
     * Autoflushing writer over socket; while it is null, sendMessage drops the text on the Wi-Fi
     * path.
     */
    private PrintWriter writer;
    /** Connects, sends and closes in turn, off the main thread. */
    private final ExecutorService socketThread = Executors.newSingleThreadExecutor();
    /**
     * The host can be overridden with the adas.device.host system property; otherwise the built-in
     * default is used.
     */
    private final String SERVER_HOST_IP = System.getProperty("adas.device.host", "192.168.43.1");// 服务器地址
    private final int SERVER_HOST_PORT = 8083;
    // 按下时的坐标
    float x = 0;
    float y = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_touch);
        findView();
        init();
    }

    private void findView() {
        findViewById(R.id.re_back).setOnClickListener(this);
        connect = (TextView) findViewById(R.id.connect);
        connect.setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.home).setOnClickListener(this);
        findViewById(R.id.affirm).setOnClickListener(this);
        findViewById(R.id.add).setOnClickListener(this);
        findViewById(R.id.reduce).setOnClickListener(this);
        findViewById(R.id.KVMS).setOnClickListener(this);

        gestureView = (GestureView) findViewById(R.id.surfaceView1);
        gestureView.setOnTouchListener(new MyOnTouchListener());

        slidingDrawer = (SlidingDrawer) findViewById(R.id.slidingDrawer1);
        imageButton = (ImageButton) findViewById(R.id.handle);
    }

    private void init() {
        loadingDialog = new LoadingDialog(this);
        slidingDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
            @Override
            public void onDrawerClosed() {
                imageButton.setImageResource(R.drawable.ic_handel);
            }

        });
        slidingDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
            @Override
            public void onDrawerOpened() {
                imageButton.setImageResource(R.drawable.ic_handel_ff);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The second element of the array from NewWorkUtil.isWifiEnabled decides: when it is false
        // the screen closes, otherwise an unconnected screen connects on every resume.
        if (!NewWorkUtil.isWifiEnabled(this, false, true)[1]) {
            finish();
        } else {
            if (!isConnect) {
                connect.performClick();
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clicking connect while connected queues initClientSocket, which finds the open socket
        // and closes it, so leaving the screen drops the link.
        if (isConnect) {
            connect.performClick();
        }
    }

    @Override
    public void onClick(View v) {
        // Command buttons build "code#name" strings; for example, affirm gives "1004#affirm",
        // which sendMessage ends with "\r\n".
        StringBuffer str = null;
        switch (v.getId()) {
            case R.id.re_back:
                finish();
                return;
            case R.id.connect:// 按下连接
                // When the flag is false, no dialog opens and no task is queued, so the click does
                // nothing.
                if (NewWorkUtil.isWifiEnabled(this, false, true)[1]) {
                    // The dialog stays up until succes or error dismisses it once the task has a
                    // result.
                    loadingDialog.show();
                    socketThread.execute(new Runnable() {
                        public void run() {
                            initClientSocket();
                        }
                    });
                }
                // Return so the connect click never reaches the send-or-connect step below.
                return;
            case R.id.affirm:// 确定
                str = new StringBuffer("1004");
                str.append("#affirm");
                break;
            case R.id.cancel:// 返回
                str = new StringBuffer("1005");
                str.append("#cancel");
                break;
            case R.id.home:// 主页
                str = new StringBuffer("1006");
                str.append("#home");
                break;
            case R.id.add:
                str = new StringBuffer("1011");
                str.append("#add");
                break;
            case R.id.reduce:
                str = new StringBuffer("1012");
                str.append("#reduce");
                break;
            case R.id.KVMS:
                str = new StringBuffer("1013");
                str.append("#KVMS");
                break;
            default:
                break;
        }
        // Unknown view ids leave str null and send nothing even when connected.
        if (isConnect) {
            if (str != null)
                sendMessage(str.toString());
        } else {
            // While disconnected, a command tap only starts a connection; the command itself is
            // not queued and must be tapped again.
            connect.performClick();
        }
    }

    private void sendMessage(final String str) {
        // The link is chosen by this flag at send time, not by which link was used to connect.
        if (NewWorkUtil.isWifiEnabled(getApplicationContext(), false, false)[1]) {
            socketThread.execute(new Runnable() {
                public void run() {
                    // Queued behind any pending connect, so a message sent right after connecting
                    // sees the new writer; a null writer drops the message silently.
                    if (writer != null) {
                        try {
                            // Each command goes out as one CRLF-terminated line, e.g.
                            // "1003#2#120.5#300.0\r\n".
                            writer.print(str + "\r\n");
                            writer.flush();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            // bluetoothSPP exists only after blueToothSppInit has run; otherwise the message is
            // dropped.
            if (bluetoothSPP != null)
                bluetoothSPP.send(str, true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The Bluetooth link and its service are torn down on every stop.
        if (bluetoothSPP != null) {
            bluetoothSPP.disconnect();
            bluetoothSPP.stopService();
        }
        // Fields are nulled so the next initClientSocket opens a new socket instead of taking its
        // closing branch. This runs after any connect, send or close asked for before it.
        socketThread.execute(new Runnable() {
            public void run() {
                try {
                    if (writer != null) {
                        writer.close();
                        writer = null;
                    }
                    if (socket != null) {
                        socket.close();
                        socket = null;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdown still runs tasks already queued, such as the close from onStop, but rejects any
        // task submitted later.
        socketThread.shutdown();
    }

    /**
     * 初始化socket
     */
    private void initClientSocket() {
        // Runs on socketThread and never on the main thread, because opening a socket blocks.
        try {
            if (socket == null) {
                socket = new Socket(SERVER_HOST_IP, SERVER_HOST_PORT);
                // Blocking reads give up after 50 seconds (50000 ms).
                socket.setSoTimeout(50000);
                // Each message is flushed as soon as it is written.
                writer = new PrintWriter(new BufferedWriter(
                        new OutputStreamWriter(socket.getOutputStream())), true);
                // succes touches views, so it is posted to the main thread rather than called from
                // the executor.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        succes();
                    }
                });

            } else {
                // A non-null socket means this call is the disconnect half of the toggle.
                writer.close();
                socket.close();
                writer = null;
                socket = null;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        error();
                    }
                });
            }

        } catch (UnknownHostException e) {
            initClientSocket();
            e.printStackTrace();
        } catch (IOException e) {
            // Any I/O failure here is reported on the main thread as a failed connection, with a
            // toast, and leaves isConnect false.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showMessage(getApplicationContext(),
                            getString(R.string.connect_fail));
                    error();
                }
            });
            e.printStackTrace();
        }
    }


    /**
     * MyOnTouchListener touch 触摸
     */
    class MyOnTouchListener implements View.OnTouchListener {

        /**
         * While connected, sends one "1003#phase#x#y" line per touch step, with phase 1 for a
         * finger down, 2 for a move and 3 for a finger up; for example, a first finger at (120.5,
         * 300.0) sends "1003#1#120.5#300.0".
         */
        @SuppressLint("NewApi")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The view still gets every event, connected or not, before any command is built.
            v.onTouchEvent(event);
            if (isConnect) {
                StringBuffer str = null;
                // ACTION_MASK strips the pointer index bits so a second finger's down and up match
                // POINTER_DOWN and POINTER_UP; other actions such as cancel send nothing.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_POINTER_DOWN:
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_POINTER_UP:
                        str = new StringBuffer("1003");
                        switch (event.getAction() & MotionEvent.ACTION_MASK) {
                            case MotionEvent.ACTION_DOWN:
                                str.append("#1");
                                x = event.getX();
                                y = event.getY();
                                break;
                            case MotionEvent.ACTION_POINTER_DOWN:
                                // A second finger going down sends "1013#KVMS" before its own down
                                // event. Lifting it does the same before its up event. A third
                                // finger sends its own event alone.
                                if (event.getPointerCount() == 2) {
                                    StringBuffer s = new StringBuffer("1013");
                                    s.append("#KVMS");
                                    sendMessage(s.toString());
                                }
                                str.append("#1");
                                break;
                            case MotionEvent.ACTION_MOVE:
                                str.append("#2");
                                break;
                            case MotionEvent.ACTION_POINTER_UP:
                                if (event.getPointerCount() == 2) {
                                    StringBuffer s = new StringBuffer("1013");
                                    s.append("#KVMS");
                                    sendMessage(s.toString());
                                }
                                str.append("#3");
                                break;
                            case MotionEvent.ACTION_UP:
                                str.append("#3");
                                // 单击为点击
                                if (Math.abs(event.getX() - x) < 2
                                        && Math.abs(event.getY() - y) < 2) {
                                    StringBuffer s = new StringBuffer("1004");
                                    s.append("#affirm");
                                    sendMessage(s.toString());
                                    return true;
                                }
                                break;
                        }
                        // Coordinates come from the highest pointer index, which with several
                        // fingers is not necessarily the finger that changed.
                        str.append("#" + event.getX(event.getPointerCount() - 1));
                        str.append("#" + event.getY(event.getPointerCount() - 1));
                        sendMessage(str.toString());
                        break;
                }
            }
            // Returning true on every event, including the first down, keeps the following move
            // and up events coming to this listener.
            return true;
        }

    }

    /**
     * Marks the link up and shows it: the disconnect label with the connected icon, the command
     * drawer opened and its handle shown.
     */
    private void succes() {
        isConnect = true;
        Drawable drawable = getResources().getDrawable(R.drawable.ic_connect);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        connect.setCompoundDrawables(drawable, null, null, null);
        connect.setText(R.string.disconnect);
        loadingDialog.dismiss();
        slidingDrawer.open();
        imageButton.setVisibility(View.VISIBLE);
    }

    /**
     * Inverse of succes, used for user disconnects, failed connects and Bluetooth drops alike; it
     * also closes the dialog the connect click opened.
     */
    private void error() {
        isConnect = false;
        Drawable drawable = getResources().getDrawable(
                R.drawable.ic_disconnect);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        connect.setCompoundDrawables(drawable, null, null, null);
        connect.setText(R.string.connect);
        loadingDialog.dismiss();
        slidingDrawer.close();
        imageButton.setVisibility(View.GONE);
    }

    /**
     * 初始化蓝牙串口
     */
    private void blueToothSppInit() {
        // Built once per activity instance; the listener maps connected to succes and disconnected
        // or failed to error, and a failure also stops the service. Received data is ignored.
        if (bluetoothSPP == null) {
            bluetoothSPP = new BluetoothSPP(this);
            bluetoothSPP.enable();
            bluetoothSPP.setupService();
            bluetoothSPP.startService(true);
            bluetoothSPP
                    .setBluetoothConnectionListener(new BluetoothSPP.BluetoothConnectionListener() {

                        @Override
                        public void onDeviceDisconnected() {
                            error();
                        }

                        @Override
                        public void onDeviceConnectionFailed() {
                            error();
                            ToastUtil.showMessage(getApplicationContext(),
                                    getString(R.string.connect_fail));
                            bluetoothSPP.stopService();
                        }

                        @Override
                        public void onDeviceConnected(String address,
                                String deviceName) {
                            succes();
                        }
                    });

            bluetoothSPP.setOnDataReceivedListener(new BluetoothSPP.OnDataReceivedListener() {

                @Override
                public void onDataReceived(byte[] data, String message) {
                }
            });
        }
    }

    /**
     * 检查蓝牙是否开启并已配对
     */
    @SuppressLint("NewApi")
    private boolean isOpenBlueTooth() {
        // Returns true only when the adapter is on and a pairing string is stored; in that case it
        // also records address and starts the serial link.
        boolean flag = false;
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
                .getDefaultAdapter();
        SharedPreferences setting = getSharedPreferences("aidriving",
                MODE_PRIVATE);
        String blueinfo = setting
                .getString("blueTooth_isbound", "-1");
        if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
            // "-1" is the default for an absent key, meaning no device has been paired yet, so the
            // pairing screen is opened by its intent action.
            if (blueinfo.equals("-1")) {
                Intent intent = new Intent("com.ad.adas.adasaid.bluetooth.bluetoothactivity");
                startActivity(intent);
            } else {
                // The address is the part after the last dash, so "dev-xyz" gives "xyz".
                String[] str = blueinfo.split("-");
                address = str[str.length - 1];
                flag = true;
                blueToothSppInit();
            }
        } else {
            Intent enableBtIntent = new Intent(
                    BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // With no adapter or with Bluetooth off, the system enable prompt is shown under
            // request code 5000 and false is returned.
            startActivityForResult(enableBtIntent, 5000);
        }
        return flag;
    }
}
