/*
 * Feeds an ExpandableListView with questions as groups and their answers as children. The answers
 * for group i are stored in the map under the key i. Group rows show the question's user name,
 * image, time and text. Child rows show each answer's astro name, image, time and text. Each call
 * inflates a new row, and both kinds of row convert the server timestamp string through Constants,
 * leaving the time blank when it cannot be parsed. Names in both rows pass through
 * Constants.convertToCamelCase before display.
 */
package com.welvovik.astrochat.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.models.AstroAnswerDto;
import com.welvovik.astrochat.models.QuestionDetailDto;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;

public class ExpandableQAAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<QuestionDetailDto> expandableGroup;
    /**
     * Keys are group positions. Every position from 0 to getGroupCount() minus 1 needs a list,
     * because the lookups below call methods on the result directly.
     */
    private HashMap<Integer,List<AstroAnswerDto>> expandableGroupDetail;

    public ExpandableQAAdapter(Context pContext, List<QuestionDetailDto> pExpandableGroup,
            		HashMap<Integer,List<AstroAnswerDto>> pExpandableGroupDetail) {
      
      this.context = pContext;
      this.expandableGroup = pExpandableGroup; 
      this.expandableGroupDetail = pExpandableGroupDetail;
    
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
    	// This throws if childPosition is past the end of that group's list. The bounds come from
    	// the list itself, which is also what getChildrenCount reports.
    	return this.expandableGroupDetail.get(groupPosition).get(
                childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
    	// Child ids are only indexes within the group and repeat across groups. hasStableIds
    	// returns false to match.
    	return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean lastchild, View convertView, final
    ViewGroup parent) {
      final AstroAnswerDto child = (AstroAnswerDto) getChild(groupPosition, childPosition);
      LayoutInflater inf = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // Every call inflates a new row with no parent and ignores the recycled convertView, so a
      // tag is set but never read back.
      convertView = inf.inflate(R.layout.qa_child_layout, null);

      final ChildViewHolder holder = new ChildViewHolder();
      holder.userName = (TextView) convertView.findViewById(R.id.userName);
      holder.userImage = (ImageView) convertView.findViewById(R.id.userImage);
      holder.time = (TextView) convertView.findViewById(R.id.time);
      holder.answer = (TextView) convertView.findViewById(R.id.answer);
      holder.progress = (ProgressBar) convertView.findViewById(R.id.progress);
      holder.viewLine = convertView.findViewById(R.id.view_line);

      holder.viewLine.setVisibility(View.VISIBLE);
      
      convertView.setTag(holder);

      // Only a non-null, non-empty URL is loaded, center-cropped to 200 by 200, with
      // profile_unselected shown while it loads.
      if(child.getAstroImgUrl() != null && !child.getAstroImgUrl().isEmpty()) {
          Picasso.with(context)
                  .load(child.getAstroImgUrl())
                  .placeholder(R.drawable.profile_unselected)
                  .centerCrop()
                  .resize(200,200)
                  .into(holder.userImage);
      }

      holder.userName.setText(Constants.convertToCamelCase(child.getAstroName()));
      String time = "";
        try {
            String date = child.getTime();
            // A trailing ".0" is removed so that a value such as one ending in "10:15:30.0" fits
            // the "yyyy-MM-dd HH:mm:ss" pattern exactly.
            if(date.endsWith(".0")) {
                date = date.substring(0, date.length() - 2);
            }
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Strict parsing refuses out-of-range fields. On any failure, including a null time,
            // the exception is printed and the label stays empty.
            format.setLenient(false);
            time = Constants.getTimeFromMillisectonds(format.parse(date).getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }

      holder.time.setText(time);
      holder.answer.setText(child.getAnswer());
      return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count is the size of the mapped list, so an empty list gives a group that
        // expands to nothing.
        return this.expandableGroupDetail.get(groupPosition).size();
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
    	final QuestionDetailDto questionDetail = (QuestionDetailDto) getGroup(groupPosition);
      LayoutInflater inf = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // Group rows use qa_group_layout, which must contain the userName, time, question and
      // userImage views looked up below.
      convertView = inf.inflate(R.layout.qa_group_layout, null);
      final GroupViewHolder holder = new GroupViewHolder();

      holder.userName = (TextView) convertView.findViewById(R.id.userName);
      holder.time = (TextView) convertView.findViewById(R.id.time);
      holder.question = (TextView) convertView.findViewById(R.id.question);
      holder.mImage = (ImageView) convertView.findViewById(R.id.userImage);
      convertView.setTag(holder);

      holder.userName.setText(Constants.convertToCamelCase(questionDetail.getUserName()));
        String time = "";
        try {
            String date = questionDetail.getTime();
            if(date.endsWith(".0")) {
                date = date.substring(0, date.length() - 2);
            }
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            format.setLenient(false);
            time = Constants.getTimeFromMillisectonds(format.parse(date).getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.time.setText(time);
        holder.question.setText(questionDetail.getQuestion());

        // The asker's image is loaded only when a URL is present. Otherwise the ImageView keeps
        // the layout's default.
        if(questionDetail.getUserImgUrl() != null && !questionDetail.getUserImgUrl().isEmpty()) {
            Picasso.with(context)
                    .load(questionDetail.getUserImgUrl())
                    .placeholder(R.drawable.profile_unselected)
                    .centerCrop()
                    .resize(200,200)
                    .into(holder.mImage);
        }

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
	    public TextView userName;
	    public ImageView userImage;
	    public TextView time;
	    public TextView answer;
	    public ProgressBar progress;
	    public View viewLine;
    }
    
    public class GroupViewHolder {
	    public TextView userName;
	    public TextView time;
	    public TextView question;
        public ImageView mImage;
    }
    
}
