/*
 * Lists the logged-in installer's install acceptance records, fetched page by page from the server
 * into a pull-to-refresh, load-more list. onResume, pull refresh and load more all fetch through
 * RequstDatasForServer. It asks Retrofit for one page, parses the JSON reply by hand into
 * AccDetails objects and appends them to the list the adapter shares. The page field tracks the
 * last page asked for, and a page-1 reply clears the list first, so each reload restarts paging.
 * Tapping a row opens its details screen, and the add button opens a new acceptance screen with
 * the login's department and user ids.
 */
package com.ad.adas.adasaid.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.Toast;

import com.ad.adas.adasaid.R;
import com.ad.adas.adasaid.adapter.LvAccDetailsAdapter;
import com.ad.adas.adasaid.api.retrofitapi.ApiClient;
import com.ad.adas.adasaid.api.retrofitapi.IGpsServiceApi;
import com.ad.adas.adasaid.model.AccDetails;
import com.ad.adas.adasaid.model.AppDate;
import com.ad.adas.adasaid.utils.SharedPreferencesUtil;
import com.ad.adas.adasaid.widget.ListViewPlus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Activity_Acc_Details extends AppCompatActivity implements View.OnClickListener {
    private ListViewPlus lvAccDetail;
    /**
     * The adapter shares this list by reference, so rows added or cleared here show up after
     * notifyDataSetChanged.
     */
    private List<AccDetails> list = new ArrayList<>();
    private LvAccDetailsAdapter lvAccDetailsAdapter;
    private IGpsServiceApi apiService;
    private ImageButton ibBack;
    private ImageButton ibAcc;
    /**
     * Last page requested, counted from 1. Load more checks the list size against it and then
     * advances it.
     */
    public int page = 1;
    public int pageSize = 30;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acc_details);
        mContext = this;

        apiService = ApiClient.getClient();
        lvAccDetail = (ListViewPlus) findViewById(R.id.lv_acc_detail);
        ibBack = (ImageButton) findViewById(R.id.tb_back);
        ibAcc = (ImageButton) findViewById(R.id.ib_acc);

        lvAccDetail.setLoadEnable(true);// 开启上拉加载更多
        lvAccDetail.setRefreshEnable(true);
        lvAccDetail.setAutoLoadEnable(true);
        lvAccDetailsAdapter = new LvAccDetailsAdapter(list, mContext);
        lvAccDetail.setAdapter(lvAccDetailsAdapter);

        lvAccDetail.setListViewPlusListener(new ListViewPlus.ListViewPlusListener() {
            @Override
            public void onRefresh() {
                //请求下拉刷新的网络数据，获取数据后刷新ListView
                list.clear();
                // Clearing and redrawing before the request empties the screen at once. The page-1
                // reply then clears the list again before adding rows.
                lvAccDetailsAdapter.notifyDataSetChanged();
                RequstDatasForServer(1, pageSize);
                //下拉刷新时设置刷新时间
                Date date = new Date();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                String currentTime = sdf.format(date);
                lvAccDetail.setRefreshTime(currentTime);
                // The request is asynchronous, so the refresh header closes right away, not when
                // the data arrives.
                lvAccDetail.stopRefresh();
            }

            @Override
            public void onLoadMore() {
                // 上拉加载更多网络数据
                // Only a list that holds every page asked so far can have a next one.
                if (list.size() >= page * pageSize) {
                    // Example: 30 rows after page 1 give 30 >= 1*30, so page 2 is asked for. If it
                    // brings 25 rows, the list has 55, below 2*30, so no further page is asked
                    // for.
                    RequstDatasForServer(++page, pageSize);
                }
                lvAccDetail.stopLoadMore();
            }
        });

        lvAccDetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AccDetails accDetails = (AccDetails) parent.getItemAtPosition(position);
                // Rows for which getItemAtPosition gives null show a loading notice instead of
                // opening the details screen.
                if (accDetails != null) {
                    Intent intent = new Intent(mContext, Activity_AccInfo.class);
                    // The record goes as a Serializable extra, which Activity_AccInfo reads back
                    // under the same key.
                    intent.putExtra("accDetails", accDetails);
                    startActivity(intent);
                } else {
                    Toast.makeText(mContext, "数据加载中.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        ibBack.setOnClickListener(this);
        ibAcc.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume reloads from page 1, so returning from another screen shows fresh data and
        // drops the later pages.
        RequstDatasForServer(1, pageSize);
    }

    /**
     * 请求网络数据显示在ListView控件中
     *
     * @param page     页数
     * @param pageSize 每页数据量
     */
    public void RequstDatasForServer(final int page, int pageSize) {
        // The phone number saved under "phone2" selects whose records are fetched. With none
        // saved, nothing is requested and no message is shown.
        String phone = SharedPreferencesUtil.getSetting(mContext).
                getString("phone2", "");
        if (!TextUtils.isEmpty(phone)) {
            // The field keeps the page last asked for, so a reload of page 1 starts the paging anew.
            this.page = page;
            Call<ResponseBody> call = apiService.getInstallInfo(phone, page, pageSize);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        if (response.isSuccessful()) {
                            // string() reads the whole body at once. The reply is expected to be
                            // an object whose "data" array holds one entry per record.
                            String json = response.body().string();
                            JSONObject homeObj = new JSONObject(json);

                            JSONArray dataArr = homeObj.optJSONArray("data");

                            // the first page replaces the entries already shown
                            if (page == 1) {
                                list.clear();
                            }

                            for (int i = 0; i < dataArr.length(); i++) {
                                JSONObject dataObj = dataArr.optJSONObject(i);

                                // Missing numeric fields read as 0 and missing strings as empty,
                                // because the opt calls supply those defaults.
                                int checkStatus = dataObj.optInt("checkStatus");
                                int depId = dataObj.optInt("depId");
                                String installPhoneNo = dataObj.optString("installPhoneNo");
                                long installTime = dataObj.optLong("installTime");
                                String plateNo = dataObj.optString("plateNo");
                                // A record with no memo key gets placeholder text instead of an
                                // empty string.
                                String memo = "未知信息";
                                if (dataObj.has("memo")) {
                                    memo = dataObj.optString("memo");
                                }
                                // optString gives deviceInfo as text, which is parsed again as an
                                // object, and installImages is parsed the same way as an array. A
                                // missing or non-JSON value throws and ends the loop in the catch
                                // below.
                                String dvInfoObj = dataObj.optString("deviceInfo");
                                JSONObject obj = new JSONObject(dvInfoObj);
                                String iccid = obj.optString("iccid");
                                String imagesJson = dataObj.optString("installImages");
                                ArrayList<String> imageArr = new ArrayList<>();
                                JSONArray imageJsonArr = new JSONArray(imagesJson);
                                for (int k = 0 ; k < imageJsonArr.length();k++){
                                    imageArr.add(imageJsonArr.optString(k));
                                }

                                AccDetails accDetails = new AccDetails(checkStatus, installTime, depId, iccid,
                                        plateNo, installPhoneNo, imageArr,memo);
                                list.add(accDetails);
                            }
                            // One notify after the loop redraws all the rows this page added.
                            lvAccDetailsAdapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(mContext, "失败", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The rows read before the fault stay shown.
                        lvAccDetailsAdapter.notifyDataSetChanged();
                        Toast.makeText(mContext, "失败", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // A network failure leaves the list as it was.
                    Toast.makeText(mContext, "失败", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tb_back:
                finish();
                break;
            case R.id.ib_acc:
                Intent intent = new Intent(mContext,Activity_NewLoadingAcceptance.class);
                // The ids come from the shared login info, which must be set by the time this
                // button is tapped.
                intent.putExtra("depId",AppDate.loginInfo.getDepId());
                intent.putExtra("userId",AppDate.loginInfo.getUserId());
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
