/*
 * Lists comment notifications. Each row shows the comment time, a greeting built from the user
 * name given at construction, and the commenters' names condensed by getCommentName, followed by
 * fixed text. Tapping the row's RelativeLayout opens ShowListItemActivity with the commented
 * video's id in the "itemId" extra. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.lanvavia.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvavia.R;
import com.lanvavia.activities.ShowListItemActivity;
import com.lanvavia.entities.CommentMessageNew;

import java.util.List;

public class MessageCommentAdapter extends BaseAdapter {

    private Context context;

    private List<CommentMessageNew.DataBean> commentMessageNewList;
    private String realName;
    /**
     * Created once from the context in the constructor and reused for every row.
     */
    private final LayoutInflater inflater;

    public MessageCommentAdapter(Context context, List<CommentMessageNew.DataBean> commentMessageNewList, String realName) {
        this.context = context;
        this.commentMessageNewList = commentMessageNewList;
        this.realName = realName;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return commentMessageNewList.size();
    }

    @Override
    public Object getItem(int position) {
        return commentMessageNewList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.message_comment_layout, parent, false);
            viewHolder.tvMessageCommentTime = (TextView) convertView.findViewById(R.id.tv_message_comment_time);
            viewHolder.tvMessageCommentName = (TextView) convertView.findViewById(R.id.tv_message_comment_name);
            viewHolder.tvMessageCommentDetail = (TextView) convertView.findViewById(R.id.tv_message_comment_detail);
            viewHolder.rlMessageCommentShow = (RelativeLayout) convertView.findViewById(R.id.rl_message_comment_show);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tvMessageCommentTime.setText(commentMessageNewList.get(position).getTime());
        // realName is fixed per adapter, so every row shows the same greeting.
        viewHolder.tvMessageCommentName.setText(realName + "，你好：");
        viewHolder.tvMessageCommentDetail.setText(getCommentName(commentMessageNewList.get(position).getReal_name()) + "评论了您的职场秀视频");

        // A new listener is set on each bind, replacing the one left by the row's previous item.
        // position is final so the listener can capture it, and a tap therefore opens the video of
        // the item currently shown.
        viewHolder.rlMessageCommentShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShowListItemActivity.class);
                intent.putExtra("itemId", commentMessageNewList.get(position).getVideo_id());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Appends up to three names, each followed by a comma. With four or more names, the fourth
     * iteration drops the last comma, adds the "...等人," suffix and returns, so A,B,C,D gives
     * "A,B,C...等人,". Two names give "A,B,", and an empty list gives an empty string.
     */
    private String getCommentName(List<String> list) {
        StringBuffer str = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            // 名字大于3个人，只显示前三个名字
            if (i <= 2) {
                str.append(list.get(i)).append(",");
            }else {
                // Cuts the trailing comma left by the third append before the suffix is added.
                String shortStr = str.toString().substring(0, str.toString().length() - 1);
                str.setLength(0);
                str.append(shortStr + "...等人,");
                return str.toString();
            }
        }
        return str.toString();
    }

    class ViewHolder {
        TextView tvMessageCommentTime;
        TextView tvMessageCommentName;
        TextView tvMessageCommentDetail;
        RelativeLayout rlMessageCommentShow;
    }
}
