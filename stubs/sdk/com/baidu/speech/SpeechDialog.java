/*
 * Stand-in for the Baidu speech dialog, which no registry serves: a text field stands in for the
 * microphone and what is typed comes back as the recognition result.
 */
package com.baidu.speech;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;

/** Answers com.baidu.action.RECOGNIZE_SPEECH: the typed text is returned with RESULT_OK. */
public class SpeechDialog extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText words = new EditText(this);
        words.setId(android.R.id.input);
        words.setHint("请说话");
        Button done = new Button(this);
        done.setId(android.R.id.button1);
        done.setText("说完了");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> results = new ArrayList<>(Collections.singletonList(words.getText().toString()));
                setResult(RESULT_OK, new Intent().putStringArrayListExtra(SpeechRecognizer.RESULTS_RECOGNITION, results));
                finish();
            }
        });
        layout.addView(words);
        layout.addView(done);
        setContentView(layout);
    }
}
