package com.lanvavia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanvavia.R;
import com.lanvavia.adapter.SearchRightAdapter;

import java.util.ArrayList;

public class JobRight extends Fragment implements AdapterView.OnItemClickListener {

    private String data;
    private ArrayList<String> right = new ArrayList<>();
    private String job = "";


    public JobRight() {
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setRight(ArrayList<String> right) {
        this.right = right;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.job_right, container, false);
        findView(view);
        setAdapter();
        initListener();
        return view;
    }

    ListView jobRightItem;

    private void findView(View view) {
        jobRightItem = (ListView) view.findViewById(R.id.job_right_item);
    }

    private void initListener() {
        jobRightItem.setOnItemClickListener(this);
    }

    private void setAdapter() {
        jobRightItem.setAdapter(new SearchRightAdapter(getActivity(), right));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String job = right.get(position);
        Intent intentJob = new Intent();
        intentJob.putExtra("job", job);
        getActivity().setResult(Activity.RESULT_OK, intentJob);
        getActivity().finish();
    }
}
