/*
 * Adapts chat summary models to chat_item_layout rows, showing a name, the last message, a
 * formatted time and a circular picture. getView inflates a row only when no recycled view is
 * passed in. It caches the row's child views in a ViewHolder stored as the view's tag, so later
 * binds skip the lookups and only refill the views.
 */
package com.welvovik.astrochat.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.activities.UserChatListActivity;
import com.welvovik.astrochat.models.ChatItemModel;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ChatListAdapter extends ArrayAdapter<ChatItemModel> {
    private List<ChatItemModel> chatList = new ArrayList<>();
    private final Activity context;
    private ImageLoader mImageLoader;

    public ChatListAdapter(Activity context, List<ChatItemModel> chatList) {
        super(context, R.layout.chat_item_layout, chatList);

        this.context = context;
        this.chatList = chatList;

    }

    static class ViewHolder {
        public TextView mAstroName;
        public TextView mChatText;
        public TextView mTime;
        public CircleImageView mImage;
        public RelativeLayout mLayout;

    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Reads from the list given to the constructor, which is the same list handed to
        // ArrayAdapter, so both see the same entries.
        final ChatItemModel chatModel = chatList.get(position);
        ViewHolder viewHolder = null;
        if (view == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            view = inflater.inflate(R.layout.chat_item_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.mImage = (CircleImageView) view.findViewById(R.id.astropic);
            viewHolder.mAstroName = (TextView) view.findViewById(R.id.notificationHeading);
            viewHolder.mChatText = (TextView) view.findViewById(R.id.notificationContent);
            viewHolder.mTime = (TextView) view.findViewById(R.id.chatTime);
            viewHolder.mLayout = (RelativeLayout) view.findViewById(R.id.parentLayout_astroChatList);
            view.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) view.getTag();

        }
        viewHolder.mAstroName.setText(chatModel.getName());
        viewHolder.mChatText.setText(chatModel.getMessage());
        // The time is stored as a string of milliseconds. Long.parseLong throws
        // NumberFormatException if it is null or not a whole number.
        viewHolder.mTime.setText(Constants.getTimeFromMillisectonds(Long.parseLong(chatModel.getTime())));
        // Images are resized to 200x200 and center-cropped, with the placeholder shown while
        // loading. With no URL, the placeholder is shown.
        if (chatModel.getImage() != null && !chatModel.getImage().isEmpty())
            Picasso.with(context).load(chatModel.getImage()).placeholder(R.drawable.profile_unselected).centerCrop().resize(200, 200).into(viewHolder.mImage);
        else {
            // Cancelling first stops a load started for this recycled view by an earlier row from
            // replacing the placeholder afterwards.
            Picasso.with(context).cancelRequest(viewHolder.mImage);
            viewHolder.mImage.setImageResource(R.drawable.profile_unselected);
        }

        // A new listener is attached on every bind. Its tap casts the context to
        // UserChatListActivity, so the adapter needs that activity as its host.
        viewHolder.mLayout.setOnClickListener(new View.OnClickListener() {
            String astroId = String.valueOf(chatModel.getId());
            @Override
            public void onClick(View view) {

                ((UserChatListActivity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        return view;
    }
}
