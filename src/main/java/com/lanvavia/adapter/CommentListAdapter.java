/*
 * Binds a list of comments to rows that show the commenter's avatar, name and comment text.
 * getView reuses recycled rows through a ViewHolder stored in the row's tag. For each row it
 * either sets a bundled default head image or loads the photo path, appended to the server base
 * address, with Glide. The loaded photo is then cropped into a circle.
 */
package com.lanvavia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.lanvavia.R;
import com.lanvavia.entities.ShowComment;

import java.util.List;

public class CommentListAdapter extends BaseAdapter {

    private List<ShowComment.DataBean> data;
    private Context context;


    public CommentListAdapter(Context context, List<ShowComment.DataBean> data) {

        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Final because the anonymous Glide target below reads it after the load finishes.
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.comment_list_item, parent, false);
            viewHolder.commentHeadUser = (ImageView) convertView.findViewById(R.id.comment_head_user);
            viewHolder.commentNameUser = (TextView) convertView.findViewById(R.id.comment_name_user);
            viewHolder.commentContextUser = (TextView) convertView.findViewById(R.id.comment_context_user);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String photo = data.get(position).getPhoto();
        String imageHead = "http://www.recruit-app.example/" + photo;

        // For an empty photo path the bundled image is shown and no request is made. Any other
        // value is appended to the base address and loaded from the server.
        if ("".equals(photo)) {
            viewHolder.commentHeadUser.setImageResource(R.drawable.img_head);
        } else {
            Glide.with(context).load(imageHead).asBitmap().centerCrop().into(new BitmapImageViewTarget(viewHolder.commentHeadUser) {
                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                    circularBitmapDrawable.setCircular(true);
                    viewHolder.commentHeadUser.setImageDrawable(circularBitmapDrawable);
                }
            });
        }

        String realName = data.get(position).getReal_name();
        String content = data.get(position).getContent();
        viewHolder.commentNameUser.setText(realName);
        viewHolder.commentContextUser.setText(content);
        return convertView;
    }

    /**
     * Caches the three child views of one inflated row, so recycled rows skip the findViewById
     * lookups.
     */
    static class ViewHolder {
        ImageView commentHeadUser;
        TextView commentNameUser;
        TextView commentContextUser;
    }
}
