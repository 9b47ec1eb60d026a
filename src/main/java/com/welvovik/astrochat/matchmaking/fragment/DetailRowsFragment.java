package com.welvovik.astrochat.matchmaking.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.Serializable;
import java.util.List;

/**
 * A tab of the match result that lists rows. The rows go into the arguments, so they come back when
 * the system recreates the fragment; each subclass gives the adapter that shows them.
 */
public abstract class DetailRowsFragment<T> extends Fragment {

	private static final String ARG_PARAM1 = "param1";

	/**
	 * Kept from onAttach for the list and its adapter.
	 */
	private Context context;

	static <F extends DetailRowsFragment<T>, T> F withRows(F fragment, List<T> rows) {
		Bundle args = new Bundle();
		args.putSerializable(ARG_PARAM1, (Serializable) rows);
		fragment.setArguments(args);
		return fragment;
	}

	protected abstract RecyclerView.Adapter<?> adapter(Context context, List<T> rows);

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		RecyclerView recyclerView = new RecyclerView(context);
		recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
		List<T> rows = getArguments() == null ? null : (List<T>) getArguments().getSerializable(ARG_PARAM1);
		// Without rows the page stays empty.
		if (rows != null) {
			recyclerView.setAdapter(adapter(context, rows));
		}
		return recyclerView;
	}
}
