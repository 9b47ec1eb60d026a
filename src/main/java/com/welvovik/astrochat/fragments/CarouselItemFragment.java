/*
 * Renders one package as a carousel card. newInstance packs the package and a scale factor into
 * the arguments, and onCreateView reads them back to size the content from the screen, fill in
 * validity and price, and scale the root layout. The screen size is measured in onCreate from the
 * host activity's display, before the view is built.
 */
package com.welvovik.astrochat.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.CarouselLinearLayout;
import com.welvovik.astrochat.Utilities.UtilityClass;
import com.welvovik.astrochat.models.NewPackageList;

public class CarouselItemFragment extends Fragment {
    private static final String DRAWABLE_RESOURE = "resource";
    /**
     * DATA is stored under the key text position, but it holds the package object itself.
     */
    private static final String DATA = "position";
    private static final String SCALE = "scale";

    private int screenWidth;
    private int screenHeight;


     /**
      * Creates the fragment through Fragment.instantiate with an arguments bundle, so the package
      * must be Serializable and is read back from the bundle rather than kept in a field.
      */
     public static Fragment newInstance(Context context, NewPackageList data, float scale) {
        Bundle b = new Bundle();
        b.putSerializable(DATA, data);
        b.putFloat(SCALE, scale);
        return Fragment.instantiate(context, CarouselItemFragment.class.getName(), b);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWidthAndHeight();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        LinearLayout.LayoutParams params;
        // A null container means the view is not being attached, so no view is built.
        if (container == null) {
            return null;
        }
        NewPackageList data = (NewPackageList) getArguments().getSerializable(DATA);
        float scale = getArguments().getFloat(SCALE);

        // Content size follows the display: 1080 x 1920 pixels gives 480 x 685, since 1080/2.25 =
        // 480 and 1920/2.8 = 685.7, truncated.
        params = new LinearLayout.LayoutParams((int) (screenWidth/2.25), (int) (screenHeight/2.8));

        View v = inflater.inflate(R.layout.layout_carousel_item, container, false);
        CarouselLinearLayout root = (CarouselLinearLayout) v.findViewById(R.id.root_container);
        TextView textViewUnitCount=(TextView)v.findViewById(R.id.text_unit_count);
        TextView textViewUnit=(TextView)v.findViewById(R.id.text_units);
        TextView textViewPrice=(TextView)v.findViewById(R.id.text_price);
        View layoutContent=v.findViewById(R.id.layout_content);
        layoutContent.setLayoutParams(params);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // Validity is parsed as an int and formatted by getMinutes into text that is split on
        // spaces; the first word goes to the count view and the second, if present, to the unit
        // view. A non-numeric validity throws NumberFormatException.
        String[] validity= UtilityClass.getMinutes(Integer.parseInt(data.getValidity())).split(" ");
        textViewUnitCount.setText(validity[0]);
        if(validity.length>1)
            textViewUnit.setText(validity[1]);
        textViewPrice.setText(getResources().getString(R.string.dollar_currency_symbol)
                +" "+data.getActualPrice());
        // Applies the scale given to newInstance to the card root.
        root.setScaleBoth(scale);
        return v;
    }

    /**
     * Reads the display's pixel size through the host activity, so the fragment must be attached,
     * as it is by onCreate.
     */
    private void getWidthAndHeight(){

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        this.screenHeight = displayMetrics.heightPixels;
        this.screenWidth = displayMetrics.widthPixels;
    }
}
