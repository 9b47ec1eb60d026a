/*
 * Lists language options as radio-button rows and keeps the chosen ones in FilterController. When
 * a preselected item is given, only the row whose id equals its id shows as checked. Otherwise a
 * row shows as checked if its model is in the adapter's own checkedLanguages set. Every check or
 * uncheck updates that set and FilterController, then calls iFragment.enableFragment so the screen
 * can react.
 */
package com.welvovik.astrochat.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.RecyclerView;

import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ApplicationClass;
import com.welvovik.astrochat.Utilities.FilterController;
import com.welvovik.astrochat.Utilities.IFragment;
import com.welvovik.astrochat.models.ExpertiseModel;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LanguageFilterAdapter extends RecyclerView.Adapter<LanguageFilterAdapter.CustomViewHolder> {
    private IFragment iFragment;
    private List<ExpertiseModel> mLanguageList;
    private ExpertiseModel selectedListItem;
    /**
     * Membership is decided by ExpertiseModel's equals and hashCode, and the set lives only as
     * long as this adapter instance.
     */
    private final Set<ExpertiseModel> checkedLanguages = new HashSet<>();

    public LanguageFilterAdapter(List<ExpertiseModel> mLanguageList,ExpertiseModel selectedListItem,IFragment iFragment) {
        this.mLanguageList = mLanguageList;
        this.selectedListItem=selectedListItem;
        this.iFragment=iFragment;
    }


    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The inflater comes from the activity that ApplicationClass reports as current, not from
        // the parent view's context.
        LayoutInflater mInflater = (LayoutInflater) ApplicationClass.getInstance().getCurrentActivity().getSystemService     (Context.LAYOUT_INFLATER_SERVICE);

        @SuppressLint("InflateParams") View mainGroup = mInflater.inflate(R.layout.recycler_item, viewGroup, false);

        CustomViewHolder mCustomViewHolder = new CustomViewHolder(mainGroup);

        mCustomViewHolder.childEntity = (TextView) mainGroup.findViewById(R.id.childName);

        mCustomViewHolder.childRadioItem = (AppCompatRadioButton) mainGroup.findViewById(R.id.childRadio);

        mCustomViewHolder.childParentLayout = (RelativeLayout) mainGroup.findViewById(R.id.childItemParent);

        return mCustomViewHolder;
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder customViewHolder, int i) {
        final ExpertiseModel model = mLanguageList.get(i);
        customViewHolder.childEntity.setText(model.getName());
        // Removing the listener first stops the setChecked calls below from firing the listener a
        // recycled row still carries, which would add or remove a different row's model.
        customViewHolder.childRadioItem.setOnCheckedChangeListener(null);
        // While selectedListItem is non-null it alone decides the shown check state, even after
        // rows are toggled and rebound.
        if(selectedListItem!=null) {
            if (selectedListItem.getId()== (model.getId())) {
                customViewHolder.childRadioItem.setChecked(true);
            } else {
                customViewHolder.childRadioItem.setChecked(false);
            }
        } else {
            customViewHolder.childRadioItem.setChecked(checkedLanguages.contains(model));
        }
        customViewHolder.childRadioItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked){
                    // filterStatus is set to true on any check and is not reset when a language is
                    // unchecked.
                    ApplicationClass.getInstance().filterStatus = true;
                    checkedLanguages.add(model);
                    // The button already has this state, so this setChecked changes nothing and
                    // does not re-enter the listener.
                    compoundButton.setChecked(true);
                    FilterController.getInstance().setLanguageFilter(model);
                    iFragment.enableFragment();
                } else {
                    checkedLanguages.remove(model);
                    compoundButton.setChecked(false);
                    FilterController.getInstance().removeLanguageFilter(model);
                    iFragment.enableFragment();
                }
            }
        });
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView childEntity;
        AppCompatRadioButton childRadioItem;
        RelativeLayout childParentLayout;

        public CustomViewHolder(View mainGroup) {
            super(mainGroup);
        }
    }

    @Override
    public int getItemCount() {
        return mLanguageList.size();
    }
}
