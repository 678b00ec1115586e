/*
 * Lists MyAttention entries, each as an avatar and a name. An empty photo falls back to a default
 * drawable. Otherwise Glide loads the photo path from a fixed host with a circular transform. The
 * tag passed at construction picks which bean field supplies the name.
 */
package com.lanvavia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.lanvavia.R;
import com.lanvavia.entities.MyAttention;
import com.lanvavia.view.GlideCircleTransform;

import java.util.ArrayList;
import java.util.List;

public class MineAttentionAdapter extends BaseAdapter {

    private Context context;
    /**
     * Replaced by the list passed to the constructor; the adapter then reads that caller-owned
     * list directly.
     */
    private List<MyAttention.DataBean> myAttentionData = new ArrayList<>();
    private String tag;
    private final LayoutInflater inflater;

    public MineAttentionAdapter(Context context, List<MyAttention.DataBean> myAttentionData, String tag) {
        this.context = context;
        this.myAttentionData = myAttentionData;
        this.tag = tag;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return myAttentionData.size();
    }

    @Override
    public Object getItem(int position) {
        return myAttentionData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.my_attention_layout, parent, false);
            viewHolder.ivMineAttentionHead = (ImageView) convertView.findViewById(R.id.iv_mine_attention_head);
            viewHolder.tvMineAttentionName = (TextView) convertView.findViewById(R.id.tv_mine_attention_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Built before the emptiness check but used only in the non-empty branch.
        String headPath = "http://www.jobshow.example/" + myAttentionData.get(position).getPhoto();
        // TextUtils.isEmpty is true for null as well as "", so both fall back to the local
        // img_head drawable, which is loaded without the circular crop.
        if(TextUtils.isEmpty(myAttentionData.get(position).getPhoto())){
            Glide.with(context).load(Integer.valueOf(R.drawable.img_head)).into(viewHolder.ivMineAttentionHead);
        }else {
            Glide.with(context).load(headPath).transform(new BitmapTransformation[]{new GlideCircleTransform(context)}).into(viewHolder.ivMineAttentionHead);
        }

        // "good" selects getUser for the name. Any other tag, null included, selects getName,
        // since the constant is on the left of equals.
        if("good".equals(tag)){
            viewHolder.tvMineAttentionName.setText(myAttentionData.get(position).getUser());
        }else {
            viewHolder.tvMineAttentionName.setText(myAttentionData.get(position).getName());
        }

        return convertView;
    }

    /**
     * Holds one row's avatar and name views in the row's tag so recycled rows skip findViewById.
     */
    class ViewHolder{
        ImageView ivMineAttentionHead;
        TextView tvMineAttentionName;
    }

}
