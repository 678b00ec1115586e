/*
 * Shows the region picker from a bundled raw JSON array. readData parses the resource, collects
 * every entry's FirstCellName for the left list and passes those names together with the whole
 * array to a PositionLeft fragment. PositionLeft also gets the fragment manager and is placed in
 * the position_left container.
 */
package com.lanvavia.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;

import com.lanvavia.R;
import com.lanvavia.fragment.PositionLeft;
import com.lanvavia.utils.ReadLocalFile;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述 VpinSearchPositionActivity
 */
public class VpinSearchPositionActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "地区 ---->  ";
    ImageButton ibSearchPositionError;
    private ArrayList<String> itemLeft = new ArrayList<String>();
    private JSONArray jsonArray;
    private JSONArray secondCellName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vpin_search_position);
        findView();
        readData();
        initListener();
    }

    private void findView() {
        ibSearchPositionError = (ImageButton) findViewById(R.id.ib_search_position_error);
    }

    private void readData() {
        ReadLocalFile readLocalFile = new ReadLocalFile();
        String position = readLocalFile.readFile(this, R.raw.search_position);
        // Trims leading and trailing whitespace from the resource text before it is parsed as a
        // JSON array.
        position = position.trim();
        System.out.println(position);

        try {
            jsonArray = new JSONArray(position);
            //取出数据
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Every entry must hold a SecondCellName array. Otherwise the JSONException ends
                // the loop early, and only the names read before that entry reach the fragment.
                secondCellName = jsonObject.getJSONArray("SecondCellName");
                //取出第一项
                String firstCellName = (String) jsonObject.get("FirstCellName");
                itemLeft.add(firstCellName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Still runs after a parse failure, in which case jsonArray can be null and itemLeft only
        // partly filled.
        setFragment(itemLeft, jsonArray);

    }

    /**
     * The secondCellName parameter receives the full top-level array from readData, not the field
     * of the same name.
     */
    private void setFragment(ArrayList<String> itemLeft, JSONArray secondCellName) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        PositionLeft positionLeft = new PositionLeft();
        positionLeft.setItemLeft(itemLeft);
        positionLeft.setFragmentManager(fragmentManager);
        positionLeft.setJsonArray(secondCellName);
        fragmentTransaction.replace(R.id.position_left, positionLeft);
        fragmentTransaction.commit();
    }

    private void initListener() {
        ibSearchPositionError.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_search_position_error:
                finish();
                break;
        }
    }
}
