/*
 * Menu screen with a back button, a sign-out action that empties the login_info table and closes
 * the screen, and three items that open the driver query, ACC details and camera check screens.
 */
package com.ad.adas.adasaid.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.ad.adas.adasaid.R;
import com.ad.adas.adasaid.utils.DBhelper;
import com.ad.adas.adasaid.widget.ItemButton;

public class Activity_Administration extends Activity implements View.OnClickListener{

    private Button btnSignOut;
	private Context mContext;
	private ItemButton btnDriver;
	private ItemButton btnLoadAcc;
	private ItemButton p7_install_check;
	private ImageButton ibBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_administration);
        // Kept so the click handler can build intents and the database helper from this activity.
        mContext = this;
        findViews();
        initDates();
	}
	
	private void findViews(){
		btnDriver = (ItemButton) findViewById(R.id.btn_driver);
        ibBack =  (ImageButton) findViewById(R.id.tb_back);
        btnSignOut = (Button) findViewById(R.id.btn_sign_out);
        btnLoadAcc = (ItemButton) findViewById(R.id.accDetails);
        p7_install_check = (ItemButton)findViewById(R.id.p7_install_check);
	}
	
	private void initDates(){
		btnDriver.setOnClickListener(this);
        ibBack.setOnClickListener(this);
        btnSignOut.setOnClickListener(this);
        btnLoadAcc.setOnClickListener(this);
        p7_install_check.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each registered id maps to one action; any other id is ignored.
		switch (v.getId()) {
			case R.id.tb_back:
				Activity_Administration.this.finish();
				break;
			case R.id.btn_sign_out:
				//清除登录信息
				DBhelper dBhelper = new DBhelper(mContext);
				// With a null where clause, delete removes every row of login_info; the database
				// is closed before the screen finishes.
				SQLiteDatabase rdb= dBhelper.getReadableDatabase();
				rdb.delete("login_info",null,null);
				rdb.close();
				finish();
				break;
			case R.id.btn_driver:
				Intent intent = new Intent(mContext,Activity_Driver_Quey_info.class);
				startActivity(intent);
				break;
			case R.id.accDetails:
				Intent intent2 = new Intent(mContext,Activity_Acc_Details.class);
				startActivity(intent2);
				break;
			case R.id.p7_install_check:
				Intent intent3 = new Intent(mContext,Activity_CheckCamera.class);
				startActivity(intent3);
			default:
				break;
		}
	}

}
