/*
 * Backs a ListView of checkable expertise or language entries, passing type to
 * AstroManageProfileController so it updates the matching selection. getView binds each row's
 * checkbox and keeps its state in checkedStates keyed by list position. The first time a position
 * is bound, a case-insensitive name match against selectedCategoryList sets its state and
 * registers the matching entry with the controller; after that the stored state is reused. Each
 * user toggle updates both the map and the controller, adding on check and removing on uncheck.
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
import com.welvovik.astrochat.Utilities.AstroManageProfileController;
import com.welvovik.astrochat.fragments.AstroExpertiseLanguageFragment;
import com.welvovik.astrochat.models.ExpertiseModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AstroExpertiseLanguageAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ExpertiseModel> categoryList;
    private AstroExpertiseLanguageFragment fragment;
    private List<ExpertiseModel> selectedCategoryList;
    boolean flag = false;
    /**
     * Passed unchanged to every controller call together with the entry.
     */
    private int type;
    /**
     * Keyed by position, so stored states fit the rows only while categoryList keeps the same
     * order.
     */
    private HashMap<Integer, Boolean> checkedStates = new HashMap<>();

    /**
     * Holder of the row currently being bound, replaced on each getView call.
     */
    ListViewHolder listViewHolder;

    public AstroExpertiseLanguageAdapter(Context _context, AstroExpertiseLanguageFragment _fragment,
                                         ArrayList<ExpertiseModel> _categoryList, List<ExpertiseModel> _selectedCategoryList,int type) {
        this.context = _context;
        this.fragment =_fragment;
        this.categoryList = _categoryList;
        this.selectedCategoryList = _selectedCategoryList;
        this.type=type;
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

        final ExpertiseModel categoryModel = (ExpertiseModel) this.getItem(position);
        // Copied into a final local so the listener below can record the state under this
        // position.
        final int itemPosition = position;

        // The view is inflated once; item, check state and listener are bound on every call so a
        // recycled convertView shows the current item.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.location_list_item, null);
            listViewHolder = new ListViewHolder();
            listViewHolder.checkBoxList = (CheckBox) convertView.findViewById(R.id.checkbox_location);

            convertView.setTag(listViewHolder);

        } else {
            listViewHolder = (ListViewHolder) convertView.getTag();
        }

        // A null value means this position has not been bound before.
        Boolean checked = checkedStates.get(itemPosition);
        if (checked == null) {
            checked = false;
            if (selectedCategoryList != null) {
                for (ExpertiseModel selectedCategory : selectedCategoryList) {
                    // Matching ignores case, so a selected "hindi" checks a "Hindi" row; a null
                    // selectedCategoryList leaves the row unchecked.
                    if (selectedCategory.getName().equalsIgnoreCase(categoryModel.getName())) {
                        checked = true;
                        // Preselected entries are sent to the controller during their first bind,
                        // so the controller receives each one once its row has been shown.
                        AstroManageProfileController.getInstance().setAstroLanguageExpertise(type,categoryModel);
                    }
                }
            }
            checkedStates.put(itemPosition, checked);
        }

        // Cleared before setChecked so restoring the stored state does not fire a listener left
        // from an earlier bind of this view.
        listViewHolder.checkBoxList.setOnCheckedChangeListener(null);
        listViewHolder.checkBoxList.setText(categoryModel.getName());
        listViewHolder.checkBoxList.setChecked(checked);

        listViewHolder.checkBoxList.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saved first so later binds of this position show the user's choice.
                checkedStates.put(itemPosition, isChecked);
                if (isChecked) {
                    buttonView.setChecked(true);
                    AstroManageProfileController.getInstance().setAstroLanguageExpertise(type,categoryModel);

                } else {
                    buttonView.setChecked(false);
                    // Unchecking removes the entry from the controller's selection for this type.
                    AstroManageProfileController.getInstance().removeAstroLanguageExpertise(type,categoryModel);
                }
            }
        });

        return convertView;
    }

    class ListViewHolder {
        private CheckBox checkBoxList;
    }
}
