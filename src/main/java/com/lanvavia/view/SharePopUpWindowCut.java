/*
 * Share sheet with the same eight buttons and cancel image as the plain share popup, but inflated
 * from share_pop_up_cut, whose ids all end in _cut. Construction sets full width, content height,
 * focus, the AnimBottom animation and a translucent background, forwards the eight buttons to the
 * caller's listener, and closes on cancel or on a release above share_pop_ll_cut.
 */
package com.lanvavia.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.lanvavia.R;

/**
 * 描述:自定义分享弹出PopWindow
 */
public class SharePopUpWindowCut extends PopupWindow {
    /**
     * Package-visible button references, each set once in the constructor from the _cut layout.
     */
    RadioButton sharePopEmail, sharePopWeixin, sharePopWeixinFriend, sharePopQQ, sharePopCollect, sharePopReports, sharePopRefresh, sharePopCopy;
    ImageView sharePopCancel;
    /**
     * Inflated root, also searched by the touch listener for share_pop_ll_cut each time a touch
     * arrives.
     */
    private final View sharePopUpWindow;

    public SharePopUpWindowCut(Context context, View.OnClickListener itemClick) {

        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Every id looked up below must exist in this layout; findViewById returns null for a
        // missing id and the setOnClickListener calls would then throw NullPointerException.
        sharePopUpWindow = inflater.inflate(R.layout.share_pop_up_cut, null);

        sharePopEmail = (RadioButton) sharePopUpWindow.findViewById(R.id.share_pop_email_cut);
        sharePopWeixin = (RadioButton) sharePopUpWindow.findViewById(R.id.share_pop_weixin_cut);
        sharePopWeixinFriend = (RadioButton) sharePopUpWindow.findViewById(R.id.share_pop_weixinFriend_cut);
        sharePopQQ = (RadioButton) sharePopUpWindow.findViewById(R.id.share_pop_QQ_cut);
        sharePopCollect = (RadioButton) sharePopUpWindow.findViewById(R.id.share_pop_collect_cut);
        sharePopReports = (RadioButton) sharePopUpWindow.findViewById(R.id.share_pop_reports_cut);
        sharePopRefresh = (RadioButton) sharePopUpWindow.findViewById(R.id.share_pop_refresh_cut);
        sharePopCopy = (RadioButton) sharePopUpWindow.findViewById(R.id.share_pop_copy_cut);
        sharePopCancel = (ImageView) sharePopUpWindow.findViewById(R.id.share_pop_cancel_cut);

        // 设置弹出窗体的View
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setContentView(sharePopUpWindow);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0x80000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // 取消分享弹出框
        sharePopCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The caller gets every button click through itemClick and picks the action by view id;
        // the sheet stays open afterwards.
        sharePopEmail.setOnClickListener(itemClick);
        sharePopWeixin.setOnClickListener(itemClick);
        sharePopWeixinFriend.setOnClickListener(itemClick);
        sharePopQQ.setOnClickListener(itemClick);
        sharePopCollect.setOnClickListener(itemClick);
        sharePopReports.setOnClickListener(itemClick);
        sharePopRefresh.setOnClickListener(itemClick);
        sharePopCopy.setOnClickListener(itemClick);
        // 点击其他地方消失
        sharePopUpWindow.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // Compares the release y with the top of share_pop_ll_cut in root coordinates; for
                // a top of 350, y=200 closes the sheet and y=380 does not.
                int height = sharePopUpWindow.findViewById(R.id.share_pop_ll_cut).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // True for every event so that ACTION_DOWN is taken and the matching ACTION_UP is
                // delivered here.
                return true;
            }
        });
    }

}
