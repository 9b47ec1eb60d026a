package com.welvovik.astrochat.matchmaking.fragment;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.welvovik.astrochat.matchmaking.adapter.BasicInfoAdapter;
import com.welvovik.astrochat.matchmaking.dao.BasicDetails;

import java.util.List;

/**
 * Lists the basic details of both partners as key, boy and girl rows (the adapter shows the first
 * row in bold).
 */
public class BasicDetailsFragment extends DetailRowsFragment<BasicDetails> {

	public static BasicDetailsFragment newInstance(List<BasicDetails> basicDetails) {
		return withRows(new BasicDetailsFragment(), basicDetails);
	}

	@Override
	protected RecyclerView.Adapter<?> adapter(Context context, List<BasicDetails> rows) {
		return new BasicInfoAdapter(context, rows);
	}
}
