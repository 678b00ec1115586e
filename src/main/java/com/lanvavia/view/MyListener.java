/*
 * Stands in for refresh and load-more work on a PullToRefreshLayout: each callback posts an empty
 * Handler message delayed 5000 ms, and when it arrives it reports completion with code 0 to the
 * same layout that asked.
 */
package com.lanvavia.view;

import android.os.Handler;
import android.os.Message;

public class MyListener implements PullToRefreshLayout.OnRefreshListener {

    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        // 下拉刷新操作
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 千万别忘了告诉控件刷新完毕了哦！
                pullToRefreshLayout.refreshFinish(0);
                System.out.println("千万别忘了告诉控件刷新完毕了哦！");
            }
        }.sendEmptyMessageDelayed(0, 5000);
    }

    /**
     * Same delayed pattern as onRefresh, but ends with loadmoreFinish, so the layout's load-more
     * state is the one cleared.
     */
    @Override
    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
        // 加载操作
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 千万别忘了告诉控件加载完毕了哦！
                pullToRefreshLayout.loadmoreFinish(0);
                System.out.println("千万别忘了告诉控件刷新完毕了哦！");
            }
        }.sendEmptyMessageDelayed(0, 5000);

    }

}
