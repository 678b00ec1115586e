package com.lanvavia.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.lanvavia.R;

/**
 * 下拉刷新、上拉加载的布局。
 * It holds exactly three children in this order: the refresh head (with a TextView state_tv),
 * the content view (normally a {@link Pullable}) and the load-more foot (with a TextView
 * loadstate_tv). The head sits above the top edge and the foot below the content; pulling moves
 * all three, and the layout clips what is outside its bounds.
 */
public class PullToRefreshLayout extends ViewGroup {

    /** Result codes for refreshFinish / loadmoreFinish. */
    public static final int SUCCEED = 0;
    /**
     * Both finish methods treat any unknown code as FAIL. NO_MORE is handled only by
     * loadmoreFinish; refreshFinish shows it as a failure.
     */
    public static final int FAIL = 1;
    /** Load-more result: the server has no further pages. */
    public static final int NO_MORE = 6;

    // 状态
    private static final int INIT = 0;
    private static final int RELEASE_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int RELEASE_TO_LOAD = 3;
    private static final int LOADING = 4;
    private static final int DONE = 5;

    /** Finger travel is divided by this, so the content moves at half the finger's speed. */
    private static final float RESISTANCE = 2f;
    /** Time the result text stays before the head or foot moves back. */
    private static final int RESULT_SHOW_TIME = 1000;
    /** Interval between two spring-back steps. */
    private static final int STEP_TIME = 10;

    private static final int MSG_STEP = 1;
    private static final int MSG_HIDE = 2;

    /**
     * Change state through changeState so the texts follow. The exception is finish(), which sets
     * DONE directly so the result text stays.
     */
    private int state = INIT;
    private OnRefreshListener mListener;

    /** Current offset of a pull down (>= 0) and of a pull up (<= 0). */
    private float pullDownY = 0;
    /**
     * At most one of pullDownY and pullUpY is non-zero during a pull. The head and foot are never
     * both out.
     */
    private float pullUpY = 0;
    /** Pull distance that arms refresh / load; the height of the head / foot. */
    private int refreshDist;
    private int loadmoreDist;

    private float downX;
    private float downY;
    private float lastY;
    private final int touchSlop;
    /** True from the moment a pull took the gesture away from the children until the next down. */
    private boolean childCancelled;
    private boolean touching;

    private View refreshView;
    private View pullableView;
    private View loadmoreView;
    private TextView refreshStateTextView;
    private TextView loadStateTextView;

