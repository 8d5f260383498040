/*
 * Reads three trimmed fields and, when none is empty, inserts one driver row into
 * registration_info and closes; an empty field only shows a toast and keeps the screen open.
 */
package com.ad.adas.adasaid.ui;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ad.adas.adasaid.R;
import com.ad.adas.adasaid.utils.DBhelper;

/**
 * Adds a driver to registration_info; the driver has no face template ("moban" no) until one is
 * registered on the device.
 */
public class Activity_NewAdd extends AppCompatActivity implements View.OnClickListener {
    private EditText etName;
    private EditText etIdNum;
    private EditText etDriverId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_add);
        etName = (EditText) findViewById(R.id.et_driver_name);
        etIdNum = (EditText) findViewById(R.id.et_id_num);
        etDriverId = (EditText) findViewById(R.id.et_driver_id);
        findViewById(R.id.tb_back).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tb_back:
                finish();
                break;
            case R.id.btn_save:
                String name = etName.getText().toString().trim();
                String idNum = etIdNum.getText().toString().trim();
                String driverId = etDriverId.getText().toString().trim();
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idNum) || TextUtils.isEmpty(driverId)) {
                    Toast.makeText(this, R.string.driver_fields_empty, Toast.LENGTH_SHORT).show();
                    // Leaves the switch without saving, keeping the entered text for correction.
                    break;
                }
                ContentValues values = new ContentValues();
                values.put("drivername", name);
                values.put("idnum", idNum);
                values.put("driverid", driverId);
                // New drivers start with isok 0 and moban no; the face screen later sets moban to
                // yes for the same idnum.
                values.put("isok", "0");
                values.put("moban", "no");
                // A fresh helper opens the database for this one insert, and it is closed right
                // after.
                SQLiteDatabase db = new DBhelper(this).getWritableDatabase();
                // insert reports failure by returning -1 instead of throwing; the screen closes
                // whatever it returns.
                db.insert("registration_info", null, values);
                db.close();
                finish();
                break;
            default:
                break;
        }
    }
}
