/*
 * Shows the web page of a home-screen banner. The URL comes from the "bannerUrl" extra, and the
 * back button closes the screen.
 */
package com.lanvavia.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.lanvavia.R;

/**
 * 首页轮播广告页面: shows the page of the banner's "bannerUrl" extra.
 */
public class BannerWebView extends AppCompatActivity {

    ImageButton bannerWebBack;
    WebView bannerWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner_web_view);

        bannerWebBack = (ImageButton) findViewById(R.id.banner_web_back);
        bannerWebView = (WebView) findViewById(R.id.banner_web_view);

        // The extra is loaded as given, with no check on its form.
        String bannerUrl = getIntent().getStringExtra("bannerUrl");
        // Links open inside this page instead of in a browser.
        bannerWebView.setWebViewClient(new WebViewClient());
        bannerWebView.loadUrl(bannerUrl);

        bannerWebBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen rather than stepping back through the page history.
                finish();
            }
        });
    }
}
