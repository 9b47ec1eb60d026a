package com.welvovik.astrochat.matchmaking.fragment;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.welvovik.astrochat.matchmaking.adapter.AstroInfoAdapter;
import com.welvovik.astrochat.matchmaking.dao.AstroDetails;

import java.util.List;

/**
 * Lists the astrological details of both partners as key, boy and girl rows (the adapter shows the
 * first row in bold).
 */
public class AstroDetailsFragment extends DetailRowsFragment<AstroDetails> {

	public static AstroDetailsFragment newInstance(List<AstroDetails> astroDetails) {
		return withRows(new AstroDetailsFragment(), astroDetails);
	}

	@Override
	protected RecyclerView.Adapter<?> adapter(Context context, List<AstroDetails> rows) {
		return new AstroInfoAdapter(context, rows);
	}
}
