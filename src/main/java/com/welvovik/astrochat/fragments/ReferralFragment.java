/*
 * Shows a referral dialog with the stored referrer code filled in and locked, and on submit posts
 * the user id and that code to the referral endpoint. onCreateDialog supplies an untitled,
 * full-width window with a transparent background, and onCreateView inflates the layout and wires
 * the close and submit actions. Submit checks the code and the stored user id, hides the keyboard
 * and sends a JSON POST tagged REFER_TAG. onJsonResponse handles the reply: on success it
 * dismisses the dialog and may finish the host activity, and it toasts the server's "message" in
 * either case. onPause cancels pending requests.
 */
package com.welvovik.astrochat.fragments;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ApplicationClass;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.Utilities.VolleyInvokeWebService;
import com.welvovik.astrochat.Utilities.VolleyResponseInterface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReferralFragment extends DialogFragment implements VolleyResponseInterface {

    /**
     * Request flag matched in onJsonResponse to pick out the referral reply.
     */
    private static final int REFER_TAG = 1;
    private View rootView;

    ImageView img_cross;

    TextView txt_submit;
    EditText edttxt_code;
    private ApplicationClass mInstance;

    String refCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.referral_fragment, container, false);
        initViews(rootView);

        mInstance = ApplicationClass.getInstance();

        img_cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ReferralFragment.this.dismiss();
            }
        });

        // The code is prefilled from stored data and the field is disabled, so the user cannot
        // type one; the empty check on submit still catches a blank stored code.
        edttxt_code.setText(Constants.getRefererCode(getContext()));
        edttxt_code.setEnabled(false);

        txt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                refCode = edttxt_code.getText().toString().trim();

                if (refCode.equals("")){
                    edttxt_code.setError("Please enter code");
                    edttxt_code.requestFocus();
                }else {
                    String userId = Constants.getUserInfo(getActivity());
                    // With a null or empty user id the click does nothing: no error is shown and
                    // no request is sent.
                    if (userId != null && !userId.equalsIgnoreCase("")){

                        applyReferral(Constants.getUserInfo(getActivity()),refCode);
                        Constants.hideKeyboard(getActivity(),v);

                    }
                }
            }
        });

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();

        if (ApplicationClass.getInstance()!=null)
            ApplicationClass.getInstance().cancelPendingRequests();
    }

    private void applyReferral(String userId,String refCode){
        JSONObject jo = null;
        try {
            jo = new JSONObject();
            jo.put("userId",userId);
            jo.put("refCode",refCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The reply arrives in onJsonResponse under REFER_TAG; onError is empty, so failures give
        // no feedback.
        VolleyInvokeWebService volleyInvokeWebService = new VolleyInvokeWebService(getActivity(),
                VolleyInvokeWebService.JSON_TYPE_REQUEST, this, Request.Method.POST);
        volleyInvokeWebService.hitWebService("https://app.example/api/applyReferral", jo, REFER_TAG);
    }
    private void initViews(View rootView) {

        img_cross = rootView.findViewById(R.id.img_cross);
        txt_submit = rootView.findViewById(R.id.txt_submit);
        edttxt_code = rootView.findViewById(R.id.edttxt_code);

    }

    @Override
    public void onJsonResponse(JSONObject response, int apiFlag) {
        if (apiFlag == REFER_TAG) {
            try {
                // On success the dialog closes, and the host activity is also finished when
                // arguments exist and "fromhomescreen" is false or missing. Without arguments, the
                // activity stays open.
                if (response.getBoolean("success")) {

                    dismiss();
                    Bundle bundle = getArguments();
                    if (bundle != null){
                        if (!bundle.getBoolean("fromhomescreen")){
                         getActivity().finish();
                        }
                    }

                    Toast.makeText(getActivity(), "" + response.getString("message"), Toast.LENGTH_LONG).show();

                }else if (!response.getBoolean("success")) {
                    // On failure the server's "message" is shown and the dialog stays open for
                    // another try.
                    Toast.makeText(getActivity(), "" + response.getString("message"), Toast.LENGTH_LONG).show();
                }
                else {
                    Toast.makeText(getActivity(), "Error", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog's content is an empty RelativeLayout; the window is sized to full width and
        // content height, and its transparent background lets the layout's own background show.
        RelativeLayout parent = new RelativeLayout(getActivity());
        ViewGroup.LayoutParams parentParam = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        parent.setLayoutParams(parentParam);
        final Dialog dialog=new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // setting content view
        dialog.setContentView(parent);
        //setting dialog window width & height

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return dialog;
    }


    @Override
    public void onStringResponse(String response, int apiFlag) {

    }

    @Override
    public void onStatusCodeResponse(int response, int apiFlag) {

    }

    @Override
    public void onJsonArrayResponse(JSONArray response, int apiFlag) {

    }

    @Override
    public void onError(VolleyError error, int apiFlag) {

    }
}
