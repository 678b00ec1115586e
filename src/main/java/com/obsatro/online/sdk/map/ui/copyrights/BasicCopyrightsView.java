package com.obsatro.online.sdk.map.ui.copyrights;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.obsatro.online.sdk.map.ui.R;

/**
 * Basic implementation of the {@link CopyrightsView}
 */
class BasicCopyrightsView extends AppCompatTextView implements CopyrightsView {

    public BasicCopyrightsView(final Context context) {
        super(context);
    }

    public BasicCopyrightsView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public BasicCopyrightsView(final Context context, final AttributeSet attrs,
            final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void applyInvertedColor() {
        setTextColor(ContextCompat.getColor(getContext(), R.color.white_fully_opaque));
    }

    /**
     * Uses black text, the colour for the normal map style.
     */
    @Override
    public void applyDefaultColor() {
        setTextColor(ContextCompat.getColor(getContext(), R.color.black_fully_opaque));
    }

}
