/*
 * Binds hot-list entries to rows that show a cover image, a head image and a description line.
 * Each bind loads the cover from a fixed host plus face_img. If the photo path is null or empty it
 * shows the bundled img_head drawable, and otherwise a circle-cropped remote photo. When the
 * description is exactly empty, a placeholder text is shown.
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
import com.lanvavia.R;
import com.lanvavia.entities.ShowHotEntity;
import com.lanvavia.view.GlideCircleTransform;

import java.util.ArrayList;
import java.util.List;

public class ShowListViewAdapter extends BaseAdapter {
    private Context context;
    private List<ShowHotEntity.DataBean> dataBeans = new ArrayList<>();

    public ShowListViewAdapter(Context context, List<ShowHotEntity.DataBean> dataBeans) {
        this.context = context;
        this.dataBeans = dataBeans;
    }

    @Override
    public int getCount() {
        return dataBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return dataBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // The holder is created before inflating, but it is filled only after the view exists,
            // so the order of these two lines does not matter.
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.show_vp_lv_item, parent, false);
            viewHolder.showLvItemImage = (ImageView) convertView.findViewById(R.id.show_lv_item_image);
            viewHolder.showLvItemHeadImage = (ImageView) convertView.findViewById(R.id.show_lv_item_headImage);
            viewHolder.showLvItemContent = (TextView) convertView.findViewById(R.id.show_lv__item_content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ShowHotEntity.DataBean bean = dataBeans.get(position);
        String image = "http://www.resumeapp.example/"+bean.getFace_img();
        Glide.with(context).load(image).into(viewHolder.showLvItemImage);
//        尝试加载头像
        String imageHead = "http://www.resumeapp.example/"+bean.getPhoto();
        // TextUtils.isEmpty treats both null and "" as empty, so either case falls back to the
        // local drawable without a network load.
        if(TextUtils.isEmpty(bean.getPhoto())){
            Glide.with(context).load(R.drawable.img_head).into(viewHolder.showLvItemHeadImage);
        }else {
            // The circle transform applies only to remote photos; the local fallback drawable
            // loads untransformed.
            Glide.with(context).load(imageHead).transform(new GlideCircleTransform(context)).into(viewHolder.showLvItemHeadImage);
        }
        String keywords = bean.getDescription();
        // Only an exact empty string gets the placeholder; unlike the photo check above, a null
        // description goes straight to setText.
        if("".equals(keywords)){
            viewHolder.showLvItemContent.setText("#没有描述，请播放视频#");
        }else {
            viewHolder.showLvItemContent.setText(keywords);
        }
        return convertView;
    }

    /**
     * Holds the row's two image views and text view and is stored as the row's tag for reuse.
     */
    class ViewHolder {
        ImageView showLvItemImage;
        ImageView showLvItemHeadImage;
        TextView showLvItemContent;
    }
}
