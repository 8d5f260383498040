/*
 * A map fragment lets the user search for places, pick a centre city, and start navigation to a
 * chosen point, using the Baidu map, location, suggestion and geocoding services plus speech
 * input. onCreateView initializes the SDK, then onActivityCreated runs findView, init and openGPS
 * in that order: init wires listeners onto the views findView looked up, and the first location
 * fix clicks the GPS button that init registered. Static fields hold the located position
 * (mylatlng), the map centre (latlng) and the city names, which the suggestion search, the
 * reverse-geocode callback and the map-drag listener read and write. Typed keywords fill poiInfos,
 * which the adapter shows in a popup list; a map POI or a geocoded city opens an info window
 * showing the distance from mylatlng, with a button that hands start and end points to
 * SendLaction. Voice input either drives a SpeechRecognizer through a small status machine or
 * opens a recognition activity whose result returns through onActivityResult.
 */
package com.ad.adas.adasaid.navigation;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.ad.adas.adasaid.R;
import com.ad.adas.adasaid.utils.NewWorkUtil;
import com.ad.adas.adasaid.utils.SharedPreferencesUtil;
import com.ad.adas.adasaid.utils.ToastUtil;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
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
 * Acts as the click listener for every button, so onClick dispatches on view id, and as the
 * RecognitionListener, so recognizer callbacks move the status field that the mike button reads.
 */
public class PoiMapActivity_Baidu extends Fragment implements View.OnClickListener,RecognitionListener {

    //定义一个当前状态
    public static final int STATUS_None = 0;
    /**
     * These states are used only when the "api" preference is on; each mike tap picks start, stop
     * or cancel from the current state.
     */
    public static final int STATUS_WaitingReady = 2;
    public static final int STATUS_Ready = 3;
    public static final int STATUS_Speaking = 4;
    public static final int STATUS_Recognition = 5;

    /**
     * Static so the same search box is shared; onResults writes recognized text into it, which
     * fires the text watcher like typing does.
     */
    public static EditText editText = null;
    /**
     * Filled once from the first reverse-geocode result while it is still empty, and not changed
     * by later results in the shown code.
     */
    public static String THISCITYNAME = "";
    /**
     * Scopes each suggestion request. It is set by reverse geocoding and by the city list, and is
     * saved under "centerCity".
     */
    public static String CITYNAME = "";			//当前选中城市名字
    /**
     * Moved by map drags, by reverse-geocode results and by the my-location button. The drag
     * listener compares it against mylatlng to decide whether to draw a route line.
     */
    public static LatLng latlng = null;		//地图中心
    /**
     * Starts at a fixed default set in init so distances have a start point before any fix. Each
     * location callback then replaces it.
     */
    public static LatLng mylatlng = null;		//定位的位置

    private Activity activity;

    private ImageButton gps = null;		//GPS按钮
    private PopupWindow popupWindow = null;
    private ImageView cleanKw = null;        //关键字清空
    private ImageView voice = null;
    private GeoCoder mSearch;
    private SlidingDrawer slidingDrawer = null;        //导航菜单抽屉

    private MapView mMapView = null;
    private BaiduMap baiduMap = null;
    private Button search = null;		//搜索按钮
    private TextView centerCity = null;	//当前中心城市
    private SuggestionSearch mPoiSearch = null;          //提示搜索
    /**
     * Holds only suggestions that have both a key and a non-empty uid. It is cleared on every text
     * change and before every suggestion result is copied in.
     */
    private List<PoiInfo> poiInfos = new ArrayList<>();

    /**
     * Makes only the first location fix click the GPS button, so later periodic fixes don't keep
     * recentring the map.
     */
    private boolean issetgps = false;
    private LocationClient locationClient = null;

    /**
     * Kept in step with the map by onMapStatusChange, truncated to an int. The add and reduce
     * buttons clamp it to the range 3 to 20.
     */
    private int mapZoom = 18;
    /**
     * Set after any map move finishes, so the reverse-geocode result opens an info window for the
     * new centre. The my-location button resets it so centring on the user's own position opens
     * none.
     */
    private boolean isdrow = false;             //是否被拖动

