/*
 * Shows recommended astrologers as cards with a name, an image and a tick, and allows a single
 * selection. Tapping an unselected card clears every model's flag, selects that card and writes
 * its astroId to the static RecommendedAstrologersFragment.astroId. Tapping the selected card
 * clears its flag and sets astroId to "". The flags live in the models, and notifyDataSetChanged
 * redraws all cards after each tap.
 */
package com.welvovik.astrochat.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.CircularImageClass;
import com.welvovik.astrochat.fragments.RecommendedAstrologersFragment;
import com.welvovik.astrochat.models.RecommendedModel;
import com.squareup.picasso.Picasso;

import java.util.List;

/*
 * The RecommendedAstroAdapter is adapter class to show the Recommended Astrologers and
 * keep the selected one in RecommendedAstrologersFragment.
 */
public class RecommendedAstroAdapter extends RecyclerView.Adapter<RecommendedAstroAdapter.ViewHolder> {

    private Activity mActivity;
    private List<RecommendedModel> recommendList;
    private LayoutInflater mInflater;

    public RecommendedAstroAdapter(Activity mActivity, List<RecommendedModel> list) {
        this.mActivity = mActivity;
        this.recommendList = list;
        // Obtains the inflater from the activity's LAYOUT_INFLATER_SERVICE.
        mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.recommended_astro_row, parent, false);
        return new ViewHolder(view);
    }

    /*
    Bind the Recommended Astrologer list into view row
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {


        // The name is set only when both parts are non-null. Otherwise the text is cleared so a
        // recycled holder does not keep the previous row's text.
        if (recommendList.get(position).getFirstName() != null && recommendList.get(position).getLastName() != null) {
            holder.text_astro.setText(recommendList.get(position).getFirstName() + " " + recommendList.get(position).getLastName());
        } else {
            holder.text_astro.setText("");
        }

        // A selected card shows the tick on off_white; an unselected one hides it on lightGrey.
        // Both branches set values so that recycled cards are reset.
        if (recommendList.get(position).isSelected()) {
            holder.img_tick.setVisibility(View.VISIBLE);
            holder.card_recommend.setCardBackgroundColor(mActivity.getResources().getColor(R.color.off_white));
        } else {
            holder.img_tick.setVisibility(View.GONE);
            holder.card_recommend.setCardBackgroundColor(mActivity.getResources().getColor(R.color.lightGrey));
        }

        holder.card_recommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deselecting the current card leaves nothing selected and empties the shared
                // astroId.
                if (recommendList.get(position).isSelected()) {
                    recommendList.get(position).setSelected(false);
                    RecommendedAstrologersFragment.astroId = "";
                } else {
                    // Clears every flag first, so after this tap at most one model is selected;
                    // the shared id is then set to match.
                    for (int i = 0; i < recommendList.size(); i++) {
                        recommendList.get(i).setSelected(false);
                    }
                    RecommendedAstrologersFragment.astroId = recommendList.get(position).getAstroId();
                    recommendList.get(position).setSelected(true);
                }
                // Rebinds all cards so the previously selected one loses its tick.
                notifyDataSetChanged();
            }
        });

        // A non-empty URL is loaded by Picasso with astroimage as placeholder at 200x200; null or
        // empty shows astroimage.
        if (recommendList.get(position).getAstroImageUrl() != null && !recommendList.get(position).getAstroImageUrl().isEmpty()) {
            Picasso.with(mActivity).load(recommendList.get(position).getAstroImageUrl()).placeholder(R.drawable.astroimage).centerCrop().resize(200, 200).into(holder.img_astro);
        } else {
            holder.img_astro.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.astroimage));
        }


    }

    @Override
    public int getItemCount() {
        return recommendList.size();
    }


    /**
     * Holds the card, the image, the tick and the name view for one row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        CardView card_recommend;
        CircularImageClass img_astro;
        ImageView img_tick;
        TextView text_astro;

        ViewHolder(View itemView) {
            super(itemView);

            card_recommend = (CardView) itemView.findViewById(R.id.card_recommend);
            text_astro = (TextView) itemView.findViewById(R.id.text_astro);
            img_astro = (CircularImageClass) itemView.findViewById(R.id.img_astro);
            img_tick = (ImageView) itemView.findViewById(R.id.img_tick);

        }
    }


}
