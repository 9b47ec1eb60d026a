/*
 * A RecyclerView adapter listing astrologers from CallDurationAstroModel items. Each row shows the
 * user name, the remaining time as text and a round profile image loaded with Picasso. The list is
 * kept as passed in, so getItemCount follows the caller's list. A missing image URL cancels any
 * pending load for that recycled view and shows the profile_unselected placeholder.
 */
package com.welvovik.astrochat.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvovik.astrochat.R;
import com.welvovik.astrochat.models.CallDurationAstroModel;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class CallDurationRecyclerAdapter extends RecyclerView.Adapter<CallDurationRecyclerAdapter.CustomCallDurationHolder> {

    private Context mContext;
    private ArrayList<CallDurationAstroModel> astroListCallDuration;
    private LayoutInflater inflater;

    public CallDurationRecyclerAdapter(Context context, ArrayList<CallDurationAstroModel> astroDetialsList) {
        this.mContext = context;
        this.astroListCallDuration = astroDetialsList;
        inflater = LayoutInflater.from(mContext);
    }


    @Override
    public CallDurationRecyclerAdapter.CustomCallDurationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = inflater.inflate(R.layout.call_duration_item_layout, parent, false);

        return new CallDurationRecyclerAdapter.CustomCallDurationHolder(mView);
    }

    @Override
    public void onBindViewHolder(CallDurationRecyclerAdapter.CustomCallDurationHolder holder, final int position) {

        holder.tvAstroName.setText(astroListCallDuration.get(position).getUserName());
        // Concatenating with an empty string turns the remaining time into text, whatever its
        // type. A null value would show as "null".
        holder.tvRemainingTime.setText("" + astroListCallDuration.get(position).getRemainingTime());

        // Only a non-null, non-empty URL starts a load. Otherwise any pending load is cancelled and
        // the placeholder is shown.
        if (astroListCallDuration.get(position).getImageUrl() != null && !astroListCallDuration.get(position).getImageUrl().isEmpty()) {
            // Picasso downloads the image, resizes it to 200 by 200 and crops it centrally to fill
            // that box, showing profile_unselected until the image arrives.
            Picasso.with(mContext)
                    .load(astroListCallDuration.get(position).getImageUrl())
                    .placeholder(R.drawable.profile_unselected)
                    .centerCrop()
                    .resize(200, 200).into(holder.cvAstroImage);
        } else {
            // Cancelling matters because this holder may have been recycled with a load still
            // running for an earlier row's URL, which would otherwise replace the placeholder.
            Picasso.with(mContext).cancelRequest(holder.cvAstroImage);
            holder.cvAstroImage.setImageResource(R.drawable.profile_unselected);
        }
    }

    @Override
    public int getItemCount() {
        // Reads the caller's list directly, so the count changes with any change the caller makes
        // to that list.
        return astroListCallDuration.size();
    }

    /**
     * Holds the row's views, found once when the holder is created. cvOnlineOffline is looked up
     * but not set in onBindViewHolder.
     */
    class CustomCallDurationHolder extends RecyclerView.ViewHolder {

        private TextView tvAstroName, tvRemainingTime;
        private CircleImageView cvAstroImage,cvOnlineOffline;

        public CustomCallDurationHolder(View mView) {
            super(mView);
            tvAstroName = (TextView) mView.findViewById(R.id.astro_name_call_duration);
            tvRemainingTime = (TextView) mView.findViewById(R.id.time_call_tv);
            cvAstroImage = (CircleImageView) mView.findViewById(R.id.image_astro);
            cvOnlineOffline = (CircleImageView) mView.findViewById(R.id.image_online_offline_astro);
        }
    }
}
