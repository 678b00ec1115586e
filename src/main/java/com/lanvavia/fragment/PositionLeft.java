/*
 * Shows a list of top-level categories and, on a tap, fills the right-hand pane with that
 * category's second-level names. The owner must call setItemLeft before the view is created,
 * because onCreateView builds the adapter from itemLeft. setJsonArray and setFragmentManager must
 * be called before the first tap, since the click handler reads both. Each tap replaces whatever
 * PositionRight sits in the position_right container with a new one.
 */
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

public class PositionLeft extends Fragment {

    ListView positionLeftItem;
    private ArrayList<String> itemLeft;
    private JSONArray jsonArray;
    private ArrayList<String> data = new ArrayList<>();
    private FragmentManager fragmentManager;

    public void setFragmentManager(FragmentManager fragmentManager1) {
        fragmentManager = fragmentManager1;
    }

    /**
     * Entry i must match row i of itemLeft and hold a "SecondCellName" array of strings.
     */
    public void setJsonArray(JSONArray jsonArray1) {
        jsonArray = jsonArray1;
    }

    public void setItemLeft(ArrayList<String> data) {
        itemLeft = data;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ViewLeft = inflater.inflate(R.layout.position_left, container, false);
        findView(ViewLeft);
        setAdapter();
        return ViewLeft;
    }

    private void findView(View viewLeft) {
        positionLeftItem = viewLeft.findViewById(R.id.position_left_item);
    }

    private void setAdapter() {
        final ProfessionListViewAdapter adapter = new ProfessionListViewAdapter(getActivity(), itemLeft);
        positionLeftItem.setAdapter(adapter);
        positionLeftItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A fresh list per tap keeps the previous PositionRight's list intact. For
                // example, tapping row 2 reads element 2's SecondCellName, say ["a","b"], and the
                // new pane receives those two names. If parsing throws partway, the names read so
                // far are still passed on.
                data = new ArrayList<>();
                try {
                    System.out.println("数据" + jsonArray);
                    JSONArray secondCellName = jsonArray.getJSONObject(i).getJSONArray("SecondCellName");
                    for (int j = 0; j < secondCellName.length(); j++) {
                        data.add((String) secondCellName.get(j));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                System.out.println("数据" + data);
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                PositionRight positionRight = new PositionRight();
                fragmentTransaction.replace(R.id.position_right, positionRight);
                // setData runs before commit, and commit only schedules the replace, so the list
                // is in place before the new fragment builds its view.
                positionRight.setData(data);
                fragmentTransaction.commit();
                // Records the tapped row as selected, then refreshes the list so the adapter
                // redraws with that selection.
                adapter.setSelectedPosition(i);
                adapter.notifyDataSetInvalidated();
                adapter.notifyDataSetChanged();
            }
        });
    }
}
