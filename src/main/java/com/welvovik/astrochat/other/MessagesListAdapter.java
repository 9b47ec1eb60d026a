/*
 * BaseAdapter over a list of Message that builds its row views in code rather than from a layout.
 * Each row is a LinearLayout holding one TextView. getView either builds the pair or reuses a
 * recycled one, fills in the text, and sets the row gravity to choose the side.
 */
package com.welvovik.astrochat.other;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of the call screen's message list. Chat rows show the sender in bold before the text, own
 * messages on the right and the other side's on the left. Question rows show only the question.
 * Each row is a white text on a dark see-through bubble, readable over the video.
 */
public class MessagesListAdapter extends BaseAdapter {

    /**
     * Used to create the views and to read the screen density for padding.
     */
    private Activity context;
    private List<Message> messages;
    /**
     * Fixed for the adapter, so every row uses the same mode.
     */
    private boolean isQuestion;

    public MessagesListAdapter(Activity context, List<Message> messages, boolean isQuestion) {
        this.context = context;
        // Kept by reference, so getCount and getView see the caller's later changes to the list.
        this.messages = messages;
        this.isQuestion = isQuestion;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views only ever come from this method, so the cast and child index 0 hold.
        LinearLayout row = (LinearLayout) convertView;
        TextView text;
        if (row == null) {
            float density = context.getResources().getDisplayMetrics().density;
            row = new LinearLayout(context);
            row.setPadding(0, (int) (2 * density), 0, (int) (2 * density));
            text = new TextView(context);
            text.setTextColor(Color.WHITE);
            // ARGB colour: black with alpha 0x99 of 0xFF, so about 60% opaque.
            text.setBackgroundColor(0x99000000);
            text.setPadding((int) (8 * density), (int) (4 * density), (int) (8 * density), (int) (4 * density));
            // WRAP_CONTENT lets the bubble fit its text, so the row gravity can push it to either
            // side.
            row.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            text = (TextView) row.getChildAt(0);
        }
        Message message = messages.get(position);
        // Both branches set the gravity, so a recycled row never keeps the side of the message it
        // showed before.
        if (isQuestion) {
            text.setText(message.getMessage());
            row.setGravity(Gravity.START);
        } else {
            SpannableStringBuilder line = new SpannableStringBuilder(message.getFromName() + ": ");
            // The span covers only the name and ": ". With SPAN_EXCLUSIVE_EXCLUSIVE it does not
            // grow over the message appended next, which stays regular weight.
            line.setSpan(new StyleSpan(Typeface.BOLD), 0, line.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            line.append(message.getMessage());
            text.setText(line);
            row.setGravity(message.isSelf() ? Gravity.END : Gravity.START);
        }
        return row;
    }
}
