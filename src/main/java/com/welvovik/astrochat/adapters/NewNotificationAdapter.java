/*
 * Shows notifications with title, body and time. Unread ones appear in bold black, and read ones
 * in normal grey. Both taps go to the hosting NewNotificationActivity: the cross icon asks it to
 * clear that one notification, and a row tap reports it as read. removeItemFromList drops an entry
 * and redraws the whole list.
 */
package com.welvovik.astrochat.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.activities.NewNotificationActivity;
import com.welvovik.astrochat.models.NewNotificationModel;

import java.util.List;

public class NewNotificationAdapter extends RecyclerView.Adapter<NewNotificationAdapter.NewNotificationHolder> {

    /**
     * Cast to NewNotificationActivity in the click listeners, so any other context throws
     * ClassCastException on the first tap.
     */
    private Context mContext;
    private List<NewNotificationModel> mNotificationList;
    private LayoutInflater mInflater;

    public NewNotificationAdapter(Context context, List<NewNotificationModel> notificationList) {
        this.mContext = context;
        this.mNotificationList = notificationList;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public NewNotificationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.row_new_notification, parent, false);
        return new NewNotificationHolder(view);
    }

    @Override
    public void onBindViewHolder(NewNotificationHolder holder, final int position) {

        holder.notificationTitle.setText(mNotificationList.get(position).getTitle());
        holder.notificationDetail.setText(mNotificationList.get(position).getBody());
        // createdOn is turned into display text by Constants.getTimeFromMillisectonds.
        holder.notifiactionTime.setText(Constants.getTimeFromMillisectonds(mNotificationList.get(position).getCreatedOn()));


        // Both branches set every style, so a recycled row never keeps the read or unread look of
        // an earlier notification. The body only changes colour; its typeface is left as is.
        if(mNotificationList.get(position).getReadStatus()){
            holder.notificationTitle.setTypeface(null,Typeface.NORMAL);
            holder.notifiactionTime.setTypeface(null,Typeface.NORMAL);
            holder.notificationTitle.setTextColor(mContext.getResources().getColor(R.color.grey));
            holder.notificationDetail.setTextColor(mContext.getResources().getColor(R.color.grey));
            holder.notifiactionTime.setTextColor(mContext.getResources().getColor(R.color.grey));

        }else {
            holder.notificationTitle.setTypeface(null,Typeface.BOLD);
            holder.notifiactionTime.setTypeface(null,Typeface.BOLD);
            holder.notificationTitle.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.notificationDetail.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.notifiactionTime.setTextColor(mContext.getResources().getColor(R.color.black));
        }


        // position is captured at bind time. removeItemFromList redraws every row, so after a
        // removal the listeners are rebound with the shifted positions.
        holder.notificationCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((NewNotificationActivity)mContext).hitClearSingleNotificationService(mNotificationList.get(position),position);
            }
        });

        holder.rowParentLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((NewNotificationActivity) mContext).notificationRead(mNotificationList.get(position));
            }
        });
    }

    /**
     * remove(int) shifts later entries down by one, and the full refresh rebinds them. An
     * out-of-range position throws IndexOutOfBoundsException.
     */
    public void removeItemFromList(int position) {
        mNotificationList.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // No null check, so the constructor's list must not be null.
        return mNotificationList.size();
    }

    class NewNotificationHolder extends RecyclerView.ViewHolder {

        TextView notificationTitle, notificationDetail, notifiactionTime;
        ImageView notificationCross;
        LinearLayout rowParentLay;

        public NewNotificationHolder(View itemView) {
            super(itemView);

            notificationTitle = (TextView) itemView.findViewById(R.id.kundali_title);
            notificationDetail = (TextView) itemView.findViewById(R.id.kundali_detail);
            notifiactionTime = (TextView) itemView.findViewById(R.id.notification_date_time);
            notificationCross = (ImageView) itemView.findViewById(R.id.delete);
            rowParentLay = (LinearLayout) itemView.findViewById(R.id.row_parent);
        }
    }
}
