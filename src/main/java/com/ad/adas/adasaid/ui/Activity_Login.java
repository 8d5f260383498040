/*
 * Logs a user in with name and password. On success it replaces the local login_info row with the
 * returned user and department ids plus the credentials, sets AppDate.loginInfo, opens
 * Activity_Administration and closes itself. One listener class serves both the back button and
 * the login button, telling them apart by view id. A code of 1 shows the wrong-name-or-password
 * message, and any other non-zero code shows the server's msg.
 */
package com.ad.adas.adasaid.ui;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.ad.adas.adasaid.R;
import com.ad.adas.adasaid.api.retrofitapi.ApiClient;
import com.ad.adas.adasaid.api.retrofitapi.IGpsServiceApi;
import com.ad.adas.adasaid.model.AppDate;
import com.ad.adas.adasaid.model.LoginInfo;
import com.ad.adas.adasaid.utils.DBhelper;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Activity_Login extends AppCompatActivity {
    private EditText etUserName, etPassWord;
    private Button btnLogin;
    private Context mContext;
    /**
     * Kept on the activity because the network callback reads it when the response arrives, not at
     * click time, so it stores whatever value it holds then.
     */
    private String passWord;
    private ImageButton ibBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mContext = this;
        findViews();
        initDate();
    }

    private void findViews() {
        etUserName = (EditText) findViewById(R.id.et_userName);
        etPassWord = (EditText) findViewById(R.id.et_passWord);
        btnLogin = (Button) findViewById(R.id.btn_login);
        ibBack = (ImageButton) findViewById(R.id.tb_back);

    }

    private void initDate() {
        // Each button gets its own listener instance; the userName the callback stores is the one
        // held by the login button's instance.
        btnLogin.setOnClickListener(new BtnLoginOnClickListener());
        ibBack.setOnClickListener(new BtnLoginOnClickListener());
    }

    class BtnLoginOnClickListener implements View.OnClickListener {
        private String userName;

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tb_back) {
                finish();
            } else {


                userName = etUserName.getText().toString().trim();
                passWord = etPassWord.getText().toString().trim();
                // Input that is blank after trimming is rejected locally, and no request is sent.
                if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(passWord)) {
                    Toast.makeText(mContext, R.string.name_pass_no_empty, Toast.LENGTH_SHORT)
                            .show();
                } else {
                    IGpsServiceApi client = ApiClient.getClient();
                    Call<ResponseBody> call = client.login(userName, passWord);
                    call.enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            if (response.isSuccessful()) {
                                try {
                                    String json = response.body().string();
                                    JSONObject obj = new JSONObject(json);
                                    // getInt and getString throw JSONException when a key is
                                    // missing; the catch below then shows the exception message.
                                    int code = obj.getInt("code");
                                    if (code == 0) {
                                        String userId = obj.getString("userId");
                                        String depId = obj.getString("depId");
                                        String msg = obj.getString("msg");
                                        DBhelper dBhelper = new DBhelper(mContext);
                                        SQLiteDatabase rdb = dBhelper.getReadableDatabase();
                                        // Deleting every row before the insert keeps at most one
                                        // login record in the table.
                                        rdb.delete("login_info", null, null);
                                        ContentValues value = new ContentValues();
                                        value.put("userId", userId);
                                        value.put("depId", depId);
                                        value.put("code", code);
                                        value.put("msg", msg);
                                        value.put("username", userName);
                                        value.put("pass", passWord);

                                        rdb.insert("login_info", null, value);
                                        rdb.close();

                                        // The same four values written to the table are stored in
                                        // the static AppDate.loginInfo before the next screen
                                        // starts.
                                        AppDate.loginInfo = new LoginInfo(userId, depId, code, msg);
                                        Intent intent = new Intent(mContext, Activity_Administration.class);
                                        startActivity(intent);

                                        // Finishing removes the login screen from the back stack,
                                        // so pressing back on the next screen does not return
                                        // here.
                                        Activity_Login.this.finish();

                                    } else if (code == 1) {
                                        Toast.makeText(mContext, R.string.name_or_pass_err, Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(mContext, obj.optString("msg"), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (IOException | JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // A non-2xx HTTP response shows only its status message.
                                Toast.makeText(mContext, response.message(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            // Called when no HTTP response is available, such as on a network
                            // error; only the throwable's message is shown.
                            Toast.makeText(mContext, t.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }
    }
}