    /**
     * Backs the suggestion popup list. Each getView call inflates a fresh row and shows the name
     * of the poiInfos entry at that position.
     */
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(activity).inflate(R.layout.navigation_iteam, null);
            TextView textView = (TextView) view.findViewById(R.id.item);
            PoiInfo poiInfo = poiInfos.get(position);
            textView.setText(poiInfo.name);
            return view;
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

    /**
     * Replaced on every ShowLaction call, so it always refers to the newest info window's views.
     */
    private HandelView handelView = null;

    /**
     * 地图信息窗口中的控件
     */
    private class HandelView
    {
        public View view;
        public TextView textView;
        public TextView tdistance;
        public Button button;
    }

    /**
     * The SDK is initialized before inflating because the layout contains a MapView, which the
     * Baidu SDK requires to be initialized first.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        SDKInitializer.initialize(activity.getApplicationContext());
        return inflater.inflate(R.layout.navigation_activity_main, container, false);
    }

    /**
     * The order matters: init uses the views found by findView, and openGPS's first fix clicks the
     * gps button that init wired up.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findView(savedInstanceState);
        init();
        openGPS();
    }

    /**
     * Views are looked up through the activity, not the fragment root, so this only works once the
     * activity's content includes this fragment's layout. The centre-city label is restored from
     * the saved setting when that setting is non-empty.
     */
    private void findView(Bundle savedInstanceState)
    {
        mMapView = (MapView)activity.findViewById(R.id.bmapView);
        mMapView.showZoomControls(false);	    //隐藏放大缩小按钮
        baiduMap = mMapView.getMap();
        //显示普通地图
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        //开启交通图
        baiduMap.setTrafficEnabled(true);
        editText = (EditText) activity.findViewById(R.id.keyword);
        search = (Button) activity.findViewById(R.id.search);
        gps = (ImageButton) activity.findViewById(R.id.myLocation);
        cleanKw = (ImageView) activity.findViewById(R.id.keyworkclear);
        cleanKw.setVisibility(View.GONE);
        centerCity = (TextView) activity.findViewById(R.id.cityName);
        String c = SharedPreferencesUtil.getSetting(activity).getString("centerCity","");
        if(!c.isEmpty()){
            centerCity.setText(c);
        }
        voice =(ImageView) activity.findViewById(R.id.mike);
        slidingDrawer = (SlidingDrawer) activity.findViewById(R.id.slidingDrawer);
    }

    private void init()
    {
        // Default start point used for distance and route drawing until the location client
        // delivers a fix.
        mylatlng = new LatLng(39.5427, 116.2317);
        mPoiSearch = SuggestionSearch.newInstance();
        mSearch = GeoCoder.newInstance();
        search.setVisibility(View.GONE);
        // Drops a result that is null, has no suggestion list, or arrives after the activity is
        // finishing. Otherwise it rebuilds poiInfos, shows the popup under the box when any rows
        // survive, and then dismisses it again if the box is empty, so a result that lands after
        // clearing doesn't leave the list open.
        OnGetSuggestionResultListener poiListener = new OnGetSuggestionResultListener() {
            @Override
            public void onGetSuggestionResult(SuggestionResult result) {
                if (result == null || result.getAllSuggestions() == null || activity.isFinishing()) {
                    return;
                }
                if(poiInfos != null){
                    poiInfos.clear();
                }
                // For example, three suggestions where one has a null uid and another has a null
                // key give two rows.
                for (SuggestionResult.SuggestionInfo info :
                        result.getAllSuggestions()) {
                    if (info.key != null) {
                        PoiInfo poiInfo = new PoiInfo();
                        poiInfo.name = info.key;
                        poiInfo.uid = info.uid;
                        if(poiInfo.uid != null && !poiInfo.uid.isEmpty()){
                            poiInfos.add(poiInfo);
                        }
                    }
                }
                String v = editText.getText().toString();
                if(poiInfos != null && !poiInfos.isEmpty()){
                    adapter.notifyDataSetChanged();
                    popupWindow.showAsDropDown(editText);
                }
                if(v.equals("")){
                    popupWindow.dismiss();
                }
            }
        };
        mPoiSearch.setOnGetSuggestionResultListener(poiListener);
        //地址编码与反查
        OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
            public void onGetGeoCodeResult(GeoCodeResult result) {

                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    return;
                }
                mapZoom = 12;
                MapStatus mMapStatus = new MapStatus.Builder()
                        .target(result.getLocation())
                        .zoom(mapZoom)
                        .build();
                //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
                MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                //改变地图状态
                baiduMap.setMapStatus(mMapStatusUpdate);
                ShowLaction(result.getLocation(), result.getAddress(), null);
            }

