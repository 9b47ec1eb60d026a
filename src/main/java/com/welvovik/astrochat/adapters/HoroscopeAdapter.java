/*
 * Fills a grid of horoscope signs, one cell per entry in the grid_items_English resource array.
 * Each cell shows the English and Hindi names, a start and end date, an image and a text colour,
 * all taken from parallel resource arrays at the cell's position. A video overlay shows when the
 * matching HoroscopeModel has a video URL. A tap opens HoroscopePagerActivity with the whole model
 * list and the tapped position.
 */
package com.welvovik.astrochat.adapters;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvovik.astrochat.R;
import com.welvovik.astrochat.activities.HoroscopePagerActivity;
import com.welvovik.astrochat.models.HoroscopeModel;

import java.io.Serializable;
import java.util.List;

public class HoroscopeAdapter extends RecyclerView.Adapter<HoroscopeAdapter.ViewHolder> {

    private List<HoroscopeModel> horoscopeModelList;
    private LayoutInflater mInflater;
    /**
     * These arrays are read once in the constructor and indexed by adapter position, so every
     * array must be at least as long as grid_items_English.
     */
    private String[] nTextArrayEng, nImgDrawable, nTextArrayHin, nTextArrayStartDate, nTextArrayEndDate, nTextArrayColors;
    /**
     * Drawables for the cell images are taken from this typed array by position.
     */
    private TypedArray nImagesArray;
    private Activity mActivity;

    public HoroscopeAdapter(Activity context, List<HoroscopeModel> horoscopeModelList) {
        mActivity = context;
        this.horoscopeModelList = horoscopeModelList;
        mInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Resources are looked up once, so the names, dates and colours stay fixed for the
        // adapter's lifetime.
        nTextArrayEng = context.getResources().getStringArray(R.array.grid_items_English);
        nTextArrayHin = context.getResources().getStringArray(R.array.grid_items_Hindi);
        nImagesArray = context.getResources().obtainTypedArray(R.array.grid_images);
        nTextArrayStartDate = context.getResources().getStringArray(R.array.gridItemStart_date);
        nTextArrayEndDate = context.getResources().getStringArray(R.array.gridItemEnd_date);
        nImgDrawable = context.getResources().getStringArray(R.array.grid_images);
        nTextArrayColors = context.getResources().getStringArray(R.array.gridItemColors);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.horoscope_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.text_eng.setText("" + nTextArrayEng[position]);
        holder.text_hindi.setText("" + nTextArrayHin[position]);
        holder.text_startdate.setText("" + nTextArrayStartDate[position]);
        holder.text_enddate.setText("" + nTextArrayEndDate[position]);
        holder.img_horo.setImageDrawable(nImagesArray.getDrawable(position));
        // Each colour entry must be a string Color.parseColor accepts, such as "#RRGGBB", or
        // binding throws IllegalArgumentException.
        holder.text_eng.setTextColor(Color.parseColor(nTextArrayColors[position]));
        holder.text_hindi.setTextColor(Color.parseColor(nTextArrayColors[position]));
        holder.card_horoscope.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                methodItemClick(position);
            }
        });
        // The overlay is hidden when the URL is null, empty, or the literal text "null" in any
        // case. Any other value shows it. The model list must have an entry at every position the
        // resource arrays cover.
        if (horoscopeModelList.get(position).getVideoUrl() == null ||
                horoscopeModelList.get(position).getVideoUrl().equals("") ||
                horoscopeModelList.get(position).getVideoUrl().equalsIgnoreCase("null")) {
            holder.card_video_overlay.setVisibility(View.GONE);
        } else {
            holder.card_video_overlay.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        // The count comes from the resource array, not from the model list.
        return nTextArrayEng.length;
    }

    public void methodItemClick(final int curPosition) {
        Intent horoscope = new Intent(mActivity, HoroscopePagerActivity.class);
        // The list is sent whole as a Serializable extra, so its runtime class must implement
        // Serializable or the cast throws.
        horoscope.putExtra("modelList", (Serializable) horoscopeModelList);
        horoscope.putExtra("curPosition", curPosition);
        mActivity.startActivity(horoscope);
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img_horo;
        TextView text_eng, text_hindi, text_startdate, text_enddate;
        RelativeLayout card_horoscope, card_video_overlay;

        /**
         * All child views are found once when the holder is created and reused on every bind.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            img_horo = (ImageView) itemView.findViewById(R.id.img_horo);
            text_eng = (TextView) itemView.findViewById(R.id.text_eng);
            text_startdate = (TextView) itemView.findViewById(R.id.text_startdate);
            text_enddate = (TextView) itemView.findViewById(R.id.text_enddate);
            text_hindi = (TextView) itemView.findViewById(R.id.text_hindi);
            card_horoscope = (RelativeLayout) itemView.findViewById(R.id.card_horoscope);
            card_video_overlay = (RelativeLayout) itemView.findViewById(R.id.card_video_overlay);
        }
    }
}
