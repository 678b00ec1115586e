/*
 * Shows a fixed list of education-level labels and returns the tapped label to the launching
 * activity under the "level" extra with RESULT_OK, while the close button just finishes. onCreate
 * binds views first, then fills the list before the adapter is built so the list starts with all
 * eight labels, and attaches listeners that read the same list.
 */
package com.lanvavia.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.lanvavia.R;
import com.lanvavia.adapter.ProfessionListViewAdapter;

import java.util.ArrayList;

/**
 * 描述 Vpin搜索学历页面
 */
public class VpinSearchLevelActivity extends AppCompatActivity implements View.OnClickListener {
    ImageButton ibSearchLevelError;
    ListView lvLevel;
    /**
     * Index order here matches the ListView row order, which onItemClick relies on to map a tapped
     * position to its label.
     */
    private ArrayList<String> searchLevel = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vpin_search_level);
        // Must run before initListener and seAdapter, which dereference the view fields.
        findView();

        initData();

        initListener();
        seAdapter();

    }

    private void findView() {
        ibSearchLevelError = (ImageButton) findViewById(R.id.ib_search_level_error);
        lvLevel = (ListView) findViewById(R.id.lv_level);
    }

    private void seAdapter() {
        lvLevel.setAdapter(new ProfessionListViewAdapter(this, searchLevel));
    }

    private void initData() {
        searchLevel.add("博士及以上");
        searchLevel.add("硕士");
        searchLevel.add("本科");
        searchLevel.add("大专");
        searchLevel.add("中专");
        searchLevel.add("高中");
        searchLevel.add("初中及以下");
        searchLevel.add("不限");
    }

    private void initListener() {
        ibSearchLevelError.setOnClickListener(this);
        lvLevel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intentLevel = new Intent();
                // For example, tapping the third row (position 2) returns the third label added in
                // initData.
                intentLevel.putExtra("level", searchLevel.get(position));
                setResult(RESULT_OK, intentLevel);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_search_level_error:
                // Finishing without setResult leaves the caller with RESULT_CANCELED and no
                // "level" extra.
                finish();
                break;
        }
    }
}
