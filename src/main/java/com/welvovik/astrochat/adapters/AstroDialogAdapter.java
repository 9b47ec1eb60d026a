package com.welvovik.astrochat.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ExpertiseController;
import com.welvovik.astrochat.fragments.ExpertiseFragment;
import com.welvovik.astrochat.models.CategoryModel;

import java.util.ArrayList;

/**
 * Checkbox list of categories. Toggles update the ExpertiseController singleton, never
 * selectedCategoryList.
 */
public class AstroDialogAdapter extends BaseAdapter {

    private ListViewHolder listViewHolder;
    private Context context;
    private ExpertiseFragment astroSignUpActivity;
    private ArrayList<CategoryModel> categoryList;
    private ArrayList<CategoryModel> selectedCategoryList;


    public AstroDialogAdapter(Context context, ExpertiseFragment astroSignUpActivity, ArrayList<CategoryModel> categoryList, ArrayList<CategoryModel> selectedCategoryList) {
        this.context = context;
        this.astroSignUpActivity = astroSignUpActivity;
        this.categoryList = categoryList;
        this.selectedCategoryList = selectedCategoryList;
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
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CategoryModel categoryModel = (CategoryModel) this.getItem(position);

        // Label, initial check and listener are set only on first inflation. A recycled
        // convertView is returned as it is, still bound to the category it was created for.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.location_list_item, null);
            listViewHolder = new ListViewHolder();
            listViewHolder.checkBoxList = (CheckBox) convertView.findViewById(R.id.checkbox_location);
            listViewHolder.checkBoxList.setText(categoryModel.getName());

            // Pre-selection matches names case-insensitively. It runs before the listener is
            // attached, so it does not reach the controller.
            if (selectedCategoryList != null) {
                for (CategoryModel selectedCategory : selectedCategoryList) {
                    if (selectedCategory.getName().equalsIgnoreCase(categoryModel.getName())) {
                        listViewHolder.checkBoxList.setChecked(true);
                    }
                }
            }

            listViewHolder.checkBoxList.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    if (isChecked) {
                        // Setting the state it already has does not notify again, so this cannot
                        // recurse.
                        buttonView.setChecked(true);
                        ExpertiseController.getInstance().setSelectedCategoryList(categoryModel);

                    } else {
                        buttonView.setChecked(false);
                        ExpertiseController.getInstance().removeSelectedCategoryItem(categoryModel);
                    }

                }
            });

            convertView.setTag(listViewHolder);

        } else {
            listViewHolder = (ListViewHolder) convertView.getTag();
        }

        return convertView;
    }


    class ListViewHolder {
        private CheckBox checkBoxList;
    }
}
