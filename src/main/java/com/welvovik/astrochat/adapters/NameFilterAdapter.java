/*
 * Shows a single-choice radio list of ExpertiseModel options that act as a sort filter. The
 * current choice lives in selectedListItem. Binding checks the row whose id matches it, or
 * auto-selects the first row when there is no choice, or when the chosen id is 1, 4 or 5 and not
 * in the list. Every selection stores the model in the FilterController singleton, sets
 * ApplicationClass.filterStatus and calls iFragment.updateWithKey(code). Checking a row records it
 * as selected and rebinds all rows, so the other rows uncheck.
 */
package com.welvovik.astrochat.adapters;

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

import java.util.List;

public class NameFilterAdapter  extends RecyclerView.Adapter<NameFilterAdapter.CustomViewHolder>{

    private Context mContext;
    /**
     * Matched against rows by id, not by object identity. Replaced whenever the user checks a row.
     */
    private ExpertiseModel selectedListItem;
    private List<ExpertiseModel> mNameList;
    private LayoutInflater inflater;
    private IFragment iFragment;
    /**
     * Passed back unchanged on every updateWithKey call.
     */
    private int code;

    public NameFilterAdapter(Context context, List<ExpertiseModel> nameList, ExpertiseModel selectedListItem, IFragment iFragment, int code){
        this.mContext = context;
        this.mNameList = nameList;
        this.selectedListItem = selectedListItem;

        // With a null context the inflater stays null, and onCreateViewHolder then returns null
        // instead of a holder.
        if(context!=null){
            inflater = LayoutInflater.from(context);
        }
        this.iFragment = iFragment;
        this.code = code;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        CustomViewHolder childViewHolder;

       if(mContext!=null)
       {
           View view = inflater.inflate(R.layout.recycler_item, parent, false);
           childViewHolder = new CustomViewHolder(view);

           // Views are looked up here and assigned to the holder, not in the holder's constructor.
           childViewHolder.childEntity =  view.findViewById(R.id.childName);
           childViewHolder.childRadioItem = view.findViewById(R.id.childRadio);
           childViewHolder. childParentLayout = view.findViewById(R.id.childItemParent);
           return childViewHolder;
       }
       return null;
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder holder, final int position) {

        final ExpertiseModel model = mNameList.get(position);

        holder.childEntity.setText(model.getName());
        // A recycled holder still has the listener and check state of the row it showed before.
        holder.childRadioItem.setOnCheckedChangeListener(null);
        // With the listener already detached, this reset cannot trigger the previous row's filter
        // callbacks.
        holder.childRadioItem.setChecked(false);

        if (selectedListItem != null)
        {
            if (selectedListItem.getId() == model.getId())
            {
                holder.childRadioItem.setChecked(true);
            }
            // these selected ids, when not one of this list's rows, fall back to the first entry as the default choice
            else if((selectedListItem.getId() == 1|| selectedListItem.getId() == 4||
                    selectedListItem.getId() == 5) && !mNameList.contains(selectedListItem))
            {
                // selectedListItem is not updated here, so every bind of row 0 while this holds
                // sets the filter and notifies the fragment again.
                if(position==0){
                    holder.childRadioItem.setChecked(true);
                    ApplicationClass.getInstance().filterStatus =true;
                    FilterController.getInstance().setSortFilter(model);
                    iFragment.updateWithKey(code);

                }
            }
            else
            {
                holder.childRadioItem.setChecked(false);
            }
        }
        else if(position==0){
            holder.childRadioItem.setChecked(true);
            ApplicationClass.getInstance().filterStatus =true;
            FilterController.getInstance().setSortFilter(model);
            iFragment.updateWithKey(code);

        }

        // Checking applies this model as the sort filter and as the selection, so the rebind
        // unchecks the other rows; unchecking removes it. Both notify the fragment with the same
        // code.
        holder.childRadioItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(isChecked){
                    ApplicationClass.getInstance().filterStatus =true;
                    buttonView.setChecked(true);
                    FilterController.getInstance().setSortFilter(model);
                    iFragment.updateWithKey(code);
                    selectedListItem = model;
                    // Rebinds every row so the previous choice unchecks. The listener detached
                    // during binding keeps those setChecked calls from firing callbacks.
                    notifyDataSetChanged();
                }
                else
                {
                    buttonView.setChecked(false);
                    FilterController.getInstance().removeSortFilter(model);
                    iFragment.updateWithKey(code);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        if (mNameList != null) {
            return mNameList.size();
        }
        return 0;
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView  childEntity;
        AppCompatRadioButton childRadioItem;
        RelativeLayout childParentLayout;

        public CustomViewHolder(View itemView) {
            super(itemView);
        }
    }

}
