/*
 * Shows one Male record as a popup dialog: its name, the first cancel rule as a conclusion, and
 * two lists of planet aspects and house aspects. newInstance stores the record in the arguments
 * Bundle, and onCreate reads it back before onCreateView inflates the layout and calls initView to
 * bind it. Each of the three sections is shown only when its collection has entries and is hidden
 * otherwise. onStart stretches the dialog window to full width unless UtilityClass reports a tab
 * layout.
 */
package com.welvovik.astrochat.matchmaking;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.UtilityClass;
import com.welvovik.astrochat.matchmaking.adapter.MatchMakingDetailAdapter;
import com.welvovik.astrochat.matchmaking.dao.Male;

/**
 * A simple {@link DialogFragment} subclass.
 * Use the {@link MatchMakingDetailFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MatchMakingDetailFragment extends DialogFragment {
    /**
     * Bundle key under which newInstance stores the serialized Male and onCreate reads it back.
     */
    private static final String ARG_PARAM1 = "param1";
    private Male male;
    /**
     * Kept from onAttach so initView can build layout managers and adapters without calling
     * getContext().
     */
    private Context context;

    public MatchMakingDetailFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment MatchMakingDetailFragment.
     */
    public static MatchMakingDetailFragment newInstance(Male male) {
        MatchMakingDetailFragment fragment = new MatchMakingDetailFragment();
        Bundle args = new Bundle();
        // Passing the Male through the arguments, not a field, lets a recreated fragment read it
        // again in onCreate.
        args.putSerializable(ARG_PARAM1, male);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only when this check is false is the window forced to MATCH_PARENT width and
        // WRAP_CONTENT height; otherwise the dialog keeps its default size.
        if (!UtilityClass.ifItsTabLayout(getActivity())) {
            if (getDialog() != null) {
                WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                getDialog().getWindow().setAttributes(params);
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Runs before onCreateView, so male is set by the time initView reads it.
            male = (Male) getArguments().getSerializable(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.kundali_detail_layout, container, false);
        // The title bar is removed and the window background made transparent, so only the
        // inflated layout is drawn.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initView(view);
        return view;

    }

    /**
     * Fills the layout from male; a section shows only when its collection has entries, so a
     * record whose lists are all empty shows just the name.
     */
    private void initView(View view) {
        RecyclerView recyclerViewPlaneat = view.findViewById(R.id.list_planet_aspects);
        RecyclerView recyclerViewHouse = view.findViewById(R.id.list_house_aspects);
        TextView txtName = view.findViewById(R.id.txt_name);
        txtName.setText(male.getName());
        LinearLayout linearLayoutPlanet = view.findViewById(R.id.layout_planet_aspect);
        LinearLayout linearLayoutHouse = view.findViewById(R.id.layout_house_aspect);
        LinearLayout linearLayoutConslution = view.findViewById(R.id.layout_conclusion);
        // Only the first cancel rule is shown; with three rules, get(0) fills the conclusion text
        // and the other two are not displayed.
        if (male.getCancel_rule().size() > 0) {
            linearLayoutConslution.setVisibility(View.VISIBLE);
            TextView txtConclustion = view.findViewById(R.id.txt_conclusion);
            txtConclustion.setText((CharSequence) male.getCancel_rule().get(0));
        } else {
            linearLayoutConslution.setVisibility(View.GONE);

        }

        if (male.getPlanet_aspect().size() > 0) {
            linearLayoutPlanet.setVisibility(View.VISIBLE);
            // Each list gets its own vertical LinearLayoutManager, because a RecyclerView cannot
            // share a layout manager with another.
            RecyclerView.LayoutManager layoutManagerPlanet = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
            // The planet aspects are handed to the adapter as an Object array from toArray().
            MatchMakingDetailAdapter matchMakingPlanetAdapter = new MatchMakingDetailAdapter(context, male.getPlanet_aspect().toArray());
            recyclerViewPlaneat.setAdapter(matchMakingPlanetAdapter);
            recyclerViewPlaneat.setLayoutManager(layoutManagerPlanet);
        } else {
            linearLayoutPlanet.setVisibility(View.GONE);
        }
        if (male.getHouse_aspect().size() > 0) {
            linearLayoutHouse.setVisibility(View.VISIBLE);
            RecyclerView.LayoutManager layoutManagerHouse = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
            // Built the same way as the planet list, from the house aspect collection.
            MatchMakingDetailAdapter matchMakingHouseAdapter = new MatchMakingDetailAdapter(context, male.getHouse_aspect().toArray());
            recyclerViewHouse.setAdapter(matchMakingHouseAdapter);
            recyclerViewHouse.setLayoutManager(layoutManagerHouse);
        } else {
            linearLayoutHouse.setVisibility(View.GONE);
        }

    }

}
