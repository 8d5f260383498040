/*
 * Searches places by keyword through an HTTP service and lists them for the city saved under
 * "centerCity". serach posts the keyword, the city and the position in
 * PoiMapActivity_Baidu.mylatlng. It then replaces poiInfos with the parsed reply, or retries with
 * a shorter keyword when the reply is empty. Tapping the city name opens a picker, and
 * onActivityResult saves the chosen city and repeats the search. Tapping a row stores its name and
 * coordinates in the collect_poilist table, and a row's send button passes start and end points to
 * SendLaction.
 */
package com.ad.adas.adasaid.navigation;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ad.adas.adasaid.R;
import com.ad.adas.adasaid.api.API;
import com.ad.adas.adasaid.api.HttpSetting;
import com.ad.adas.adasaid.task.LoadingDialog;
import com.ad.adas.adasaid.utils.DBhelper;
import com.ad.adas.adasaid.utils.NewWorkUtil;
import com.ad.adas.adasaid.utils.SharedPreferencesUtil;
import com.ad.adas.adasaid.utils.ToastUtil;
import com.baidu.mapapi.model.LatLng;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PoiNative extends Activity implements View.OnClickListener {
    private EditText keyWord;
    private TextView cityName;
    private ListView listView;
    private ImageView keyworkclear;
    private LoadingDialog myProgressBar;
    /**
     * Filled only by serach's reply handler, which clears it before adding, so it holds the
     * entries of one reply at a time.
     */
    private List<MyPoiInfo> poiInfos;
    /**
     * City sent with each search: read from settings in init, replaced by the picker result in
     * onActivityResult.
     */
    private String CenterCity;
    private DBhelper dbHelper;
    /**
     * Opened on each row tap and closed right after the insert.
     */
    private SQLiteDatabase database = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.navigation_native_poi);
        findView();
        init();
    }


    private void findView() {
        cityName = (TextView) findViewById(R.id.cityName);
        keyWord = (EditText) findViewById(R.id.ketWord);
        listView = (ListView) findViewById(R.id.listView1);
        keyworkclear = (ImageView) findViewById(R.id.keyworkclear);
        // The dialog is created here, before init, because init may call serach, and serach shows
        // it.
        myProgressBar = new LoadingDialog(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the city picker; when the check reports
        // false, the screen closes.
        if (!NewWorkUtil.isNavitionEnabled(this, false)) {
            finish();
        }
    }

    private void init() {
        dbHelper = new DBhelper(this);
        findViewById(R.id.search).setOnClickListener(this);
        findViewById(R.id.exit).setOnClickListener(this);
        cityName.setOnClickListener(this);
        keyworkclear.setOnClickListener(this);
        // Uses "北京" when no city has been saved yet.
        CenterCity = SharedPreferencesUtil.getSetting(this)
                .getString("centerCity", "北京");
        cityName.setText(CenterCity);

        poiInfos = new ArrayList<>();
        listView.setAdapter(adapter);
        keyWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // While the box is empty, both the search button and the clear icon are hidden, so
                // the button can't start a search for an empty keyword.
                if (s.toString().isEmpty()) {
                    findViewById(R.id.search).setVisibility(View.GONE);
                    keyworkclear.setVisibility(View.GONE);
                } else {
                    findViewById(R.id.search).setVisibility(View.VISIBLE);
                    keyworkclear.setVisibility(View.VISIBLE);
                }
            }
        });
        // When the map screen's shared edit text holds text, it is copied here and searched at
        // once. The watcher is registered first, so this setText also makes the buttons visible.
        if (PoiMapActivity_Baidu.editText != null && !PoiMapActivity_Baidu.editText.getText().toString().isEmpty()) {
            keyWord.setText(PoiMapActivity_Baidu.editText.getText().toString());
            serach(PoiMapActivity_Baidu.editText.getText().toString());
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Deleting rows with the same name before inserting leaves one saved row per name;
                // tapping the same place again only refreshes its coordinates.
                database = dbHelper.getWritableDatabase();
                database.delete("collect_poilist", "poiwordkey=?", new String[]{poiInfos.get(position).name});
                ContentValues values = new ContentValues();
                values.put("poiwordkey", poiInfos.get(position).name);
                values.put("lat", poiInfos.get(position).latLng.latitude);
                values.put("lon", poiInfos.get(position).latLng.longitude);
                database.insert("collect_poilist", null, values);
                database.close();
                ToastUtil.showMessage(PoiNative.this, getString(R.string.collect_success));
            }
        });

    }

    private void serach(final String keyword) {
        // The check stops the retries that serach makes on itself from showing the dialog again
        // while it is already up.
        if (!myProgressBar.isShowing()) {
            myProgressBar.show();
        }
        HashMap<String, Object> data = new HashMap<>();
        data.put("keyword", keyword);
        // The service gets the city with the 市 suffix: "北京" is sent as "北京市", and a name that
        // already contains 市 is sent unchanged.
        data.put("city", CenterCity.contains("市") ? CenterCity : CenterCity + "市");
        // A missing position is replaced by a fixed default and written back to the shared static
        // field, so the send button later reads the same value.
        if (PoiMapActivity_Baidu.mylatlng == null) {
            PoiMapActivity_Baidu.mylatlng = new LatLng(39.5427, 116.2317);
        }
        data.put("lat", PoiMapActivity_Baidu.mylatlng.latitude);
        data.put("lng", PoiMapActivity_Baidu.mylatlng.longitude);
        // The reply arrives in getRequest(String); the Integer overload does nothing here.
        new HttpSetting(API.URL_GET_POISEARCH) {
            @Override
            protected void getRequest(Integer code) {
            }

            @Override
            protected void getRequest(String str) {
                super.getRequest(str);
                // Ignores a reply that arrives after the screen has started finishing.
                if (!isFinishing()) {
                    if (str == null) {
                        ToastUtil.showMessage(PoiNative.this, getString(R.string.No_data));
                        myProgressBar.dismiss();
                    } else {
                        try {
                            // A body that is not a JSON array throws before clear(), so the
                            // previous results stay listed.
                            JSONArray jsonArray = new JSONArray(str);
                            poiInfos.clear();
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    MyPoiInfo poiInfo = new MyPoiInfo();
                                    // A missing key throws JSONException and ends the loop.
                                    // Entries parsed before it stay in poiInfos and are shown.
                                    poiInfo.name = jsonObject.getString("name");
                                    poiInfo.address = jsonObject.getString("address");
                                    poiInfo.distance = jsonObject.getDouble("distance");
                                    poiInfo.latLng = new LatLng(jsonObject.getDouble("lat"), jsonObject.getDouble("lng"));
                                    poiInfos.add(poiInfo);
                                }
                                myProgressBar.dismiss();
                                adapter.notifyDataSetChanged();
                            } else {
                                // No results: retry with the last character dropped
                                if (keyword.length() > 1) {
                                    // Each empty reply drops one character and searches again. For
                                    // example, "abcd" tries "abc", then "ab", then "a", and an
                                    // empty reply for a one-character keyword ends with a toast.
                                    serach(keyword.substring(0, keyword.length() - 1));
                                } else {
                                    ToastUtil.showMessage(PoiNative.this, getString(R.string.No_data));
                                    myProgressBar.dismiss();
                                    // The list was cleared above, so this refresh leaves the view
                                    // empty.
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            myProgressBar.dismiss();
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }.sendData(data);
    }


    BaseAdapter adapter = new BaseAdapter() {
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            convertView = LayoutInflater.from(PoiNative.this).inflate(R.layout.navigation_item2, null);
            HandView handView;
            if (convertView.getTag() == null) {
                handView = new HandView();
                handView.name = (TextView) convertView.findViewById(R.id.poiname);
                handView.address = (TextView) convertView.findViewById(R.id.address);
                handView.distance = (TextView) convertView.findViewById(R.id.distance);
                handView.send = (TextView) convertView.findViewById(R.id.send);
                convertView.setTag(handView);
            } else {
                handView = (HandView) convertView.getTag();
            }
            // Highlights the text currently in the box, not the possibly shortened keyword that
            // found the results, so rows from a retry may show no red text.
            handView.name.setText(getBuilder(keyWord.getText().toString(), poiInfos.get(position).name));
            handView.address.setText(getBuilder(keyWord.getText().toString(), poiInfos.get(position).address));
            DecimalFormat formater = new DecimalFormat();
            formater.setMaximumFractionDigits(2);
            formater.setGroupingSize(0);
            formater.setRoundingMode(RoundingMode.FLOOR);
            // The distance comes from the reply and is divided by 1000, then rounded down to two
            // decimals. For example, 2567 is shown as 2.56.
            handView.distance.setText(formater.format(poiInfos.get(position).distance / 1000));

            handView.send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The start point is read at click time; serach has already replaced a null
                    // position with the default.
                    LatLng pt_start = PoiMapActivity_Baidu.mylatlng;
                    LatLng pt_end = new LatLng(poiInfos.get(position).latLng.latitude, poiInfos.get(position).latLng.longitude);
                    ArrayList<LatLng> latlngs = new ArrayList<>();
                    latlngs.add(pt_start);
                    latlngs.add(pt_end);
                    new SendLaction(PoiNative.this).startLaction(poiInfos.get(position).name, latlngs, 1);
                }
            });
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return poiInfos.get(position);
        }

        @Override
        public int getCount() {
            return poiInfos.size();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 101 is the request code used in onClick when the city picker is started.
            case 101:
                if (data != null) {
                    // Without data, the city stays as it was and no new search runs.
                    CenterCity = data.getStringExtra("cityName");
                    cityName.setText(CenterCity);
                    // commit saves the city so that init reads it the next time this screen opens.
                    SharedPreferencesUtil.setSetting(this)
                            .putString("centerCity", CenterCity).commit();
                    // Repeats the search in the new city only when the box holds a keyword.
                    if (!keyWord.getText().toString().isEmpty()) {
                        serach(keyWord.getText().toString());
                    }
                }
                // Re-enabled in every case. This undoes the disable in onClick that keeps a second
                // picker from being opened while one is showing.
                cityName.setEnabled(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search:
                serach(keyWord.getText().toString());
                break;
            case R.id.exit:
                finish();
                break;
            case R.id.cityName:
                // Opens the city picker through an action string, and its answer comes back to
                // onActivityResult under code 101.
                Intent intent = new Intent("com.ad.adas.adasaid.sortlistview.sortlistviewactivity");
                startActivityForResult(intent, 101);
                cityName.setEnabled(false);
                break;
            case R.id.keyworkclear:
                // Clearing the box fires the watcher, which hides both the search button and the
                // clear icon.
                keyWord.setText("");
                break;
        }
    }

    /**
     * One entry of the reply. name, address and distance come from keys of the same names, and the
     * lat and lng values are combined into latLng.
     */
    static class MyPoiInfo {
        String name;
        String address;
        double distance;
        LatLng latLng;
    }

    static class HandView {
        TextView index;
        TextView name;
        TextView address;
        TextView distance;
        TextView send;
    }

    /**
     * Colours only the first occurrence of Ftitle in context red. For example, Ftitle "ab" in
     * "xabyab" colours indices 1 to 3, with the end excluded.
     */
    private Spannable getBuilder(String Ftitle, String context) {

        Spannable builder = new SpannableString(context);
        if (context.contains(Ftitle)) {
            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
            builder.setSpan(redSpan, context.indexOf(Ftitle), context.indexOf(Ftitle) + Ftitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return builder;
    }
}
