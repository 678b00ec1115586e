// Stand-in for the TextDrawable library (com.amulyakhare:textdrawable), which no package registry serves: the round
// letter avatar of the vpins rows, with only what the app calls (TextDrawable.builder().buildRound(text, color)).
package com.amulyakhare.textdrawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/** A filled circle of one colour with a white text (a letter) in its middle; it takes the size of its view. */
public class TextDrawable extends Drawable {

    private final String text;
    private final Paint circle = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint letter = new Paint(Paint.ANTI_ALIAS_FLAG);

    private TextDrawable(String text, int color) {
        this.text = text;
        circle.setColor(color);
        letter.setColor(0xFFFFFFFF);
        letter.setTextAlign(Paint.Align.CENTER);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect r = getBounds();
        float radius = Math.min(r.width(), r.height()) / 2f;
        canvas.drawCircle(r.exactCenterX(), r.exactCenterY(), radius, circle);
        letter.setTextSize(radius);
        canvas.drawText(text, r.exactCenterX(), r.exactCenterY() - (letter.descent() + letter.ascent()) / 2, letter);
    }

    @Override
    public void setAlpha(int alpha) {
        circle.setAlpha(alpha);
        letter.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        circle.setColorFilter(colorFilter);
        letter.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public static class Builder {

        public TextDrawable buildRound(String text, int color) {
            return new TextDrawable(text, color);
        }
    }
}
