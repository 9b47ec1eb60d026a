/*
 * Feeds an ExpandableListView with questions as groups and their answers as children. The answers
 * for group position i are looked up in the map under the key i. Each call inflates a new row and
 * tags a fresh holder onto it. Both kinds of row turn a server timestamp string into display text
 * through Constants. Group rows carry delete and edit icons whose taps call back into the hosting
 * QAAndPostActivity. They also carry a dot tinted with a new random opaque color each time the row
 * is built.
 */
package com.welvovik.astrochat.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.activities.QAAndPostActivity;
import com.welvovik.astrochat.models.AstroAnswerDto;
import com.welvovik.astrochat.models.QuestionDetailDto;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class ExpandablePostAdapter extends BaseExpandableListAdapter {

    private Context context; 
    /**
     * The index in this list is the group position, and the same index is used as the key into
     * expandableGroupDetail.
     */
    private List<QuestionDetailDto> expandableGroup; 
    /**
     * The keys are group positions from 0 to size minus 1. getChild and getChildrenCount call
     * methods on the looked-up list directly, so every group position needs an entry here.
     */
    private HashMap<Integer,List<AstroAnswerDto>> expandableGroupDetail;

    public ExpandablePostAdapter(Context pContext, List<QuestionDetailDto> pExpandableGroup, 
            		HashMap<Integer,List<AstroAnswerDto>> pExpandableGroupDetail) {
      
      this.context = pContext;
      this.expandableGroup = pExpandableGroup; 
      this.expandableGroupDetail = pExpandableGroupDetail;
    
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
    	return this.expandableGroupDetail.get(groupPosition).get(
                childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
    	// The id is just the child's index, so children in different groups share ids.
    	// hasStableIds returns false, so the list does not rely on these ids.
    	return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean lastchild, View convertView, final
    ViewGroup parent) {
      final AstroAnswerDto child = (AstroAnswerDto) getChild(groupPosition, childPosition);
      LayoutInflater inf = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // The recycled convertView passed in is replaced. Each call therefore inflates and binds a
      // whole new row, and no holder is ever read back from a tag.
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

      // When there is no image URL, the ImageView keeps whatever the layout gives it. Otherwise
      // Picasso loads the image center-cropped at 200 by 200 pixels and shows profile_unselected
      // until it arrives.
      if(child.getAstroImgUrl() != null && !child.getAstroImgUrl().isEmpty()) {
          Picasso.with(context)
                  .load(child.getAstroImgUrl())
                  .placeholder(R.drawable.profile_unselected)
                  .centerCrop()
                  .resize(200,200)
                  .into(holder.userImage);
      }

      holder.userName.setText(child.getAstroName());
      String time = "";
        try {
            String date = child.getTime();
            // A trailing ".0" fraction is stripped so the string matches the pattern below
            // exactly. For example, a time ending in "10:15:30.0" becomes one ending in
            // "10:15:30".
            if(date.endsWith(".0")) {
                date = date.substring(0, date.length() - 2);
            }
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Non-lenient parsing rejects out-of-range fields, such as month 13, instead of
            // rolling them over. Any parse failure, or a null time, falls into the catch and
            // leaves the label empty.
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
    	final QuestionDetailDto questionDetailDto = (QuestionDetailDto) getGroup(groupPosition);
      LayoutInflater inf = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      convertView = inf.inflate(R.layout.post_group_layout, null);
      final GroupViewHolder holder = new GroupViewHolder();

      holder.randomColorDot = (TextView)convertView.findViewById(R.id.dot);
      holder.time = (TextView) convertView.findViewById(R.id.timing);
      holder.question = (TextView) convertView.findViewById(R.id.question);
        holder.mDelete = (ImageView) convertView.findViewById(R.id.delete);
        holder.mEdit = (ImageView) convertView.findViewById(R.id.edit);
      convertView.setTag(holder);

      String time = "";
        try {
            String date = questionDetailDto.getTime();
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
      holder.question.setText(questionDetailDto.getQuestion());
        holder.mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter's context must be a QAAndPostActivity, or this cast throws when the
                // icon is tapped. The 3 here and the 2 in the edit handler are passed through
                // unchanged.
                QAAndPostActivity activity = (QAAndPostActivity) context;
                activity.manipulateQuestionDelete(questionDetailDto.getQuestionId(),questionDetailDto.getQuestion(),3);
            }
        });
        holder.mEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QAAndPostActivity activity = (QAAndPostActivity) context;
                activity.showQuestionEditBox(questionDetailDto.getQuestionId(), questionDetailDto.getQuestion(),2);
            }
        });

        // mutate() gives this view its own drawable state, so recoloring the dot does not tint
        // other views that share the same background resource. Backgrounds that are not a shape,
        // gradient or color drawable keep their color.
        Drawable background = holder.randomColorDot.getBackground();
        if (background instanceof ShapeDrawable) {
            ((ShapeDrawable)background.mutate()).getPaint().setColor(getRandomColor());
        } else if (background instanceof GradientDrawable) {
            ((GradientDrawable)background.mutate()).setColor(getRandomColor());
        } else if (background instanceof ColorDrawable) {
            ((ColorDrawable)background.mutate()).setColor(getRandomColor());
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
	    public TextView time;
	    public TextView question;
        /**
         * These fields are private but still readable from getGroupView, because an enclosing
         * class can access the private members of its inner class.
         */
        private ImageView mDelete;
        private ImageView mEdit;
	    public TextView randomColorDot;
    }
    
    public int getRandomColor(){
    	// Alpha is fixed at 255 and each channel is drawn from 0 to 255, so the result is always
    	// opaque. For example, channels 12, 200 and 45 give 0xFF0CC82D. A new Random is created on
    	// every call.
    	Random random=new Random();
    	
    	int randomColor=Color.argb(255, random.nextInt(256), random.nextInt(256), random.nextInt(256));
    	return randomColor;
    }
}
