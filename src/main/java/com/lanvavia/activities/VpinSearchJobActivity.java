/*
 * Shows the job-category picker for one top-level group read from a bundled raw JSON resource.
 * onCreate takes the group index num and a title from the intent. readData then selects element
 * num of the outer array, collects each entry's FirstCellName for the left list, and hands both
 * the names and the selected group array to a JobLeft fragment. JobLeft also gets the fragment
 * manager and is placed in the job_left container.
 */
package com.lanvavia.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanvavia.R;
import com.lanvavia.fragment.JobLeft;
import com.lanvavia.utils.ReadLocalFile;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述 VpinSearchJobActivity  从json文件中读取左侧listView的数据
 */
public class VpinSearchJobActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "职位 ---> ";
    FrameLayout jobLeft;
    FrameLayout jobRight;
    ImageButton ibSearchJobError;
    TextView searchJobTitle;
    private ArrayList<String> itemLeft = new ArrayList<>();
    /**
     * Index into the outer JSON array; it defaults to 0 when the extra is missing.
     */
    private int num;
    /**
     * Inner array for the chosen group; it is passed to JobLeft whole, not just its names.
     */
    private JSONArray array;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vpin_search_job);

        findView();

        Intent intent = getIntent();
        num = intent.getIntExtra("num", 0);
        String title = intent.getStringExtra("title");

        searchJobTitle.setText(title);


        readData();
        initListener();
    }

    private void findView() {
        ibSearchJobError = (ImageButton) findViewById(R.id.ib_search_job_error);
        jobLeft = (FrameLayout) findViewById(R.id.job_left);
        jobRight = (FrameLayout) findViewById(R.id.job_right);
        searchJobTitle = (TextView) findViewById(R.id.search_job_title);
    }

    private void setFragment(ArrayList<String> itemLeft, JSONArray array) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        JobLeft jobLeft = new JobLeft();
        jobLeft.setData(itemLeft);
        jobLeft.setJsonArray(array);
        jobLeft.setFragmentManager(fragmentManager);
        // Runs once, from readData, and replaces whatever the job_left container holds.
        fragmentTransaction.replace(R.id.job_left, jobLeft);
        fragmentTransaction.commit();
    }

    private void initListener() {
        ibSearchJobError.setOnClickListener(this);
    }

    private void readData() {
        String job = ReadLocalFile.readFile(this, R.raw.search_job);
        try {
            JSONArray jsonArray = new JSONArray(job);
            //取出数据
            array = jsonArray.getJSONArray(num);
            for (int j = 0; j < array.length(); j++) {
                JSONObject jsonObject = array.getJSONObject(j);
                // The cast requires a string value; any other type throws ClassCastException,
                // which this catch does not handle.
                String firstCellName = (String) jsonObject.get("FirstCellName");
                itemLeft.add(firstCellName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setFragment(itemLeft, array);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_search_job_error:
                finish();
                break;
        }
    }
}
