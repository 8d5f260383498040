/*
 * Shows the details of one place, looked up by the "uid" string passed in the starting intent, and
 * helps the user drive there from the position held in PoiMapActivity_Baidu.mylatlng. onCreate
 * binds the views and then init registers the search, radio and checkbox listeners before it
 * starts the detail search. The detail callback fills in the screen, records the place in search
 * history, marks the home, company and favourite boxes, and starts a driving-route search whose
 * callback draws the route. The route nodes and the detail result are kept in fields, so choosing
 * another route policy or tapping a box later reuses them.
 */
package com.ad.adas.adasaid.navigation;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ad.adas.adasaid.R;
import com.ad.adas.adasaid.task.LoadingDialog;
import com.ad.adas.adasaid.utils.DBhelper;
import com.ad.adas.adasaid.utils.SharedPreferencesUtil;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.mapapi.utils.route.BaiduMapRoutePlan;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 显示POI详细信息并提供导航<br/>
 *
 */
public class PoiInfoActivity extends Activity implements View.OnClickListener{

    /**
     * Runs the place-detail lookup, and onDestroy releases it.
     */
    private PoiSearch mPoiSearch = null;
    /**
     * Runs every driving-route search: the first one from the detail callback and later ones from
     * policy changes.
     */
    private RoutePlanSearch mSearch;
    private MapView mMapView = null;
    private BaiduMap baiduMap = null;
    private TextView title;
    private RadioGroup radioGroup;
    private TextView name,address,tdistance,phoneNumber,type;
    private View phone, typeLayout;
    private View   send;
    private LoadingDialog dialog;
    /**
     * Start and end route nodes, set only in the detail callback and reused by each later policy
     * search.
     */
    private PlanNode stNode;
    private PlanNode enNode;
    private CheckBox menu1,menu2,menu3;
    private DBhelper dbHelper;
    /**
     * Opened and closed around each history or favourites access, so it does not stay open between
     * callbacks.
     */
    private SQLiteDatabase database = null;

