/*
 * Shows tips in an ExpandableListView, where each TipModel is a group with exactly one child
 * holding its full text. The group row shows the astrologer name, a preview of the first 50
 * characters and a time built from a millisecond string. The child row shows the whole text. Both
 * views reuse convertView and read their holder back from its tag. Both also turn literal
 * backslash escape sequences in the text into spaces before display.
 */
package com.welvovik.astrochat.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.models.TipModel;

import java.util.ArrayList;

public class ExpandableTipAdapter extends BaseExpandableListAdapter {

    private Context context;
    private ArrayList<TipModel> expandableGroup;

    public ExpandableTipAdapter(Context pContext, ArrayList<TipModel> pExpandableGroup) {
        this.context = pContext;
        this.expandableGroup = pExpandableGroup;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The child is the tip string itself. childPosition is ignored because every group has
        // exactly one child.
        return this.expandableGroup.get(groupPosition).getTip();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean lastchild, View convertView, final
    ViewGroup parent) {
        String tip = expandableGroup.get(groupPosition).getTip();
        ChildViewHolder holder;
        // A null convertView gets a new row with its holder stored in the tag. A recycled row
        // returns that holder, so recycled views must come from tip_child_layout.
        if(convertView == null) {
            LayoutInflater inf = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inf.inflate(R.layout.tip_child_layout, null);
            holder = new ChildViewHolder();
            holder.tipContent = (TextView) convertView.findViewById(R.id.tipContent);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        if(!TextUtils.isEmpty(tip)) {
            // Each two-character sequence of a backslash followed by n, t, u or r becomes one
            // space. For example, the stored text Rest\nwell becomes "Rest well". Null or empty
            // tips skip these replacements.
            if(tip.contains("\\n")) {
                tip = tip.replace("\\n"," ");
            }
            if(tip.contains("\\t")) {
                tip = tip.replace("\\t"," ");
            }
            if(tip.contains("\\u")) {
                tip = tip.replace("\\u"," ");
            }
            if(tip.contains("\\r")) {
                tip = tip.replace("\\r"," ");
            }
        }
        holder.tipContent.setText(tip);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group always has exactly one child, which matches getChild returning the whole tip.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.expandableGroup.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.expandableGroup.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final TipModel tipModel = (TipModel) getGroup(groupPosition);

        GroupViewHolder holder;
        if(convertView == null) {
            LayoutInflater inf = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inf.inflate(R.layout.tip_group_layout, null);
            holder = new GroupViewHolder();

            holder.tipGiver = (TextView) convertView.findViewById(R.id.tipHeading);
            holder.tipContent = (TextView) convertView.findViewById(R.id.tipSummary);
            holder.tipTime = (TextView) convertView.findViewById(R.id.tipTime);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        holder.tipGiver.setText(Constants.convertToCamelCase(tipModel.getAstrologer()));
        String tipSummary = tipModel.getTip();
        // The preview is cut to 50 characters before the escapes are replaced, and "..." is always
        // appended. A 120-character tip shows its first 50 characters plus "...", and a short tip
        // also gets the trailing "...". Each escape replaced inside the cut shortens the preview
        // by one character.
        if(tipSummary.length() > 50) {
            tipSummary = tipSummary.substring(0,50);
        }

        if(tipSummary.contains("\\n")) {
            tipSummary = tipSummary.replace("\\n"," ");
        }
        if(tipSummary.contains("\\t")) {
            tipSummary = tipSummary.replace("\\t"," ");
        }
        if(tipSummary.contains("\\u")) {
            tipSummary = tipSummary.replace("\\u"," ");
        }
        if(tipSummary.contains("\\r")) {
            tipSummary = tipSummary.replace("\\r"," ");
        }

        holder.tipContent.setText(tipSummary+"...");
        // The time must be a decimal string of milliseconds. Any other value makes Long.parseLong
        // throw NumberFormatException while the row is being bound.
        holder.tipTime.setText(Constants.getTimeFromMillisectonds(Long.parseLong(tipModel.getTime())));
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public class ChildViewHolder {
        public TextView tipContent;
    }

    public class GroupViewHolder {
        public TextView tipGiver;
        public TextView tipContent;
        public TextView tipTime;
    }

}
