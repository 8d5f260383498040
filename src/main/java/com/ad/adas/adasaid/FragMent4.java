/*
 * Drives a tab of tappable rows. Each row's view id maps to an intent action, and a tap either
 * opens that screen, shows a toast for rows not open yet, or, for administration, first tries a
 * saved login. On every resume the update badge is recounted from zero: it adds one when the
 * stored device info holds a newer version, and one more when the Umeng update check reports an
 * update, so it shows at most 2. Resume also toggles the pictures and videos rows by channel and
 * hides the user row. The administration path stores the saved credentials in AppDate.loginInfo
 * before checkLogin reads them.
 */
package com.ad.adas.adasaid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ad.adas.adasaid.api.retrofitapi.ApiClient;
import com.ad.adas.adasaid.api.retrofitapi.IGpsServiceApi;
import com.ad.adas.adasaid.model.AppDate;
import com.ad.adas.adasaid.model.LoginInfo;
import com.ad.adas.adasaid.ui.Activity_Administration;
import com.ad.adas.adasaid.utils.DBhelper;
import com.ad.adas.adasaid.utils.NewWorkUtil;
import com.ad.adas.adasaid.utils.SharedPreferencesUtil;
import com.ad.adas.adasaid.utils.ToastUtil;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * fragment4更多
 */