            // Reverse geocoding follows each finished map move and the my-location button. It
            // updates the city label and saved setting. It opens an info window only for moves,
            // because isdrow is false after my-location.
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    return;
                }
                if (result.getAddressDetail() != null) {
                    // When the address detail is missing, CITYNAME keeps its previous value, and
                    // that older name is shown and saved below.
                    CITYNAME = result.getAddressDetail().city;
                }
                latlng = result.getLocation();
                centerCity.setText(CITYNAME);
                SharedPreferencesUtil.setSetting(activity).putString("centerCity",CITYNAME).commit();
                if(THISCITYNAME.isEmpty()){
                    THISCITYNAME = CITYNAME;
                }
                if(isdrow){
                    ShowLaction(latlng, result.getAddress(), null);
                }
            }
        };
        mSearch.setOnGetGeoCodeResultListener(listener);
        //搜索编辑框内容变化监听
        TextWatcher mEditText = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit clears the old rows first, so a stale list is never shown for new
                // text.
                String v = editText.getText().toString();
                if(poiInfos != null){
                    poiInfos.clear();
                    adapter.notifyDataSetChanged();
                }
                // The cleared rows are gone from the popup until fresh suggestions show it again.
                popupWindow.dismiss();
                // An empty box swaps the search and clear icons for the microphone. Any other text
                // shows them and requests suggestions limited to the current CITYNAME.
                if (v.isEmpty()) {
                    search.setVisibility(View.GONE);
                    cleanKw.setVisibility(View.GONE);
                    voice.setVisibility(View.VISIBLE);
                } else {
                    search.setVisibility(View.VISIBLE);
                    cleanKw.setVisibility(View.VISIBLE);
                    voice.setVisibility(View.GONE);
                    mPoiSearch.requestSuggestion((new SuggestionSearchOption())
                            .keyword(editText.getText().toString()).city(CITYNAME));
                }
            }
        };
        editText.addTextChangedListener(mEditText);
        //搜素框
        initPopWindow();

        // Touching the box hides the popup. Returning false lets the EditText still handle the
        // touch for focus and the cursor.
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
                return false;
            }
        });
        // 地图点击事件
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

            // A tap on a map POI opens the info window with the POI's name and position but no
            // uid. Returning true marks the tap as handled.
            public boolean onMapPoiClick(MapPoi mapPoi) {
                ShowLaction(mapPoi.getPosition(),mapPoi.getName(),null);
                return true;
            }

            @Override
            public void onMapClick(LatLng latLng) {
                popupWindow.dismiss();
                slidingDrawer.close();
            }
        });
        // 地图拖动事件
        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                isdrow = true;
                mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(mapStatus.target));
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
                // The condition tests the previous centre. Right after my-location, latlng equals
                // mylatlng, so the first move only records the new centre, and later moves clear
                // all overlays and redraw the line with start and end markers.
                mapZoom = (int)mapStatus.zoom;
                if(mylatlng != null && latlng != null && !mylatlng.equals(latlng)){
                    latlng = mapStatus.target;
                    baiduMap.clear();
                    latlng = mapStatus.target;
                    List<LatLng> pts = new ArrayList<LatLng>();
                    pts.add(mylatlng);
                    pts.add(latlng);
                    OverlayOptions ooPolyline = new PolylineOptions().width(1).color(0xAAFF0000).points(pts);
                    baiduMap.addOverlay(ooPolyline);
                    //开始位置
                    BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.start);
                    OverlayOptions option = new MarkerOptions().position(mylatlng).icon(bitmap);
                    baiduMap.addOverlay(option);
                    //结束位置
                    BitmapDescriptor bitmap2 = BitmapDescriptorFactory.fromResource(R.drawable.end);
                    OverlayOptions option2 = new MarkerOptions().position(latlng).icon(bitmap2);
                    baiduMap.addOverlay(option2);
                }
                latlng = mapStatus.target;
            }
        });
        //点击事件监听
        gps.setOnClickListener(this);
        cleanKw.setOnClickListener(this);
        voice.setOnClickListener(this);
        search.setOnClickListener(this);
        centerCity.setOnClickListener(this);
        activity.findViewById(R.id.handlemenu).setOnClickListener(this);
        activity.findViewById(R.id.native_navigation).setOnClickListener(this);
        activity.findViewById(R.id.back_navigation).setOnClickListener(this);
        activity.findViewById(R.id.back_navigation_center).setOnClickListener(this);
        activity.findViewById(R.id.menu1).setOnClickListener(this);
        activity.findViewById(R.id.menu2).setOnClickListener(this);
        activity.findViewById(R.id.menu3).setOnClickListener(this);
        activity.findViewById(R.id.add).setOnClickListener(this);
        activity.findViewById(R.id.reduce).setOnClickListener(this);
        // Starts the same native-navigation action as the drawer button. Returning false leaves
        // the long press unconsumed, so Android also delivers the normal click on release.
        search.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                NewWorkUtil.isWifiEnabled(activity, false, true,"com.ad.adas.adasaid.navigation.poinative");
                return false;
            }
        });
    }

    /**
     * The popup has a fixed 500 by 500 size. INPUT_METHOD_NEEDED keeps the soft keyboard usable
     * while the list is shown over the search box.
     */
    private void initPopWindow() {
        View contentView = LayoutInflater.from(activity.getApplicationContext()).inflate(
                R.layout.navigation_popupwindow, null);
        contentView.setBackgroundColor(Color.WHITE);
        popupWindow = new PopupWindow(activity.findViewById(R.id.RelativeLayout1), 500, 500);
        popupWindow.setContentView(contentView);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        ListView listView = (ListView) contentView.findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent("com.ad.adas.adasaid.navigation.poiinfoactivity");
                intent.putExtra("uid",poiInfos.get(position).uid);
                startActivity(intent);
            }
        });
    }

    /**
     * The popup sits in its own window outside the fragment's views, so it must be dismissed
     * explicitly or it stays on screen when the fragment is hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(hidden && popupWindow != null && popupWindow.isShowing()){
            popupWindow.dismiss();
        }
    }

    /**
     * Does nothing when the location or name is null. Otherwise it builds a new info-window view
     * each call: an empty name shows the unknown-road text, and the name opens the detail screen
     * only when a uid is given.
     */
    private void ShowLaction(final LatLng location, final String name,final String Uid){
        if(location == null || name == null){
            return;
        }
        handelView = new HandelView();
        handelView.view = View.inflate(activity, R.layout.navigation_item_poi,null);
        handelView.textView = (TextView)handelView.view.findViewById(R.id.name);
        handelView.tdistance = (TextView)handelView.view.findViewById(R.id.distance);
        handelView.button = (Button)handelView.view.findViewById(R.id.send);

        if(name.isEmpty()){
            handelView.textView.setText(this.getString(R.string.unknown_road));
        }else {
            handelView.textView.setText(name);
        }
        if(Uid != null){
            handelView.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent("com.ad.adas.adasaid.navigation.poiinfoactivity");
                    intent.putExtra("uid",Uid);
                    startActivity(intent);
                }
            });
        }
        // 构造坐标数据
        final LatLng pt_start=mylatlng;
        final LatLng pt_end=location;
        //计算距离
        double distance = DistanceUtil.getDistance(pt_start,pt_end) / 1000;
        DecimalFormat formater = new DecimalFormat();
        formater.setMaximumFractionDigits(2);
        formater.setGroupingSize(0);
        formater.setRoundingMode(RoundingMode.FLOOR);
        handelView.tdistance.setText(formater.format(distance));
        //点击导航
        handelView.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(pt_start == null || pt_end == null){
                    return;
                }
                SendLaction sendLaction = new SendLaction(activity);
                // Navigation always starts from the position captured when the window opened and
                // ends at the shown location.
                sendLaction.startLaction(name,pt_start,pt_end,1);
            }
        });
        // 创建InfoWindow展示的view
        LatLng pt = new LatLng(location.latitude,location.longitude);
        // 创建InfoWindow，传入view，地理坐标，y轴偏移量
        InfoWindow mInfoWindow = new InfoWindow(handelView.view, pt, -50);
        // 显示InfoWindow
        baiduMap.showInfoWindow(mInfoWindow);
        popupWindow.dismiss();
    }

    /**
     * Releases the map view, the recognizer if one was created, both search clients, and stops
     * periodic location updates.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView .onDestroy();
        if (speechRecognizer != null)
            speechRecognizer.destroy();
        mPoiSearch.destroy();
        mSearch.destroy();
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.stop();
            locationClient = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //在activity执行onResume时必须调用mMapView. onResume ()
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        //在activity执行onPause时必须调用mMapView. onPause ()
        mMapView.onPause();
    }

    /**
     * Request 1 is the voice dialog started by start() and request 100 is the city list. A
     * RESULT_OK result is handed to onResults as speech output.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                onResults(data.getExtras());
            }
        }else if(requestCode == 100){
            if (data != null) {
                CITYNAME = data.getStringExtra("cityName");
                centerCity.setText(CITYNAME);
                SharedPreferencesUtil.setSetting(activity).putString("centerCity",CITYNAME).commit();
                //编码
                mSearch.geocode(new GeoCodeOption().city(CITYNAME.contains("市")?CITYNAME:CITYNAME + "市").address(CITYNAME));

            }
            // Re-enables the city label that was disabled when the list was opened, even when no
            // data came back.
            centerCity.setEnabled(true);
        }
    }

    /**
     * Requests network-first positioning with GPS enabled and a new fix every 10000 ms. Each fix
     * replaces mylatlng, and the first one simulates a tap on the my-location button to centre the
     * map.
     */
    private void openGPS() {
        locationClient = new LocationClient(activity);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setPriority(LocationClientOption.NetWorkFirst);
        option.setProdName("LocationDemo");
        option.setScanSpan(10000);				//周期扫描
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                if(location != null){
                    mylatlng = new LatLng(location.getLatitude(),location.getLongitude());
                    if(!issetgps){
                        // performClick runs the myLocation case of onClick synchronously, which
                        // recentres the map and requests a reverse geocode.
                        gps.performClick();
                        issetgps = true;
                    }

                }
            }
        });
        locationClient.start();
    }


    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.back_navigation:
                SendLaction sendLaction = new SendLaction(activity);
                sendLaction.stopLaction();
                slidingDrawer.animateClose();
                break;
            // No break, so after starting native navigation it falls through and also closes the
            // drawer.
            case R.id.native_navigation:
                NewWorkUtil.isWifiEnabled(activity, false, true,"com.ad.adas.adasaid.navigation.poinative");
            case R.id.back_navigation_center:
                slidingDrawer.animateClose();
                break;
            case R.id.menu1:
                // The saved address is expected as name#latitude#longitude, which sendAddress
                // splits.
                String address_home =  SharedPreferencesUtil.getSetting(activity).getString("address_home","");
                if(!address_home.isEmpty()){
                    sendAddress(address_home);
                }else {
                    ToastUtil.showMessage(activity,getString(R.string.not_home_line));
                }
                break;
            case R.id.menu2:
                String address_company =  SharedPreferencesUtil.getSetting(activity).getString("address_company","");
                if(!address_company.isEmpty()){
                    sendAddress(address_company);
                }else {
                    ToastUtil.showMessage(activity,getString(R.string.not_company_line));
                }
                break;
            case R.id.menu3:
                Intent intent2 = new Intent("com.ad.adas.adasaid.navigation.poirecordactivity");
                startActivity(intent2);
                break;
            case R.id.add:
                // Clamped to 20: at zoom 20, a tap makes it 21, and it is reset to 20 without a
                // map update.
                mapZoom++;
                if(mapZoom > 20){
                    mapZoom = 20;
                }else {
                    baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(mapZoom).build()));
                }
                break;
            case R.id.reduce:
                // Clamped to 3: at zoom 3, a tap makes it 2, and it is reset to 3 without touching
                // the map.
                mapZoom--;
                if(mapZoom < 3){
                    mapZoom = 3;
                }else {
                    baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(mapZoom).build()));
                }
                break;
            case R.id.cityName:
                Intent intent = new Intent("com.ad.adas.adasaid.sortlistview.sortlistviewactivity");
                startActivityForResult(intent,100);
                // The label stays disabled until onActivityResult handles request 100 and
                // re-enables it.
                centerCity.setEnabled(false);
                break;
            case R.id.handlemenu:
                slidingDrawer.animateToggle();
                break;
            case R.id.keyworkclear:
                editText.setText("");
                break;
            case R.id.myLocation:
                // Clears overlays and puts the marker at the user's position, clears isdrow so the
                // reverse-geocode result opens no window, then centres at zoom 18.
                if(mylatlng != null){
                    latlng = mylatlng;
                    cleanMap();
                    isdrow = false;
                    mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(mylatlng));
                    mapZoom = 18;
                    MapStatus mMapStatus = new MapStatus.Builder()
                            .target(mylatlng)
                            .zoom(mapZoom)
                            .build();
                    //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
                    MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                    //改变地图状态
                    baiduMap.setMapStatus(mMapStatusUpdate);
                }
                break;
            case R.id.mike:
                boolean api = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("api", false);
                // In api mode the tap follows the state machine: idle starts listening, active
                // speech stops recording to wait for the result, and every other state cancels.
                // Without api, every tap opens the recognition dialog.
                if (api) {
                    switch (status) {
                        case STATUS_None:
                            start();
                            status = STATUS_WaitingReady;
                            break;
                        case STATUS_WaitingReady:
                            cancel();
                            status = STATUS_None;
                            break;
                        case STATUS_Ready:
                            cancel();
                            status = STATUS_None;
                            break;
                        case STATUS_Speaking:
                            stop();
                            status = STATUS_Recognition;
                            break;
                        case STATUS_Recognition:
                            cancel();
                            status = STATUS_None;
                            break;
                    }
                } else {
                    start();
                }
                break;
            case R.id.search:
                // Opens the result list, passing the current keyword as the "title" extra.
                startActivity(new Intent("com.ad.adas.adasaid.navigation.poilistactivity").putExtra("title",editText.getText().toString()));
                break;
            default:
                break;
        }
    }

    /**
     * Splits a saved entry such as "a#1.5#2.5" into the name "a", latitude 1.5 and longitude 2.5,
     * then starts navigation from mylatlng to that point.
     */
    private void sendAddress(String s){
        String[] ss  = s.split("#");
        double la = Double.parseDouble(ss[1]);
        double lo = Double.parseDouble(ss[2]);
        SendLaction sendLaction = new SendLaction(activity);
        sendLaction.startLaction(ss[0],mylatlng,new LatLng(la,lo),1);
    }

    //清除覆盖物
    private void cleanMap(){
        baiduMap.clear();
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_navigation);
        //构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions().position(mylatlng).icon(bitmap);
        //在地图上添加Marker，并显示
        baiduMap.addOverlay(option);
    }

    // 以下是语音识别的方法
    private SpeechRecognizer speechRecognizer;
    private int status = STATUS_None;

    // 开始语音识别
    private void start() {
        Intent intent = new Intent();
        bindParams(intent);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
        String args = sp.getString("args", "");
        if (null != args) {
            intent.putExtra("args", args);
        }
        boolean api = sp.getBoolean("api", false);
        if (api) {
            // 在这里真正调用识别的接口
            if (speechRecognizer == null) {
                speechRecognizer = SpeechRecognizer.createSpeechRecognizer(activity);
                speechRecognizer.setRecognitionListener(this);
            }
            speechRecognizer.startListening(intent);
        } else {
            // 调用本地/在线对话框的方式识别语音，不调用onResults函数，而是在onActivityResult
            intent.setAction("com.baidu.action.RECOGNIZE_SPEECH");
            startActivityForResult(intent, 1);
        }
    }

    // 停止录音，一般用于长语音描述
    private void stop() {
        speechRecognizer.stopListening();
    }

    // 取消识别，停止server接受音频
    private void cancel() {
        speechRecognizer.cancel();
        status = STATUS_None;
    }


    // 实现RecognitionListener接口，用于输出识别过程中的回调，可以按需选择需要重写的方法
    @Override
    public void onBeginningOfSpeech() {
        // The next mike tap now stops recording instead of cancelling.
        status = STATUS_Speaking;
    }

    @Override
    public void onBufferReceived(byte[] arg0) {

    }


    @Override
    public void onEndOfSpeech() {
        status = STATUS_Ready;
    }

    @Override
    public void onError(int error) {

    }

    @Override
    public void onEvent(int arg0, Bundle arg1) {

    }

    @Override
    public void onPartialResults(Bundle results) {
        // Partial text means recognition is in progress, so the next tap cancels.
        status = STATUS_Recognition;
    }

    @Override
    public void onReadyForSpeech(Bundle arg0) {
        // Ready-for-speech puts the state to STATUS_Ready, so the next tap cancels.
        status = STATUS_Ready;
    }

    // 识别结果填入搜索框并搜索
    @Override
    public void onResults(Bundle results) {
        // The first hypothesis goes into the search box, which triggers a suggestion request
        // through the text watcher. The search click then opens the result list with that text.
        status = STATUS_None;
        ArrayList<String> nbest = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        editText.setText(nbest.get(0));
        search.performClick();
    }

    @Override
    public void onRmsChanged(float arg0) {

    }


    /**
     * Copies saved recognition preferences into intent extras; the start, end, success, error and
     * cancel sounds are added unless "tips_sound" is turned off.
     */
    public void bindParams(Intent intent) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
        // 添加识别的提示音
        if (sp.getBoolean("tips_sound", true)) {
            intent.putExtra("sound_start", R.raw.bdspeech_recognition_start);
            intent.putExtra("sound_end", R.raw.bdspeech_speech_end);
            intent.putExtra("sound_success", R.raw.bdspeech_recognition_success);
            intent.putExtra("sound_error", R.raw.bdspeech_recognition_error);
            intent.putExtra("sound_cancel", R.raw.bdspeech_recognition_cancel);
        }
        if (sp.contains("infile")) {
            // For settings stored with a comma, only the text before the first comma is kept:
            // "a,b" becomes "a".
            String tmp = sp.getString("infile", "").replaceAll(",.*", "").trim();
            intent.putExtra("infile", tmp);
        }
        if (sp.getBoolean("outfile", false)) {
            intent.putExtra("outfile", "sdcard/outfile.pcm");
        }
        if (sp.contains("sample")) {
            String tmp = sp.getString("sample", "").replaceAll(",.*", "").trim();
            if (null != tmp && !"".equals(tmp)) {
                // The sample value must be numeric, or parseInt throws. An empty value is skipped.
                intent.putExtra("sample", Integer.parseInt(tmp));
            }
        }
        if (sp.contains("language")) {
            String tmp = sp.getString("language", "").replaceAll(",.*", "").trim();
            if (null != tmp && !"".equals(tmp)) {
                intent.putExtra("language", tmp);
            }
        }
        if (sp.contains("nlu")) {
            String tmp = sp.getString("nlu", "").replaceAll(",.*", "").trim();
            if (null != tmp && !"".equals(tmp)) {
                intent.putExtra("nlu", tmp);
            }
        }

        // Like language and nlu, the vad value is passed on only when it is non-empty after
        // trimming.
        if (sp.contains("vad")) {
            String tmp = sp.getString("vad", "").replaceAll(",.*", "").trim();
            if (null != tmp && !"".equals(tmp)) {
                intent.putExtra("vad", tmp);
            }
        }
    }
}
