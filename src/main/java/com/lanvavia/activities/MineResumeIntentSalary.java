/*
 * Shows a fixed list of ten monthly salary ranges and returns the tapped label to the caller as
 * the "salary" extra with RESULT_OK. The close button finishes without setting a result. The
 * labels are the exact strings MineResumeIntent.getMinMaxSalary matches and splits, so rewording
 * them changes the bounds it produces.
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

public class MineResumeIntentSalary extends AppCompatActivity {

    private ImageButton intentSalaryError;
    private ListView intentSalaryListView;
    /**
     * Filled once in initData before setAdapter runs, so the adapter shows all ten entries; a
     * tapped position indexes directly into this list.
     */
    private ArrayList<String> salaryData = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_resume_intent_salary);

        intentSalaryError = (ImageButton) findViewById(R.id.intent_salary_error);
        intentSalaryListView = (ListView) findViewById(R.id.intent_salary_listView);

        initData();
        initListener();
        setAdapter();
    }

    private void setAdapter() {
        intentSalaryListView.setAdapter(new ProfessionListViewAdapter(this, salaryData));
    }

    private void initListener() {
        intentSalaryError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The label at the tapped position is returned unchanged; the caller shows it as is and
        // parses it only at submit time.
        intentSalaryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intentLevel = new Intent();
                intentLevel.putExtra("salary", salaryData.get(position));
                setResult(RESULT_OK, intentLevel);
                finish();
            }
        });
    }

    /**
     * Order here is display order. The ranged entries use the "A元-B元/月" pattern that the caller
     * splits on "-" and then on "元".
     */
    private void initData() {
        salaryData.add("不限");
        salaryData.add("面议");
        salaryData.add("2000元/月以下");
        salaryData.add("2001元-4000元/月");
        salaryData.add("4001元-6000元/月");
        salaryData.add("6001元-8000元/月");
        salaryData.add("8001元-10000元/月");
        salaryData.add("10001元-15000元/月");
        salaryData.add("15001元-30000元/月");
        salaryData.add("30000元/月以上");
    }
}
