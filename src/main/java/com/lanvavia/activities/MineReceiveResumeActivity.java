/*
 * Shows the received resumes for one position on four swipeable pages. Each page is a
 * ReceiveResumeViePagerFragment given the same "positionId" extra and its own type code. A row of
 * four tab labels sits above the pager, with an underline image sized to a quarter of the screen.
 * Tab clicks only change the pager's current item. All highlight work then runs in the page
 * listener, which slides the underline from the old tab's x to the new one, turns the selected
 * label red and turns the others light white. onCreate must bind the views before initTagWidth
 * resizes the underline and before the listeners are attached.
 */
package com.lanvavia.activities;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvavia.R;
import com.lanvavia.adapter.SearchViewPagerAdapter;
import com.lanvavia.fragment.ReceiveResumeViePagerFragment;

import java.util.ArrayList;

/**
 * 收到的简历，按状态分页显示
 */
public class MineReceiveResumeActivity extends AppCompatActivity {

    private ImageButton ibReceiveResumeError;
    private ViewPager vpReceiveResume;
    private TextView tvReceiveTabAll, tvReceiverUntreated, tvReceiveTabInvitation, tvReceiveTabImproper;
    private ImageView tabTag;
    private Resources resources;
    /**
     * Underline width in pixels, set to a quarter of the screen width in initTagWidth.
     */
    private int bottomLineWidth;
    /**
     * Page the underline currently rests on; onPageSelected reads it as the animation start and
     * then replaces it.
     */
    private int currIndex = 0;
    /**
     * Tab count used in the x-position math. The underline width uses a literal 4 instead, so both
     * must change together if the number of tabs changes.
     */
    private int num = 4;
    /**
     * Left x of tabs 1, 2 and 3 for the underline; offset serves as the x of tab 0.
     */
    private float position_one;
    private float positionTwo;
    private float positionThree;
    private int width;
    /**
     * Margin kept on each side of the underline inside a tab, computed in whole pixels.
     */
    private float offset;
    /**
     * Scratch reference reused while the four pages are built; only the list keeps them.
     */
    private ReceiveResumeViePagerFragment fragment;
    /**
     * Page order here equals tab index 0 to 3, and both listener classes rely on that match.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private String positionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_receive_resume);
        positionId = getIntent().getStringExtra("positionId");
        findView();
        resources = getResources();
        initTagWidth();
        initFragment();
        initViewPager();
        initListener();
    }

    private void findView() {
        ibReceiveResumeError = (ImageButton) findViewById(R.id.ib_receive_resume_error);
        vpReceiveResume = (ViewPager) findViewById(R.id.vp_receive_resume);
        tvReceiveTabAll = (TextView) findViewById(R.id.tv_receive_tab_all);
        tvReceiverUntreated = (TextView) findViewById(R.id.tv_receive_tab_untreated);
        tvReceiveTabInvitation = (TextView) findViewById(R.id.tv_receive_tab_invitation);
        tvReceiveTabImproper = (TextView) findViewById(R.id.tv_receive_tab_improper);
        tabTag = (ImageView) findViewById(R.id.iv_receive_tab_tag);
    }

    /**
     * Sizes the underline to width / 4 by 6 pixels and derives the tab x positions. Both widths
     * come from the default display; when they agree, screenW / num equals bottomLineWidth, so
     * offset is 0. For example, with screenW 1080 the tab width is 270 and offset is (270 - 270) /
     * 4 = 0, giving positions 0, 270, 540 and 810.
     */
    private void initTagWidth() {
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        width = display.getWidth();
        ViewGroup.LayoutParams layoutParams = tabTag.getLayoutParams();
        layoutParams.width = width / 4;
        // Fixed at 6 raw pixels, not scaled by screen density.
        layoutParams.height = 6;
        tabTag.setLayoutParams(layoutParams);
        bottomLineWidth = tabTag.getLayoutParams().width;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        // The whole expression uses integer division before it becomes a float, so any fraction of
        // a pixel is dropped.
        offset = (screenW / num - bottomLineWidth) / 4;
        position_one = screenW / num + offset;
        positionTwo = screenW / num + screenW / num + offset + offset;
        positionThree = screenW / num + screenW / num + screenW / num + offset + offset + offset;
    }

