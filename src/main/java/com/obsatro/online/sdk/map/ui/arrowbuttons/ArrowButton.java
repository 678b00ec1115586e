/*
 * Shows one of four arrow drawables in an image view. The arrow comes from the arrowType styled
 * attribute when the view is inflated from XML, or from a later parseIconRes call, which records
 * the chosen ArrowIcon and can also set its drawable.
 */
package com.obsatro.online.sdk.map.ui.arrowbuttons;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.obsatro.online.sdk.map.ui.R;

public class ArrowButton extends AppCompatImageView {

    private ArrowIcon arrowIcon;

    /**
     * Reads no attributes, so no arrow image is set until parseIconRes is called with
     * updateTargetResource true.
     */
    public ArrowButton(Context context) {
        super(context);
    }

    public ArrowButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs, 0);
    }

    public ArrowButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr);
    }

    private void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ArrowButton, defStyleAttr, 0);
        setupAttributes(a);
    }

    private void setupAttributes(TypedArray a) {
        try {
            // The attribute holds an index into ArrowIcon.values()
            int direction = a.getInteger(R.styleable.ArrowButton_arrowType, ArrowIcon.UP.ordinal());
            ArrowIcon arrowIcon = parseDirection(direction);
            parseIconRes(arrowIcon, true);
        } finally {
            a.recycle();
        }
    }

    private ArrowIcon parseDirection(int directionAttr) {
        // Maps the attribute value by enum position, so it must lie between 0 and 3; for example 2
        // gives UP. Reordering the constants changes what existing XML values mean.
        return ArrowIcon.values()[directionAttr];
    }

    public void parseIconRes(ArrowIcon arrowIcon, boolean updateTargetResource) {
        this.arrowIcon = arrowIcon;

        if (updateTargetResource) {
            setImageResource(arrowIcon.arrowType);
        }
    }

    public enum ArrowIcon {
        LEFT(R.drawable.btn_left),
        RIGHT(R.drawable.btn_right),
        UP(R.drawable.btn_up),
        DOWN(R.drawable.btn_down);

        private int arrowType;

        ArrowIcon(int arrowType) {
            this.arrowType = arrowType;
        }
    }
}
