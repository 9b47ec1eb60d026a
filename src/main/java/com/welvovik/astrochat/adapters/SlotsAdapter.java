/*
 * Lays out one group's time slots as buttons whose colour follows their status and selection, for
 * BookSlotActivity. Only status-1 slots can be picked; the others show a status toast instead. A
 * pick first asks the parent SlotsMainAdapter to clear every slot in every group, then selects the
 * tapped one and redraws all groups. Finally it writes the slot and its time range into the
 * activity and asks the activity to recheck its form.
 */
package com.welvovik.astrochat.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.UtilityClass;
import com.welvovik.astrochat.activities.BookSlotActivity;
import com.welvovik.astrochat.models.SlotModel;

import java.util.List;

public class SlotsAdapter extends RecyclerView.Adapter<SlotsAdapter.PreferenceVH> {

    /**
     * Cast to BookSlotActivity on click, so it must be that activity.
     */
    private Context context;
    private List<SlotModel> slotModelList;
    private LayoutInflater mInflater;
    /**
     * Parent adapter holding all slot groups. It is used to clear selections everywhere and to
     * redraw each group.
     */
    private final SlotsMainAdapter slotsMainAdapter;

    public SlotsAdapter(Context context, SlotsMainAdapter slotsMainAdapter, List<SlotModel> slotModelList) {
        this.context = context;
        this.slotModelList = slotModelList;
        this.slotsMainAdapter = slotsMainAdapter;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public SlotsAdapter.PreferenceVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.row_slot_text, parent, false);
        return new SlotsAdapter.PreferenceVH(v);
    }

    @Override
    public void onBindViewHolder(SlotsAdapter.PreferenceVH holder, final int position)
    {
        // The slot's name is shown after conversion by UtilityClass.twelveHourFormatDate.
        holder.optionName.setText(UtilityClass.twelveHourFormatDate(slotModelList.get(position).getName()));

        // The model is stored on the view, so the click acts on the slot bound at click time.
        holder.root.setTag(slotModelList.get(position));
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final SlotModel curSlotModel = (SlotModel) v.getTag();

                // Any status other than 1 only shows a toast and changes nothing.
                if (curSlotModel.getSlot_status() != 1)
                {
                    showErrorToast(curSlotModel);
                    return;
                }
                // The reset clears every slot in the parent's groups, which include this one when
                // SlotsMainAdapter built this adapter. The toggle therefore selects it, even when
                // it was already selected.
                slotsMainAdapter.resetAllOtherSlots();
                curSlotModel.setSelected(!curSlotModel.isSelected());
                // Redraws all groups with fresh child adapters. The activity then stores the slot,
                // shows its times as "start - end" on the price button and rechecks its form.
                slotsMainAdapter.notifyDataSetChanged();


                ((BookSlotActivity)context).selectedSlot = curSlotModel;
                ((BookSlotActivity)context).btnTotalPrice.setText(UtilityClass.twelveHourFormatDate(curSlotModel.getSlot_start_time()).concat(" - ").concat(UtilityClass.twelveHourFormatDate(curSlotModel.getSlot_end_time())));

                ((BookSlotActivity)context).isAllDataFilled(false);
            }
        });

        setSlotViewByStatus(holder,slotModelList.get(position));
    }

    private void setSlotViewByStatus(PreferenceVH holder, SlotModel curSlotModel)
    {
        /**
         * 1--> selectable slot
         * 2--> already booked slot
         * 3--> slot booked by other user
         * other--> unavailable slot
         */
        int slotStatus = curSlotModel.getSlot_status();

        // Status 1 is drawn by selection state. Status 2 is blue and 3 is red, both with white
        // text; any other status is grey with clear_background text.
        switch (slotStatus)
        {
            case 1:
                setViews(holder,curSlotModel);
                break;
            case 2:
                holder.root.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_rounded_selected_blue_bg));
                holder.optionName.setTextColor(context.getResources().getColor(R.color.white));
                break;
            case 3:
                holder.root.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_rounded_selected_red_bg));
                holder.optionName.setTextColor(context.getResources().getColor(R.color.white));
                break;

            default:
                holder.root.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_rounded_selected_grey_bg));
                holder.optionName.setTextColor(context.getResources().getColor(R.color.clear_background));
                break;

        }
    }

    private void showErrorToast(SlotModel curSlotModel)
    {
        // The default message stands for status 1 and for any unlisted status.
        String message = "Slot is unavailable";

        int slotStatus = curSlotModel.getSlot_status();

        switch (slotStatus)
        {
            case 1:
                break;
            case 2:
                message = "Slot is already booked";
                break;
            case 3:
                message = "Slot is booked by other user";
                break;

            default:
                break;

        }
        UtilityClass.showToast(context,message);

    }

    /**
     * A selected slot is filled green with white text; otherwise it has a green border with grey
     * text.
     */
    private void setViews(PreferenceVH holder, SlotModel curSlotModel) {
        boolean isSelected = curSlotModel.isSelected();

        if (isSelected)
        {
            holder.root.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_rounded_selected_green_bg));
            holder.optionName.setTextColor(context.getResources().getColor(R.color.white));
        }
        else {
            holder.optionName.setTextColor(context.getResources().getColor(R.color.title_gray));
            holder.root.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_rounded_green_border));
        }
    }

    @Override
    public int getItemCount() {
        return slotModelList.size();
    }

    class PreferenceVH extends RecyclerView.ViewHolder {
        TextView optionName;
        LinearLayout root;

        PreferenceVH(View itemView) {
            super(itemView);
            optionName = (TextView) itemView.findViewById(R.id.btn_options);
            root = (LinearLayout) itemView.findViewById(R.id.root_layout);
        }
    }
}