    /**
     * Builds the four pages in tab order with type codes "5", "1", "3" and "4". Each page receives
     * the positionId from the launching intent, which is null if that extra was missing.
     */
    private void initFragment() {
        fragment = new ReceiveResumeViePagerFragment();
        fragment.setPositionId(positionId);
        fragment.setType("5");
        fragments.add(fragment);
        fragment = new ReceiveResumeViePagerFragment();
        fragment.setPositionId(positionId);
        fragment.setType("1");
        fragments.add(fragment);
        fragment = new ReceiveResumeViePagerFragment();
        fragment.setPositionId(positionId);
        fragment.setType("3");
        fragments.add(fragment);
        fragment = new ReceiveResumeViePagerFragment();
        fragment.setPositionId(positionId);
        fragment.setType("4");
        fragments.add(fragment);
    }

    /**
     * The listener is installed before page 0 is selected, but selecting the page already shown
     * does not call onPageSelected. So tab 0's starting color and underline position are not set
     * by this class.
     */
    private void initViewPager() {
        SearchViewPagerAdapter spAdapter = new SearchViewPagerAdapter(getSupportFragmentManager(), fragments);
        vpReceiveResume.setAdapter(spAdapter);
        vpReceiveResume.setOnPageChangeListener(new MyOnPageChangeListener());
        vpReceiveResume.setCurrentItem(0);
    }

    /**
     * Each tab label maps to the page at the same index in fragments. A click only moves the
     * pager, which then calls onPageSelected.
     */
    private void initListener() {
        ibReceiveResumeError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvReceiveTabAll.setOnClickListener(new MyOnClickListener(0));
        tvReceiverUntreated.setOnClickListener(new MyOnClickListener(1));
        tvReceiveTabInvitation.setOnClickListener(new MyOnClickListener(2));
        tvReceiveTabImproper.setOnClickListener(new MyOnClickListener(3));
    }

