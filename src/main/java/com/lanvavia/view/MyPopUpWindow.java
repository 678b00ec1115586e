/*
 * Bottom popup sheet with two layouts: the two-argument constructor builds a photo/camera/cancel
 * menu and the three-argument one a report menu. Each inflates its layout, sizes the window to
 * full width and content height, makes it focusable with the AnimBottom animation and a
 * translucent background, hands its item rows to the caller's listener, and dismisses itself on
 * cancel or on a touch released above the menu block.
 */
package com.lanvavia.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvavia.R;

/**
 * 描述:自定义PopupWin为底部显示时候的封装
 */
public class MyPopUpWindow extends PopupWindow {

    /**
     * The photo and camera rows share itemClick, so the caller tells them apart by view id.
     */
    public MyPopUpWindow(Context context, View.OnClickListener itemClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View myPopUpWindow = inflater.inflate(R.layout.pop_up_window, null);
        TextView popTvPhoto = (TextView) myPopUpWindow.findViewById(R.id.pop_tv_photo);
        TextView popTvCamera = (TextView) myPopUpWindow.findViewById(R.id.pop_tv_camera);
        TextView popTvCancel = (TextView) myPopUpWindow.findViewById(R.id.pop_tv_cancel);

        // 设置弹出窗体的View
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup take focus, so key events such as Back go to it rather than to
        // the activity below.
        this.setFocusable(true);
        this.setContentView(myPopUpWindow);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0x80000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // 取消弹出框
        popTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                dismiss();
            }
        });
        // No dismiss call follows these clicks; the popup stays open unless itemClick closes it.
        popTvPhoto.setOnClickListener(itemClick);
        popTvCamera.setOnClickListener(itemClick);

        myPopUpWindow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // getTop is relative to the root view and event.getY is in that same view's
                // coordinates; with pop_ll at top 300, a release at y=120 dismisses and one at
                // y=450 does not.
                int height = myPopUpWindow.findViewById(R.id.pop_ll).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true consumes ACTION_DOWN as well, which is what lets the later
                // ACTION_UP reach this listener.
                return true;
            }
        });
    }


    public MyPopUpWindow(Context context, View.OnClickListener itemClick, int type) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View reportPopUpWindow = inflater.inflate(R.layout.pop_up_window_report, null);

        TextView reportLaw = (TextView) reportPopUpWindow.findViewById(R.id.report_law);
        TextView reportKindNo = (TextView) reportPopUpWindow.findViewById(R.id.report_kind_no);
        TextView reportOther = (TextView) reportPopUpWindow.findViewById(R.id.report_other);
        TextView reportCancel = (TextView) reportPopUpWindow.findViewById(R.id.report_cancel);
        // 设置弹出窗体的View
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setContentView(reportPopUpWindow);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0x80000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // 取消弹出框
        reportCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // All three report rows share itemClick and, as in the photo menu, do not close the popup
        // themselves.
        reportLaw.setOnClickListener(itemClick);
        reportKindNo.setOnClickListener(itemClick);
        reportOther.setOnClickListener(itemClick);

        reportPopUpWindow.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // Same outside-release rule as the photo menu, measured against report_ll.
                int height = reportPopUpWindow.findViewById(R.id.report_ll).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

}
