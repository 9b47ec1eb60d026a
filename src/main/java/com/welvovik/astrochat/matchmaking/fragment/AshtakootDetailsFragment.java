package com.welvovik.astrochat.matchmaking.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvovik.astrochat.matchmaking.adapter.AshtakootInfoAdapter;
import com.welvovik.astrochat.matchmaking.dao.AshtakootDetails;

import java.io.Serializable;
import java.util.List;

/**
 * Lists the ashtakoot points as attribute, total and matched rows (the adapter bolds the first and
 * last rows and shades the last).
 */
public class AshtakootDetailsFragment extends Fragment {

	private static final String ARG_PARAM1 = "param1";

	private List<AshtakootDetails> ashtakootDetails;

	/**
	 * Kept from onAttach for the list and its adapter.
	 */
	private Context context;

	public AshtakootDetailsFragment() {
		// Required empty public constructor
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	/**
	 * Create it through here. The rows go into the arguments, so they come back when the system
	 * recreates the fragment; the list must be serializable (the parsed model's lists are).
	 */
	public static AshtakootDetailsFragment newInstance(List<AshtakootDetails> ashtakootDetails) {
		AshtakootDetailsFragment fragment = new AshtakootDetailsFragment();
		Bundle args = new Bundle();
		args.putSerializable(ARG_PARAM1, (Serializable) ashtakootDetails);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			ashtakootDetails = (List<AshtakootDetails>) getArguments().getSerializable(ARG_PARAM1);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		RecyclerView recyclerView = new RecyclerView(context);
		recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
		// Without rows the page stays empty.
		if (ashtakootDetails != null) {
			recyclerView.setAdapter(new AshtakootInfoAdapter(context, ashtakootDetails));
		}
		return recyclerView;
	}
}
