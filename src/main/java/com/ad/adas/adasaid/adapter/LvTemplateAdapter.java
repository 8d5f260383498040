/*
 * Lists driver registrations and lets the user either record a face template or upload stored
 * ones, depending on each record's moban flag. When moban is "no", only the add button is enabled;
 * it opens face detection if Wi-Fi is on and the Wi-Fi list if it is not. Any other value enables
 * only the submit button. That button runs submitFaceMode, which reads the face_mode rows for the
 * ID number on a background thread and posts them as JSON through the Retrofit client. A zero
 * result code clears those rows, marks the record "no" in both the database and memory, and
 * refreshes the list; a nonzero code offers a retry dialog.
 */
package com.ad.adas.adasaid.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ad.adas.adasaid.R;
import com.ad.adas.adasaid.api.retrofitapi.ApiClient;
import com.ad.adas.adasaid.api.retrofitapi.IGpsServiceApi;
import com.ad.adas.adasaid.model.AppDate;
import com.ad.adas.adasaid.model.FaceModle;
import com.ad.adas.adasaid.model.RegistrationInfo;
import com.ad.adas.adasaid.ui.Activity_FaceDetection;
import com.ad.adas.adasaid.ui.Activity_wifiList;
import com.ad.adas.adasaid.utils.DBhelper;
import com.ad.adas.adasaid.utils.NewWorkUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LvTemplateAdapter extends BaseAdapter {

    private List<RegistrationInfo> registrationInfos;
    private LayoutInflater inflater;
    private Context mContext;

    public LvTemplateAdapter(Context context, List<RegistrationInfo> registrationInfos) {
        this.registrationInfos = registrationInfos;
        inflater = LayoutInflater.from(context);
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return registrationInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return registrationInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View coverView, ViewGroup viewGroup) {
        // view stays null only until one of the two branches below assigns it.
        View view = null;
        final MyHolder myHolder;
        if (coverView == null) {
            view = inflater.inflate(R.layout.item_lv_template, viewGroup, false);
            myHolder = new MyHolder(view);
            view.setTag(myHolder);
        } else {
            view = coverView;
            myHolder = (MyHolder) view.getTag();
        }
        final RegistrationInfo registrationInfo = registrationInfos.get(position);
        myHolder.driverName.setText("姓名：" + registrationInfo.getDrivername());
        myHolder.idNum.setText("证件：" + registrationInfo.getIdnum());

        // Both buttons and their images are set in every branch because a recycled row keeps the
        // state of its previous record.
        String moban = registrationInfo.getMoban();
        // Comparing from the literal means a null moban goes to the else branch, which enables
        // submit.
        if ("no".equals(moban)) {
            myHolder.driverId.setText("没有模板可以提交");
            myHolder.ib_submit.setEnabled(false);
            myHolder.ib_submit.setImageResource(R.drawable.upload_no);

            myHolder.ib_add_mode.setEnabled(true);
            myHolder.ib_add_mode.setImageResource(R.drawable.ib_add_mode_selector);
        } else {
            myHolder.driverId.setText("请提交模板");
            myHolder.ib_submit.setEnabled(true);
            myHolder.ib_submit.setImageResource(R.drawable.ib_submit_seletor);

            myHolder.ib_add_mode.setEnabled(false);
            myHolder.ib_add_mode.setImageResource(R.drawable.add_face_mode_no);
        }

        // Listeners are replaced on every bind so the captured registrationInfo and position match
        // the row shown now.
        myHolder.ib_add_mode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only element [1] of the array returned by isWifiEnabled decides which screen
                // opens.
                boolean wifiEnabled = NewWorkUtil.isWifiEnabled(mContext, false, false)[1];
                if (wifiEnabled) {
                    Bundle bundle = new Bundle();
                    // driverId and idNum travel in a bundle under the extra key "Need_Info".
                    bundle.putString("driverId", registrationInfo.getDriverid());
                    bundle.putString("idNum", registrationInfo.getIdnum());
                    mContext.startActivity(new Intent(mContext, Activity_FaceDetection.class).putExtra("Need_Info", bundle));
                }else {
                    mContext.startActivity(new Intent(mContext, Activity_wifiList.class));
                }
            }
        });

        myHolder.ib_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewWorkUtil.isWifiEnabled(mContext, false, false);
                // position is passed along so the success handler can flip this record's moban and
                // redraw it.
                submitFaceMode(registrationInfo.getIdnum(), registrationInfo.getDriverid(), position);
            }
        });

        return view;
    }

    /**
     * The database read runs on a new thread, off the UI thread. Retrofit queues the network call,
     * and on Android its callbacks arrive on the main thread, which lets them show toasts and call
     * notifyDataSetChanged.
     */
    private void submitFaceMode(final String idNum, final String draverId, final int position) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DBhelper dBhelper = new DBhelper(mContext);
                SQLiteDatabase rdb = dBhelper.getReadableDatabase();
                // Selects all columns of the face_mode rows whose idnum equals the given number.
                Cursor cursor = rdb.query("face_mode", null,
                        "idnum=?",
                        new String[]{idNum}, null, null, null);
                ArrayList<FaceModle> faceModles = new ArrayList<>();
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        String feature = cursor.getString(cursor.getColumnIndex("feature"));
                        String sim = cursor.getString(cursor.getColumnIndex("sim"));
                        // Newer table layout carries version and image columns
                        if (cursor.getColumnCount() > 4) {
                            String versionName = cursor.getString(cursor.getColumnIndex("versionname"));
                            String versionCode = cursor.getString(cursor.getColumnIndex("versioncode"));
                            String imagUrl = cursor.getString(cursor.getColumnIndex("imagurl"));
                            faceModles.add(new FaceModle(draverId, AppDate.loginInfo.getDepId(), feature, sim,versionName,versionCode,imagUrl));
                        } else {
                            faceModles.add(new FaceModle(draverId, feature, sim));
                        }
                    }
                }
                // With no rows for this ID nothing is sent, and neither a toast nor a dialog
                // appears.
                if (faceModles.size() > 0) {
                    Gson gson = new Gson();
                    String s = gson.toJson(faceModles);
                    // The body is the Gson array of FaceModle objects, sent as UTF-8 JSON.
                    RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), s);
                    IGpsServiceApi apiServer = ApiClient.getClient();
                    Call<ResponseBody> call = apiServer.saveFaceMode(body);
                    call.enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            // Only a 2xx response is parsed; any other status ends with no message
                            // to the user.
                            if (response.isSuccessful()) {
                                try {
                                    String string = response.body().string();
                                    JSONObject jsonObject = new JSONObject(string);
                                    int code = jsonObject.getInt("code");
                                    // A result code of 0 counts as success.
                                    if (code == 0) {
                                        updateDB(idNum);
                                        Toast.makeText(mContext, "上传成功", Toast.LENGTH_SHORT).show();
                                        // moban is changed in memory as well as in the table, so
                                        // the row switches to add mode at once without reloading
                                        // the list.
                                        registrationInfos.get(position).setMoban("no");
                                        notifyDataSetChanged();
                                    } else {
                                        // Any nonzero code, for example 1, leads to the retry
                                        // dialog.
                                        showDialog(idNum, draverId, position);
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            // onFailure covers transport errors such as a lost connection.
                            Toast.makeText(mContext, "失败请重新提交", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                // These close calls run right after enqueue returns, before the response arrives.
                cursor.close();
                dBhelper.close();
            }
        }).start();
    }

    /**
     * Confirming re-runs the whole of submitFaceMode, which reads the table again, so any rows
     * still stored are sent again. Cancel only closes the dialog.
     */
    private void showDialog(final String idNum, final String driverId, final int postion) {
        new AlertDialog.Builder(mContext)
                .setMessage("失败是否尝试再次提交")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        submitFaceMode(idNum, driverId, postion);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .create().show();
    }

    /**
     * Called from the success callback on the main thread. It deletes the uploaded face_mode rows
     * for the ID and sets moban to "no" in registration_info, so later reads of the table agree
     * with the list in memory.
     */
    private void updateDB(String idNum) {
        DBhelper dBhelper = new DBhelper(mContext);
        SQLiteDatabase rdb = dBhelper.getReadableDatabase();
        rdb.delete("face_mode", "idnum=?", new String[]{idNum});
        ContentValues valus = new ContentValues();
        valus.put("moban", "no");
        rdb.update("registration_info", valus, "idnum=?", new String[]{idNum});
        rdb.close();
    }

    /**
     * Caches the three text views and two buttons of a row so that rebinding skips findViewById.
     */
    static class MyHolder {
        private TextView driverName, idNum, driverId;
        private ImageButton ib_add_mode, ib_submit;

        public MyHolder(View itemView) {
            driverName = (TextView) itemView.findViewById(R.id.tv_driver_name);
            idNum = (TextView) itemView.findViewById(R.id.tv_id_nume);
            driverId = (TextView) itemView.findViewById(R.id.tv_driver_id);
            ib_add_mode = (ImageButton) itemView.findViewById(R.id.ib_add_mode);
            ib_submit = (ImageButton) itemView.findViewById(R.id.ib_submit);
        }
    }
}
