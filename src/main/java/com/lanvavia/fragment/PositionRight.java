/*
 * Shows a list of strings in a ListView through a SearchRightAdapter and, when the user taps an
 * entry, hands that string back to the activity that launched the host activity. The list must be
 * supplied with setData before onCreateView runs, because the adapter is built once with the list
 * held at that moment. A tap returns the text as the "position" extra with RESULT_OK and closes
 * the host activity.
 */
package com.lanvavia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanvavia.R;
import com.lanvavia.adapter.SearchRightAdapter;

import java.util.ArrayList;

public class PositionRight extends Fragment implements AdapterView.OnItemClickListener {
    ListView positionRightItem;
    /**
     * Starts as an empty list so the adapter and click handler have a list even if setData is
     * never called.
     */
    private ArrayList<String> data = new ArrayList<>();
    private SearchRightAdapter adapter;

    public void setData(ArrayList<String> data) {
        this.data = data;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ViewRight = inflater.inflate(R.layout.position_right, container, false);
        findView(ViewRight);
        setAdapter();
        initListener();
        return ViewRight;
    }

    private void findView(View viewRight) {
        positionRightItem = viewRight.findViewById(R.id.position_right_item);
    }

    private void initListener() {
        positionRightItem.setOnItemClickListener(this);
    }

    /**
     * The null check builds the adapter only on the first call, binding it to the current list.
     */
    private void setAdapter() {
        if (adapter == null) {
            adapter = new SearchRightAdapter(getActivity(), data);
            positionRightItem.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the field directly, which matches the adapter's rows as long as the
        // same list was given to the adapter.
        String string = data.get(position);
        // Putting the constant first avoids a NullPointerException on null entries; an entry equal
        // to this fixed text is ignored, so no result is set and the activity stays open.
        if (!"无法定位".equals(string)) {
            Intent intentPosition = new Intent();
            intentPosition.putExtra("position", string);
            // The result must be set before finish so the launching activity receives it in
            // onActivityResult.
            getActivity().setResult(FragmentActivity.RESULT_OK, intentPosition);
            getActivity().finish();
        }


    }

}
