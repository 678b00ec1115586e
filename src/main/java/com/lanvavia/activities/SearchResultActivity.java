/*
 * Shows search results for a query passed in through the launching Intent, spread over four
 * ViewPager pages that each hold the same fragment class with a different type code. onCreate
 * binds the views, sizes the underline indicator from the screen width, reads the query and filter
 * extras, builds the four fragments and then wires the pager and the tab clicks. The fragments
 * must exist before initViewPager hands the list to the adapter. A tab click only moves the pager;
 * the page-change listener then slides the underline and recolors the tab labels, keeping the last
 * page in currIndex. Submitting a new query from the keyboard relaunches this same activity with
 * the new text and the old filters, then finishes the current one.
 */
package com.lanvavia.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvavia.R;
import com.lanvavia.adapter.SearchViewPagerAdapter;
import com.lanvavia.fragment.SearchViePagerFragment;

import java.util.ArrayList;

/**
 * 类描述：搜索结果页面
 */
public class SearchResultActivity extends FragmentActivity implements
		View.OnClickListener {
	/**
	 * Header views bound in findView; the error button closes the screen through onClick.
	 */
	ImageButton searchResultSearch;
	AutoCompleteTextView searchResultTitle;
	ImageButton searchResultError;
	/**
	 * Reused as a scratch reference while initFragment builds the pages, so afterwards it points
	 * to the last page added, the one with type "3".
	 */
	private SearchViePagerFragment fragment;
	/**
	 * Page list in pager order, handed to the adapter; index i here matches tab i and the page
	 * numbers 0 to 3 used by MyOnClickListener and onPageSelected.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * Number of tabs; initTagWidth divides the screen width by it to get the width of one tab
	 * slot.
	 */
	public static final int num = 4;
	// viewpager
	private ViewPager searchViewPager;
	// 标记数字
	private int currIndex = 0;
	/**
	 * Underline indicator that onPageSelected moves with a TranslateAnimation; initTagWidth sets
	 * its width to a quarter of the screen.
	 */
	private ImageView tabTag;
	private TextView tabDefault;
	private TextView tabNews;
	private TextView tabReward;
	private TextView tabSalary;
	/**
	 * offset and the three position fields are the indicator's x positions in pixels for tabs 0 to
	 * 3, computed once in initTagWidth and used as animation start and end points.
	 */
	private int offset = 0;
	private int position_one;
	private int positionTwo;
	private int positionThree;
	private int width;// 屏幕宽度
	private int bottomLineWidth;// 底部标签长度
	private Resources resources;
	/**
	 * Query and filters read from the launching Intent, each null if its extra is absent;
	 * position, profession and job go to every fragment, and all four filters are passed on when
	 * the query is resubmitted.
	 */
	private String searchContent;
	private String position;
	private String profession;
	private String job;
	private String level;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findView, whose findViewById calls look up views in it.
		setContentView(R.layout.activity_search_result);
		findView();
		resources = getResources();
		// Needs tabTag, so it must run after findView.
		initTagWidth();
		Intent intent = getIntent();
		searchContent = intent.getStringExtra("searchContent");
		position = intent.getStringExtra("position");
		profession = intent.getStringExtra("profession");
		job = intent.getStringExtra("job");
		level = intent.getStringExtra("level");
		// Set before initFragment, which reads the query back from this field's text.
		searchResultTitle.setText(searchContent);
		// Builds the pages before initViewPager so the adapter gets the full list of four.
		initFragment();
		initViewPager();
		initListener();
		searchResultTitle.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Any action other than search returns false, so the default editor handling still
				// runs.
				boolean defValue = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					// Starts a fresh copy of this activity with the edited text and the same
					// filters, then finishes this one so the back stack does not grow with each
					// search.
					Intent intent = new Intent();
					intent.setClass(SearchResultActivity.this,
							SearchResultActivity.class);
					intent.putExtra("searchContent", searchResultTitle.getText()
							.toString());
					intent.putExtra("position", position);
					intent.putExtra("profession", profession);
					intent.putExtra("job", job);
					intent.putExtra("level", level);
					startActivity(intent);
					finish();
					searchResultTitle.setText("");
					return true;
				}
				return defValue;
			}
		});
	}

	private void findView() {
		searchResultSearch = (ImageButton) findViewById(R.id.search_result_search);
		searchResultTitle = (AutoCompleteTextView) findViewById(R.id.search_result_title);
		searchResultError = (ImageButton) findViewById(R.id.search_result_error);
		searchViewPager = (ViewPager) this.findViewById(R.id.search_viewpager);
		tabDefault = (TextView) findViewById(R.id.tv_search_tab_default);
		tabNews = (TextView) findViewById(R.id.tv_search_tab_news);
		tabReward = (TextView) findViewById(R.id.tv_search_tab_reward);
		tabSalary = (TextView) findViewById(R.id.tv_search_tab_salary);
		tabTag = (ImageView) findViewById(R.id.iv_search_tab_tag);
	}

	/**
	 * Example on a 1080 px wide screen: the slot and the underline are both 270 px, so offset is
	 * (270 - 270) / 4 = 0, and the tab positions come out as 0, 270, 540 and 810.
	 */
	private void initTagWidth() {
		WindowManager wm = this.getWindowManager();
		width = wm.getDefaultDisplay().getWidth();
		ViewGroup.LayoutParams params = tabTag.getLayoutParams();
		params.width = width / 4;
		// The underline is a fixed 6 pixels tall whatever the screen density.
		params.height = 6;
		tabTag.setLayoutParams(params);
		bottomLineWidth = tabTag.getLayoutParams().width;
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager currentWindow = getWindowManager();
		currentWindow.getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// Each later position adds one more slot width and one more offset, so tab k sits at k *
		// (screenW / num + offset).
		offset = (screenW / num - bottomLineWidth) / num;
		position_one = offset + screenW / num;
		positionTwo = screenW / num + screenW / num + offset + offset;
		positionThree = screenW / num + screenW / num + screenW / num + offset
				+ offset + offset;
	}

	private void initListener() {
		searchResultError.setOnClickListener(this);
		searchResultSearch.setOnClickListener(this);
		// Each tab gets a listener holding its own page index, matching the order of the fragments
		// list.
		tabDefault.setOnClickListener(new MyOnClickListener(0));
		tabNews.setOnClickListener(new MyOnClickListener(1));
		tabReward.setOnClickListener(new MyOnClickListener(2));
		tabSalary.setOnClickListener(new MyOnClickListener(3));
	}

	/**
	 * 类描述：点击标签切换fragment
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			// Must be a valid page index, 0 to 3, for the page-change switch to act on it.
			index = i;
		}

		@Override
		public void onClick(View v) {
			// Only changes the page; the indicator animation and recoloring happen in
			// MyOnPageChangeListener.onPageSelected.
			searchViewPager.setCurrentItem(index);
		}
	}

	/**
	 * 类描述：viewpager适配器
	 */
	private void initViewPager() {
		SearchViewPagerAdapter adapter = new SearchViewPagerAdapter(
				getSupportFragmentManager(), fragments);
		searchViewPager.setAdapter(adapter);
		// Registered here, so every later page change, whether by swipe or by tab click, goes
		// through onPageSelected.
		searchViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		searchViewPager.setCurrentItem(0);
	}

	/**
	 * 类描述：viewpager切换监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			Animation animation = null;
			switch (arg0) {
			case 0:
				if (currIndex == 1) {
					animation = new TranslateAnimation(position_one, offset, 0,
							0);
					tabNews.setTextColor(resources
							.getColor(R.color.lightWhite));
					tabReward.setTextColor(resources
							.getColor(R.color.lightWhite));
					tabSalary.setTextColor(resources
							.getColor(R.color.lightWhite));
				}
				if (currIndex == 2) {
					animation = new TranslateAnimation(positionTwo,
							offset, 0, 0);
					tabNews.setTextColor(resources
							.getColor(R.color.lightWhite));
					tabReward.setTextColor(resources
							.getColor(R.color.lightWhite));
					tabSalary.setTextColor(resources
							.getColor(R.color.lightWhite));
				}

				if (currIndex == 3) {
					animation = new TranslateAnimation(positionThree,
							offset, 0, 0);
					tabNews.setTextColor(resources
							.getColor(R.color.lightWhite));
					tabReward.setTextColor(resources
							.getColor(R.color.lightWhite));
					tabSalary.setTextColor(resources
							.getColor(R.color.lightWhite));
				}
				tabDefault.setTextColor(resources.getColor(R.color.mine_red));
				break;
			case 1:
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, position_one, 0,
							0);
					tabDefault.setTextColor(resources
							.getColor(R.color.lightWhite));
					tabReward.setTextColor(resources
							.getColor(R.color.lightWhite));
					tabSalary.setTextColor(resources
							.getColor(R.color.lightWhite));
				}

				if (currIndex == 2) {
					animation = new TranslateAnimation(positionTwo,
							position_one, 0, 0);
					tabDefault.setTextColor(resources
							.getColor(R.color.lightWhite));
					tabReward.setTextColor(resources
							.getColor(R.color.lightWhite));
					tabSalary.setTextColor(resources
							.getColor(R.color.lightWhite));
				}

				if (currIndex == 3) {
					animation = new TranslateAnimation(positionThree,
							position_one, 0, 0);
					tabDefault.setTextColor(resources
							.getColor(R.color.lightWhite));
					tabReward.setTextColor(resources
							.getColor(R.color.lightWhite));
					tabSalary.setTextColor(resources
							.getColor(R.color.lightWhite));
				}
				tabNews.setTextColor(resources.getColor(R.color.mine_red));
				break;

			case 2:
				if (currIndex == 1) {
					animation = new TranslateAnimation(position_one,
							positionTwo, 0, 0);
					tabDefault.setTextColor(resources
							.getColor(R.color.lightWhite));
					tabNews.setTextColor(resources
							.getColor(R.color.lightWhite));
					tabSalary.setTextColor(resources
							.getColor(R.color.lightWhite));
				}
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, positionTwo, 0,
							0);
					tabDefault.setTextColor(resources
							.getColor(R.color.lightWhite));
					tabNews.setTextColor(resources
							.getColor(R.color.lightWhite));
					tabSalary.setTextColor(resources
							.getColor(R.color.lightWhite));
				}
				if (currIndex == 3) {
					animation = new TranslateAnimation(positionThree,
							positionTwo, 0, 0);
					tabDefault.setTextColor(resources
							.getColor(R.color.lightWhite));
					tabNews.setTextColor(resources
							.getColor(R.color.lightWhite));
					tabSalary.setTextColor(resources
							.getColor(R.color.lightWhite));
				}
				tabReward.setTextColor(resources.getColor(R.color.mine_red));
				break;
			case 3:
				if (currIndex == 1) {
					animation = new TranslateAnimation(position_one,
							positionThree, 0, 0);
					tabDefault.setTextColor(resources
							.getColor(R.color.lightWhite));
					tabNews.setTextColor(resources
							.getColor(R.color.lightWhite));
					tabReward.setTextColor(resources
							.getColor(R.color.lightWhite));
				}
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, positionThree, 0,
							0);
					tabDefault.setTextColor(resources
							.getColor(R.color.lightWhite));
					tabNews.setTextColor(resources
							.getColor(R.color.lightWhite));
					tabReward.setTextColor(resources
							.getColor(R.color.lightWhite));
				}
				if (currIndex == 2) {
					animation = new TranslateAnimation(positionTwo,
							positionThree, 0, 0);
					tabDefault.setTextColor(resources
							.getColor(R.color.lightWhite));
					tabNews.setTextColor(resources
							.getColor(R.color.lightWhite));
					tabReward.setTextColor(resources
							.getColor(R.color.lightWhite));
				}
				tabSalary.setTextColor(resources.getColor(R.color.mine_red));
				break;
			}
			// Saved after the switch so the next selection knows where the indicator starts.
			currIndex = arg0;
			// Fill-after keeps the indicator at its end position once the 300 ms animation ends,
			// instead of jumping back to its layout position.
			animation.setFillAfter(true);
			animation.setDuration(300);
			tabTag.startAnimation(animation);
		}
	}

	/**
	 * 类描述：fragments
	 */
	private void initFragment() {
		// Reads the query from the title field, which onCreate has just filled from the
		// searchContent extra.
		searchContent = searchResultTitle.getText().toString();
		fragment = new SearchViePagerFragment();
		fragment.setSearchResultTitle(searchContent);
		fragment.setJob(job);
		fragment.setPosition(position);
		fragment.setProfession(profession);
		// Page 0 gets type "5" and pages 1 to 3 get "1", "2" and "3"; every page gets the same
		// query and filters, so the type is the only difference between them.
		fragment.setType("5");
		fragments.add(fragment);

		fragment = new SearchViePagerFragment();
		fragment.setSearchResultTitle(searchContent);
		fragment.setJob(job);
		fragment.setPosition(position);
		fragment.setProfession(profession);
		fragment.setType("1");
		fragments.add(fragment);

		fragment = new SearchViePagerFragment();
		fragment.setSearchResultTitle(searchContent);
		fragment.setJob(job);
		fragment.setPosition(position);
		fragment.setProfession(profession);
		fragment.setType("2");
		fragments.add(fragment);


		fragment = new SearchViePagerFragment();
		fragment.setSearchResultTitle(searchContent);
		fragment.setJob(job);
		fragment.setPosition(position);
		fragment.setProfession(profession);
		fragment.setType("3");
		fragments.add(fragment);
	}

	@Override
	public void onClick(View v) {
		// Only the error button is handled and it closes the screen; a click from any other view
		// id, including the search button, does nothing.
		switch (v.getId()) {
		case R.id.search_result_error:
			finish();
			break;
		}
	}
}
