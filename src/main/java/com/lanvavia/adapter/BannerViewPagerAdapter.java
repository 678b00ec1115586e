/*
 * Drives a banner ViewPager that appears endless and cycles through three bundled drawables.
 * Because getCount reports Integer.MAX_VALUE, every position is mapped onto an image with position
 * modulo the image count. Tapping a banner posts a signed request for the ad list each time, picks
 * the entry with that same modulo index and opens BannerWebView with its URL.
 */
package com.lanvavia.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lanvavia.R;
import com.lanvavia.activities.BannerWebView;
import com.lanvavia.common.Contant;
import com.lanvavia.entities.BannerData;
import com.lanvavia.utils.MyXUtils;
import com.lanvavia.utils.RSA;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class BannerViewPagerAdapter extends PagerAdapter {
    private LayoutInflater layoutInflater;
    private Context context;

    private int[] ids = {R.drawable.banner_one, R.drawable.banner_two, R.drawable.banner_three,};

    private ArrayList<Integer> images;
    {
        images = new ArrayList<>();
        images.add(R.drawable.banner_one);
        images.add(R.drawable.banner_two);
        images.add(R.drawable.banner_three);
    }

    public BannerViewPagerAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A huge count lets the user keep swiping in either direction without reaching an end; the
        // real content is only the three images.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = layoutInflater.inflate(R.layout.banner_viewpager, container, false);
        ImageView bannerVpItem = (ImageView) view.findViewById(R.id.banner_vp_item);
        // Position 7 gives 7 % 3 = 1, so it shows banner_two.
        Glide.with(context).load(images.get(position % images.size())).into(bannerVpItem);
        // The view is attached here and detached in destroyItem, and it is also the key object
        // that isViewFromObject compares against.
        container.addView(view);

        bannerVpItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the raw pager position; getData reduces it with the same modulo used for
                // the image.
                getData(position);
            }
        });

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


    private void getData(final int position) {
        String Path = "http://www.recruit-app.example/Mobile.php/First/get_ad";

        RequestParams requestParams = new RequestParams(Path);
        String characterEncoding = "UTF-8";
        SortedMap<Object, Object> Parameters = new TreeMap<>();
        Parameters.put("type", "1");
        // Signs with the same two-step scheme as the label request, using the fixed type "1" in
        // place of a token.
        String Sign = RSA.createSign(characterEncoding, Parameters);

        SortedMap<Object, Object> params = new TreeMap<>();
        params.put("type", "1");
        params.put(Contant.NONCE_STR, Sign);
        String sign = RSA.createSign(characterEncoding, params);
        String rsaEncode = RSA.enCryptSecret(sign);

        requestParams.addBodyParameter(Contant.NONCE_STR, Sign);
        requestParams.addBodyParameter(Contant.KEY_STRING, rsaEncode);
        requestParams.addBodyParameter("type", "1");


        x.http().post(requestParams, new MyXUtils() {

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onSuccess(String result) {

                Gson gson = new Gson();
                BannerData bannerData = gson.fromJson(result, BannerData.class);
                List<BannerData.DataBean> bannerDataData = bannerData.getData();
                // Uses the same modulo as the image, so the ad opened is the one at the index of
                // the banner the user saw.
                int index = position % images.size();
                // If the reply has no data, or too few entries for this index (position 5 gives
                // index 2 and needs at least three), the tap does nothing.
                if (bannerDataData == null || index >= bannerDataData.size()) {
                    return;
                }
                String url = bannerDataData.get(index).getUrl();
                Intent intent = new Intent(context, BannerWebView.class);
                intent.putExtra("bannerUrl", url);
                context.startActivity(intent);
            }
        });
    }
}
