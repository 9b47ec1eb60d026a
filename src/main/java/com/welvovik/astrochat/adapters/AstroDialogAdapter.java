/*
 * Backs a ListView of checkable categories, marking those already chosen and copying each user
 * toggle into the ExpertiseController singleton. getView binds each row's checkbox; its first
 * state comes from a case-insensitive name match against selectedCategoryList and is then kept in
 * checkedStates, so scrolling and recycling restore what the user last set instead of recomputing
 * it. Checking a box adds the category to the controller's selection and unchecking removes it; a
 * preselected state found by the name match is not sent to the controller.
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
import com.welvovik.astrochat.Utilities.ExpertiseController;
import com.welvovik.astrochat.fragments.ExpertiseFragment;
import com.welvovik.astrochat.models.CategoryModel;

import java.util.ArrayList;
import java.util.HashMap;

public class AstroDialogAdapter extends BaseAdapter {

    /**
     * Holder of the row being bound; it is replaced on every getView call and describes only that
     * row.
     */
    private ListViewHolder listViewHolder;
    private Context context;
    private ExpertiseFragment expertiseFragment;
    private ArrayList<CategoryModel> categoryList;
    private ArrayList<CategoryModel> selectedCategoryList;
    /**
     * Check state per category object, filled lazily in getView; how keys match depends on
     * CategoryModel's equals and hashCode.
     */
    private HashMap<CategoryModel, Boolean> checkedStates = new HashMap<CategoryModel, Boolean>();


    public AstroDialogAdapter(Context context, ExpertiseFragment expertiseFragment, ArrayList<CategoryModel> categoryList, ArrayList<CategoryModel> selectedCategoryList) {
        this.context = context;
        this.expertiseFragment = expertiseFragment;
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
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CategoryModel categoryModel = (CategoryModel) this.getItem(position);

        // Label, check state and listener are bound on every call, so a recycled
        // convertView shows and updates the category at this position.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Inflated with a null parent, so the row is not attached and the root's XML layout
            // params are not applied.
            convertView = inflater.inflate(R.layout.location_list_item, null);
            listViewHolder = new ListViewHolder();
            listViewHolder.checkBoxList = (CheckBox) convertView.findViewById(R.id.checkbox_location);
            convertView.setTag(listViewHolder);

        } else {
            listViewHolder = (ListViewHolder) convertView.getTag();
        }

        // The old listener is removed first so setting this row's checked state does not fire a
        // listener from an earlier bind and write into another category.
        listViewHolder.checkBoxList.setOnCheckedChangeListener(null);
        listViewHolder.checkBoxList.setText(categoryModel.getName());

        // Computed only the first time a category is bound; later binds reuse the stored state.
        if (!checkedStates.containsKey(categoryModel)) {
            boolean preselected = false;
            if (selectedCategoryList != null) {
                for (CategoryModel selectedCategory : selectedCategoryList) {
                    // Names match case-insensitively, so a selected "Tarot" checks a "tarot" row;
                    // a null selectedCategoryList leaves every row unchecked.
                    if (selectedCategory.getName().equalsIgnoreCase(categoryModel.getName())) {
                        preselected = true;
                    }
                }
            }
            checkedStates.put(categoryModel, preselected);
        }
        listViewHolder.checkBoxList.setChecked(checkedStates.get(categoryModel));

        listViewHolder.checkBoxList.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Saved before the controller call so later binds of this category show the user's
                // choice.
                checkedStates.put(categoryModel, isChecked);
                if (isChecked) {
                    buttonView.setChecked(true);
                    // Adds the category to the controller's shared selection; unchecking below
                    // removes it again.
                    ExpertiseController.getInstance().setSelectedCategoryList(categoryModel);

                } else {
                    buttonView.setChecked(false);
                    ExpertiseController.getInstance().removeSelectedCategoryItem(categoryModel);
                }

            }
        });

        return convertView;
    }


    class ListViewHolder {
        private CheckBox checkBoxList;
    }
}
