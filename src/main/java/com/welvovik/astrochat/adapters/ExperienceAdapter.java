/*
 * Lists category names as checkboxes for one experience type and tracks a single selected
 * category. The selection lives in selectedCategory and is mirrored to ExperienceController under
 * the adapter's type. Each check or uncheck ends with a call to fragment.enableFragment(). Rows
 * are recycled through a holder stored in each view's tag.
 */
package com.welvovik.astrochat.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ExperienceController;
import com.welvovik.astrochat.fragments.ExperienceFragment;

import java.util.ArrayList;

public class ExperienceAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> categoryList;
    /**
     * The current pick, matched case-insensitively. Null means nothing is selected.
     */
    private String selectedCategory;
    boolean flag=false;
    /**
     * This field is shared across calls. getView reassigns it for each row it binds, so it only
     * refers to the row currently being bound.
     */
    ListViewHolder listViewHolder;
    private ExperienceFragment fragment;
    private int type;
    public ExperienceAdapter(Context context,ExperienceFragment fragment, ArrayList<String> categoryList, String
            selectedCategory, int type) {
        this.context = context;
        this.fragment = fragment;
        this.categoryList = categoryList;
        this.selectedCategory = selectedCategory;
        this.type = type;
    }

    @Override
    public int getCount() {
        return categoryList.size();
    }

    @Override
    public Object getItem(int position) {

        return categoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
         return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String category = (String) getItem(position);

        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(
                    R.layout.location_list_item, null);

            listViewHolder = new ListViewHolder();
            listViewHolder.checkBoxList = (CheckBox) convertView.findViewById(R.id.checkbox_location);
            convertView.setTag(listViewHolder);
        }else{
            listViewHolder = (ListViewHolder) convertView.getTag();
        }
        // The old listener is removed before setChecked. Otherwise, binding a recycled row would
        // fire the previous row's listener and change the selection.
        listViewHolder.checkBoxList.setOnCheckedChangeListener(null);
        listViewHolder.checkBoxList.setText(category);
        // A row is checked only when it matches the selection. The comparison ignores case.
        listViewHolder.checkBoxList.setChecked(category.equalsIgnoreCase(selectedCategory));

        listViewHolder.checkBoxList.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                   buttonView.setChecked(true);
                   // Checking any row makes it the selection and stores it under the type,
                   // replacing whatever was stored there before.
                   selectedCategory = category;
                   ExperienceController.getInstance().setExperience(type, category);
                   fragment.enableFragment();

                } else {
                   buttonView.setChecked(false);
                    // Unchecking clears the selection only if this row held it. Unchecking any
                    // other row leaves the stored experience unchanged.
                    if (category.equalsIgnoreCase(selectedCategory)) {
                        selectedCategory = null;
                        ExperienceController.getInstance().removeExperience(type);
                    }
                    fragment.enableFragment();
                }
            }
        });
        return convertView;
    }


    class ListViewHolder {
        private CheckBox checkBoxList;
    }

}