@SuppressLint("NewApi")
public class FragMent4 extends Fragment implements View.OnClickListener {
    /**
     * Captured in onCreateView and used for every view lookup and intent below; the fragment's own
     * root view is not searched.
     */
    private Activity activity;
    private TextView updatahint_number;
    /**
     * Maps each clickable view id to the intent action it opens; an empty action marks a row that
     * is not open yet.
     */
    private HashMap<Integer, String> hashMap;
    /**
     * Count shown on the update badge; reset to 0 on each resume and capped at 2.
     */
    private int updataNumber = 0;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        return inflater.inflate(R.layout.fragment4, container, false);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    @SuppressLint("InlinedApi")
    public void onResume() {
        super.onResume();
        // Starting from 0 makes each resume count afresh, so the two sources below add up to at
        // most 2 instead of growing across resumes.
        updataNumber = 0;
        String channel = SharedPreferencesUtil.getSetting(activity).getString("channel_value", "");
        String ds = SharedPreferencesUtil.getSetting(activity).getString("deviceinfo", "");
        // With no stored channel, the pictures and videos rows keep whatever visibility they
        // already have.
        if (!channel.isEmpty()) {
            if (NewWorkUtil.isEnabled(activity, channel, 3))
                activity.findViewById(R.id.pictures).setVisibility(View.VISIBLE);
            else
                activity.findViewById(R.id.pictures).setVisibility(View.GONE);
            if (NewWorkUtil.isEnabled(activity, channel, 4))
                activity.findViewById(R.id.videos).setVisibility(View.VISIBLE);
            else
                activity.findViewById(R.id.videos).setVisibility(View.GONE);
        }
        if (!(channel.isEmpty() || ds.isEmpty())) {
            try {
                JSONObject json = new JSONObject(ds);
                JSONObject info = (JSONObject) json.get(channel);
                // The entry keyed by the channel must name that same channel before its version is
                // compared.
                if (channel.equals(info.getString("channel"))) {
                    // The Integer.MAX_VALUE default means a missing stored versionCode never
                    // raises the badge here, since no int is greater.
                    int versionCode = SharedPreferencesUtil.getSetting(activity).getInt("versionCode", Integer.MAX_VALUE);
                    if (info.getInt("versionCode") > versionCode) {
                        // Example: a newer device version makes this 1; if the update check below
                        // also reports an update, the badge reads 2.
                        if (updataNumber < 2)
                            updataNumber++;
                        updatahint_number.setText(updataNumber + "");
                        updatahint_number.setVisibility(View.VISIBLE);
                    } else if (updataNumber == 0) {
                        updatahint_number.setVisibility(View.GONE);
                    }
                }
            } catch (JSONException e) {
                // A missing channel key or field lands here and leaves the badge as it was.
                e.printStackTrace();
            }
        }

        // The update check runs only when the first NewWorkUtil flag is true. Its result arrives
        // later through the listener and can raise the badge already set above.
        if (NewWorkUtil.isWifiEnabled(activity, false, false)[0]) {
            UmengUpdateAgent.setUpdateAutoPopup(false);
            UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
                @Override
                public void onUpdateReturned(int updateCode, UpdateResponse updateResponse) {
                    switch (updateCode) {
                        // 0: an update is available
                        case 0:
                            if (updataNumber < 2)
                                updataNumber++;
                            updatahint_number.setText(updataNumber + "");
                            updatahint_number.setVisibility(View.VISIBLE);
                            break;
                        default:
                            // A no-update result keeps a badge already raised by the device-info
                            // check, because it only hides when nothing was counted.
                            if (updataNumber == 0)
                                updatahint_number.setVisibility(View.GONE);
                    }
                }
            });
            UmengUpdateAgent.update(activity);
        }
        activity.findViewById(R.id.user_layout).setVisibility(View.GONE);
    }

    @SuppressLint("UseSparseArrays")
    private void init() {
        // Runs from onActivityCreated, after onCreateView has set activity, so the lookups through
        // the activity can work.
        updatahint_number = (TextView) activity.findViewById(R.id.updatahint_number);
        hashMap = new HashMap<>();
        hashMap.put(R.id.userInfo, "");
        hashMap.put(R.id.carinfo, "");
        hashMap.put(R.id.weidobang, "com.ad.adas.adasaid.ui.activity_capture");
        hashMap.put(R.id.videos, "com.ad.adas.adasaid.ui.VideoRecordActivity");
        hashMap.put(R.id.pictures, "com.ad.adas.adasaid.ui.activity_photolist");
        hashMap.put(R.id.device, "com.ad.adas.adasaid.ui.settingactivity");
        hashMap.put(R.id.about_app, "com.ad.adas.adasaid.ui.AppInfoActivity");
        hashMap.put(R.id.administration, "com.ad.adas.adasaid.ui.Activity_Login");
        // Registers this fragment as the click listener on every mapped view; iteration order does
        // not matter.
        Iterator<Map.Entry<Integer, String>> iter = hashMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, String> entry = iter.next();
            int key = entry.getKey();
            activity.findViewById(key).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        String action = hashMap.get(v.getId());
        // Empty actions never contain the package name, so userInfo and carinfo fall through to
        // the toast below.
        if (action.contains(activity.getPackageName())) {
            if (v.getId() == R.id.device) {
                // The device row hands its action to NewWorkUtil.isWifiEnabled instead of starting
                // it here.
                NewWorkUtil.isWifiEnabled(activity, false, true, action);
            } else if (v.getId() == R.id.administration) {
                DBhelper dBhelper = new DBhelper(getActivity());
                SQLiteDatabase rdb = dBhelper.getReadableDatabase();
                Cursor cursor = rdb.query("login_info", null, null, null, null, null, null);
                LoginInfo info = new LoginInfo();
                // Set before the query so checkLogin reads this same object; with no rows its
                // fields stay unset.
                AppDate.loginInfo = info;
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        String userId = cursor.getString(cursor.getColumnIndex("userId"));
                        String depId = cursor.getString(cursor.getColumnIndex("depId"));
                        int code = cursor.getInt(cursor.getColumnIndex("code"));
                        String msg = cursor.getString(cursor.getColumnIndex("msg"));
                        String userName = cursor.getString(cursor.getColumnIndex("username"));
                        String passWord = cursor.getString(cursor.getColumnIndex("pass"));
                        info.setUserId(userId);
                        info.setDepId(depId);
                        info.setCode(code);
                        info.setMsg(msg);
                        info.setUserName(userName);
                        info.setPassWord(passWord);
                        // Only the first row is used; the break ends the loop after it.
                        break;
                    }
                }
                cursor.close();
                rdb.close();
                // Missing ids or a nonzero saved code go straight to the login screen. Otherwise
                // the saved username and password are sent to the server.
                if (TextUtils.isEmpty(info.getUserId()) || TextUtils.isEmpty(info.getDepId()) || info.getCode() != 0)
                    startActivity(new Intent(action));
                else
                    checkLogin(action);
            } else {
                startActivity(new Intent(action));
            }
        } else {
            ToastUtil.showMessage(activity, "暂未开放");
        }
    }
    /**
     * Logs in with the credentials in AppDate.loginInfo. Server code 0 opens administration. Any
     * other code, an HTTP error or a network failure falls back to the login screen with a toast.
     * An unreadable body or bad JSON is only logged, and nothing opens, as when the screen was left.
     */
    public void checkLogin(final String action){
	    IGpsServiceApi serviceApi = ApiClient.getClient();
		Call<ResponseBody> call = serviceApi.login(AppDate.loginInfo.getUserName(), AppDate.loginInfo.getPassWord());
		// The request runs asynchronously, so the callbacks below run after checkLogin has
		// returned.
		call.enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				// A screen left before the answer opens nothing.
				if (getActivity() == null)
					return;
				if (response.isSuccessful()) {
					try {
                        String json = response.body().string();
						int code = new JSONObject(json).getInt("code");
						if (code == 0)
							startActivity(new Intent(getActivity(), Activity_Administration.class));
						else {
							startActivity(new Intent(action));
							// The raw server reply is appended to the wrong-credentials message.
							Toast.makeText(getActivity(), "用户名密码错误"+json, Toast.LENGTH_LONG).show();
                        }
					} catch (IOException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					startActivity(new Intent(action));
					Toast.makeText(getActivity(), "请检查你的网络code1", Toast.LENGTH_LONG).show();
                }

			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				// Same guard as in onResponse.
				if (getActivity() == null)
					return;
				startActivity(new Intent(action));
				Toast.makeText(getActivity(), "请检查你的网络code2", Toast.LENGTH_LONG).show();
			}
		});
	}

}
