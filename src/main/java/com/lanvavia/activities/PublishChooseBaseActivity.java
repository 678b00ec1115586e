/*
 * Picker screen: onCreate reads the choice list and the title from the launching intent and shows
 * the list as plain text rows. Tapping a row returns that string under "chooseBase" with RESULT_OK
 * and closes. The close button finishes without setting a result, so the caller gets Android's
 * default RESULT_CANCELED.
 */
package com.lanvavia.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvavia.R;

import java.util.ArrayList;

/**
 * 发布职位 - 选择薪资 / 工作经验 / 学历 / 全职兼职. Extras: Serializable "list" (ArrayList of the
 * choices) and "head" (title); the tapped entry goes back as "chooseBase".
 */
public class PublishChooseBaseActivity extends AppCompatActivity {

    ImageButton ibPublishChooseBaseError;
    TextView tvPublishChooseBaseHead;
    ListView lvPublishChooseBase;

    private ArrayList<String> list;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_choose_base);

        ibPublishChooseBaseError = (ImageButton) findViewById(R.id.ib_publish_choose_base_error);
        tvPublishChooseBaseHead = (TextView) findViewById(R.id.tv_publish_choose_base_head);
        lvPublishChooseBase = (ListView) findViewById(R.id.lv_publish_choose_base);

        Intent intent = getIntent();
        // The cast is unchecked, so the "list" extra has to be an ArrayList of String. The same
        // list backs the adapter and the tap lookup, which lets a row position index straight into
        // it.
        list = (ArrayList<String>) intent.getSerializableExtra("list");
        tvPublishChooseBaseHead.setText(intent.getStringExtra("head"));

        lvPublishChooseBase.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, list));
        lvPublishChooseBase.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // The position is the tapped row's index in the list; for example, tapping the
                // third row returns list.get(2).
                data.putExtra("chooseBase", list.get(position));
                setResult(RESULT_OK, data);
                finish();
            }
        });

        ibPublishChooseBaseError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
