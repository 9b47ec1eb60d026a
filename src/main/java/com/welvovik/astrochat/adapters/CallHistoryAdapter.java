/*
 * Binds a list of call records to rows that show a caller image, a name, a date-time and a
 * formatted duration. RecyclerView reads the size from getItemCount and inflates one row layout
 * per holder. onBindViewHolder then passes each record and its position to the holder's bind,
 * which sets every view in the row. The adapter reads the passed list directly rather than a copy.
 * currentPosition, previousPosition and itemClicked are shared by all holders and pick which rows
 * have their image border toggled.
 */
package com.welvovik.astrochat.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.models.CallDetailModel;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class CallHistoryAdapter extends RecyclerView.Adapter<CallHistoryAdapter.MyViewHolder> {
private ArrayList<CallDetailModel> userCallList;
    private Context context;

    /**
     * Rows whose bound position equals either of these have their image border toggled in bind,
     * but only while itemClicked is true.
     */
    private int currentPosition,previousPosition;
    private boolean itemClicked=false;
    public CallHistoryAdapter(Context context,ArrayList<CallDetailModel> userCallList) {
        this.context=context;
        this.userCallList=userCallList;
    }

    @Override
    public CallHistoryAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater=LayoutInflater.from(context);
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params and leaves attaching it to RecyclerView.
        View v=inflater.inflate(R.layout.adapter_call_history,parent,false);
        return new CallHistoryAdapter.MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.bind(userCallList.get(position),position);
    }


    @Override
    public int getItemCount() {
        return userCallList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        CircleImageView astroImage;
        TextView tvAstroName,tvDuration,tvDateTime;
        RelativeLayout mainView;
        int position;
        View cardview;
        public MyViewHolder(View cardview) {
            super(cardview);
            astroImage=(CircleImageView) cardview.findViewById(R.id.tv_randomcolor);
            tvAstroName=(TextView) cardview.findViewById(R.id.tv_purchase_astro);
            tvDuration=(TextView) cardview.findViewById(R.id.tv_purchase_time);
            tvDateTime=(TextView) cardview.findViewById(R.id.tv_call_date);
            mainView=(RelativeLayout) cardview.findViewById(R.id.rl_card_detail);
            this.cardview=cardview;
        }

        public void bind(CallDetailModel callDetailModel, int position) {
            this.position=position;
            // Holders are recycled, so both branches set the image; without the else, a row with
            // no image URL would keep the picture of the record bound to it before. Picasso shows
            // the default drawable while loading and scales the download to 200x200, cropping from
            // the center.
            if(!TextUtils.isEmpty(callDetailModel.getImg())){
                Picasso.with(context)
                        .load(callDetailModel.getImg())
                        .placeholder(R.drawable.astroimage)
                        .centerCrop()
                        .resize(200,200)
                        .into(astroImage);
            }else{
                astroImage.setImageDrawable(context.getResources().getDrawable(R.drawable.astroimage));
            }

            // An empty name clears the TextView, as do the empty date and zero-duration
            // branches below.
            if (!TextUtils.isEmpty(callDetailModel.getAstroName())) {
                tvAstroName.setText(Constants.convertToCamelCase(callDetailModel.getAstroName()));
            }else{
                tvAstroName.setText("");
            }
            if (!TextUtils.isEmpty(callDetailModel.getDateTime())) {
                String ext=callDetailModel.getDateTime();
                // Drops the last two characters of the stored value, so a 10-character string
                // shows its first 8.
                tvDateTime.setText(ext.substring(0,(ext.length()-2)));
            }else{
                tvDateTime.setText("");
            }
            // A zero duration shows nothing; otherwise the number is passed as text to
            // Constants.getFormatedTime and shown after a " : " separator.
            if (callDetailModel.getCallDuration() != 0) {
                String formatedTime= Constants.getFormatedTime(""+callDetailModel.getCallDuration());
                tvDuration.setText(" : "+formatedTime );
            }else{
                tvDuration.setText("");
            }
            // Each match flips the border between colorPrimary and white by comparing against the
            // current border color, so binding the same row twice restores its first color; a
            // position equal to both fields is flipped twice and ends unchanged.
            if(itemClicked){
                if(position==currentPosition){
                    if (astroImage.getBorderColor() == context.getResources().getColor(R.color.colorPrimary)) {
                        astroImage.setBorderColor(context.getResources().getColor(R.color.white));
                    }else{
                        astroImage.setBorderColor(context.getResources().getColor(R.color.colorPrimary));
                    }
                }
                if(position==previousPosition){
                    if (astroImage.getBorderColor() == context.getResources().getColor(R.color.colorPrimary)) {
                        astroImage.setBorderColor(context.getResources().getColor(R.color.white));
                    }else{
                        astroImage.setBorderColor(context.getResources().getColor(R.color.colorPrimary));
                    }
                }
            }

        }
    }

}
