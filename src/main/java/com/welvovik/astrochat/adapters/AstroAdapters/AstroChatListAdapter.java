/*
 * Binds a list of ChatItemModel entries to RecyclerView rows, each showing a name, a message, a
 * formatted time and an optional image loaded with Picasso. Every row is inflated from
 * row_for_astrochatlist by the inflater made in the constructor. The view holder looks up the
 * row's child views once, and onBindViewHolder fills them from the list entry at the row's
 * position. The list is kept by reference, so the item count and the bound data follow whatever
 * the caller's list holds when the RecyclerView asks.
 */
package com.welvovik.astrochat.adapters.AstroAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.models.ChatItemModel;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class AstroChatListAdapter extends RecyclerView.Adapter<AstroChatListAdapter.MyViewHolder> {
    private final Context context;
    /**
     * Inflater for this adapter's own context.
     */
    private final LayoutInflater inflater;
    private List<ChatItemModel> mChatList;
    private int mAstroId=0;

    /**
     * Holds the row's child views, found once per inflated row, so that binding a recycled row
     * does not repeat findViewById.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView mImage;
        public TextView mAstroName, mChatText, mTime;
        public ProgressBar mProgress;
        CardView linearLayoutParentLayout;
        View view;

        public MyViewHolder(View v) {
            super(v);
            mImage = (CircleImageView) v.findViewById(R.id.astropic);
            mAstroName = (TextView) v.findViewById(R.id.notificationHeading);
            mChatText = (TextView) v.findViewById(R.id.notificationContent);
            mTime = (TextView) v.findViewById(R.id.chatTime);
            mProgress = (ProgressBar) v.findViewById(R.id.picProgress);
            linearLayoutParentLayout =  v.findViewById(R.id.parentLayout_astroChatList);
            view = v;
        }
    }

    public AstroChatListAdapter(int astroId,Context context, List<ChatItemModel> mChatList) {
        super();
        this.context = context;
        this.mChatList = mChatList;
        this.mAstroId = astroId;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public AstroChatListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewTypeInt) {
        // Passing the parent with attachToRoot false lets the row take layout params from the
        // RecyclerView, while the RecyclerView itself attaches the row.
        View v = inflater.inflate(R.layout.row_for_astrochatlist, parent, false);
        return new MyViewHolder(v);
    }


    @Override
    public void onBindViewHolder(AstroChatListAdapter.MyViewHolder holder, final int position) {

        final ChatItemModel data = mChatList.get(position);
        ProgressBar mProgress = holder.mProgress;
        holder.mAstroName.setText(data.getName());
        holder.mChatText.setText(data.getMessage());
        // getTime() must hold epoch milliseconds as a numeric string. A null or non-numeric value
        // makes Long.parseLong throw, which aborts the bind.
        holder.mTime.setText(Constants.getTimeFromMillisectonds(Long.parseLong(data.getTime())));
        // With no image URL, any pending load is cancelled and the image view is cleared.
        if(data.getImage()!=null && !data.getImage().isEmpty()) {
            // Loading into the same image view replaces whatever a recycled holder showed before.
            Picasso.with(context).load(data.getImage()).into(holder.mImage);
        } else {
            Picasso.with(context).cancelRequest(holder.mImage);
            holder.mImage.setImageDrawable(null);
        }
        // Setting any click listener makes the card clickable, so taps on the row are handled here
        // even though the listener does nothing.
        holder.linearLayoutParentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                  //DO NOTHING ON IT SELF..
            }
        });

    }

    @Override
    public int getItemCount() {
        // The list must be non-null from construction on, because size() is called on it directly.
        return mChatList.size();
    }
}
