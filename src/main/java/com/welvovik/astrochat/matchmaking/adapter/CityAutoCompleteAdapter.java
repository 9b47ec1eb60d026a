/*
 * Supplies city suggestions for an autocomplete field by matching typed text against place names.
 * setData replaces the full list and resets the visible list to it. The nested ListFilter builds a
 * new visible list for each query, and publishResults swaps it in; getCount, getItem and getView
 * read only that visible list. Each suggestion row shows the place name in the layout's
 * android.R.id.text1 view.
 */
package com.welvovik.astrochat.matchmaking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.welvovik.astrochat.matchmaking.CityAutoComplete;

import java.util.ArrayList;
import java.util.List;

/**
 * Backs city suggestions with its own list. getCount and getItem read cityListFiltered, not the
 * ArrayAdapter's internal storage.
 */
public class CityAutoCompleteAdapter extends ArrayAdapter<CityAutoComplete> {

    private List<CityAutoComplete> cityListAllItems;
    /**
     * Either the same object as cityListAllItems or the match list from the last filter run, so
     * setData must reassign it after refilling the full list.
     */
    private List<CityAutoComplete> cityListFiltered;
    private int itemLayout;

    public CityAutoCompleteAdapter(Context context, int itemLayout) {
        super(context, itemLayout);
        this.itemLayout = itemLayout;
        cityListAllItems = new ArrayList<>();
        cityListFiltered = cityListAllItems;
    }

    @Override
    public int getCount() {
        return cityListFiltered.size();
    }

    public void setData(List<CityAutoComplete> items) {
        cityListAllItems.clear();
        cityListAllItems.addAll(items);
        cityListFiltered = cityListAllItems;
    }

    @Override
    public CityAutoComplete getItem(int position) {
        return cityListFiltered.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; only a missing one is inflated from itemLayout, which
        // must contain a TextView with id text1.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(itemLayout, parent, false);
        }
        CityAutoComplete cityAutoComplete = getItem(position);
        if (cityAutoComplete != null) {
            TextView lblName = convertView.findViewById(android.R.id.text1);
            lblName.setText(cityAutoComplete.getPlace_name());
        }

        return convertView;
    }

    @Override
    public Filter getFilter() {
        return listFilter;
    }

    private ListFilter listFilter = new ListFilter();

    public class ListFilter extends Filter {
        private Object lock = new Object();

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            // A null or empty query returns the full list itself rather than a copy, so every city
            // is offered.
            if (prefix == null || prefix.length() == 0) {
                synchronized (lock) {
                    results.values = cityListAllItems;
                    results.count = cityListAllItems.size();
                }
            } else {
                // Matching is a case-insensitive prefix test: typing "del" keeps "Delhi" but not
                // "New Delhi".
                String searchStrLowerCase = prefix.toString().toLowerCase();
                ArrayList<CityAutoComplete> matchValues = new ArrayList<>();
                for (CityAutoComplete cityAutoComplete : cityListAllItems) {
                    if (cityAutoComplete.getPlace_name().toLowerCase().startsWith(searchStrLowerCase)) {
                        matchValues.add(cityAutoComplete);
                    }
                }

                results.values = matchValues;
                results.count = matchValues.size();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence prefix, FilterResults results) {
            cityListFiltered = (List<CityAutoComplete>) results.values;
            // With zero matches the adapter calls notifyDataSetInvalidated instead of
            // notifyDataSetChanged; getCount then reads the empty list and returns 0.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

    }
}
