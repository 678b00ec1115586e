package com.obsatro.online.sdk.map.ui.logo;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.obsatro.online.sdk.map.ui.R;

/**
 * The logo on the map, in a version for light or dark maps.
 */
public class LogoView extends AppCompatImageView {

    public LogoView(final Context context) {
        super(context);
        // Every constructor sets the default logo, so a new or inflated view never starts empty.
        applyDefaultLogo();
    }

    public LogoView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        applyDefaultLogo();
    }

    public LogoView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyDefaultLogo();
    }

    /**
     * The light logo, for dark maps.
     */
    public void applyInvertedLogo() {
        // setImageResource replaces the previous drawable; applyDefaultLogo switches back.
        setImageResource(R.drawable.ic_logo_inverted);
    }

    public void applyDefaultLogo() {
        setImageResource(R.drawable.ic_logo);
    }
}
