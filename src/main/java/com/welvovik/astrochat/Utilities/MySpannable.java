/*
 * Clickable text span that draws its text in the offer green colour, underlined or not as chosen
 * at construction.
 */
package com.welvovik.astrochat.Utilities;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.welvovik.astrochat.R;

public class MySpannable extends ClickableSpan {

    private boolean isUnderline = true;
    private Context mContext;

    public MySpannable(boolean isUnderline, Context mContext) {
        this.isUnderline = isUnderline;
        this.mContext = mContext;

    }
    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(isUnderline);
        // The colour is read from the current activity's resources on each redraw, not from the
        // stored context, so a current activity must be available whenever the span is drawn.
        ds.setColor(ResourcesCompat.getColor(ApplicationClass.getInstance().getCurrentActivity().getResources(), R.color.offer_green, null));
    }

    @Override
    public void onClick(View widget) {
    }
}
