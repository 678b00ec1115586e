package com.lanvavia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanvavia.R;
import com.lanvavia.adapter.ProfessionListViewAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JobLeft extends Fragment {


    private ArrayList<String> data = new ArrayList<>();
    private FragmentManager fragmentManager;
    private ArrayList<String> right = new ArrayList<>();
    private JSONArray jsonArray;


    public JobLeft() {
    }

    public void setJsonArray(JSONArray jsonArray) {
        this.jsonArray = jsonArray;
    }

    public void setData(ArrayList<String> data) {
        this.data = data;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.job_left, container, false);
        fingView(view);
        setAdapter();
        return view;
    }

    ListView jobLeftItem;

    private void fingView(View view) {
        jobLeftItem = (ListView) view.findViewById(R.id.job_left_item);
    }

    private void setAdapter() {
        final ProfessionListViewAdapter adapter = new ProfessionListViewAdapter(getActivity(), data);
        jobLeftItem.setAdapter(adapter);
        jobLeftItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                right = new ArrayList<>();
                adapter.setSelectedPosition(i);
                adapter.notifyDataSetInvalidated();
                try {
                    JSONObject object = jsonArray.getJSONObject(i);
                    JSONArray rightArray = object.getJSONArray("SecondCellName");
                    for (int j = 0; j < rightArray.length(); j++) {
                        right.add((String) rightArray.get(j));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                JobRight jobRight = new JobRight();
                transaction.replace(R.id.job_right, jobRight);
                jobRight.setRight(right);
                jobRight.setData(data.get(i));
                transaction.commit();
            }
        });
    }
}