    /**
     * Only page selection is handled. Scroll progress and state changes are ignored, so the
     * underline animates to the chosen tab instead of following a drag.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * Each case animates from the x of the tab in currIndex to the x of the selected tab,
         * greys the other three labels and colors the selected one red. TranslateAnimation offsets
         * are relative to the image's laid-out position, which never moves, and setFillAfter keeps
         * the image drawn at the end offset. The next animation therefore starts from the stored x
         * of the previous tab. For example, going from tab 1 to tab 3 on a 1080-pixel screen moves
         * from 270 to 810 over 300 ms.
         */
        @Override
        public void onPageSelected(int position) {
            Animation animation = null;
            switch (position) {
                case 0:
                    if (currIndex == 1) {
                        animation = new TranslateAnimation(position_one, offset, 0, 0);
                        tvReceiverUntreated.setTextColor(resources.getColor(R.color.lightWhite));
                        tvReceiveTabInvitation.setTextColor(resources.getColor(R.color.lightWhite));
                        tvReceiveTabImproper.setTextColor(resources.getColor(R.color.lightWhite));
                    }
                    if (currIndex == 2) {
                        animation = new TranslateAnimation(positionTwo, offset, 0, 0);
                        tvReceiverUntreated.setTextColor(resources.getColor(R.color.lightWhite));
                        tvReceiveTabInvitation.setTextColor(resources.getColor(R.color.lightWhite));
                        tvReceiveTabImproper.setTextColor(resources.getColor(R.color.lightWhite));
                    }
                    if (currIndex == 3) {
                        animation = new TranslateAnimation(positionThree, offset, 0, 0);
                        tvReceiverUntreated.setTextColor(resources.getColor(R.color.lightWhite));
                        tvReceiveTabInvitation.setTextColor(resources.getColor(R.color.lightWhite));
                        tvReceiveTabImproper.setTextColor(resources.getColor(R.color.lightWhite));
                    }
                    tvReceiveTabAll.setTextColor(resources.getColor(R.color.mine_red));
                    break;
                case 1:
                    if (currIndex == 0) {
                        animation = new TranslateAnimation(offset, position_one, 0, 0);
                        tvReceiveTabAll.setTextColor(resources.getColor(R.color.lightWhite));
                        tvReceiveTabInvitation.setTextColor(resources.getColor(R.color.lightWhite));
                        tvReceiveTabImproper.setTextColor(resources.getColor(R.color.lightWhite));
                    }
                    if (currIndex == 2) {
                        animation = new TranslateAnimation(positionTwo, position_one, 0, 0);
                        tvReceiveTabAll.setTextColor(resources.getColor(R.color.lightWhite));
                        tvReceiveTabInvitation.setTextColor(resources.getColor(R.color.lightWhite));
                        tvReceiveTabImproper.setTextColor(resources.getColor(R.color.lightWhite));
                    }
                    if (currIndex == 3) {
                        animation = new TranslateAnimation(positionThree, position_one, 0, 0);
                        tvReceiveTabAll.setTextColor(resources.getColor(R.color.lightWhite));
                        tvReceiveTabInvitation.setTextColor(resources.getColor(R.color.lightWhite));
                        tvReceiveTabImproper.setTextColor(resources.getColor(R.color.lightWhite));
                    }
                    tvReceiverUntreated.setTextColor(resources.getColor(R.color.mine_red));
                    break;
                case 2:
                    if (currIndex == 1) {
                        animation = new TranslateAnimation(position_one, positionTwo, 0, 0);
                        tvReceiveTabAll.setTextColor(resources.getColor(R.color.lightWhite));
                        tvReceiverUntreated.setTextColor(resources.getColor(R.color.lightWhite));
                        tvReceiveTabImproper.setTextColor(resources.getColor(R.color.lightWhite));
                    }
                    if (currIndex == 0) {
                        animation = new TranslateAnimation(offset, positionTwo, 0, 0);
                        tvReceiveTabAll.setTextColor(resources.getColor(R.color.lightWhite));
                        tvReceiverUntreated.setTextColor(resources.getColor(R.color.lightWhite));
                        tvReceiveTabImproper.setTextColor(resources.getColor(R.color.lightWhite));
                    }
                    if (currIndex == 3) {
                        animation = new TranslateAnimation(positionThree, positionTwo, 0, 0);
                        tvReceiveTabAll.setTextColor(resources.getColor(R.color.lightWhite));
                        tvReceiverUntreated.setTextColor(resources.getColor(R.color.lightWhite));
                        tvReceiveTabImproper.setTextColor(resources.getColor(R.color.lightWhite));
                    }
                    tvReceiveTabInvitation.setTextColor(resources.getColor(R.color.mine_red));
                    break;
                case 3:
                    if (currIndex == 1) {
                        animation = new TranslateAnimation(position_one, positionThree, 0, 0);
                        tvReceiveTabAll.setTextColor(resources.getColor(R.color.lightWhite));
                        tvReceiverUntreated.setTextColor(resources.getColor(R.color.lightWhite));
                        tvReceiveTabInvitation.setTextColor(resources.getColor(R.color.lightWhite));
                    }
                    if (currIndex == 0) {
                        animation = new TranslateAnimation(offset, positionThree, 0, 0);
                        tvReceiveTabAll.setTextColor(resources.getColor(R.color.lightWhite));
                        tvReceiverUntreated.setTextColor(resources.getColor(R.color.lightWhite));
                        tvReceiveTabInvitation.setTextColor(resources.getColor(R.color.lightWhite));
                    }
                    if (currIndex == 2) {
                        animation = new TranslateAnimation(positionTwo, positionThree, 0, 0);
                        tvReceiveTabAll.setTextColor(resources.getColor(R.color.lightWhite));
                        tvReceiverUntreated.setTextColor(resources.getColor(R.color.lightWhite));
                        tvReceiveTabInvitation.setTextColor(resources.getColor(R.color.lightWhite));
                    }
                    tvReceiveTabImproper.setTextColor(resources.getColor(R.color.mine_red));
                    break;
            }
            // Updated before the animation starts, so the next page change uses this page as its
            // starting point.
            currIndex = position;
            animation.setFillAfter(true);
            animation.setDuration(300);
            tabTag.startAnimation(animation);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Binds one fixed page index to one tab label.
     */
    public class MyOnClickListener implements View.OnClickListener {

        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            // A swipe and a click both end in onPageSelected, so the underline and color logic
            // lives in one place.
            vpReceiveResume.setCurrentItem(index);
        }
    }
}
