/*
 * Shows the shop's main filter categories in a list for ShopFilterActivity and tracks which
 * category is focused. On construction, and on every row tap, showSubFilters moves the focus to
 * one row, redraws the list and calls the activity's clickOnMainFilterItem with that index. Rows
 * whose model is marked selected show a tick image. Each row bind also recomputes whether the
 * activity's clear-all button is enabled. ShopSubFilterAdapter updates these models' selected
 * flags and then calls notifyDataSetChanged here.
 */
package com.welvovik.astrochat.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ApplicationClass;
import com.welvovik.astrochat.activities.ShopFilterActivity;
import com.welvovik.astrochat.models.FilterModelNew;

import java.util.ArrayList;

public class ShopMainFilterAdapter extends ArrayAdapter<FilterModelNew>
{
	/**
	 * Cast to ShopFilterActivity in several places, so the adapter works only when built with that
	 * activity.
	 */
	private Activity context;
	private ArrayList<FilterModelNew> filterModels;

	public ShopMainFilterAdapter(Activity context, ArrayList<FilterModelNew> filterModels,String mainSelectedCategoryName)
	{
		super(context, R.layout.filter_shop_main_listitem, filterModels);
		this.context = context;

		this.filterModels = filterModels;

		// Matches case-insensitively. For "rings" against rows [All, Rings] this gives 1.
		final int position=getIndexof(mainSelectedCategoryName);

		// The no-argument Handler posts to the constructing thread's looper. The focus change and
		// the activity call therefore happen 50 ms later, after the constructor has returned.
		Handler handler=new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				showSubFilters(position);
			}
		},50);
	}

	private int getIndexof(String mainSelectedCategoryName)
	{
		for (int i = 0; i < filterModels.size(); i++) 
		{
			if(filterModels.get(i).getName().equalsIgnoreCase(mainSelectedCategoryName))
			{
				return i;
			}
		}
		// No match, including a null name, falls back to the first row.
		return 0;
	}

	static class ViewHolder
	{
		TextView filterName;
		AppCompatRadioButton chkRadioButton;
		RelativeLayout childParentLayout;
		ImageView imgSelected;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final FilterModelNew fmn = filterModels.get(position);

		ViewHolder holder = null;
		View rowView = convertView;

		if (rowView == null) 
		{
			holder = new ViewHolder();
			LayoutInflater inflater = context.getLayoutInflater();
			rowView = inflater.inflate(R.layout.filter_shop_main_listitem, null);

			holder.filterName = (TextView) rowView.findViewById(R.id.childName);
			holder.chkRadioButton = (AppCompatRadioButton) rowView.findViewById(R.id.childRadio);
			holder.childParentLayout = (RelativeLayout) rowView.findViewById(R.id.childItemParent);
			holder.imgSelected = (ImageView) rowView.findViewById(R.id.img_selected);
			rowView.setTag(holder);
		}
		else 
		{
			holder = (ViewHolder) rowView.getTag();
		}
		holder.filterName.setText(fmn.getName());
		holder.chkRadioButton.setVisibility(View.GONE);
		// A new listener is set on every bind and captures this row's position, so a recycled view
		// reports the row it shows now.
		holder.childParentLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				showSubFilters(position);
			}
		});
		if(fmn.isSelected())
		{
			holder.imgSelected.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.imgSelected.setVisibility(View.GONE);

		}
		// A row with id 111111 never shows the selected mark, whatever its selected flag says.
		if(fmn.getId()==111111)
		{
			holder.imgSelected.setVisibility(View.GONE);
		}
		
		// After showSubFilters only one row is focused. It gets the highlight drawable and bold
		// text; the others get the plain background and normal weight.
		if(fmn.isFocused())
		{
			holder.childParentLayout.setBackgroundResource(R.drawable.filter_shop_main_selected_item);
			holder.filterName.setTypeface(ApplicationClass.getInstance().ctf,Typeface.BOLD);
		}
		else
		{
			holder.childParentLayout.setBackgroundColor(context.getResources().getColor(R.color.otp_background));
			holder.filterName.setTypeface(ApplicationClass.getInstance().ctf,Typeface.NORMAL);
		}
		setViewOfClearButton(); // update state of clear button
		return rowView;
	}

	// enable the clear button when any filter is selected
	private void setViewOfClearButton()
	{
		// The button is enabled and dark only when some row other than id 111111 is selected;
		// otherwise it is disabled and grey. The whole list is rescanned on every row bind.
		boolean flag=false;
		for (FilterModelNew filterModel : filterModels)
		{
			if(!(filterModel.getId()==111111) && filterModel.isSelected())
			{
				flag = true;
				break;
			}
		}
		((ShopFilterActivity) context).btnClearAllFilter.setEnabled(flag);
		if (flag)
			((ShopFilterActivity) context).btnClearAllFilter.setTextColor(context.getResources().getColor(R.color.text_color));
		else
			((ShopFilterActivity) context).btnClearAllFilter.setTextColor(context.getResources().getColor(R.color.grey));
	}


	private void showSubFilters(int position)
	{

		// Clearing every focus first leaves a single focused row. The list is redrawn before the
		// activity is told which index was chosen.
		for (FilterModelNew filterModelNew:filterModels) {
			filterModelNew.setFocused(false);
		}

		filterModels.get(position).setFocused(true);
		notifyDataSetChanged();

		((ShopFilterActivity) context).clickOnMainFilterItem(position);
    }

}
