/*
 * Stand-in for the unserved playpause library: a button that draws a play triangle while isPlay()
 * is true and two pause bars otherwise. It starts on play; only change() switches it, a click goes
 * to the caller's listener.
 */
package com.ohoussein.playpause;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class PlayPauseView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private boolean play = true;

    public PlayPauseView(Context context) {
        this(context, null);
    }

    public PlayPauseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        setClickable(true);
    }

    public boolean isPlay() {
        return play;
    }

    public void change(boolean isPlay) {
        play = isPlay;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        if (play) {
            path.reset();
            path.moveTo(w * 0.3f, h * 0.2f);
            path.lineTo(w * 0.8f, h * 0.5f);
            path.lineTo(w * 0.3f, h * 0.8f);
            path.close();
            canvas.drawPath(path, paint);
        } else {
            canvas.drawRect(w * 0.25f, h * 0.2f, w * 0.42f, h * 0.8f, paint);
            canvas.drawRect(w * 0.58f, h * 0.2f, w * 0.75f, h * 0.8f, paint);
        }
    }
}
