/*
 * Shows the names from the cities string array in a plain list; tapping one finishes the screen
 * with that name as its result, while the back row finishes with no result set.
 */
package com.ad.adas.adasaid.sortlistview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ad.adas.adasaid.R;

/**
 * Picks a city from the list and returns it as the extra "cityName". It answers with
 * RESULT_FIRST_USER, since the map screen takes RESULT_OK for a speech result.
 */
public class SortListViewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_list);
        ((TextView) findViewById(R.id.title)).setText(R.string.choose_city);
        findViewById(R.id.re_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Final so the listener can read it; the listener's position indexes this same array
        // because the adapter is built from it.
        final String[] cities = getResources().getStringArray(R.array.cities);
        ListView list = (ListView) findViewById(R.id.city_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, cities));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A screen closed without this call, as by the back row, returns RESULT_CANCELED
                // instead.
                setResult(RESULT_FIRST_USER, new Intent().putExtra("cityName", cities[position]));
                finish();
            }
        });
    }
}
