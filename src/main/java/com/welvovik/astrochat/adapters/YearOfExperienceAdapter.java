/*
 * Shows ExpertiseModel options as single-choice radio rows in a RecyclerView and stores the chosen
 * one in FilterController as the sort filter. onBindViewHolder decides which row is checked from
 * the stored selection. It falls back to the first row when there is no selection, or when the
 * selection has id 1, 2 or 3 and is not in the list. The fallback writes the first row's item to
 * FilterController and notifies the IFragment with the adapter's code. Checking a row makes it the
 * selection and rebinds all rows, which unchecks every row whose id differs.
 */
package com.welvovik.astrochat.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ApplicationClass;
import com.welvovik.astrochat.Utilities.FilterController;
import com.welvovik.astrochat.Utilities.IFragment;
import com.welvovik.astrochat.models.ExpertiseModel;

import java.util.List;

public class YearOfExperienceAdapter extends RecyclerView.Adapter<YearOfExperienceAdapter.CustomViewHolder> {


    /**
     * The field is static, so all instances share one list, and constructing any new adapter
     * replaces the list every existing instance reads.
     */
    private static List<ExpertiseModel> mExperienceList;
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * The current choice, compared with each row by id. A null value means nothing has been chosen
     * yet.
     */
    private ExpertiseModel selectedListItem;
    /**
     * Key passed unchanged to iFragment.updateWithKey on every sort-filter change.
     */
    private int code;
    private IFragment iFragment;

    class CustomViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout childParentLayout;
        TextView childEntity;
        RadioButton childRadioItem;

        public CustomViewHolder(View v) {
            super(v);

        }
    }

    public YearOfExperienceAdapter(Context context, List<ExpertiseModel> list, ExpertiseModel expertiseModel, IFragment iFragment, int code) {
        super();
        this.mContext = context;
        mExperienceList = list;
        this.selectedListItem = expertiseModel;
        // Rows can only be created when a context was given, because this is the only place the
        // inflater is made.
        if (context != null) {
            inflater = LayoutInflater.from(context);
        }
        this.iFragment = iFragment;
        this.code = code;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent,
                                               int viewTypeInt) {

        View v = inflater.inflate(R.layout.recycler_item, parent, false);
        CustomViewHolder vh = new CustomViewHolder(v);
        // The child views are looked up here, once per inflated row, instead of in the holder's
        // constructor.
        vh.childEntity = (TextView) v.findViewById(R.id.childName);
        vh.childRadioItem = v.findViewById(R.id.childRadio);
        vh.childParentLayout = v.findViewById(R.id.childItemParent);
        return vh;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, final int position) {
        final ExpertiseModel item = mExperienceList.get(position);
        holder.childEntity.setText(item.getName());
        // A recycled holder still has the listener and check state of the row it showed before.
        holder.childRadioItem.setOnCheckedChangeListener(null);
        holder.childRadioItem.setChecked(false);

        // Example: a selection with id 2 that the list does not contain checks the row at position
        // 0 and makes its item the sort filter. A selection with id 5 that the list does not
        // contain checks no row.
        if (selectedListItem != null) {
            if (selectedListItem.getId() == item.getId()) {
                holder.childRadioItem.setChecked(true);
            } else if ((selectedListItem.getId() == 1 || selectedListItem.getId() == 2 || selectedListItem.getId() == 3)
                    && !mExperienceList.contains(selectedListItem)) {
                if (position == 0) {
                    holder.childRadioItem.setChecked(true);
                    // Each bind of row 0 under this fallback repeats the FilterController write
                    // and the fragment callback.
                    ApplicationClass.getInstance().filterStatus=true;
                    FilterController.getInstance().setSortFilter(item);
                    iFragment.updateWithKey(code);
                }
            } else {
                holder.childRadioItem.setChecked(false);
            }
        } else {
            if (position == 0) {
                holder.childRadioItem.setChecked(true);
                ApplicationClass.getInstance().filterStatus=true;
                FilterController.getInstance().setSortFilter(item);
                iFragment.updateWithKey(code);
            }
        }

        // Checking stores this row's item as the sort filter and as the selection, so the rebind
        // unchecks the other rows. Unchecking removes it. Both paths notify the fragment with the
        // same code.
        holder.childRadioItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    ApplicationClass.getInstance().filterStatus=true;
                    compoundButton.setChecked(true);
                    FilterController.getInstance().setSortFilter(item);
                    iFragment.updateWithKey(code);
                    selectedListItem = item;
                    // Rebinds every row, so each row's check state is set again from the new
                    // selection.
                    notifyDataSetChanged();
                } else {
                    compoundButton.setChecked(false);
                    FilterController.getInstance().removeSortFilter(item);
                    iFragment.updateWithKey(code);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // Returns 0 for a null or empty list, so no row is ever requested from a null list.
        return mExperienceList != null && !mExperienceList.isEmpty() ? mExperienceList.size() : 0;
    }




}
