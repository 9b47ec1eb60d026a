/*
 * Lists appointments in a RecyclerView, each row showing the astrologer's name and photo, the
 * formatted slot date and timings, the duration and a colored status label. onBindViewHolder reads
 * every field from the model at the bound position, formats times through UtilityClass, loads the
 * photo with the shared Universal Image Loader singleton and colors the label through
 * setStatusView. An "On Going" appointment also shows its remaining time. Tapping a row that is
 * neither completed nor missing a status logs an event to both trackers and opens the astrologer's
 * rating and review screen.
 */
package com.welvovik.astrochat.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.Utilities.FirebaseTracker;
import com.welvovik.astrochat.Utilities.GoogleTracker;
import com.welvovik.astrochat.Utilities.UtilityClass;
import com.welvovik.astrochat.activities.AstroRateReviewDetailActivity;
import com.welvovik.astrochat.models.AppointmentModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class AppointmentAdapter extends RecyclerView.Adapter<AppointmentAdapter.AppointmentVW> {

    private List<AppointmentModel> appointmentModelList;
    private Activity mActivity;
    private LayoutInflater mInflater;
    /**
     * Process-wide loader singleton; the constructor initialises it with the default configuration
     * for this activity.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * The astrologer placeholder is shown while loading, on failure and for an empty URL; images
     * are cached in memory only.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.astroimage)
            .showImageOnFail(R.drawable.astroimage)
            .showImageForEmptyUri(R.drawable.astroimage)
            .cacheInMemory(true)
            .cacheOnDisk(false).build();

    public AppointmentAdapter(Activity _activity, List<AppointmentModel> appointmentModelList){
        this.mActivity = _activity;
        this.appointmentModelList = appointmentModelList ;

        this.mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Must run before any displayImage call made in onBindViewHolder.
        imageLoader.init(ImageLoaderConfiguration.createDefault(_activity));
    }

    @Override
    public AppointmentVW onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.row_appointment, parent, false);

        return new AppointmentVW(view);
    }

    @Override
    public void onBindViewHolder(AppointmentVW holder, final int position) {
        holder.astroName.setText(appointmentModelList.get(position).getAstroName());

        // The stored slot date is reformatted for display by UtilityClass.getDisplayListDate.
        holder.slotDate.setText(UtilityClass.getDisplayListDate(appointmentModelList.get(position).getSlotDate()));
        holder.slotText.setText("Timings: "+modifyTime(appointmentModelList.get(position).getSlotText()));
        holder.slotDuration.setText("Duration: " + appointmentModelList.get(position).getSlotDuration());
        imageLoader.displayImage(appointmentModelList.get(position).getAstroImgUrl(),holder.astroImage,options);
        // setStatusView treats a null status as empty. The checks below also accept a null status.
        setStatusView(holder, appointmentModelList.get(position).getStatus());
        // The label shows the raw status text; only its colors depend on which case setStatusView
        // matched.
        holder.apntStatus.setText(appointmentModelList.get(position).getStatus());

        // The literal-first equalsIgnoreCase matches any casing and a null status, while the
        // switch in setStatusView is exact, so "on going" shows the time but gets a grey label.
        if("On Going".equalsIgnoreCase(appointmentModelList.get(position).getStatus())){
            holder.availableTime.setVisibility(View.VISIBLE);
            // availableTime is trimmed and parsed as seconds; formatElapsedTime renders it as
            // MM:SS or H:MM:SS, so "125" becomes "02:05 min".
            holder.availableTime.setText("Time Left: " + DateUtils.formatElapsedTime(Long.parseLong(appointmentModelList.get(position).getAvailableTime().trim())).concat(" min"));
        }else {
            // Hidden otherwise so a recycled row does not keep the previous appointment's
            // remaining time.
            holder.availableTime.setVisibility(View.GONE);
        }

        // The lambda captures the bound position and reads the model at that index when tapped.
        holder.layRoot.setOnClickListener(view -> {
            // Completed appointments and those with a null or empty status ignore taps;
            // TextUtils.isEmpty counts null as empty.
            if ("completed".equalsIgnoreCase(appointmentModelList.get(position).getStatus())||TextUtils.isEmpty(appointmentModelList.get(position).getStatus()))
                return;

            // The same click is reported to both the Google and Firebase trackers before
            // navigating.
            GoogleTracker.getInstance(mActivity).sendEvent("View Appointment Screen",
                    "Appointment Clicked", "Appointment Clicked");
            FirebaseTracker.getInstance(mActivity).sendEvent("View Appointment Screen",
                    "Appointment Clicked");
            Intent intent = new Intent(mActivity, AstroRateReviewDetailActivity.class);
            // The astrologer id is converted to text with String.valueOf and sent as the "astroid"
            // extra.
            intent.putExtra("astroid", String.valueOf(appointmentModelList.get(position).getAstroId()));
            // The FROM_GCM extra is set to false for this launch from the list.
            intent.putExtra(Constants.FROM_GCM, false);
            mActivity.startActivity(intent);
        });

    }

    // converts a "start-end" slot into twelve-hour "start - end"
    private String modifyTime(String slotText){
        // Splitting on "-" puts the start at index 0 and the end at index 1, so "10:00-10:30"
        // yields "10:00" and "10:30", which are then converted separately.
        String[] times = slotText.split("-");
        String startTime = UtilityClass.twelveHourFormatDate(times[0]);
        String endTime = UtilityClass.twelveHourFormatDate(times[1]);
        return startTime.concat(" - ").concat(endTime);
    }

    /**
     * Holds the row's views, looked up once when the row is inflated.
     */
    class AppointmentVW extends RecyclerView.ViewHolder {
        CircleImageView astroImage;
        TextView apntStatus;
        TextView astroName;
        TextView slotDate;
        TextView slotText;
        TextView availableTime;
        TextView slotDuration;
        RelativeLayout layRoot;
        public AppointmentVW(View itemView){
            super(itemView);

            astroImage=(CircleImageView)itemView.findViewById(R.id.img_astro);
            apntStatus=(TextView)itemView.findViewById(R.id.apnt_status);

            astroName=(TextView)itemView.findViewById(R.id.txt_astro_name);
            slotDate=(TextView)itemView.findViewById(R.id.txt_slot_date);
            slotText=(TextView)itemView.findViewById(R.id.txt_slot_text);
            availableTime=(TextView)itemView.findViewById(R.id.txt_available_time);
            slotDuration=(TextView)itemView.findViewById(R.id.txt_slot_duration);
            layRoot=(RelativeLayout)itemView.findViewById(R.id.lay_appointment);
        }
    }

    private void setStatusView(AppointmentVW holder, String status){
        // A switch on a null String throws, so null is mapped to empty and lands in the red case.
        if (status == null)     status = "";

        switch (status){
            // Both capitalisations of upcoming get the green background with white text.
            case "Upcoming" :
            case "upcoming" :
                holder.apntStatus.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.btn_rounded_selected_green_bg));
                holder.apntStatus.setTextColor(mActivity.getResources().getColor(R.color.white));
                break;
            case "On Going" :
                holder.apntStatus.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.btn_rounded_selected_orange_bg));
                holder.apntStatus.setTextColor(mActivity.getResources().getColor(R.color.white));
                break;
            case "" :
                holder.apntStatus.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.btn_rounded_selected_red_bg));
                holder.apntStatus.setTextColor(mActivity.getResources().getColor(R.color.white));
                break;
            // Any other text, such as a completed status, gets the grey background with the
            // clear_background text color.
            default:
                holder.apntStatus.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.btn_rounded_selected_grey_bg));
                holder.apntStatus.setTextColor(mActivity.getResources().getColor(R.color.clear_background));

        }
    }

    @Override
    public int getItemCount() {
        return appointmentModelList.size();
    }
}
