/*
 * Shows the mangal dosh comparison for two people and lets the user open a detail dialog for
 * either one. newInstance stores the details object in the arguments Bundle, onCreate reads it
 * back, and onCreateView binds the views and then fills them. Clicking either details button sends
 * an analytics event and shows a MatchMakingDetailFragment. That dialog is shown through the
 * host's fragment manager, so the fragment only works when hosted by MatchMakingPagerActivity.
 */
package com.welvovik.astrochat.matchmaking.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ApplicationClass;
import com.welvovik.astrochat.Utilities.FirebaseTracker;
import com.welvovik.astrochat.Utilities.GoogleTracker;
import com.welvovik.astrochat.matchmaking.MatchMakingDetailFragment;
import com.welvovik.astrochat.matchmaking.MatchMakingPagerActivity;
import com.welvovik.astrochat.matchmaking.dao.Male;
import com.welvovik.astrochat.matchmaking.dao.MangalDoshDetails;

public class MangalDoshFragment extends Fragment implements View.OnClickListener {

	private static final String ARG_PARAM1 = "param1";

	private MangalDoshDetails mangalDoshDetails;
	private TextView txtBoyName;
	private TextView txtBoyName1;
	private TextView txtGirlName;
	private TextView txtGirlName1;
	private TextView txtBoyManglik;
	private TextView txtGirlManglik;
	private TextView txtBoyDesc;
	private TextView txtGirlDesc;
	private TextView txtConclusion;

	/**
	 * Captured in onAttach and later cast to MatchMakingPagerActivity to reach its fragment
	 * manager.
	 */
	private Context context;

	public MangalDoshFragment() {
		// Required empty public constructor
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	/**
	 * Use this factory rather than the constructor, because onCreate only finds the details in the
	 * arguments Bundle under ARG_PARAM1.
	 */
	public static MangalDoshFragment newInstance(MangalDoshDetails mangalDoshDetails) {
		MangalDoshFragment fragment = new MangalDoshFragment();
		Bundle args = new Bundle();
		args.putSerializable(ARG_PARAM1, mangalDoshDetails);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no arguments, mangalDoshDetails stays null and setDataToViews would fail on its
		// first line.
		if (getArguments() != null) {
			mangalDoshDetails = (MangalDoshDetails) getArguments().getSerializable(ARG_PARAM1);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.fragment_mangal_dosh, container, false);

		// initViews must run first: setDataToViews writes into the TextView fields that it
		// assigns.
		initViews(rootView);

		setDataToViews();

		return rootView;
	}

	/**
	 * Looks up every text view in the inflated layout and registers this fragment as the click
	 * listener for both details buttons; onClick tells them apart by view id.
	 */
	private void initViews(View rootView) {
		txtBoyName = (TextView) rootView.findViewById(R.id.txt_boy_name);
		txtBoyName1 = (TextView) rootView.findViewById(R.id.txt_boy_name_1);
		txtGirlName = (TextView) rootView.findViewById(R.id.txt_girl_name);
		txtGirlName1 = (TextView) rootView.findViewById(R.id.txt_girl_name_1);
		txtBoyManglik = (TextView) rootView.findViewById(R.id.txt_boy_manglik);
		txtGirlManglik = (TextView) rootView.findViewById(R.id.txt_girl_manglik);
		txtBoyDesc = (TextView) rootView.findViewById(R.id.txt_boy_description);
		txtGirlDesc = (TextView) rootView.findViewById(R.id.txt_girl_description);
		txtConclusion = (TextView) rootView.findViewById(R.id.txt_conclusion);

		rootView.findViewById(R.id.btn_boy_details).setOnClickListener(this);
		rootView.findViewById(R.id.btn_girl_details).setOnClickListener(this);

	}

	/**
	 * Each name appears in two views. The manglik flag becomes "Yes" or "No", and the conclusion's
	 * report fills the bottom text.
	 */
	private void setDataToViews() {
		txtBoyName.setText(mangalDoshDetails.getMale().getName());
		txtBoyName1.setText(  mangalDoshDetails.getMale().getName());
		txtBoyDesc.setText(mangalDoshDetails.getMale().getManglik_report());
		txtBoyManglik.setText(mangalDoshDetails.getMale().isIs_manglik()?"Yes":"No");

		txtGirlName.setText(mangalDoshDetails.getFemale().getName());
		txtGirlName1.setText(mangalDoshDetails.getFemale().getName());
		txtGirlDesc.setText(mangalDoshDetails.getFemale().getManglik_report());
		txtGirlManglik.setText(mangalDoshDetails.getFemale().isIs_manglik()?"Yes":"No");

		txtConclusion.setText(mangalDoshDetails.getConclusion().getReport());
	}

	@Override
	public void onClick(View view) {
		// Any view without one of the two button ids is ignored.
		switch(view.getId()){
			case R.id.btn_boy_details:
				openDetailDialog(mangalDoshDetails.getMale());
				break;

			case R.id.btn_girl_details:
				// getFemale() yields the same Male type, so one dialog method serves both people.
				openDetailDialog(mangalDoshDetails.getFemale());
				break;
		}
	}

	/**
	 * Both analytics events are sent before the dialog opens, so one is counted on every click on
	 * either button.
	 */
	private void openDetailDialog(Male male){
		/*GoogleAnalytics*/
		GoogleTracker.getInstance(getActivity())
				.sendEvent("Matchmaking Screen","Matchmaking Screen","Matchmaking Detail Report Dialog");

		/* Firebase event  */
		FirebaseTracker.getInstance(ApplicationClass.getInstance().getContext()).sendEvent("Matchmaking Screen", "Matchmaking Detail Report Dialog");

		// Throws ClassCastException if the host activity is not MatchMakingPagerActivity.
		FragmentManager manager=((MatchMakingPagerActivity)context).getSupportFragmentManager();
		// The dialog is shown with an empty tag.
		MatchMakingDetailFragment.newInstance(male).show(manager,"");

	}
}
