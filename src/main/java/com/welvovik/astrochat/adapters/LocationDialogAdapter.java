/*
 * Backs a ListView of locations, reusing row views through a holder stored in each view's tag. The
 * row whose name matches the selected location, ignoring case, is highlighted. Tapping a row
 * stores that location in LocationController under this adapter's type, then calls the fragment's
 * method_done so it can finish the choice.
 */
package com.welvovik.astrochat.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.LocationController;
import com.welvovik.astrochat.Utilities.LogConfig;
import com.welvovik.astrochat.fragments.LocationListFragment;
import com.welvovik.astrochat.models.LocationListModel;

import java.util.ArrayList;

public class LocationDialogAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<LocationListModel> locationList;
    /**
     * Passed unchanged to LocationController together with the chosen location, to tell which
     * selection it belongs to.
     */
    private int type;
    private LocationListModel selectedLocation;
    ListViewHolder listViewHolder;
    private LocationListFragment fragment;
    boolean flag = false;
    /**
     * Sized to the list at construction, so its length matches the item count of that moment only.
     */
    boolean[] checkstatus;

    public LocationDialogAdapter(Context context, LocationListFragment fragment, ArrayList<LocationListModel> objects, LocationListModel selectedLocation, int type) {
        super();
        this.context = context;
        this.fragment = fragment;
        this.locationList = objects;
        this.selectedLocation = selectedLocation;
        this.type = type;
        checkstatus = new boolean[locationList.size()];
        for (int i = 0; i < objects.size(); i++) {
            checkstatus[i] = false;
        }
    }

    public int getCount() {
        return locationList.size();
    }

    public Object getItem(int position) {
        return locationList.get(position);
    }

    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final LocationListModel locationListModel = (LocationListModel) getItem(position);
        LogConfig.logd("LocationAdapter", position + "");
        // A null convertView means there is no row to reuse, so one is inflated and its holder
        // saved in the tag; otherwise the saved holder is read back.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.location_list_item, null);
            listViewHolder = new ListViewHolder();
            listViewHolder.text_location = convertView.findViewById(R.id.text_location);
            convertView.setTag(listViewHolder);
        } else {
            listViewHolder = (ListViewHolder) convertView.getTag();
        }
        listViewHolder.text_location.setText(locationListModel.getName());
        // With no selected location the colours are not touched, so they stay as the layout or a
        // reused row left them. Matching is by name, so "delhi" highlights a "Delhi" row.
        if (selectedLocation != null) {
            if (selectedLocation.getName().equalsIgnoreCase(locationListModel.getName())) {
                listViewHolder.text_location.setBackgroundColor(context.getResources().getColor(R.color.text_color));
                listViewHolder.text_location.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                listViewHolder.text_location.setBackgroundColor(context.getResources().getColor(R.color.white));
                listViewHolder.text_location.setTextColor(context.getResources().getColor(R.color.black));
            }
        }

        listViewHolder.text_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The location is stored first, so method_done runs with the new selection already
                // in LocationController.
                LocationController.getInstance().setSelectedCategoryList(type, locationListModel);
                fragment.method_done();
            }
        });

        return convertView;
    }

    class ListViewHolder {
        TextView text_location;
    }
}
