/*
 * Shows a fixed list of profession categories and returns the one the user taps to the activity
 * that started it. onCreate binds the views and sets the title from the launching intent's "title"
 * extra. It then fills the shared list and wires the listeners, and only after that attaches the
 * adapter. A tap puts the chosen text and its index into a RESULT_OK intent and finishes. The
 * close button finishes without setting a result.
 */
package com.lanvavia.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvavia.R;
import com.lanvavia.adapter.ProfessionListViewAdapter;

import java.util.ArrayList;

public class VpinSearchProfessionActivity extends AppCompatActivity implements View.OnClickListener{


    private static final String TAG = "行业信息  ---->";
    ImageButton ibSearchProfessionError;
    ListView lvProfession;
    TextView searchProfessionTitle;
    /**
     * One list is shared by every instance of the activity, and this same object is handed to the
     * adapter. A tap returns the position of each entry as "num", so the order of the adds in
     * initData is part of the result callers read.
     */
    private static final ArrayList<String> searchProfession = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vpin_search_profession);
        // Must run before the title is set and the listeners are attached, since both use the
        // fields it assigns.
        findView();

        String title = getIntent().getStringExtra("title");
        searchProfessionTitle.setText(title);
        initData();
        initListener();
        setAdapter();
    }

    private void findView() {
        ibSearchProfessionError = (ImageButton) findViewById(R.id.ib_search_profession_error);
        lvProfession = (ListView) findViewById(R.id.lv_profession);
        searchProfessionTitle = (TextView) findViewById(R.id.search_profession_title);
    }

    private void initData() {
        // The list is static, so drop entries from an earlier launch
        searchProfession.clear();
        searchProfession.add("计算机/互联网/通信/电子类");
        searchProfession.add("销售/客服/技术支持");
        searchProfession.add("会计/金融/银行/保险");
        searchProfession.add("生产/营运/采购/物流");
        searchProfession.add("生物/制药/医疗/护理");
        searchProfession.add("广告/市场/媒体/艺术");
        searchProfession.add("建筑/房地产");
        searchProfession.add("人事/行政/高级管理");
        searchProfession.add("咨询/法律/教育/科研");
        searchProfession.add("服务业");
        searchProfession.add("公务员/翻译/其他");
    }

    private void setAdapter() {
        lvProfession.setAdapter(new ProfessionListViewAdapter(this, searchProfession));
    }

    private void initListener() {
        ibSearchProfessionError.setOnClickListener(this);
        lvProfession.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intentProfession = new Intent();
                intentProfession.putExtra("profession",searchProfession.get(i));
                intentProfession.putExtra("num",i);
                setResult(RESULT_OK,intentProfession);
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_search_profession_error:
                // No result is set on this path, so the caller receives RESULT_CANCELED with no
                // data.
                finish();
                break;
        }
    }
}