    /**
     * Holds the place as "name#lat#lon", for example "Park#39.9#116.4", which is the format stored
     * under the home and company settings.
     */
    private StringBuffer native_address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.navigation_activity_pioinfo);
        findView();
        init();
    }

    private void findView() {
        mMapView = (MapView) findViewById(R.id.bmapView);
        // The built-in zoom buttons are hidden, and onGetDrivingRouteResult fits the map to the
        // drawn route.
        mMapView.showZoomControls(false);
        baiduMap = mMapView.getMap();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL); // 普通地图
        baiduMap.setTrafficEnabled(true);            //显示实时交通
        title = (TextView) findViewById(R.id.title);
        name = (TextView) findViewById(R.id.name);
        address = (TextView) findViewById(R.id.address);
        tdistance = (TextView) findViewById(R.id.distance);
        phone = findViewById(R.id.phone);
        phoneNumber = (TextView) findViewById(R.id.phoneNumber);
        type = (TextView) findViewById(R.id.type);
        typeLayout = findViewById(R.id.typelayout);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup1);
        menu1 = (CheckBox) findViewById(R.id.menu1);//设为家
        menu2 = (CheckBox) findViewById(R.id.menu2);//设为公司
        menu3 = (CheckBox) findViewById(R.id.menu3);//收藏
        send = findViewById(R.id.send);

        //返回
        findViewById(R.id.re_back).setOnClickListener(this);

        // The five policy radios start disabled and are enabled only after the detail callback
        // finds the place closer than 1000 km, so a policy search cannot run before stNode and
        // enNode exist.
        findViewById(R.id.radio0).setEnabled(false);
        findViewById(R.id.radio1).setEnabled(false);
        findViewById(R.id.radio2).setEnabled(false);
        findViewById(R.id.radio3).setEnabled(false);
        findViewById(R.id.radio4).setEnabled(false);
    }

    /**
     * mresult is set on a successful detail lookup, and the favourite checkbox listener reads its
     * name and location.
     */
    private PoiInfo poiInfo;
    private PoiDetailResult mresult;

    /**
     * Listeners are registered before searchPoiDetail is called, so the detail result always finds
     * its handler. The checkbox listeners read native_address and mresult, which are filled in
     * only by that result.
     */
    private void init() {
        dialog = new LoadingDialog(this);
        dbHelper  = new DBhelper(this);
        final String uid = getIntent().getStringExtra("uid");
        mPoiSearch = PoiSearch.newInstance();
        mSearch = RoutePlanSearch.newInstance();
        OnGetRoutePlanResultListener listener =new OnGetRoutePlanResultListener() {
            @Override
            public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {}

            @Override
            public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) { }

            @Override
            public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
                // Every route reply closes the loading dialog, whether it came from the first
                // search or from a policy change.
                dialog.dismiss();
                if (drivingRouteResult ==null || drivingRouteResult.error!= SearchResult.ERRORNO.NO_ERROR){
                    Toast.makeText(PoiInfoActivity.this,"抱歉，没有本条路线预览",Toast.LENGTH_SHORT).show();
                }else if (drivingRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                    //起终点或途经点地址有岐义
                    return;
                }else  if (drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
                    try {
                        // Route length comes in metres and is shown in km, so 15320 becomes
                        // "15.32". This replaces the straight-line distance written by the detail
                        // callback.
                        tdistance.setText((drivingRouteResult.getRouteLines().get(0).getDistance()/1000f)+"");
                        // Clearing the map removes any route drawn earlier before the new overlay
                        // is added. The overlay also handles marker taps.
                        baiduMap.clear();
                        DrivingRouteOverlay overlay = new DrivingRouteOverlay(baiduMap);
                        baiduMap.setOnMarkerClickListener(overlay);
                        overlay.setData(drivingRouteResult.getRouteLines().get(0));
                        overlay.addToMap();
                        overlay.zoomToSpan();
                    } catch (Exception e) {
                        // An empty route list or an overlay failure ends here and shows the same
                        // no-route message.
                        e.printStackTrace();
                        Toast.makeText(PoiInfoActivity.this,"抱歉，没有本条路线预览",Toast.LENGTH_SHORT).show();
                    }

                }
            }

            @Override
            public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

            }
            @Override
            public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {}

            @Override
            public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {}
        };
        mSearch.setOnGetRoutePlanResultListener(listener);
        OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener(){
            public void onGetPoiResult(PoiResult result){
                // Only the detail lookup is started in this file, so this handler does nothing
                // apart from closing the dialog.
                dialog.dismiss();
                //获取POI检索结果
                if (result !=null && result.error != SearchResult.ERRORNO.NO_ERROR){

                }
            }
            public void onGetPoiDetailResult(PoiDetailResult result){
                dialog.dismiss();
                // A null or failed detail result leaves the screen as it was; only the dialog
                // closes.
                if (result !=null && result.error == SearchResult.ERRORNO.NO_ERROR){
                    mresult = result;
                    // Deleting by name and then inserting keeps one history row per place name,
                    // with the latest coordinates.
                    database = dbHelper.getWritableDatabase();
                    //搜索记录
                    database.delete("history_poilist","poiwordkey=?", new String[]{result.getName()});
                    ContentValues values = new ContentValues();
                    values.put("poiwordkey",result.getName());
                    values.put("lat",result.getLocation().latitude);
                    values.put("lon",result.getLocation().longitude);
                    database.insert("history_poilist",null,values);
                    database.close();//关闭
                    // A favourite row with the same name makes the favourite box start checked,
                    // and the listener's count check then stops a second row being written.
                    database  = dbHelper.getReadableDatabase();
                    Cursor cs = database.rawQuery("select * from collect_poilist where poiwordkey=?",new String[]{result.getName()});
                    if (cs.moveToNext()){// 收藏过，不能在存储了
                        menu3.setChecked(true);
                    }else {
                        menu3.setChecked(false);
                    }
                    cs.close();
                    database.close();
                    //获取POI详细信息结果
                    native_address = new StringBuffer(result.getName());
                    native_address.append("#"+result.getLocation().latitude);
                    native_address.append("#"+result.getLocation().longitude);
                    // setChecked calls the listeners registered in init only when the state
                    // actually changes. Checking menu1 or menu2 writes the same string back, and a
                    // box that is already unchecked writes nothing.
                    findViewById(R.id.menus).setVisibility(View.VISIBLE);
                    String address_home = SharedPreferencesUtil.getSetting(getApplicationContext()).getString("address_home","");
                    String address_company = SharedPreferencesUtil.getSetting(getApplicationContext()).getString("address_company","");
                    if (native_address.toString().equals(address_home)){
                        menu1.setChecked(true);
                    }else {
                         menu1.setChecked(false);
                    }
                    if (native_address.toString().equals(address_company)){
                        menu2.setChecked(true);
                    }else {
                        menu2.setChecked(false);
                    }
                    title.setText(result.getName());
                    name.setText(result.getName());
                    address.setText(""+result.getAddress());
                    // The phone and category rows appear only when that field is present and not
                    // empty; otherwise their starting visibility is left unchanged.
                    if (result.getTelephone()!= null && !result.getTelephone().isEmpty()){
                        phone.setVisibility(View.VISIBLE);
                        phoneNumber.setText(""+result.getTelephone());
                    }

                    if (result.getTag() != null && !result.getTag().isEmpty()){
                        typeLayout.setVisibility(View.VISIBLE);
                        type.setText(""+result.getTag());
                    }
                    // The start point is the shared location kept by the map screen. The first
                    // route uses the avoid-jam policy, which is also the policy of the default
                    // radio.
                    LatLng  p1 = PoiMapActivity_Baidu.mylatlng;
                    LatLng  p2 = result.getLocation();
                    stNode = PlanNode.withLocation(p1);
                    enNode = PlanNode.withLocation(p2);
                    mSearch.drivingSearch(new DrivingRoutePlanOption().from(stNode).to(enNode).policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_AVOID_JAM));
                    // DistanceUtil gives the straight-line distance in metres, shown here in km.
                    // The formatter rounds down to two decimals and uses a grouping size of 0 so
                    // no separators appear, so 12345.678 m becomes "12.34".
                    double data = DistanceUtil.getDistance(p1,p2)/1000;
                    DecimalFormat formater =  new DecimalFormat();
                    formater.setMaximumFractionDigits(2);
                    formater.setGroupingSize(0);
                    formater.setRoundingMode(RoundingMode.FLOOR);
                    tdistance.setText(formater.format(data));
                    // A distance of 0 (a place at the current position) leaves the send button
                    // hidden and the camera unmoved.
                    if (data>0){//正确范围内
                        // From 1000 km upward the policy radios stay disabled, but sending is
                        // still offered.
                        if (data<1000){//输入距离0-1000范围内
                            findViewById(R.id.radio0).setEnabled(true);
                            findViewById(R.id.radio1).setEnabled(true);
                            findViewById(R.id.radio2).setEnabled(true);
                            findViewById(R.id.radio3).setEnabled(true);
                            findViewById(R.id.radio4).setEnabled(true);
                        }
                        send.setVisibility(View.VISIBLE);
                        send.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LatLng  pt_start = PoiMapActivity_Baidu.mylatlng;
                                LatLng  pt_end = new LatLng(result.getLocation().latitude,result.getLocation().longitude);
                                // Each radio maps to its own mode value for SendLaction. With no
                                // radio checked the value stays 1, the same as radio0.
                                int na_mode = 1;
                                switch (radioGroup.getCheckedRadioButtonId()){
                                    case R.id.radio1:
                                        na_mode = 16;
                                        break;
                                    case R.id.radio2:
                                        na_mode = 8;
                                        break;
                                    case R.id.radio3:
                                        na_mode = 4;
                                        break;
                                    case R.id.radio4:
                                        na_mode = 2;
                                        break;
                                    case R.id.radio0:
                                        na_mode = 1;
                                        break;
                                }
                                // SendLaction receives the place name, a two-item list with the
                                // start first and the end second, and the mode.
                                ArrayList<LatLng> latlngs = new ArrayList<>();
                                latlngs.add(pt_start);
                                latlngs.add(pt_end);
                                 new SendLaction(PoiInfoActivity.this).startLaction(result.getName(),latlngs,na_mode);
                            }
                        });

                        // Zoom 18 centres the camera closely on the place itself.
                        MapStatus mMapStatus = new MapStatus.Builder().target(p2).zoom(18).build();
                        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                        baiduMap.setMapStatus(mMapStatusUpdate);
                    }
                }
            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
            }
        };
        mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Every listed radio maps to a policy. Both radio0 and radio1 map to avoid-jam,
                // and an id outside the list leaves policy null so no search runs.
                DrivingRoutePlanOption.DrivingPolicy policy = null;
                switch (checkedId){
                    case R.id.radio1:
                        policy = DrivingRoutePlanOption.DrivingPolicy.ECAR_AVOID_JAM;
                        break;
                    case R.id.radio2:
                        policy = DrivingRoutePlanOption.DrivingPolicy.ECAR_DIS_FIRST;
                        break;
                    case R.id.radio3:
                        policy = DrivingRoutePlanOption.DrivingPolicy.ECAR_FEE_FIRST;
                        break;
                    case R.id.radio4:
                        policy = DrivingRoutePlanOption.DrivingPolicy.ECAR_TIME_FIRST;
                        break;
                    case R.id.radio0:
                        policy = DrivingRoutePlanOption.DrivingPolicy.ECAR_AVOID_JAM;
                        break;
                }
                if (policy!= null){
                    // The dialog opens after the request, and onGetDrivingRouteResult closes it
                    // again.
                    mSearch.drivingSearch(new DrivingRoutePlanOption().from(stNode).to(enNode).policy(policy));
                    dialog.show();
                }

            }
        });

        // This lookup starts the whole chain: detail result, then route search, then route
        // drawing.
        mPoiSearch.searchPoiDetail(new PoiDetailSearchOption().poiUid(uid));
        dialog.show();


        menu1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    // Home is stored as the "name#lat#lon" string. Unchecking stores "", which
                    // matches no place string and so clears the mark.
                    SharedPreferencesUtil.setSetting(getApplicationContext()).putString("address_home",native_address.toString()).commit();
                }else {
                    SharedPreferencesUtil.setSetting(getApplicationContext()).putString("address_home","").commit();
                }
            }
        });

        menu2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    // Company uses the same format and clearing rule as home, under its own key.
                    SharedPreferencesUtil.setSetting(getApplicationContext()).putString("address_company",native_address.toString()).commit();
                }else {
                    SharedPreferencesUtil.setSetting(getApplicationContext()).putString("address_company","").commit();
                }
            }
        });

        menu3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                database = dbHelper.getWritableDatabase();
                // Unchecking removes every favourite row with this name. Checking adds one row
                // with the current coordinates, unless the place already has one (the box is checked
                // when the screen opens on a favourite).
                if (!isChecked){
                    // Rows are matched by name only, so two places with the same name share one
                    // favourite entry.
                    database.delete("collect_poilist","poiwordkey=?", new String[]{mresult.getName()});
                }else if (DatabaseUtils.queryNumEntries(database,"collect_poilist","poiwordkey=?",new String[]{mresult.getName()}) == 0){
                    ContentValues values = new ContentValues();
                    values.put("poiwordkey",mresult.getName());
                    values.put("lat",mresult.getLocation().latitude);
                    values.put("lon",mresult.getLocation().longitude);
                    database.insert("collect_poilist",null,values);
                }
                database.close();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every pause, including when another screen is opened over this one, and passes
        // this activity to the route-plan helper.
        BaiduMapRoutePlan.finish(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both searches and the map view are released here, so none of their listeners can update
        // views after the activity is gone.
        mPoiSearch.destroy();
        mSearch.destroy();
        mMapView.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Back only closes this screen; the stored history, favourites and home or company
            // settings remain.
            case R.id.re_back: finish(); break;
        }
    }
}
