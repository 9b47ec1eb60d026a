/*
 * Shows PreferenceCategoryModel categories as radio-button rows and highlights the row whose id
 * equals selectedCatId with a dark background and white text. Tapping a row, or changing its radio
 * button, takes the same steps. It clears the shared FilterController filter, starts
 * CategoryWiseAstroListActivity with the category's numeric id and a display name, and finishes
 * the current screen. The context must be an Activity, because both handlers cast it to call
 * finish.
 */
package com.welvovik.astrochat.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.RecyclerView;

import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.FilterController;
import com.welvovik.astrochat.activities.CategoryWiseAstroListActivity;
import com.welvovik.astrochat.models.PreferenceCategoryModel;

import java.util.List;

public class SubCategoryRecyclerAdapter extends RecyclerView.Adapter<SubCategoryRecyclerAdapter.PreferenceViewHolder> {
    private List<PreferenceCategoryModel> mPreferenceList;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Compared as text against each model's string id, so 7 matches the id "7" but not "07".
     */
    private int selectedCatId = 0;

    public SubCategoryRecyclerAdapter(Context context, List<PreferenceCategoryModel> mPreferenceList, int selectedCatId) {
        this.context = context;
        this.mPreferenceList = mPreferenceList;
        this.inflater = LayoutInflater.from(context);
        this.selectedCatId = selectedCatId;
    }

    @Override
    public PreferenceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.radiobutton_item, parent, false);
        return new PreferenceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PreferenceViewHolder holder, final int position) {
        holder.childName.setText(mPreferenceList.get(position).getName());

        // Detach the listener of a recycled holder so setChecked below does not trigger it
        holder.childRadio.setOnCheckedChangeListener(null);
        // Exactly one branch sets both the radio state and the colours on every bind, so a
        // recycled row never keeps another row's highlight.
        if (mPreferenceList.get(position).getId().equals(String.valueOf(selectedCatId))) {
            holder.childRadio.setChecked(true);
            holder.childItemParent.setBackgroundColor(context.getResources().getColor(R.color.text_color));
            holder.childName.setTextColor(context.getResources().getColor(R.color.white));

        } else {
            holder.childRadio.setChecked(false);
            holder.childItemParent.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.childName.setTextColor(context.getResources().getColor(R.color.black));
        }
        // The row click and the radio listener below build the same intent. A change to one has to
        // be copied to the other, or the two ways of choosing will behave differently.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent astroListIntent = new Intent(context, CategoryWiseAstroListActivity.class);
                FilterController.getInstance().clearFilter();
                // The id must parse as an int, or Integer.parseInt throws NumberFormatException
                // before the activity starts.
                astroListIntent.putExtra("catId", Integer.parseInt(mPreferenceList.get(position).getId()));
                // A category whose name equals the viewAllAstrologers string, ignoring case, is
                // passed on as "All Categories" instead of its own name.
                if (mPreferenceList.get(position).getName().equalsIgnoreCase(context.getString(R.string.viewAllAstrologers))) {
                    astroListIntent.putExtra("catName", "All Categories");
                } else {
                    astroListIntent.putExtra("catName", mPreferenceList.get(position).getName());
                }
                context.startActivity(astroListIntent);
                ((Activity) context).finish();
            }
        });

        // Attached only after setChecked above, so binding never triggers navigation. The
        // isChecked argument is ignored, so any later change of state navigates.
        holder.childRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                Intent astroListIntent = new Intent(context, CategoryWiseAstroListActivity.class);
                FilterController.getInstance().clearFilter();
                astroListIntent.putExtra("catId", Integer.parseInt(mPreferenceList.get(position).getId()));
                if (mPreferenceList.get(position).getName().equalsIgnoreCase(context.getString(R.string.viewAllAstrologers))) {
                    astroListIntent.putExtra("catName", "All Categories");
                } else {
                    astroListIntent.putExtra("catName", mPreferenceList.get(position).getName());
                }
                context.startActivity(astroListIntent);
                ((Activity) context).finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mPreferenceList.size();
    }

    /**
     * Holds the name, the row container and the radio button, looked up once when the row view is
     * created.
     */
    class PreferenceViewHolder extends RecyclerView.ViewHolder {
        TextView childName;
        RelativeLayout childItemParent;
        AppCompatRadioButton childRadio;

        public PreferenceViewHolder(View itemView) {
            super(itemView);
            childName = (TextView) itemView.findViewById(R.id.childName);
            childRadio = (AppCompatRadioButton) itemView.findViewById(R.id.childRadio);
            childItemParent = (RelativeLayout) itemView.findViewById(R.id.childItemParent);
        }
    }
}
