/*
 * Lists slot groups, each showing its name as a heading above a four-column grid of its sub-slots.
 * Each bind builds a new SlotsAdapter for the group's sub-slot list and passes in this adapter.
 * That lets a tap in any group clear selections across all groups through resetAllOtherSlots and
 * then redraw everything here. The SlotModel objects are shared with the child adapters, so
 * selection lives in the models rather than in the views.
 */
package com.welvovik.astrochat.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.GridRecyclerView;
import com.welvovik.astrochat.models.SlotModel;

import java.util.List;

public class SlotsMainAdapter extends RecyclerView.Adapter<SlotsMainAdapter.PreferenceVH> {

    private Context context;
    private List<SlotModel> slotModelList;
    private LayoutInflater mInflater;

    public SlotsMainAdapter(Context context, List<SlotModel> slotModelList) {
        this.context = context;
        this.slotModelList = slotModelList;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public SlotsMainAdapter.PreferenceVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.row_slot_main_layout, parent, false);
        return new SlotsMainAdapter.PreferenceVH(v);
    }

    @Override
    public void onBindViewHolder(SlotsMainAdapter.PreferenceVH holder, final int position)
    {
        // The group heading is shown as stored, unlike child slots, whose names are formatted as
        // times.
        holder.optionName.setText(slotModelList.get(position).getName());
        renderSlotsOnScreen(holder,slotModelList.get(position).getSubSlotModels());
    }

    private void renderSlotsOnScreen(PreferenceVH holder, List<SlotModel> list)
    {
        // Every bind creates a new layout manager and child adapter. A notifyDataSetChanged on
        // this adapter therefore redraws every slot from its model.
        GridLayoutManager mLayoutManager = new GridLayoutManager(context, 4);
        holder.rvSlotList.setLayoutManager(mLayoutManager);
        SlotsAdapter slotsAdapter =  new SlotsAdapter(context,this, list);

        holder.rvSlotList.setAdapter(slotsAdapter);

    }

    @Override
    public int getItemCount() {
        return slotModelList.size();
    }

    class PreferenceVH extends RecyclerView.ViewHolder {
        TextView optionName;
        LinearLayout root;
        GridRecyclerView rvSlotList;

        PreferenceVH(View itemView) {
            super(itemView);
            optionName = (TextView) itemView.findViewById(R.id.btn_options);
            root = (LinearLayout) itemView.findViewById(R.id.root_layout);
            rvSlotList = (GridRecyclerView) itemView.findViewById(R.id.rv_slots);
        }
    }

    /**
     * Clears selection on every sub-slot of every group without updating any view, so callers must
     * notify afterwards, as SlotsAdapter does. Each group's sub-slot list must be non-null.
     */
    public void resetAllOtherSlots()
    {
        for (int i = 0; i < slotModelList.size(); i++)
        {
            for (SlotModel slotModel : slotModelList.get(i).getSubSlotModels())
            {
                slotModel.setSelected(false);
            }
        }
    }
}
