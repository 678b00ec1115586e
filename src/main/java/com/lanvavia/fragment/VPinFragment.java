/*
 * Drives a main screen that shows a self-advancing three-dot banner, a paged grid of items loaded
 * from the server, and a search mode with position, profession, job and level filters.
 * onCreateView reads login state from the "userInfo" preferences, starts the banner loop, asks for
 * page 1 and binds the grid adapter to listData. getData signs each request and appends each page
 * to listData, which the adapter and the item click listener share. addState switches onClick
 * between grid mode and search mode. onActivityResult fills the filter strings that every search
 * intent carries, and the add button in grid mode checks the account through getAuthorType before
 * opening the publish screen.
 */
package com.lanvavia.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanvavia.MainActivity;
import com.lanvavia.R;
import com.lanvavia.activities.LoginActivity;
import com.lanvavia.activities.PublishActivity;
import com.lanvavia.activities.SearchResultActivity;
import com.lanvavia.activities.VPinGvItemActivity;
import com.lanvavia.activities.VpinSearchJobActivity;
import com.lanvavia.activities.VpinSearchLevelActivity;
import com.lanvavia.activities.VpinSearchPositionActivity;
import com.lanvavia.activities.VpinSearchProfessionActivity;
import com.lanvavia.adapter.BannerViewPagerAdapter;
import com.lanvavia.adapter.GridViewVpinAdapter;
import com.lanvavia.common.Contant;
import com.lanvavia.entities.Author;
import com.lanvavia.entities.VPinMainGridView;
import com.lanvavia.utils.MyXUtils;
import com.lanvavia.utils.RSA;
import com.lanvavia.view.MyListener;
import com.lanvavia.view.PullToRefreshLayout;
import com.lanvavia.view.PullableScrollView;
import com.lanvavia.view.ShowDialog;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 主页面
 */
public class VPinFragment extends Fragment implements View.OnClickListener {
    /**
     * centerValue is 1073741823, and value is 0 because 1073741823 = 3 × 357913941, so centerValue
     * - value is a multiple of 3 and maps to dot 0 under the position % 3 rule in onPageSelected.
     */
    int centerValue = Integer.MAX_VALUE / 2;
    int value = centerValue % 3;
    private static final String TAG = "Vpin页面  ---->  ";
    /**
     * Values of addState: STATE_VPIN means the grid is shown and the add button publishes;
     * STATE_SEARCH means the filter panel is shown and the add button closes it.
     */
    private static final int STATE_SEARCH = 2;
    private static final int STATE_VPIN = 3;
    /**
     * Passed to getData as its type so the callbacks know which PullToRefreshLayout finish method
     * to call; any other value, such as the 0 of the first load, calls neither.
     */
    private static final int REFRESH = 1000;
    private static final int LOAD = 2000;
    GridView gvVpin;
    ImageButton ibVpinSearch;
    ImageButton ibVpinAdd;
    ViewPager vpBanner;
    TextView vpinTitleHEAD;
    EditText vpinTitleSearch;
    LinearLayout llSecondShow;
    RelativeLayout rlVpinPosition;
    RelativeLayout rlVpinProfession;
    RelativeLayout rlVpinJob;
    RelativeLayout rlVpinLevel;
    CircularProgressBar vipnProgressbar;
    RadioButton vpinRbPoint;
    RadioGroup vpinRgPoint;
    private TextView tvVpinPosition;
    private TextView tvVpinProfession;
    private TextView tvVpinJob;
    private TextView tvVpinLevel;
    private PullableScrollView svVpin;
    private LinearLayout llMainShowHint;
    private Button btnVpinSearch;
    private LinearLayout llAuthorSearch;
    private Button btnSearchPosition;
    private Button btnSearchResume;
    /**
     * Last page requested: load-more raises it before asking, and refresh sets it back to 1.
     */
    int pagePos = 1;
    private boolean bool = true;
    private PullToRefreshLayout refreshLayout;
    /**
     * One list shared by the grid adapter and the item click listener; responses are appended to
     * it in place, so notifyDataSetChanged is enough to show them.
     */
    private List<VPinMainGridView.DataBean> listData = new ArrayList<>();
    private GridViewVpinAdapter adapter;
    private AtomicInteger what = new AtomicInteger(0);
    private boolean isContinue = true;
    private VPinMainGridView vPinMainGridView;
    /**
     * Read once in onCreateView; getAuthorType later overwrites type both here and in the
     * preferences.
     */
    private SharedPreferences userInfo;
    private String id, status, token, type;

