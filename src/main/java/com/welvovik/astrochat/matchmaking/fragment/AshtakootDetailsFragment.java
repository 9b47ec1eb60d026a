package com.welvovik.astrochat.matchmaking.fragment;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.welvovik.astrochat.matchmaking.adapter.AshtakootInfoAdapter;
import com.welvovik.astrochat.matchmaking.dao.AshtakootDetails;

import java.util.List;

/**
 * Lists the ashtakoot points as attribute, total and matched rows (the adapter bolds the first and
 * last rows and shades the last).
 */
public class AshtakootDetailsFragment extends DetailRowsFragment<AshtakootDetails> {

	public static AshtakootDetailsFragment newInstance(List<AshtakootDetails> ashtakootDetails) {
		return withRows(new AshtakootDetailsFragment(), ashtakootDetails);
	}

	@Override
	protected RecyclerView.Adapter<?> adapter(Context context, List<AshtakootDetails> rows) {
		return new AshtakootInfoAdapter(context, rows);
	}
}
