/*
 * Shows a list of places matching the keyword passed in the "title" extra, searched in the city
 * held by PoiMapActivity_Baidu.CITYNAME. onCreate sends one suggestion query, and its listener
 * turns each suggestion into a PoiInfo in poiInfos, the one list behind the adapter. Each time
 * scrolling stops at the last row, a paged city search runs and its listener appends more entries
 * to the same list. Rows show name and address with the keyword in red, plus the distance from
 * PoiMapActivity_Baidu.mylatlng. Tapping a row starts the activity registered for an action string
 * with the row's uid, and a row's send button hands start and end points to SendLaction.
 */
package com.ad.adas.adasaid.navigation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ad.adas.adasaid.R;
import com.ad.adas.adasaid.task.LoadingDialog;
import com.ad.adas.adasaid.utils.ToastUtil;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.baidu.mapapi.utils.DistanceUtil;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 模糊
 */
public class PoiListActivity extends Activity {

    private TextView title;
    private ListView listView;
    private LoadingDialog dialog;
    private String sTitle;

    /**
     * Suggestion client, despite the name; it runs the first query from onCreate. Both clients are
     * built in init and released in onDestroy.
     */
    private SuggestionSearch mPoiSearch = null;
    private PoiSearch poiSearch = null;
    /**
     * Backing list for the adapter. The listeners only append to it and nothing clears it, so
     * results from every query pile up while the screen is open.
     */
    private List<PoiInfo> poiInfos = new ArrayList<>();
    /**
     * Page index for the city search that runs each time the list is scrolled to its end. It
     * starts at the first page, 0, and goes up by one per request.
     */
    private int pagnum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.navigation_activity_poilist);
        findView();
        init();
        // init must run first: it creates both clients, registers their listeners and reads
        // sTitle, which this query uses as its keyword.
        mPoiSearch.requestSuggestion(new SuggestionSearchOption().keyword(sTitle).city(PoiMapActivity_Baidu.CITYNAME));
        // Whichever listener receives the answer dismisses the dialog.
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the clients created in init, so this relies on init having run in onCreate.
        mPoiSearch.destroy();
        poiSearch.destroy();
    }

    private void findView() {
        title = (TextView) findViewById(R.id.title);
        listView = (ListView) findViewById(R.id.listView1);
    }

    private void init() {
        findViewById(R.id.re_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dialog = new LoadingDialog(this);
        // sTitle is both the search keyword and the text highlighted in red in each row.
        sTitle = getIntent().getStringExtra("title");
        title.setText(sTitle);
        mPoiSearch = SuggestionSearch.newInstance();
        poiSearch = PoiSearch.newInstance();
        OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult result) {
                dialog.dismiss();
                // A null result or any error code is reported as no more data, and the rows
                // already listed stay.
                if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                    // Appends the whole page, so each page triggered by scrolling adds rows below
                    // the earlier ones instead of replacing them.
                    poiInfos.addAll(result.getAllPoi());
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showMessage(getApplicationContext(), getString(R.string.No_more_data));
                }
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult result) {
                // Copies the detail result into the same four PoiInfo fields the other listeners
                // fill, so the adapter shows it like any other row.
                PoiInfo poiInfo = new PoiInfo();
                poiInfo.name = result.getName();
                poiInfo.uid = result.getUid();
                poiInfo.location = result.getLocation();
                poiInfo.address = result.getAddress();
                // Only entries with a non-empty uid are kept, as in the suggestion listener; a row
                // tap passes this uid on.
                if (poiInfo.uid != null && !poiInfo.uid.isEmpty()) {
                    poiInfos.add(poiInfo);
                    adapter.notifyDataSetChanged();
                }
                dialog.dismiss();
            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult indoorResult) {

            }
        };
        poiSearch.setOnGetPoiSearchResultListener(poiListener);
        // 初始化建议搜索模块，注册建议搜索事件监听
        mPoiSearch.setOnGetSuggestionResultListener(new OnGetSuggestionResultListener() {
            @Override
            public void onGetSuggestionResult(SuggestionResult res) {
                dialog.dismiss();
                // A null result or a null suggestion list shows a toast and leaves the list
                // unchanged.
                if (res == null || res.getAllSuggestions() == null) {
                    ToastUtil.showMessage(getApplicationContext(), "没有更多数据");
                } else {
                    for (SuggestionResult.SuggestionInfo suggestionInfo : res.getAllSuggestions()) {
                        if (suggestionInfo.key != null) {
                            PoiInfo poiInfo = new PoiInfo();
                            poiInfo.name = suggestionInfo.key;
                            poiInfo.uid = suggestionInfo.uid;
                            poiInfo.location = suggestionInfo.pt;
                            // Suggestions carry no address, so one is built by joining city,
                            // district and key. For example, city "A", district "B" and key "C"
                            // give "ABC".
                            poiInfo.address = suggestionInfo.city + suggestionInfo.district + suggestionInfo.key;
                            if (poiInfo.uid != null && !poiInfo.uid.isEmpty()) {
                                poiInfos.add(poiInfo);
                            }
                        }
                    }
                    // The adapter is refreshed only when the list holds at least one entry.
                    if (poiInfos != null && !poiInfos.isEmpty()) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads another page only after scrolling stops with the last row in view; each
                // such stop sends one request.
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                    poiSearch.searchInCity(new PoiCitySearchOption()
                            .city(PoiMapActivity_Baidu.CITYNAME).keyword(sTitle).pageNum(pagnum));
                    // The page number goes up as soon as a request is sent. The first stop at the
                    // end asks for page 0 and the next for page 1, whether or not the earlier page
                    // returned anything.
                    pagnum = pagnum + 1;
                    dialog.show();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent("com.ad.adas.adasaid.navigation.poiinfoactivity");
                // position indexes poiInfos directly, because the adapter shows that list in
                // order.
                intent.putExtra("uid", poiInfos.get(position).uid);
                startActivity(intent);
            }
        });

    }

    BaseAdapter adapter = new BaseAdapter() {
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            convertView = LayoutInflater.from(PoiListActivity.this).inflate(R.layout.navigation_item2, null);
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

            handView.name.setText(getBuilder(sTitle, poiInfos.get(position).name));
            handView.address.setText(getBuilder(sTitle, poiInfos.get(position).address));

            // Distance is measured from the position stored in PoiMapActivity_Baidu.mylatlng to
            // the place.
            LatLng A = PoiMapActivity_Baidu.mylatlng;
            LatLng B = poiInfos.get(position).location;
            // DistanceUtil returns metres, so dividing by 1000 gives kilometres.
            double distance = DistanceUtil.getDistance(A, B) / 1000;
            DecimalFormat formater = new DecimalFormat();
            formater.setMaximumFractionDigits(2);
            formater.setGroupingSize(0);
            // Keeps at most two decimals and rounds down. For example, 1234.5 m becomes 1.2345 km
            // and is shown as 1.23.
            formater.setRoundingMode(RoundingMode.FLOOR);
            handView.distance.setText(formater.format(distance));

            // The listener captures position, so each row's button sends its own place. The start
            // point is read from mylatlng at click time.
            handView.send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LatLng pt_start = PoiMapActivity_Baidu.mylatlng;
                    LatLng pt_end = new LatLng(poiInfos.get(position).location.latitude, poiInfos.get(position).location.longitude);
                    ArrayList<LatLng> latlngs = new ArrayList<>();
                    latlngs.add(pt_start);
                    latlngs.add(pt_end);
                    // Passes the place name, a two-element list (start, then end) and the constant
                    // 1 to SendLaction.
                    new SendLaction(PoiListActivity.this).startLaction(poiInfos.get(position).name, latlngs, 1);
                }
            });
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply the position in poiInfos.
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

    static class HandView {
        TextView index;
        TextView name;
        TextView address;
        TextView distance;
        TextView send;
    }

    /**
     * Colours only the first occurrence of Ftitle in context red. For example, Ftitle "ab" in
     * "xabyab" colours indices 1 to 3, with the end excluded, and the later "ab" stays plain.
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
