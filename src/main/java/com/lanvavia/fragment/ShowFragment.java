/*
 * Hosts a three-tab pager. Three ShowViewPagerFragment pages, each given its own request path, sit
 * in a ViewPager, and three text tabs plus an underline image show which page is current. Clicking
 * a tab moves the pager. The pager's page-selected callback then recolors the tabs and slides the
 * underline between x positions computed earlier, remembering the previous page in currIndex.
 * Selecting the third page also reads the stored login status and opens LoginActivity when it is
 * not "1". InitWidth must run before any page change is handled, because the callback reads the
 * positions it sets.
 */
package com.lanvavia.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvavia.R;
import com.lanvavia.activities.LoginActivity;
import com.lanvavia.adapter.ShowViewPagerAdapter;

import java.util.ArrayList;

public class ShowFragment extends Fragment {
    private TextView tvTabHot, tvTabNew, tvTabMine;
    private ImageView ivBottomLine;
    /**
     * Tab count. InitWidth divides the screen width by it to get the width of each tab's slot.
     */
    public static final int num = 3;
    private int bottomLineWidth;
    /**
     * x positions the underline animates to for tabs 1 and 2, while offset is the x for tab 0.
     * InitWidth sets all three.
     */
    private int position_one;
    private int positionTwo;
    private int width;
    private Resources resources;
    private ViewPager showVp;
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private View view;
    /**
     * Page that was shown before the latest selection. onPageSelected reads it to pick the
     * animation's start x, then overwrites it.
     */
    private int currIndex = 0;
    private int offset = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.show_fragment, container, false);
        // The page list must be filled before InitViewPager hands it to the adapter. InitWidth
        // must run before the animation below reads offset.
        initFragment();
        resources = getResources();
        InitWidth(view);
        InitTextView(view);
        InitViewPager(view);
        // A zero-length move from offset to offset, kept after it finishes, parks the underline
        // under the first tab.
        Animation animation = new TranslateAnimation(offset, offset, 0, 0);
        tvTabNew.setTextColor(resources.getColor(R.color.lightWhite));
        tvTabMine.setTextColor(resources.getColor(R.color.lightWhite));
        animation.setFillAfter(true);
        animation.setDuration(300);
        ivBottomLine.startAnimation(animation);
        return view;
    }

    private void InitTextView(View parentView) {
        tvTabHot = (TextView) parentView.findViewById(R.id.tv_tab_1);
        tvTabNew = (TextView) parentView.findViewById(R.id.tv_tab_2);
        tvTabMine = (TextView) parentView.findViewById(R.id.tv_tab_3);
        tvTabHot.setOnClickListener(new MyOnClickListener(0));
        tvTabNew.setOnClickListener(new MyOnClickListener(1));
        tvTabMine.setOnClickListener(new MyOnClickListener(2));
    }

    private void InitViewPager(View parentView) {
        showVp = (ViewPager) parentView.findViewById(R.id.show_vp);
        ShowViewPagerAdapter adapter = new ShowViewPagerAdapter(getChildFragmentManager(), fragments);
        showVp.setAdapter(adapter);
        showVp.setOnPageChangeListener(new MyOnPageChangeListener());
        showVp.setCurrentItem(0);
    }

    private void InitWidth(View parentView) {
        WindowManager wm = this.getActivity().getWindowManager();
        width = wm.getDefaultDisplay().getWidth();
        ivBottomLine = (ImageView) parentView.findViewById(R.id.iv_bottom_line);
        ViewGroup.LayoutParams layoutParams = ivBottomLine.getLayoutParams();
        // The underline is made one third of the display width and 6 pixels tall.
        layoutParams.width = width / 3;
        layoutParams.height = 6;
        ivBottomLine.setLayoutParams(layoutParams);
        bottomLineWidth = ivBottomLine.getLayoutParams().width;
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        // Worked example with both width readings at 1080: line width 360, slot avg 360, offset
        // (360 - 360) / 3 = 0, position_one 0 + 360 = 360, positionTwo 360 + 360 + 0 + 0 = 720.
        offset = (screenW / num - bottomLineWidth) / 3;
        int avg = screenW / num;
        position_one = offset + avg;
        positionTwo = avg + avg + offset + offset;
    }

    private void initFragment() {
        // Clearing first keeps the list at exactly three pages when the view is recreated and this
        // runs again on the same fragment instance.
        fragments.clear();
        // List order sets tab order: index 0 gets /city_index, 1 gets /hot_index and 2 gets
        // /my_index. These match the indices given to the click listeners in InitTextView.
        ShowViewPagerFragment findFragment = new ShowViewPagerFragment();
        findFragment.setShowPath("/city_index");
        fragments.add(findFragment);

        ShowViewPagerFragment HotFragment = new ShowViewPagerFragment();
        HotFragment.setShowPath("/hot_index");
        fragments.add(HotFragment);


        ShowViewPagerFragment mineFragment = new ShowViewPagerFragment();
        mineFragment.setShowPath("/my_index");

        fragments.add(mineFragment);
    }

    /**
     * Holds the page index to select. A click only moves the pager, and all tab and underline
     * updates happen in MyOnPageChangeListener.
     */
    public class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View view) {
            showVp.setCurrentItem(index);
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        private SharedPreferences userInfo;
        private String status;

        @Override
        public void onPageSelected(int position) {
            // The third page is the one built with /my_index. Preferences are re-read on every
            // visit, and a missing status reads as "3", which also opens the login screen.
            if (position == 2) {
                userInfo = ShowFragment.this.getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                status = userInfo.getString("status", "3");
                if (!"1".equals(status)) {
                    Intent intent = new Intent(ShowFragment.this.getActivity(), LoginActivity.class);
                    // The page change is not cancelled. The pager stays on page 2, and the tab and
                    // underline update below still runs.
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
                }

            }
            Animation animation = null;
            // When the previous page differs, each case slides from the previous page's x to the
            // new one, whitens the other two tabs and turns the chosen tab red. Example on a
            // 1080-pixel screen: going from page 0 to page 2 builds TranslateAnimation(offset,
            // positionTwo), that is 0 to 720.
            switch (position) {
                case 0:
                    if (currIndex == 1) {
                        animation = new TranslateAnimation(position_one, offset, 0, 0);
                        tvTabNew.setTextColor(resources.getColor(R.color.lightWhite));
                        tvTabMine.setTextColor(resources.getColor(R.color.lightWhite));
                    }
                    if (currIndex == 2) {
                        animation = new TranslateAnimation(positionTwo, offset, 0, 0);
                        tvTabNew.setTextColor(resources.getColor(R.color.lightWhite));
                        tvTabMine.setTextColor(resources.getColor(R.color.lightWhite));
                    }
                    tvTabHot.setTextColor(resources.getColor(R.color.mine_red));
                    break;
                case 1:
                    if (currIndex == 0) {
                        animation = new TranslateAnimation(offset, position_one, 0, 0);
                        tvTabHot.setTextColor(resources.getColor(R.color.lightWhite));
                        tvTabMine.setTextColor(resources.getColor(R.color.lightWhite));
                    }
                    if (currIndex == 2) {
                        animation = new TranslateAnimation(positionTwo, position_one, 0, 0);
                        tvTabMine.setTextColor(resources.getColor(R.color.lightWhite));
                        tvTabHot.setTextColor(resources.getColor(R.color.lightWhite));
                    }
                    tvTabNew.setTextColor(resources.getColor(R.color.mine_red));
                    break;
                case 2:
                    if (currIndex == 1) {
                        animation = new TranslateAnimation(position_one, positionTwo, 0, 0);
                        tvTabNew.setTextColor(resources.getColor(R.color.lightWhite));
                        tvTabHot.setTextColor(resources.getColor(R.color.lightWhite));
                    }
                    if (currIndex == 0) {
                        animation = new TranslateAnimation(offset, positionTwo, 0, 0);
                        tvTabHot.setTextColor(resources.getColor(R.color.lightWhite));
                        tvTabNew.setTextColor(resources.getColor(R.color.lightWhite));
                    }
                    tvTabMine.setTextColor(resources.getColor(R.color.mine_red));
                    break;
            }
            // Reached when currIndex already equals position. The line is then redrawn in place,
            // so setFillAfter below never gets null.
            if (animation == null) {
                int x = position == 0 ? offset : (position == 1 ? position_one : positionTwo);
                animation = new TranslateAnimation(x, x, 0, 0);
            }
            // Updated only after the switch, because the switch reads the old value as the start
            // position.
            currIndex = position;
            // Fill-after keeps the line at its end x, because a view animation does not move the
            // view's layout position.
            animation.setFillAfter(true);
            animation.setDuration(300);
            ivBottomLine.startAnimation(animation);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