    //创建Handler
    private Handler handler = new Handler() {
        // Each message moves the banner one page forward and queues the next one 3000 ms later, so
        // a single initial message keeps the loop running until onDestroyView removes it.
        public void handleMessage(Message msg) {
            vpBanner.setCurrentItem(vpBanner.getCurrentItem() + 1);
            handler.sendEmptyMessageDelayed(0, 3000);
        }
    };
    /**
     * Starts at 0, where neither branch of the search or add button runs; onCreateView sets it to
     * 3, the value of STATE_VPIN.
     */
    private int addState = 0;
    /**
     * Empty until a picker returns a value; all four are put into every search intent, even when
     * empty.
     */
    private String profession = "";
    private String position = "";
    private String job = "";
    private String level = "";
    /**
     * Request codes for the pickers, matched again in onActivityResult.
     */
    private static final int POSITION = 10;
    private static final int PROFESSION = 20;
    private static final int JOB = 30;
    private static final int LEVEL = 40;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vpin_fragment, container, false);
        findView(view);
        userInfo = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // Missing keys fall back to defaults: an empty id and token, status "3", which is not the
        // logged-in "1", and type "1", which is not the hunter type "3".
        id = userInfo.getString("id", "");
        //登录状态，1为已登录
        status = userInfo.getString("status", "3");
        //账户类型，3是猎头
        type = userInfo.getString("type", "1");
        token = userInfo.getString("token", "");

        vipnProgressbar.setVisibility(View.VISIBLE);
        addState = 3;
        // The target page is a multiple of 3, so the selected-page listener maps it to dot 0.
        vpBanner.setCurrentItem(centerValue - value);
        // One message starts the banner loop; handleMessage queues each following one.
        handler.sendEmptyMessageDelayed(0, 3000);
        initListener();
        // getData only queues the request, and its success callback calls
        // adapter.notifyDataSetChanged, so setAdapter must create adapter before any response is
        // handled.
        getData(pagePos, 0);
        setAdapter(listData);
        initConnect();
        initRefresh(view);
        bannerAdapter();
        //设置猎头账户界面
        if ("3".equals(type)) {
            // Visibility is chosen only here, so a type that getAuthorType later saves takes
            // effect only when the view is created again.
            btnVpinSearch.setVisibility(View.GONE);
            llAuthorSearch.setVisibility(View.VISIBLE);
        } else {
            llAuthorSearch.setVisibility(View.GONE);
            btnVpinSearch.setVisibility(View.VISIBLE);
        }
        return view;

    }

    /**
     * 绑定控件
     */
    private void findView(View view) {
        // Every other setup method reads these fields, so findView must run first in onCreateView.
        gvVpin = (GridView) view.findViewById(R.id.gv_vpin);
        ibVpinSearch = (ImageButton) view.findViewById(R.id.ib_vpin_search);
        ibVpinAdd = (ImageButton) view.findViewById(R.id.ib_vpin_add);
        vpBanner = (ViewPager) view.findViewById(R.id.banner_vp);
        vpinTitleHEAD = (TextView) view.findViewById(R.id.vpin_title_HEAD);
        vpinTitleSearch = (EditText) view.findViewById(R.id.vpin_title_search);
        llSecondShow = (LinearLayout) view.findViewById(R.id.ll_second_show);
        rlVpinPosition = (RelativeLayout) view.findViewById(R.id.rl_vpin_position);
        rlVpinProfession = (RelativeLayout) view.findViewById(R.id.rl_vpin_profession);
        rlVpinJob = (RelativeLayout) view.findViewById(R.id.rl_vpin_job);
        rlVpinLevel = (RelativeLayout) view.findViewById(R.id.rl_vpin_level);
        vipnProgressbar = (CircularProgressBar) view.findViewById(R.id.vipn_progressbar);
        vpinRbPoint = (RadioButton) view.findViewById(R.id.vpin_rb_point);
        vpinRgPoint = (RadioGroup) view.findViewById(R.id.vpin_rg_point);
        tvVpinPosition = (TextView) view.findViewById(R.id.tv_vpin_position);
        tvVpinProfession = (TextView) view.findViewById(R.id.tv_vpin_profession);
        tvVpinJob = (TextView) view.findViewById(R.id.tv_vpin_job);
        tvVpinLevel = (TextView) view.findViewById(R.id.tv_vpin_level);
        svVpin = (PullableScrollView) view.findViewById(R.id.sv_vpin);
        llMainShowHint = (LinearLayout) view.findViewById(R.id.ll_main_show_hint);
        btnVpinSearch = (Button) view.findViewById(R.id.btn_vpin_search);
        llAuthorSearch = (LinearLayout) view.findViewById(R.id.ll_author_search);
        btnSearchPosition = (Button) view.findViewById(R.id.btn_search_position);
        btnSearchResume = (Button) view.findViewById(R.id.btn_search_resume);
    }

    /**
     * 下拉刷新
     */
    private void initRefresh(View view) {
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.vpin_refresh_view);
        // Both callbacks change pagePos and listData, which the load and refresh requests in
        // getData rely on.
        refreshLayout.setOnRefreshListener(new MyListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // The old rows are dropped before page 1 arrives, so the grid is empty until the
                // response appends the new page.
                listData.clear();
                getData(1, REFRESH);
                adapter.notifyDataSetChanged();
                // Set after the request because getData is given 1 directly; the next load-more
                // then asks for page 2.
                pagePos = 1;
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Raised before the request, so with pagePos at 1 the first load-more asks for
                // page 2.
                pagePos++;
                getData(pagePos, LOAD);
                // Only redraws the current rows; the new page is added later in onSuccess.
                adapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * 将滑动页面与小圆点连接起来
     */
    private void initConnect() {
        vpBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                //选中当前页对应的小圆点
                RadioButton rd = (RadioButton) vpinRgPoint.getChildAt(position % 3);
                // Checking one button in the RadioGroup unchecks the others; for example, page
                // 1073741824 gives 1073741824 % 3 = 1 and checks the second dot, which assumes the
                // group holds exactly three buttons.
                rd.setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    private void initListener() {
        vpinRbPoint.setChecked(true);
        // Scrolls the grid container back to the top when the screen opens.
        svVpin.smoothScrollTo(0, 0);
        ibVpinSearch.setOnClickListener(this);
        ibVpinAdd.setOnClickListener(this);

        rlVpinLevel.setOnClickListener(this);
        rlVpinPosition.setOnClickListener(this);
        rlVpinProfession.setOnClickListener(this);
        // The job row first shows the "choose a profession first" prompt; onActivityResult swaps
        // this listener for one that opens the job list.
        rlVpinJob.setOnClickListener(this);
        btnVpinSearch.setOnClickListener(this);


        vpinTitleSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                // Any other action returns false, so the editor keeps its default handling for it.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //1，隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) vpinTitleSearch.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    //2，跳转到搜索结果页面
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), SearchResultActivity.class);
                    // Sends the typed text with the current filter strings, the same extras the
                    // search button sends.
                    intent.putExtra("searchContent", vpinTitleSearch.getText().toString());
                    intent.putExtra("position", position);
                    intent.putExtra("profession", profession);
                    intent.putExtra("job", job);
                    intent.putExtra("level", level);
                    startActivity(intent);
                    // Cleared after launch so the box is empty when the user comes back.
                    vpinTitleSearch.setText("");
                    flag = true;
                }
                return flag;
            }
        });

    }

    /**
     * 宫格子项添加点击事件
     */
    private void setItemListener(final List<VPinMainGridView.DataBean> vPinMainGridView) {
        // A new listener is set after each response, and it always looks up the list it was given;
        // getData passes listData, so click positions index the same rows the adapter shows.
        gvVpin.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), VPinGvItemActivity.class);
                VPinMainGridView.DataBean dataBean = vPinMainGridView.get(position);
                String video_addr = dataBean.getVideo_addr();
                String company = dataBean.getCompany();
                String dataBeanId = dataBean.getId();
                intent.putExtra("id", dataBeanId);
                intent.putExtra("add", video_addr);
                intent.putExtra("company", company);
                intent.putExtra("years", GridViewVpinAdapter.getAge(dataBean));
                intent.putExtra("salary", GridViewVpinAdapter.getSalary(dataBean));
                intent.putExtra("face", dataBean.getFace_img());
                // The "ok" extra is added only for logged-in users; otherwise the item screen gets
                // no value for it.
                if ("1".equals(status)) {
                    intent.putExtra("ok", dataBean.getIs_td());
                }
                startActivity(intent);
            }
        });
    }

    /**
     * XUtils请求数据
     */
    private void getData(int pageNum, final int type) {
        String Path = "https://www.jobvideo.example/Mobile.php/First/index";
        RequestParams requestParams = new RequestParams(Path);

        // The unary plus has no effect; page 3 is sent as the string "3".
        requestParams.addBodyParameter("page", +pageNum + "");

        String characterEncoding = "UTF-8";

        // TreeMap keeps the keys sorted, so the pairs reach RSA.createSign in key order whatever
        // order they are put in.
        SortedMap<Object, Object> parameters = new TreeMap<>();
        parameters.put("page", +pageNum + "");
        parameters.put("uid", id);
        //随机字符串
        String mySign = RSA.createSign(characterEncoding, parameters);

        // The second map repeats page and uid and adds the first signature under
        // Contant.NONCE_STR, and it is signed again.
        SortedMap<Object, Object> parametersSign = new TreeMap<>();
        parametersSign.put("page", +pageNum + "");
        parametersSign.put("uid", id);
        parametersSign.put(Contant.NONCE_STR, mySign);

        String sign = RSA.createSign(characterEncoding, parametersSign);

        // Only this encrypted second signature is sent, under Contant.KEY_STRING.
        String rsaEncode = RSA.enCryptSecret(sign);


        // The body must carry the same page, uid and nonce values that went into both maps, so a
        // new body parameter also has to be added to both maps.
        requestParams.addBodyParameter(Contant.NONCE_STR, mySign);
        requestParams.addBodyParameter(Contant.KEY_STRING, rsaEncode);
        requestParams.addBodyParameter("uid", id);


        x.http().post(requestParams, new MyXUtils() {
            @Override
            public void onSuccess(String result) {
                // The parsed response is kept in the field so that the code check below can read
                // it.
                vPinMainGridView = new Gson().fromJson(result, VPinMainGridView.class);
                List<VPinMainGridView.DataBean> data = vPinMainGridView.getData();
                // A response without data appends nothing, but the finish calls below still run.
                if(data != null){
                    listData.addAll(data);
                    adapter.notifyDataSetChanged();
                }


                if (type == REFRESH) {
                    // listData is never null here, so a successful refresh always reports 0.
                    if (listData != null) {
                        refreshLayout.refreshFinish(0);
                    }
                }
                if (type == LOAD) {
                    // Response code "100" ends load-more with 6 and any other code ends it with 0;
                    // both are values that PullToRefreshLayout interprets.
                    if ("100".equals(vPinMainGridView.getCode())) {
                        refreshLayout.loadmoreFinish(6);
                    } else {
                        refreshLayout.loadmoreFinish(0);
                    }

                }
                setItemListener(listData);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // A failed refresh or load-more reports 1; a failed first load (type 0) leaves the
                // screen as it is, and for load-more pagePos stays raised.
                if (type == REFRESH) {
                    refreshLayout.refreshFinish(1);

                }
                if (type == LOAD) {
                    refreshLayout.loadmoreFinish(1);
                }
            }
        });
    }

    /**
     * 设置宫格适配器
     */
    private void setAdapter(List<VPinMainGridView.DataBean> data) {
        // The list passed in is listData, which is never null, so the progress bar is hidden and
        // the hint shown at once, before any page arrives.
        if(data != null){
            vipnProgressbar.setVisibility(View.GONE);
            llMainShowHint.setVisibility(View.VISIBLE);
        }
        // The adapter holds the same list object, which is why getData can append rows and then
        // only notify.
        adapter = new GridViewVpinAdapter(getActivity(), data);
        adapter.notifyDataSetChanged();
        gvVpin.setAdapter(adapter);
    }

    /**
     * banner适配器
     */
    private void bannerAdapter() {
        BannerViewPagerAdapter bannerAdapter = new BannerViewPagerAdapter(getActivity());
        vpBanner.setAdapter(bannerAdapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing every queued message stops the banner loop; otherwise the handler would keep
        // moving a pager whose view is gone, and onCreateView starts a new loop each time.
        handler.removeCallbacksAndMessages(null);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_vpin_search:
                // Enters search mode only from grid mode.
                if (addState == STATE_VPIN) {
                    // The call goes through the static MainActivity.instance, whose method names
                    // match MyShowOrHindViewCallBack.
                    MainActivity.instance.hideCallBack();
                    // Only the labels are cleared; position, profession, job and level keep their
                    // values and still go into the next search.
                    tvVpinPosition.setText("");
                    tvVpinLevel.setText("");
                    tvVpinJob.setText("");
                    tvVpinProfession.setText("");

                    // Turns the add icon from 0 to 45 degrees around its centre, and setFillAfter
                    // keeps it turned after the 300 ms animation.
                    RotateAnimation animation = new RotateAnimation(0, 45, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    animation.setDuration(300);
                    animation.setFillAfter(true);
                    ibVpinAdd.startAnimation(animation);
                    vpinTitleHEAD.setVisibility(View.GONE);
                    vpinTitleSearch.setVisibility(View.VISIBLE);
                    svVpin.setVisibility(View.GONE);
                    llSecondShow.setVisibility(View.VISIBLE);
                }
                // Set on every tap, even when addState was 0 or already STATE_SEARCH.
                addState = STATE_SEARCH;
                break;
            case R.id.ib_vpin_add:
                if (addState == STATE_VPIN) {
                    // Only status "1" counts as logged in.
                    if ("1".equals(status)) {
                        getAuthorType();
                    } else {
                        new AlertDialog.Builder(getActivity())
                                .setMessage("您尚未登录，请登陆后发布")
                                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                                        startActivity(intent);
                                        // Closes the hosting activity after starting login.
                                        getActivity().finish();
                                    }
                                })
                                .setCancelable(false)
                                .show();
                    }

                }
                // A separate if, not an else: the grid branch above leaves addState unchanged, so
                // only one branch runs per tap.
                if (addState == STATE_SEARCH) {
                    // Mirrors the entry animation, turning the icon from 45 back to 0 degrees, and
                    // restores grid mode.
                    RotateAnimation animationReturn = new RotateAnimation(45, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    animationReturn.setDuration(300);
                    animationReturn.setFillAfter(true);
                    ibVpinAdd.startAnimation(animationReturn);
                    vpinTitleHEAD.setVisibility(View.VISIBLE);
                    vpinTitleSearch.setVisibility(View.GONE);
                    svVpin.setVisibility(View.VISIBLE);
                    llSecondShow.setVisibility(View.GONE);
                    InputMethodManager imm = (InputMethodManager) vpinTitleSearch.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(vpinTitleSearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    addState = STATE_VPIN;
                    MainActivity.instance.showCallBack();
                }
                break;
            case R.id.rl_vpin_position:
                //获取地区
                Intent intentPosition = new Intent(getActivity(), VpinSearchPositionActivity.class);
                startActivityForResult(intentPosition, POSITION);
                break;
            case R.id.rl_vpin_profession:
                //获取行业
                Intent intentProfession = new Intent(getActivity(), VpinSearchProfessionActivity.class);
                startActivityForResult(intentProfession, PROFESSION);
                break;
            case R.id.rl_vpin_job:
                //提示先选择行业
                new AlertDialog.Builder(getActivity())
                        .setMessage("请先选择行业")
                        .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //获取行业
                                Intent intentProfession = new Intent(getActivity(), VpinSearchProfessionActivity.class);
                                // Uses the PROFESSION request code, so the result follows the same
                                // path as a tap on the profession row.
                                startActivityForResult(intentProfession, PROFESSION);
                            }
                        })
                        .show();
                break;
            case R.id.rl_vpin_level:
                //获取等级
                Intent intentLevel = new Intent(getActivity(), VpinSearchLevelActivity.class);
                startActivityForResult(intentLevel, LEVEL);
                break;
            case R.id.btn_vpin_search:
                //1，隐藏软键盘
                InputMethodManager imm = (InputMethodManager) vpinTitleSearch.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // Unlike the editor action, this hides the keyboard through the search box's own
                // window token.
                imm.hideSoftInputFromWindow(
                        vpinTitleSearch.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                //2，跳转到搜索结果页面
                Intent intent = new Intent();
                intent.setClass(getActivity(), SearchResultActivity.class);
                intent.putExtra("searchContent", vpinTitleSearch.getText().toString());
                intent.putExtra("position", position);
                intent.putExtra("profession", profession);
                intent.putExtra("job", job);
                intent.putExtra("level", level);
                startActivity(intent);
                vpinTitleSearch.setText("");
                break;
            default:
                break;

        }
    }

    /**
     * 获取猎头身份
     */
    private void getAuthorType() {
        String Path = "https://www.jobvideo.example/Mobile.php/UserInfo/index_cert";
        RequestParams requestParams = new RequestParams(Path);

        String characterEncoding = "UTF-8";

        // The request is signed in the same two passes as getData, but only over the token.
        SortedMap<Object, Object> parameters = new TreeMap<>();
        parameters.put("token", token);
        //随机字符串
        String mySign = RSA.createSign(characterEncoding, parameters);

        SortedMap<Object, Object> parametersSign = new TreeMap<>();
        parametersSign.put("token", token);
        parametersSign.put(Contant.NONCE_STR, mySign);

        String sign = RSA.createSign(characterEncoding, parametersSign);

        String rsaEncode = RSA.enCryptSecret(sign);

        requestParams.addBodyParameter(Contant.NONCE_STR, mySign);
        requestParams.addBodyParameter(Contant.KEY_STRING, rsaEncode);
        requestParams.addBodyParameter("token", token);
        x.http().post(requestParams, new MyXUtils() {
            @Override
            public void onSuccess(String result) {
                Author author = new Gson().fromJson(result, Author.class);
                // Response code "112" opens the ShowDialog crowd dialog and "100" asks the user to
                // get certified; any other code reads the account type from the data.
                if ("112".equals(author.getCode())) {
                    ShowDialog.crowdDialog(getActivity());
                } else if ("100".equals(author.getCode())) {
                    new AlertDialog.Builder(getActivity())
                            .setMessage("请到 我 -> 成为认证用户 认证后再发布职位")
                            .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .setCancelable(false)
                            .show();
                } else {
                    // Updates the field as well as the stored preference, so the next onCreateView
                    // uses the new type.
                    type = author.getData().getType();
                    SharedPreferences userInfo = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = userInfo.edit();
                    edit.putString("type", type);
                    // commit writes synchronously, so the type is stored before the publish screen
                    // opens.
                    edit.commit();

                    //3是猎头
                    if ("3".equals(type)) {
                        //跳转到发布页面
                        Intent intent = new Intent(getActivity(), PublishActivity.class);
                        startActivity(intent);
                    } else {
                        new AlertDialog.Builder(getActivity())
                                .setMessage("请到 我 -> 成为认证用户 认证后再发布职位")
                                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                                .setCancelable(false)
                                .show();
                    }
                }
            }
        });
    }


    /**
     * Profession index from the last profession result; 0 when the result has no "num" extra.
     */
    private int num = 0;

    /**
     * 获取返回数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PROFESSION) {
            // Every branch keeps the old value when the picker returns anything other than
            // RESULT_OK.
            if (resultCode == getActivity().RESULT_OK) {
                profession = data.getStringExtra("profession");
                num = data.getIntExtra("num", 0);
                tvVpinProfession.setText(profession);
                // Copied into a final local so that the listener below keeps the index from this
                // result.
                final int professionNum = num;
                // Tapping the job row now opens the job list instead of the prompt, always for the
                // profession chosen here.
                rlVpinJob.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intentJob = new Intent(getActivity(), VpinSearchJobActivity.class);
                        intentJob.putExtra("num", professionNum);
                        startActivityForResult(intentJob, JOB);
                        // This reset does not change the number this listener sends.
                        num = 0;
                    }
                });
            }
        }
        if (requestCode == POSITION) {
            if (resultCode == getActivity().RESULT_OK) {
                // Read only when requestCode is POSITION, so each picker's result updates just its
                // own filter and label.
                position = data.getStringExtra("position");
                tvVpinPosition.setText(position);
            }
        }
        if (requestCode == JOB) {
            if (resultCode == getActivity().RESULT_OK) {
                job = data.getStringExtra("job");
                tvVpinJob.setText(job);
            }
        }
        if (requestCode == LEVEL) {
            if (resultCode == getActivity().RESULT_OK) {
                level = data.getStringExtra("level");
                tvVpinLevel.setText(level);
            }
        }
    }

    /**
     * Declares the show/hide pair whose names onClick calls on MainActivity.instance when it
     * enters and leaves search mode.
     */
    public interface MyShowOrHindViewCallBack {
        void showCallBack();

        void hideCallBack();
    }

}
