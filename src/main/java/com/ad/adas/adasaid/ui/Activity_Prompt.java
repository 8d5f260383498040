/*
 * Shows the text passed in the "prompt" extra and closes on the back button. When the extra is
 * missing or empty, the layout's own text stays.
 */
package com.ad.adas.adasaid.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ad.adas.adasaid.R;

public class Activity_Prompt extends Activity implements View.OnClickListener{
	private TextView prompt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prompt);
		findView();
		init();
	}
	private void findView(){
		prompt=(TextView) findViewById(R.id.prompt);
	}
	private void init(){
		findViewById(R.id.btn_back).setOnClickListener(this);
		String pt=getIntent().getStringExtra("prompt");
		if(pt!=null && !pt.isEmpty()){
			prompt.setText(pt);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
		}
	}
}