    /**
     * Uses the main looper, so every step runs on the UI thread, where requestLayout must be
     * called.
     */
    private final Handler updateHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_STEP:
                    step();
                    break;
                case MSG_HIDE:
                    springBack();
                    break;
                default:
                    break;
            }
        }
    };

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The child order is fixed. With fewer than three children, getChildAt returns null and
        // the findViewById calls below fail.
        refreshView = getChildAt(0);
        pullableView = getChildAt(1);
        loadmoreView = getChildAt(2);
        refreshStateTextView = (TextView) refreshView.findViewById(R.id.state_tv);
        loadStateTextView = (TextView) loadmoreView.findViewById(R.id.loadstate_tv);
        // Runs only once both TextViews are found, because changeState writes to both of them.
        changeState(INIT);
    }

    /**
     * 完成刷新操作，显示刷新结果。
     *
     * @param refreshResult SUCCEED or FAIL
     */
    public void refreshFinish(int refreshResult) {
        switch (refreshResult) {
            case SUCCEED:
                refreshStateTextView.setText("刷新成功");
                break;
            case FAIL:
            default:
                refreshStateTextView.setText("刷新失败");
                break;
        }
        finish();
    }

    /**
     * 完成加载操作，显示加载结果。
     *
     * @param refreshResult SUCCEED, FAIL or NO_MORE (6)
     */
    public void loadmoreFinish(int refreshResult) {
        switch (refreshResult) {
            case SUCCEED:
                loadStateTextView.setText("加载成功");
                break;
            case NO_MORE:
                loadStateTextView.setText("没有更多数据了");
                break;
            case FAIL:
            default:
                loadStateTextView.setText("加载失败");
                break;
        }
        finish();
    }

    /** Shows the result for a moment, then moves the head or foot out of sight. */
    private void finish() {
        // DONE blocks new pulls in ACTION_MOVE until step() brings the state back to INIT.
        state = DONE;
        // Removing the pending hide first means a second finish restarts the 1000 ms wait instead
        // of hiding twice.
        updateHandler.removeMessages(MSG_HIDE);
        updateHandler.sendEmptyMessageDelayed(MSG_HIDE, RESULT_SHOW_TIME);
    }

    private void changeState(int to) {
        state = to;
        switch (state) {
            case INIT:
                refreshStateTextView.setText("下拉刷新");
                loadStateTextView.setText("上拉加载更多");
                break;
            case RELEASE_TO_REFRESH:
                refreshStateTextView.setText("释放立即刷新");
                break;
            case REFRESHING:
                refreshStateTextView.setText("正在刷新...");
                break;
            case RELEASE_TO_LOAD:
                loadStateTextView.setText("释放立即加载");
                break;
            case LOADING:
                loadStateTextView.setText("正在加载...");
                break;
            default:
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastY = downY;
                childCancelled = false;
                touching = true;
                // A new touch stops any spring-back in progress. step() also returns early while
                // touching is true.
                updateHandler.removeMessages(MSG_STEP);
                break;
            case MotionEvent.ACTION_MOVE: {
                float y = ev.getY();
                // dy is measured from the previous event, not the down point, so each move adds
                // only its own share.
                float dy = y - lastY;
                lastY = y;
                // No pull starts or continues while refreshing, loading or showing a result.
                if (state == INIT || state == RELEASE_TO_REFRESH || state == RELEASE_TO_LOAD) {
                    boolean canDown = canPullDown();
                    boolean canUp = canPullUp();
                    boolean vertical = Math.abs(y - downY) > Math.abs(ev.getX() - downX);
                    // A pull down must start vertical and pass touchSlop from the down point. Once
                    // started, it continues until pullDownY is clamped back to 0; only then can a
                    // pull up begin.
                    if (pullDownY > 0 || (pullUpY == 0 && canDown && vertical && y - downY > touchSlop)) {
                        // Example: a 100 px finger move adds 50 px. The offset stays between 0 and
                        // the layout height.
                        pullDownY = Math.max(0, Math.min(pullDownY + dy / RESISTANCE, getMeasuredHeight()));
                        // Past the head's height, the release will refresh. Going back below it
                        // returns to INIT.
                        changeState(pullDownY > refreshDist ? RELEASE_TO_REFRESH : INIT);
                        requestLayout();
                    } else if (pullUpY < 0 || (pullDownY == 0 && canUp && vertical && downY - y > touchSlop)) {
                        pullUpY = Math.min(0, Math.max(pullUpY + dy / RESISTANCE, -getMeasuredHeight()));
                        // Mirror of the pull down: past the foot's height, the release loads more.
                        changeState(-pullUpY > loadmoreDist ? RELEASE_TO_LOAD : INIT);
                        requestLayout();
                    } else if (!canDown && !canUp) {
                        // The content is scrolling: a pull that starts once it reaches its end
                        // is measured from there.
                        downX = ev.getX();
                        // Re-anchoring downY here lets a pull that starts once scrolling ends pass
                        // touchSlop from that point, not from the original down.
                        downY = y;
                    }
                }
                if (pullDownY > 0 || pullUpY < 0) {
                    // The pull owns the gesture: the content must not also scroll or click.
                    cancelChildren(ev);
                    // Skips super, so children get no move events while the pull is shown.
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                // The release decides the outcome: refresh or load happens only if the arming
                // distance was passed at that moment.
                if (state == RELEASE_TO_REFRESH) {
                    changeState(REFRESHING);
                    if (mListener != null) {
                        mListener.onRefresh(this);
                    }
                } else if (state == RELEASE_TO_LOAD) {
                    changeState(LOADING);
                    if (mListener != null) {
                        mListener.onLoadMore(this);
                    }
                }
                // A shown result moves back when its time is up (MSG_HIDE); anything else moves now.
                if (!updateHandler.hasMessages(MSG_HIDE)) {
                    // While a result is shown, the delayed MSG_HIDE will call springBack. Calling
                    // it here would hide the result early.
                    springBack();
                }
                break;
            default:
                break;
        }
        // Once children have been cancelled, they see nothing more of this gesture, the up event
        // included.
        if (childCancelled) {
            return true;
        }
        super.dispatchTouchEvent(ev);
        // Always returns true so this layout keeps getting the whole gesture, even when no child
        // took the down.
        return true;
    }

    private void cancelChildren(MotionEvent ev) {
        if (!childCancelled) {
            childCancelled = true;
            // The copy keeps the coordinates and is recycled because obtain takes it from a pool.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
        }
    }

    /** Starts moving the head / foot to where the current state wants it. */
    private void springBack() {
        updateHandler.removeMessages(MSG_STEP);
        updateHandler.sendEmptyMessage(MSG_STEP);
    }

    /** One spring-back step: refreshing keeps the head shown, loading the foot, else both hide. */
    private void step() {
        // While a finger is down, the step is dropped. The next up calls springBack, either
        // directly or through MSG_HIDE.
        if (touching) {
            return;
        }
        // Targets: the head stays fully shown while refreshing and the foot while loading.
        // Otherwise both go to 0.
        float downTarget = state == REFRESHING ? refreshDist : 0;
        float upTarget = state == LOADING ? -loadmoreDist : 0;
        if (pullDownY != downTarget || pullUpY != upTarget) {
            pullDownY = approach(pullDownY, downTarget);
            pullUpY = approach(pullUpY, upTarget);
            requestLayout();
        }
        if (pullDownY == downTarget && pullUpY == upTarget) {
            // Refreshing / loading stay where they are until refreshFinish / loadmoreFinish.
            if (state != REFRESHING && state != LOADING) {
                // INIT also resets both texts for the next pull.
                changeState(INIT);
            }
        } else {
            updateHandler.sendEmptyMessageDelayed(MSG_STEP, STEP_TIME);
        }
    }

    private float approach(float value, float target) {
        float distance = target - value;
        // Moves a quarter of the distance, but at least 4 px per step. Example: 200 goes to 150,
        // then 112.5, and so on, then 4 px steps, and the last step snaps exactly to 0.
        float move = Math.max(4, Math.abs(distance) / 4);
        if (Math.abs(distance) <= move) {
            return target;
        }
        return distance > 0 ? value + move : value - move;
    }

    private boolean canPullDown() {
        if (pullableView instanceof Pullable) {
            return ((Pullable) pullableView).canPullDown();
        }
        if (pullableView instanceof AbsListView) {
            AbsListView listView = (AbsListView) pullableView;
            // An empty list can be pulled both ways, so an empty page can still refresh or load.
            if (listView.getCount() == 0) {
                return true;
            }
            // Counts as the top only when the first item shows and none of it is scrolled above
            // the list's edge.
            return listView.getFirstVisiblePosition() == 0 && listView.getChildCount() > 0
                    && listView.getChildAt(0).getTop() >= 0;
        }
        // Content that is neither Pullable nor an AbsListView never pulls.
        return false;
    }

    private boolean canPullUp() {
        if (pullableView instanceof Pullable) {
            return ((Pullable) pullableView).canPullUp();
        }
        if (pullableView instanceof AbsListView) {
            AbsListView listView = (AbsListView) pullableView;
            if (listView.getCount() == 0) {
                return true;
            }
            // Counts as the bottom only when the last item shows fully within the list's height.
            return listView.getLastVisiblePosition() == listView.getCount() - 1 && listView.getChildCount() > 0
                    && listView.getChildAt(listView.getChildCount() - 1).getBottom() <= listView.getMeasuredHeight();
        }
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The head and foot keep their own measured heights, which onLayout turns into refreshDist
        // and loadmoreDist.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        // The content always fills the layout.
        pullableView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Read on every layout, so the arming distances follow the latest measured head and foot
        // heights.
        refreshDist = refreshView.getMeasuredHeight();
        loadmoreDist = loadmoreView.getMeasuredHeight();
        // Shifts all three children: the head ends at the offset, the content starts there, and
        // the foot follows the content.
        int offset = (int) (pullDownY + pullUpY);
        refreshView.layout(0, offset - refreshView.getMeasuredHeight(),
                refreshView.getMeasuredWidth(), offset);
        pullableView.layout(0, offset, pullableView.getMeasuredWidth(),
                offset + pullableView.getMeasuredHeight());
        int contentBottom = offset + pullableView.getMeasuredHeight();
        loadmoreView.layout(0, contentBottom, loadmoreView.getMeasuredWidth(),
                contentBottom + loadmoreView.getMeasuredHeight());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops pending steps and hides so no handler message touches a detached view.
        updateHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 刷新加载回调接口
     */
    public interface OnRefreshListener {
        /**
         * 刷新操作
         */
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        /**
         * 加载操作
         */
        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }
}
