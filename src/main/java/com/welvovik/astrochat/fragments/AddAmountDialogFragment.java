/*
 * Runs a bottom-sheet dialog where the user enters an amount to add to a wallet, can apply a
 * coupon, and is then sent into a payment flow. Text edits and suggestion taps keep the amount and
 * net-amount fields in step. The coupon and add-money buttons send Volley requests, and the
 * replies come back to onJsonResponse or onError keyed by integer tags. A successful recharge
 * reply starts SimPaymentActivity and also builds PayU SDK parameters, fetches one-click card
 * tokens on a background task and starts the PayU screen. Both results return to onActivityResult,
 * which opens a status screen directly or after reporting the outcome to a backend.
 */
package com.welvovik.astrochat.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.payu.india.Extras.PayUChecksum;
import com.payu.india.Model.PaymentParams;
import com.payu.india.Model.PayuConfig;
import com.payu.india.Model.PayuHashes;
import com.payu.india.Payu.Payu;
import com.payu.payuui.Activity.PayUBaseActivity;
import com.payu.payuui.Utilities.SdkUIConstant;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.ApplicationClass;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.Utilities.GlobalBus;
import com.welvovik.astrochat.Utilities.LogConfig;
import com.welvovik.astrochat.Utilities.UtilityClass;
import com.welvovik.astrochat.Utilities.VolleyInvokeWebService;
import com.welvovik.astrochat.Utilities.VolleyResponseInterface;
import com.welvovik.astrochat.activities.AstroChatParentActivity;
import com.welvovik.astrochat.activities.AstroShopLandingActivity;
import com.welvovik.astrochat.activities.FailedPaymentStatusActivity;
import com.welvovik.astrochat.activities.HomeScreenActivity;
import com.welvovik.astrochat.activities.SimPaymentActivity;
import com.welvovik.astrochat.activities.SuccessPaymentStatusActivity;
import com.welvovik.astrochat.models.DataBeanForMobikwik;
import com.welvovik.astrochat.models.DeviceDetailModel;
import com.welvovik.astrochat.other.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing VolleyResponseInterface means every Volley request started here reports back
 * through onJsonResponse or onError, and the integer tag given at send time chooses the branch.
 * The handlers call getActivity() and getResources(), which need the fragment to still be attached
 * when a reply arrives.
 */
public class AddAmountDialogFragment extends DialogFragment implements
		VolleyResponseInterface {

	/**
	 * Root of the inflated layout. initiateViews, viewClicked and refreshLayout find child views
	 * through it, so onCreateView must set it before any of them runs.
	 */
	private View view;
    private Activity activity;
    /**
     * Slow-network dialog created in onError for GET_WALLET_TAG. It stays null until that error
     * occurs, and onPause passes it to dismissSlowNetworkDialog either way.
     */
    private Dialog dialog;

    private EditText amountTobeAdded;
	private TextView mWalletBalance;
	private LinearLayout couponLayout;
    private TextView couponDiscountValue, txtCouponMsg, txtNetAmount;
    private LinearLayout layoutNetAmount, layoutCouponMsg;
    private EditText editTextCoupon;
    private Button btnCoupon;
    /**
     * Set true only by a successful apply-coupon reply and set back to false by resetValues. While
     * it is true, the coupon button acts as Clear and any change to the amount drops the coupon.
     */
    private boolean isCouponApplied = false;
    /**
     * Server coupon id from the apply reply. getJsonRequest sends the typed coupon code only when
     * this is non-empty, and a failed apply empties it, so the recharge then carries an empty
     * code.
     */
    private String mCouponId = "";
    /**
     * astroCash value from the apply-coupon reply, parsed to a float in the recharge body; an
     * empty string is sent as 0.
     */
    private String astroCash = "";
    /**
     * Original price from the apply reply, passed unchanged into the recharge body. It starts null
     * and resetValues leaves it alone. org.json's put drops a key whose value is null, so before
     * any coupon succeeds the key is absent.
     */
    private String originalPrice;
    private ProgressBar mAddProgressBar;
    /**
     * Each request tag goes out with a Volley call and is matched again in onJsonResponse and
     * onError, so the values must stay distinct across both switches.
     */
    private static final int ADD_WALLET_TAG = 5002;
    private static final int GET_WALLET_TAG = 5001;
    private static final int APPLY_COUPON_TAG = 3;
    private static final int CLEAR_COUPON_TAG = 4;
    /**
     * Tag for the status call made after activity result 4 or 5 through paytmCheckSuccess or
     * paytmCheckFail.
     */
    private static final int PAYMENTSTATUSPAYTM = 700;
    /**
     * Request code for SimPaymentActivity. fetchMerchantHashes uses the same value, as the literal
     * 100, for PayUBaseActivity, so both results arrive in the first branch of onActivityResult.
     */
    private static final int BILING_REQUEST = 100;
    private static  final int SPEEDPAY_RESPONSE = 420;
	private static  final int PAYU_RESPONSE = 300;
	/**
	 * Id of the payment in progress. It is written from activity results or the PayU response, and
	 * read by the status handlers when they open a status screen.
	 */
	private String mTransactionId;
	/**
	 * Taken from the TRANSACTION_CANCEL extra for result codes 4 and 5. When true, the status
	 * reply only clears mTransactionId instead of opening a screen, and the flag then returns to
	 * false.
	 */
	private boolean transactionCancel = false;
	private Button mBtnSimPayment;
	private RecyclerView simPaymentList;
    private ProgressDialog progressDialog;
	/**
	 * True while the check sent by paytmCheckFail is pending. onError uses it to choose between a
	 * toast and the payment-failure alert.
	 */
	private boolean paytmFailed = false ;
	private PayUChecksum checksum;
	private PaymentParams mPaymentParams;
	private PayuConfig payuConfig;
	/**
	 * Recharge reply kept for the merchant-hash helpers, which read its key. It is set in
	 * navigateToBaseActivity, so fetchMerchantHashes and storeMerchantHash need that method to
	 * have run first.
	 */
	private DataBeanForMobikwik mTransactionModel;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// progressDialog and activity are set before initiateViews because its listeners and
		// getWalletAmount read activity. showProgressBar silently skips a null dialog, so the
		// dialog must exist before any request starts.
		view = inflater.inflate(R.layout.add_amount_dialog, container, false);
        progressDialog = new ProgressDialog(getActivity(), R.style.MyThemeForDialog);
        activity = getActivity();
        Payu.setInstance(getActivity());
		initiateViews();
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// getDialog() is null when the fragment is shown embedded rather than as a dialog, so the
		// width change is guarded.
		if (getDialog() != null) {
			WindowManager.LayoutParams layoutParams = getDialog()
					.getWindow().getAttributes();
			layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
			layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			getDialog().getWindow().setAttributes(layoutParams);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// No title, soft-input resize, bottom gravity, no dim and a transparent window background
		// together make a full-width sheet at the bottom of the screen with the activity still
		// visible. ADJUST_RESIZE lets the keyboard push the fields up instead of covering them.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog()
				.getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		Window window = getDialog().getWindow();
		window.setWindowAnimations(R.style.CustomOTPDialog);

		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.gravity = Gravity.BOTTOM;
		// The mask clears only the dim-behind bit and leaves every other window flag as it was.
		wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		window.setBackgroundDrawable(new ColorDrawable(
				Color.TRANSPARENT));
		window.setAttributes(wlp);

		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private void initiateViews() {
		if (getArguments() != null) {
			getArguments().getInt("imageIndex");
		}

		mBtnSimPayment = (Button) view.findViewById(R.id.simPaymentBtn);
		simPaymentList = (RecyclerView) view.findViewById(R.id.simPaymentList);

		amountTobeAdded = (EditText) view
				.findViewById(R.id.edit_amount_tobe_added);
		mWalletBalance = (TextView) view.findViewById(R.id.txt_wallet_bal);
        mAddProgressBar = (ProgressBar) view.findViewById(R.id.addProgressBar);

		couponLayout = (LinearLayout) view.findViewById(R.id.layout_coupon);
		couponDiscountValue = (TextView) view.findViewById(R.id.coupon_price);
        editTextCoupon = (EditText) view.findViewById(R.id.edit_txt_coupon);
        // setAllCaps changes only how the text is drawn, and getText still returns the characters
        // as typed. The coupon code sent to the server therefore keeps the user's own case.
        editTextCoupon.setAllCaps(true);
        txtNetAmount = (TextView) view.findViewById(R.id.txt_net_amount);

        txtCouponMsg = (TextView) view.findViewById(R.id.txt_coupon_msg);
        layoutCouponMsg = (LinearLayout) view.findViewById(R.id.layout_coupon_msg);

        layoutNetAmount = (LinearLayout) view.findViewById(R.id.layout_net_amount);

        btnCoupon = (Button) view.findViewById(R.id.btn_coupon);

		mBtnSimPayment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The sim-payment button starts a recharge with a fixed amount string and payment
				// type 18. It skips the amount field and the coupon checks, though couponCode
				// still follows mCouponId.
				addWalletAmount("149", 18);
			}
		});

        // On API 21 and below, both edit texts get the underline drawable set explicitly.
        if (Build.VERSION.SDK_INT <= 21) {
            editTextCoupon.setBackgroundDrawable(getResources().getDrawable(R.drawable.edttxt_line_bottom));
            amountTobeAdded.setBackgroundDrawable(getResources().getDrawable(R.drawable.edttxt_line_bottom));
        }

        // The watcher keeps the amount prefixed with the currency symbol and copies it into the
        // net-amount text. It shows an error when the field is empty and drops any coupon as soon
        // as the amount changes, so a discounted net amount never stays beside a changed amount.
        amountTobeAdded.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text hides the net-amount row and shows the empty-amount error; any text
                // clears that error.
                if(s.length()==0) {
                    layoutNetAmount.setVisibility(View.GONE);
                    amountTobeAdded.setError(getResources().getString(R.string.err_coupon_apply_1));

                } else {
                    layoutNetAmount.setVisibility(View.VISIBLE);
                    amountTobeAdded.setError(null);

                }
                // Clearing also when only the message row is visible covers a failed apply. In
                // that case isCouponApplied is still false but the coupon error message is
                // showing.
                if(isCouponApplied || layoutCouponMsg.getVisibility() == View.VISIBLE) {
                    clearCoupon();
                }
				// viewClicked sets textSelected after it fills the field. The first later change
				// to the text therefore restores the suggestion chips to their normal look.
				if (textSelected) {
					refreshLayout((LinearLayout) view.findViewById(R.id.firstSuggestionLay));
					textSelected =false;
				}
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                	if (s.toString().length()>0) {
						// The watcher removes itself before setText, because setText would
						// otherwise re-enter it and recurse; it is added back at the end. Typing 5
						// into an empty field gives the symbol, a space and 5, with the cursor
						// moved after the 5.
						amountTobeAdded.removeTextChangedListener(this);
						if(!(amountTobeAdded.getText().toString()).contains(activity.getResources().getString(R.string.ruppess_symbol))) {
							amountTobeAdded.setText(activity.getResources().getString(R.string.ruppess_symbol)+" "+UtilityClass.getText(amountTobeAdded.getText()));
							amountTobeAdded.setSelection(amountTobeAdded.getText().length());
						}
						// The net amount receives the full field text, symbol included. The
						// add-money handler strips the symbol and any decimals again before
						// sending.
						txtNetAmount.setText(UtilityClass.getText(amountTobeAdded.getText()));
						amountTobeAdded.addTextChangedListener(this);
					}

            }
        });

        // While a coupon is applied, this button works as Clear: clearCoupon runs locally and no
        // request is sent. Otherwise the amount is reduced to an integer string and checked before
        // the apply call.
        btnCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String amt = amountTobeAdded.getText().toString();

                // Normalising a field of the symbol followed by 250.75 works in two steps.
                // Removing the symbol and trimming leaves 250.75, and cutting at the first "."
                // leaves 250, which parseInt turns into 250. Empty or still non-numeric text makes
                // parseInt throw, and the catch shows the proper-amount error.
                if(amt!=null && amt.contains(getActivity().getString(R.string.ruppess_symbol))) {
                    amt = amt.replace(getActivity().getString(R.string.ruppess_symbol), "").trim();
                }
                if(amt != null && amt.contains(".")) {
                    amt = amt.substring(0,amt.indexOf("."));
                }

                try {
                    int num = Integer.parseInt(amt);
                    if(isCouponApplied) {
                        clearCoupon();
                    } else if(num == 0) {
                        amountTobeAdded.setError(getResources().getString(R.string.err_coupon_apply_1));
                        amountTobeAdded.requestFocus();
                    } else {
                        // A non-empty coupon code is required before the server is called.
                        if(UtilityClass.getText(editTextCoupon.getText()).length() == 0) {
                            editTextCoupon.setError(getResources().getString(R.string.err_coupon_apply));
                            editTextCoupon.requestFocus();
                        } else {
                            amountTobeAdded.setError(null);
                            editTextCoupon.setError(null);
                            // When offline, a toast is shown and nothing is sent. When online, the
                            // blocking progress dialog appears, and the APPLY_COUPON_TAG branch of
                            // onJsonResponse or onError hides it.
                            if (Constants.isConnected(activity)) {
                                showProgressBar();
                                Constants.hideKeyboard(activity, AddAmountDialogFragment.this.view);
                                // POSTs the user id, the amount without its symbol and the coupon
                                // code built by getCouponPayload. The reply arrives under
                                // APPLY_COUPON_TAG.
                                new VolleyInvokeWebService(activity, VolleyInvokeWebService.JSON_TYPE_REQUEST,
                                        AddAmountDialogFragment.this, Request.Method.POST).hitHeaderService("https://api.backend.example/service/applyWalletCoupon", getCouponPayload(), APPLY_COUPON_TAG);
                            } else {
                                Toast.makeText(activity, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } catch(Exception e) {
                    amountTobeAdded.setError(getResources().getString(R.string.enter_proper_amount));
                    amountTobeAdded.requestFocus();
                    e.printStackTrace();
                }
            }
        });

		// Add-money validates the typed amount but sends the net amount. After a successful
		// coupon, the net amount is the discounted price shown in txtNetAmount. Both are stripped
		// of the symbol and decimals the same way, so a net 450.50 is sent as "450" with payment
		// type 14.
		view.findViewById(R.id.btnAddMoney).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
                        String amt = amountTobeAdded.getText().toString();
						String netAmount = UtilityClass.getText(txtNetAmount.getText().toString()).trim();
                        if(amt!=null && amt.contains(getActivity().getString(R.string.ruppess_symbol))) {
                            amt = amt.replace(getActivity().getString(R.string.ruppess_symbol), "").trim();
                        }
                        if(amt != null && amt.contains(".")) {
                            amt = amt.substring(0,amt.indexOf("."));
                        }

						if(netAmount!=null && netAmount.contains(getActivity().getString(R.string.ruppess_symbol))) {
							netAmount = netAmount.replace(getActivity().getString(R.string.ruppess_symbol), "").trim();
						}
						if(netAmount != null && netAmount.contains(".")) {
							netAmount = netAmount.substring(0,netAmount.indexOf("."));
						}

                        // A zero amount is refused with the empty-amount error. Any exception,
                        // from parseInt or from building the request inside addWalletAmount and
                        // getJsonRequest, lands in this catch and shows the proper-amount error.
                        try {
                            int num = Integer.parseInt(amt);
                            if(num == 0) {
                                amountTobeAdded.setError(getResources().getString(R.string.err_coupon_apply_1));
                                amountTobeAdded.requestFocus();
                            } else {
                                amountTobeAdded.setError(null);
                                editTextCoupon.setError(null);
                                addWalletAmount(netAmount, 14);
                            }
                        } catch (Exception e) {
                            amountTobeAdded.setError(getResources().getString(R.string.enter_proper_amount));
                            e.printStackTrace();
                        }

					}
				});

		// Hides the keyboard through the coupon field's window, then dismisses, which runs
		// onDismiss.
		view.findViewById(R.id.img_close_dialog).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Constants.hideKeyboard(getActivity(), editTextCoupon);
						dismiss();

					}
				});

        // The parameter shadows the view field, so the tapped link hides itself. The coupon row
        // then appears with the keyboard forced open on the coupon field.
        view.findViewById(R.id.txt_open_coupon_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setVisibility(View.GONE);
                couponLayout.setVisibility(View.VISIBLE);
                editTextCoupon.requestFocus();
                Constants.showKeyboardForcefully(activity, editTextCoupon);
            }
        });

		// The balance label is filled once during setup from locally stored remaining cash;
		// getWalletAmount makes no network request.
		getWalletAmount();
	}

	/**
	 * clearCoupon only delegates to resetValues; the watcher, the coupon button and viewClicked
	 * all clear through it.
	 */
	private void clearCoupon() {
		resetValues();
	}

	/**
	 * Returns the coupon fields and UI to the unapplied state and recomputes the net amount from
	 * the amount field. The coupon field is set to a single space rather than emptied, and
	 * originalPrice keeps its last value.
	 */
	private void resetValues() {
		mCouponId = "";
		astroCash = "";
		isCouponApplied = false;
		btnCoupon.setText("Apply");
		editTextCoupon.setEnabled(true);
		layoutCouponMsg.setVisibility(View.GONE);
		editTextCoupon.setText(" ");

		// Only the symbol is removed here and decimals are kept. The symbol followed by 300.5 is
		// parsed as 300.5 and shown through getINRFormattedPrice, while an empty amount leaves the
		// net amount text unchanged.
		String amt = amountTobeAdded.getText().toString();

		if(amt!=null && amt.contains(getActivity().getString(R.string.ruppess_symbol))) {
			amt = amt.replace(getActivity().getString(R.string.ruppess_symbol), "").trim();
		}
		if(!UtilityClass.getText(amt).isEmpty()){
			txtNetAmount.setText(UtilityClass.getINRFormattedPrice(Float.parseFloat(UtilityClass.getText(amt))));
		}
	}

	@Override
	public void onPause() {
		// Passes the slow-network dialog, possibly still null, to the application object, then
		// cancels pending requests through it when it exists.
		ApplicationClass.getInstance().dismissSlowNetworkDialog(dialog);
		if (ApplicationClass.getInstance() != null)
			ApplicationClass.getInstance().cancelPendingRequests();
		super.onPause();
	}

	/**
	 * Resets the activity-wide static dialogOpened flag when this dialog closes, but only while
	 * the fragment is still attached.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		if (getActivity() != null) {
			AstroChatParentActivity.dialogOpened = false;
		}
		super.onDismiss(dialog);
	}

	/**
	 * Both SimPaymentActivity and PayUBaseActivity start with code 100, so their results share
	 * this branch and are told apart by resultCode and extras. A null data intent makes the whole
	 * result be ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == BILING_REQUEST) {
			Log.d("#astros", "callback to Wallet Page from sdk page");
			if (data != null) {
				// Result 0 with a transactionToken extra opens the failure screen. Without a
				// token, the intent is treated as a PayU SDK result and parsed by
				// payUSdkResponseHandle, and any result code not listed below goes there too.
				if (resultCode == 0) {
					String txnToken = data.getStringExtra("transactionToken");
					if (txnToken != null) {
						openPaymentStatusScreen(txnToken, false);
					} else {
						payUSdkResponseHandle(data);
					}
				} else if (resultCode == 1) {
					// Result codes 1, 3, 7 and 115 open the success screen for the returned token,
					// while codes 8, 10 and 116 open the failure screen.
					String txnToken1 = data.getStringExtra("transactionToken");
					openPaymentStatusScreen(txnToken1, true);
				} else if (resultCode == 2) {
					String txnToken6 = data.getStringExtra("transactionToken");
					try {
						// Code 2 posts a fixed success payload for the token to the speed-pay
						// endpoint. mTransactionId is set right after the call, and the
						// SPEEDPAY_RESPONSE branch reads it when the asynchronous reply arrives.
						JSONObject params = new JSONObject();
						params.put("txnid", txnToken6);
						params.put("status", "Success");
						params.put("response", "Speed Pay Transaction Successful");
						callSpeedPayResponse(params);
						mTransactionId = txnToken6;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (resultCode == 3) {
					String txnToken7 = data.getStringExtra("transactionToken");
					openPaymentStatusScreen(txnToken7, true);
				} else if (resultCode == 4) {
					// Codes 4 and 5 carry a base URL, a hash and the cancel flag. They differ only
					// in calling paytmCheckSuccess (suffix /1) or paytmCheckFail (suffix /0), and
					// both replies are handled under PAYMENTSTATUSPAYTM.
					String transactionToken = data.getStringExtra("transactionToken");
					String checkHash = data.getStringExtra("PAYTM_RESPONSE");
					String fs_url = data.getStringExtra("FS_URL");
					transactionCancel = data.getBooleanExtra("TRANSACTION_CANCEL", false);
					mTransactionId = data.getStringExtra("transactionToken");
					paytmCheckSuccess(fs_url, checkHash, transactionToken);
				} else if (resultCode == 5) {
					String transactionToken = data.getStringExtra("transactionToken");
					String checkHash = data.getStringExtra("PAYTM_RESPONSE");
					String fs_url = data.getStringExtra("FS_URL");
					transactionCancel = data.getBooleanExtra("TRANSACTION_CANCEL", false);
					mTransactionId = data.getStringExtra("transactionToken");
					paytmCheckFail(fs_url, checkHash, transactionToken);
				} else if (resultCode == 6) {
					// this result needs no further handling
				} else if (resultCode == 7) {
					String txnToken2 = data.getStringExtra("transactionToken");
					openPaymentStatusScreen(txnToken2, true);
				} else if (resultCode == 8) {
					String txnToken3 = data.getStringExtra("transactionToken");
					openPaymentStatusScreen(txnToken3, false);
				} else if (resultCode == 10) {
					String txnToken8 = data.getStringExtra("transactionToken");
					openPaymentStatusScreen(txnToken8, false);
				} else if (resultCode == 9) {
					// For code 9, the failedThankYou extra decides: true opens the success screen,
					// and false or missing opens the failure screen.
					Boolean flag = data.getBooleanExtra("failedThankYou", false);
					String txnToken4 = data.getStringExtra("transactionToken");
					if (flag)
						openPaymentStatusScreen(txnToken4, true);
					else
						openPaymentStatusScreen(txnToken4, false);
				} else if (resultCode == 115) {
					String txnToken8 = data.getStringExtra("transactionToken");
					openPaymentStatusScreen(txnToken8, true);
				} else if (resultCode == 116) {
					String txnToken8 = data.getStringExtra("transactionToken");
					openPaymentStatusScreen(txnToken8, false);
				} else {
					payUSdkResponseHandle(data);
				}
			}
		} else if (requestCode == BILING_REQUEST) {
			String responseStatus = data.getStringExtra("paymentResponseStatus");
			String transactionToken = data.getStringExtra("transactionToken");

			Intent intent = new Intent();
			intent.putExtra("transactionToken", transactionToken);

			if (resultCode == 0) {
				if (transactionToken != null) {
					openPaymentStatusScreen(transactionToken, false);
				}
			} else if (resultCode == 1) {
				if (transactionToken != null) {
					openPaymentStatusScreen(transactionToken, true);
				}
			} else {
				if (transactionToken != null) {
					openPaymentStatusScreen(transactionToken, false);
				}
			}
		}
	}

	/**
	 * Parses the payu_response extra as JSON. A status equal to "success" in any letter case opens
	 * the success screen, and any other status opens the failure screen. A missing status, txnid
	 * or mode key throws JSONException, which is only printed, so no screen opens.
	 */
	private void payUSdkResponseHandle(Intent data) {
		try {
			JSONObject resultResponse = new JSONObject(data.getStringExtra("payu_response"));
			String status = resultResponse.getString("status");
			mTransactionId = resultResponse.getString("txnid");
			resultResponse.optString("field9");
			resultResponse.getString("mode");

			if ((status != null) && (status.equalsIgnoreCase("success"))) {
				openPaymentStatusScreen(mTransactionId, true);
			} else {
				openPaymentStatusScreen(mTransactionId, false);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts txnid, status, the raw response and the payment method, with the reply handled under
	 * PAYU_RESPONSE. If getData hits a JSONException, the keys after the failing put are left out
	 * of the body.
	 */
	private  void callPayUResponse(String txnId, String status, String response, String paymentMode){
		showProgressBar();
		new VolleyInvokeWebService(getActivity(), VolleyInvokeWebService.JSON_TYPE_REQUEST, AddAmountDialogFragment.this, Request.Method.POST).hitWebService("https://api.backend.example/service/payusdkresponse", getData(txnId, status, response, paymentMode), PAYU_RESPONSE);
	}

	private JSONObject getData(String txnId, String status, String response, String paymentMode) {
		JSONObject paymentRespnse = new JSONObject();
			try {
				paymentRespnse.put("txnid", txnId);
				paymentRespnse.put("status", status);
				paymentRespnse.put("payUresponse", response);
				paymentRespnse.put("paymentMethod", paymentMode);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		return paymentRespnse;
	}

	/**
	 * Records the failure path in paytmFailed so onError can tell it apart from the success check.
	 * It then POSTs the hash under "key" to fs_url, the token and "/0" joined directly. A base B
	 * and token T1 give B followed by T1/0, so fs_url must already end where the token belongs.
	 */
	public void paytmCheckFail(String fs_url, String checkHash, String txnToken) {
		showProgressBar();
		paytmFailed = true;
		VolleyInvokeWebService volleyInvokeWebService = new VolleyInvokeWebService(getActivity(), VolleyInvokeWebService.JSON_TYPE_REQUEST, AddAmountDialogFragment.this, Request.Method.POST);
		String url = fs_url + txnToken + "/0";
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("key", checkHash);
		} catch (Exception e) {
			e.printStackTrace();
		}
		volleyInvokeWebService.hitHeaderService(url, jsonObject, PAYMENTSTATUSPAYTM);
	}

	/**
	 * Works like paytmCheckFail, except paytmFailed is false and the URL ends in /1.
	 */
	public void paytmCheckSuccess(String fs_url, String checkHash, String txnToken) {
		showProgressBar();
		paytmFailed = false;
		VolleyInvokeWebService volleyInvokeWebService = new VolleyInvokeWebService(getActivity(), VolleyInvokeWebService.JSON_TYPE_REQUEST, AddAmountDialogFragment.this, Request.Method.POST);
		String url = fs_url + txnToken + "/1";
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("key", checkHash);
		} catch (Exception e) {
			e.printStackTrace();
		}
		volleyInvokeWebService.hitHeaderService(url, jsonObject, PAYMENTSTATUSPAYTM);
	}

	/**
	 * The reply comes back under SPEEDPAY_RESPONSE, and the progress dialog stays up until that
	 * branch or onError hides it.
	 */
	private void callSpeedPayResponse(JSONObject params) {
		showProgressBar();
		new VolleyInvokeWebService(getActivity(), VolleyInvokeWebService.JSON_TYPE_REQUEST, AddAmountDialogFragment.this, Request.Method.POST).hitWebService("https://api.backend.example/service/speedPayResponse", params, SPEEDPAY_RESPONSE);
	}

	/**
	 * Body for the apply-coupon call. The amount has its symbol removed but keeps any decimals,
	 * unlike the integer check in the button handler. A JSONException is logged to Crashlytics and
	 * the partly filled payload is still returned.
	 */
	private JSONObject getCouponPayload() {
        JSONObject payload = new JSONObject();
        try {
            payload.put("userId", Constants.getUserInfo(getActivity()));
            payload.put("amount", UtilityClass.getText(amountTobeAdded.getText().toString().replace(activity.getResources().getString(R.string.ruppess_symbol),"")));
            payload.put("couponCode", UtilityClass.getText(editTextCoupon.getText()));
        } catch(JSONException e) {
			FirebaseCrashlytics.getInstance().log(e.getMessage());
            LogConfig.logd("coupon", e.getMessage());
        }
        return payload;
    }
	 
	/**
	 * Reads the stored remaining cash instead of calling a server. The slow-network retry also
	 * calls this method.
	 */
	private void getWalletAmount() {
		setWalletBalance(String.valueOf(Constants.getSharedUserRemainingCash(activity)));
	}

	/**
	 * When offline, nothing is sent and no message appears. The progress dialog shown here is
	 * hidden by the ADD_WALLET_TAG handlers, or only after fetchMerchantHashes finishes when a
	 * payment URL comes back.
	 */
	private void addWalletAmount(String amount, int paymentType) {
		if (Constants.isConnected(activity)) {
			showProgressBar();
			new VolleyInvokeWebService(activity, VolleyInvokeWebService.JSON_TYPE_REQUEST,
					AddAmountDialogFragment.this, Request.Method.POST)
					.hitOTPService("https://api.backend.example/service/walletRechargeV2?",
							getJsonRequest(amount, paymentType), ADD_WALLET_TAG);
		}
	}

	/**
	 * Builds the recharge body from the given amount and the coupon state left by the last
	 * apply-coupon reply.
	 */
	private JSONObject getJsonRequest(String amount, int paymentType) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", Constants.getUserInfo(activity));
			// The amount, without symbol and spaces, is parsed as a float, and an empty amount
			// becomes "0". The symbol followed by 300 gives 300.0, and spaces alone give 0.0.
			// Non-numeric text makes parseFloat throw NumberFormatException, which this
			// JSONException catch does not handle, so the exception reaches the caller.
			jsonObject.put("amount", Float.parseFloat(
					((amount.replace(activity.getResources().getString(R.string.ruppess_symbol),"").trim().equals(""))?"0":amount)
					.replace(activity.getResources().getString(R.string.ruppess_symbol), "").trim()));
			jsonObject.put("couponCode",!mCouponId.isEmpty()?UtilityClass.getText(editTextCoupon.getText()):"");
			jsonObject.put("astroCash", Float.parseFloat(astroCash.isEmpty()?"0":astroCash));
			jsonObject.put("paymentId", paymentType);
			jsonObject.put("originalPrice", originalPrice);
			DeviceDetailModel deviceInfo = Constants.getDeviceInfo(getActivity());
			String operatorName = deviceInfo.getOperatorname();
			try {
				// The operator name is URL-encoded as UTF-8 before going into the JSON; if
				// encoding fails, the raw name is sent.
				operatorName = URLEncoder.encode(operatorName, "utf-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			jsonObject.put("deviceId", deviceInfo.getOldDeviceId());
			jsonObject.put("operator", operatorName);
			jsonObject.put("source", "0");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

    /**
     * Both helpers accept a null dialog. showProgressBar makes the dialog non-cancelable, so the
     * user cannot back out while a request is pending.
     */
    private void hideProgressBar() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    private void showProgressBar() {
        if (progressDialog != null) {
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Formats the balance through getINRFormattedPrice, then bolds from index 1 up to the last
     * '.'. The first character and the decimal part stay in normal weight. The formatted text must
     * contain a '.' after its first character, and amt must parse as a float. For text of eight
     * characters with its last '.' at index 5, characters 1 to 4 are bold.
     */
    private void setWalletBalance(String amt) {
	String balAmount = UtilityClass.getINRFormattedPrice(Float.parseFloat(amt));
		SpannableString supString = new SpannableString(balAmount);
		supString.setSpan(new StyleSpan(Typeface.BOLD), 1,balAmount.lastIndexOf("."), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mWalletBalance.setText(TextUtils.concat("Available Balance : ", supString));
	}

	/**
	 * One recharge reply starts two flows: setIntentPayment launches SimPaymentActivity with the
	 * pay URL, then the setters and navigateToBaseActivity prepare and launch the PayU screen.
	 * setIntentPayment runs first, so the product name, product id and coupon code it copies are
	 * the values held before these setters run.
	 */
	private void gotoPaymentScreen(int orderId, String amount, String txnToken, DataBeanForMobikwik response) {
		String vodafoneBillingUrl = response.getData().getPayURL();
		setIntentPayment(response, vodafoneBillingUrl, "VodafoneBilling");
		SdkUIConstant.setAppVersion(Constants.getAppVersion(getActivity()));
		SdkUIConstant.setAppVersionCode(Constants.getAppVersionCode(getActivity()));
		SdkUIConstant.setToken(Constants.getToken(getActivity()));
		SdkUIConstant.setUserType(Constants.getUserType(getActivity()));
		SdkUIConstant.setUserId(Constants.getUserInfo(getActivity()));
		// The product id is AstroWallet_ followed by the order id, so order 812 gives
		// AstroWallet_812. The coupon code set here is mCouponId, the server id, not the typed
		// code.
		SdkUIConstant.setProductId("AstroWallet_" + orderId);
		SdkUIConstant.setProductName("AstroWallet");
		SdkUIConstant.setCouponCode(mCouponId);
		SdkUIConstant.setOrderId(orderId);
		// The phone argument is passed as an empty string, and it goes into PaymentParams
		// unchanged.
		navigateToBaseActivity(orderId, amount, Constants.getUserInfoName(getActivity()), "", txnToken, response);
	}

	/**
	 * Carries the pay URL, token, product details, gateway label, revenue as text and coupon code.
	 * The result returns to onActivityResult under BILING_REQUEST.
	 */
	private void setIntentPayment(DataBeanForMobikwik response, String url, String pgType) {
		Intent intent = new Intent(getActivity(), SimPaymentActivity.class);
		intent.putExtra("payUrl", url);
		intent.putExtra("transactionToken", response.getData().getTxntkn());
		intent.putExtra("productName", SdkUIConstant.getProductName());
		intent.putExtra("productId", SdkUIConstant.getmProductId());
		intent.putExtra("paymentGateway", pgType);
		intent.putExtra("revenue", String.valueOf(response.getData().getAmount()));
		intent.putExtra("couponCode", SdkUIConstant.getCouponCode());
		startActivityForResult(intent, BILING_REQUEST);
	}

	/**
	 * Plain-string replies are not handled here.
	 */
	@Override
	public void onStringResponse(String response, int requestTag) {
	}

	/**
	 * Dispatches each JSON reply by the tag it was sent with. Most outcomes hide the progress
	 * dialog in their own branch. A recharge reply with a pay URL leaves it up until
	 * fetchMerchantHashes finishes.
	 */
	@Override
	public void onJsonResponse(JSONObject response, int requestTag) {
		switch (requestTag) {
			case ADD_WALLET_TAG:
				// When the invalidToken key is present, true signs the user out through Utils.
				// false leads to the same handling as a reply without the key.
				if (response.has("invalidToken")){
					try {
						if (response.getBoolean("invalidToken"))
							Utils.astroSignOutFragment(getActivity());
						else{
							if(response!=null){
								try {
									// Gson parses the reply into DataBeanForMobikwik. Success with
									// a non-empty payURL goes to gotoPaymentScreen, and a
									// non-integer orderId makes parseInt throw, which is only
									// printed. Success with a null or empty payURL opens the
									// success screen directly. Success false shows the server's
									// errormsg, and a missing data object shows the generic error.
									DataBeanForMobikwik addMoneyWalletModel = new Gson().fromJson(response.toString(),
											DataBeanForMobikwik.class);
									if(addMoneyWalletModel.getData()!=null) {
										if(addMoneyWalletModel.getData().isSuccess()) {
											if (addMoneyWalletModel.getData().getPayURL() != null) {
												if (!TextUtils.isEmpty(addMoneyWalletModel.getData().getPayURL())) {
													try {
														gotoPaymentScreen(Integer.parseInt(addMoneyWalletModel.getData().getOrderId()),
																addMoneyWalletModel.getData().getAmount(),
																addMoneyWalletModel.getData().getTxntkn(),addMoneyWalletModel);
													} catch (Exception e) {
														e.printStackTrace();
													}
												} else {
													hideProgressBar();
													openPaymentStatusScreen(addMoneyWalletModel.getData().getTxntkn(), true);
												}
											} else {
												hideProgressBar();
												openPaymentStatusScreen(addMoneyWalletModel.getData().getTxntkn(), true);
											}
										} else {
											hideProgressBar();
											Toast.makeText(getActivity(), addMoneyWalletModel.getData().getErrormsg(), Toast.LENGTH_SHORT).show();
										}
									} else {
										hideProgressBar();
										Toast.makeText(getActivity(), getActivity().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else {
					// Handles a reply without invalidToken exactly as the branch above handles
					// invalidToken false.
					if (response != null) {
						try {
							DataBeanForMobikwik addMoneyWalletModel = new Gson().fromJson(response.toString(),
									DataBeanForMobikwik.class);
							if (addMoneyWalletModel.getData() != null) {
								if (addMoneyWalletModel.getData().isSuccess()) {
									if (addMoneyWalletModel.getData().getPayURL() != null) {
										if (!TextUtils.isEmpty(addMoneyWalletModel.getData().getPayURL())) {
											try {
												gotoPaymentScreen(Integer.parseInt(addMoneyWalletModel.getData().getOrderId()),
														addMoneyWalletModel.getData().getAmount(),
														addMoneyWalletModel.getData().getTxntkn(), addMoneyWalletModel);
											} catch (Exception e) {
												e.printStackTrace();
											}
										} else {
											hideProgressBar();
											openPaymentStatusScreen(addMoneyWalletModel.getData().getTxntkn(), true);
										}
									} else {
										hideProgressBar();
										openPaymentStatusScreen(addMoneyWalletModel.getData().getTxntkn(), true);
									}
								} else {
									hideProgressBar();
									Toast.makeText(getActivity(), addMoneyWalletModel.getData().getErrormsg(), Toast.LENGTH_SHORT).show();
								}
							} else {
								hideProgressBar();
								Toast.makeText(getActivity(), getActivity().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				break;
		// For the wallet reply, invalidToken true signs out through Utils.astroSignOut. Otherwise
		// a success of true sets the balance from walletAmount. A missing key is caught and
		// printed, and the progress dialog is still hidden at the end.
		case GET_WALLET_TAG:
				if (response!=null && response.has("invalidToken")) {
					try {
						if (response.getBoolean("invalidToken")) {
							Utils.astroSignOut(activity);
						} else {
							if (response.getBoolean("success")) {
								setWalletBalance(response.getString("walletAmount"));
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else{
					try {
						if (response.getBoolean("success")) {
							setWalletBalance(response.getString("walletAmount"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				hideProgressBar();
			break;
            // For the apply-coupon reply, invalidToken true casts the host to
            // AstroShopLandingActivity to sign out, so that path needs that host. Success stores
            // couponId, astroCash and originalPrice, locks the coupon field, turns the button into
            // Clear and shows discountedPrice. Failure empties mCouponId and shows errorMsg if
            // present, otherwise msg, and leaves isCouponApplied unchanged.
            case APPLY_COUPON_TAG: {
                try {
                    if (response!=null && response.has("invalidToken")) {
                        try {
                            if (response.getBoolean("invalidToken"))
                                ((AstroShopLandingActivity) getActivity()).moveToSignoutScreen();
                            else {
                                if (response.optBoolean("success")) {
                                    mCouponId = response.optString("couponId");
                                    astroCash = response.optString("astroCash");
                                    isCouponApplied = true;
                                    btnCoupon.setText("Clear");
                                    editTextCoupon.setEnabled(false);

                                    originalPrice = response.optString("originalPrice");
                                    String couponPrice = response.optString("discountedPrice");

                                    // discountedPrice is parsed with Float.parseFloat, so the
                                    // reply must carry it as numeric text.
                                    txtNetAmount.setText(UtilityClass.getINRFormattedPrice(Float.parseFloat(couponPrice)));
                                    couponLayout.setVisibility(View.VISIBLE);
                                    layoutCouponMsg.setVisibility(View.VISIBLE);
                                    txtCouponMsg.setText(response.optString("msg"));
                                } else {

                                    if(response.has("errorMsg")) {
                                        mCouponId = "";
                                        layoutCouponMsg.setVisibility(View.VISIBLE);
                                        txtCouponMsg.setText(response.optString("errorMsg"));
                                    } else {
                                        mCouponId = "";
                                        layoutCouponMsg.setVisibility(View.VISIBLE);
                                        txtCouponMsg.setText(response.optString("msg"));
                                    }
                                }
                                hideProgressBar();
                                LogConfig.logd("#uzz", "Response of Apply coupon-->>>"+response.getString("success"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (response!=null && response.optBoolean("success")) {
                            mCouponId = response.optString("couponId");
                            astroCash = response.optString("astroCash");
                            isCouponApplied = true;
                            btnCoupon.setText("Clear");
                            editTextCoupon.setEnabled(false);

                            originalPrice = response.optString("originalPrice");
                            String couponPrice = response.optString("discountedPrice");

                            txtNetAmount.setText(UtilityClass.getINRFormattedPrice(Float.parseFloat(couponPrice)));
                            couponLayout.setVisibility(View.VISIBLE);
                            layoutCouponMsg.setVisibility(View.VISIBLE);
                            txtCouponMsg.setText(response.optString("msg"));
                        } else {
                            if(response.has("errorMsg")) {
                                mCouponId = "";
                                layoutCouponMsg.setVisibility(View.VISIBLE);
                                txtCouponMsg.setText(response.optString("errorMsg"));
                            } else {
                                mCouponId = "";
                                layoutCouponMsg.setVisibility(View.VISIBLE);
                                txtCouponMsg.setText(response.optString("msg"));
                            }
                        }
                        hideProgressBar();
                        LogConfig.logd("#uzz", "Response of Apply coupon-->>>"+response.getString("success"));
                    }
                } catch (JSONException e) {
					FirebaseCrashlytics.getInstance().log(e.getMessage());
                    LogConfig.logd("#uzz", "exception - > "+e.getMessage());
                }
                break;
            }
            // For the clear-coupon reply, success resets the coupon through resetValues and
            // failure shows msg in a toast. The invalidToken handling matches the apply case.
            case CLEAR_COUPON_TAG:{
                try {
                    if (response!=null && response.has("invalidToken")) {
                        try {
                            if (response.getBoolean("invalidToken"))
                                ((AstroShopLandingActivity) getActivity()).moveToSignoutScreen();
                            else {
                                if (response.optBoolean("success")) {
                                    resetValues();
                                } else {
                                    Toast.makeText(getActivity(), response.optString("msg"), Toast.LENGTH_SHORT).show();
                                }
                                hideProgressBar();
                                LogConfig.logd("#uzz", "Response of Clear coupon-->>>"+response.getString("success"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (response!=null && response.optBoolean("success")) {
                            resetValues();
                        } else {
                            Toast.makeText(getActivity(), response.optString("msg"), Toast.LENGTH_SHORT).show();
                        }
                        hideProgressBar();
                        LogConfig.logd("#uzz", "Response of Clear coupon-->>>"+response.getString("success"));
                    }
                } catch (JSONException e) {
					FirebaseCrashlytics.getInstance().log(e.getMessage());
                    LogConfig.logd("#uzz", "exception - > "+e.getMessage());
                }
                break;
            }
			// Handles the status reply after result 4 or 5. Success opens the success screen
			// unless the cancel flag is set, in which case only the id is cleared. Failure does
			// the same with the failure screen and always shows the transaction-cancelled toast.
			// The flag returns to false in every case.
			case PAYMENTSTATUSPAYTM:
				try {
					if (response.getBoolean("success")) {
						if (transactionCancel) {
							mTransactionId = "";
							transactionCancel = false;
						} else {
							transactionCancel = false;
							openPaymentStatusScreen(mTransactionId, true);
						}
					} else {
						if (transactionCancel) {
							mTransactionId = "";
							transactionCancel = false;
						} else {
							transactionCancel = false;
							openPaymentStatusScreen(mTransactionId, false);
						}
						Toast.makeText(getActivity(), getResources().getString(R.string.transaction_cancelled), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				hideProgressBar();
				break;
			// For the speed-pay reply, success opens the success screen and failure opens the
			// failure screen with a toast. Both use the id set for result code 2.
			case SPEEDPAY_RESPONSE:
				try {
					if (response.getBoolean("success")) {
						openPaymentStatusScreen(mTransactionId, true);
					} else {
						openPaymentStatusScreen(mTransactionId, false);
						Toast.makeText(getActivity(), getResources().getString(R.string.transaction_cancelled), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				hideProgressBar();
				break;
			// The PayU report reply opens the success or failure screen for mTransactionId
			// according to its success field.
			case PAYU_RESPONSE:
				try {
					if (response.getBoolean("success")) {
						openPaymentStatusScreen(mTransactionId, true);
					} else {
						openPaymentStatusScreen(mTransactionId, false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				hideProgressBar();
				break;
		}
	}

	@Override
	public void onJsonArrayResponse(JSONArray response, int requestTag) {

	}

	/**
	 * For recharge and apply-coupon errors, the progress dialog is hidden and a generic toast
	 * shown. A wallet error shows the slow-network dialog, but only when the device reports a
	 * connection. Errors from speed-pay, PayU and the success-path status check show the
	 * payment-failure alert. A tag with no case here does nothing.
	 */
	@Override
	public void onError(VolleyError error, int requestTag) {
		switch (requestTag) {
			case ADD_WALLET_TAG:
				hideProgressBar();
				UtilityClass.showToast(activity, getActivity().getString(R.string.something_went_wrong));
				break;
			case APPLY_COUPON_TAG:
				hideProgressBar();
				UtilityClass.showToast(activity, getActivity().getString(R.string.something_went_wrong));
				break;
			case GET_WALLET_TAG:
				try {
					if (Constants.isConnected(activity)){
						dialog = openSlowNetworkDialog(activity);
						if (dialog != null && !dialog.isShowing())
							dialog.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case PAYMENTSTATUSPAYTM:
				// paytmFailed true means the failure check itself errored, so only a toast
				// appears. false means the success check errored, and the alert says the payment
				// went through but the order could not be updated.
				if(!paytmFailed)
					showPaymentFailureAlert();
				else {
					hideProgressBar();
					UtilityClass.showToast(activity, getActivity().getString(R.string.something_went_wrong));
				}
				break;
			case SPEEDPAY_RESPONSE:
				showPaymentFailureAlert();
				break;
			case PAYU_RESPONSE:
				showPaymentFailureAlert();
				break;
		}
	}

	@Override
	public void onStatusCodeResponse(int requestTag, int statusCode) {
	}

    /**
     * The alert cannot be cancelled, and OK is its only exit. OK opens HomeScreenActivity with
     * CLEAR_TOP, finishes the host activity and dismisses the alert.
     */
    private void showPaymentFailureAlert() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.payment_failure_alert);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setTitle("");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        TextView ok = (TextView) dialog.findViewById(R.id.ok);
        TextView txtMessage = (TextView) dialog.findViewById(R.id.txt_message);
        txtMessage.setText("Payment has been done successful. Due to some technical error we are not able to update your order. Kindly check your order status after 2 hours.");

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), HomeScreenActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                getActivity().finish();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

	/**
	 * Success opens the success screen with CLEAR_TOP, resets dialogOpened and finishes the host
	 * activity. Failure puts the failure screen on top and keeps the host. Both receive
	 * transactionId and from_payment_pop false. Any exception, such as from a detached fragment,
	 * is printed and no screen opens.
	 */
	private void openPaymentStatusScreen(String transactionId, boolean isSuccess) {
		try {
			Intent intent;
			if (isSuccess) {
                intent = new Intent(getActivity(), SuccessPaymentStatusActivity.class);
                AstroChatParentActivity.dialogOpened = false;
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                intent = new Intent(getActivity(), FailedPaymentStatusActivity.class);
            }
			intent.putExtra("transactionId", transactionId);
			intent.putExtra("from_payment_pop", false);
			startActivity(intent);
			if (isSuccess) {
				getActivity().finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Set by viewClicked after it fills the amount and cleared on the watcher's next change. A
	 * chip therefore stays highlighted only until the user edits the amount.
	 */
	private boolean textSelected = false;
	/**
	 * Click handler for the suggestion chips. It resets all six chips, copies the tapped chip's
	 * text without its symbol into the amount field and highlights the tapped chip. setText runs
	 * the watcher while textSelected is still false, so the highlight survives and clears only on
	 * a later edit. The watcher re-adds the symbol and clears any coupon.
	 */
	public void viewClicked(View view) {
		try {
			refreshLayout((LinearLayout)this.view.findViewById(R.id.firstSuggestionLay));
			// The clicked view must be a TextView; any other view throws ClassCastException, which
			// is caught and printed.
			amountTobeAdded.setText(((TextView) view).getText().toString().replace(getActivity().getResources().getString(R.string.ruppess_symbol),"").trim());
			amountTobeAdded.setSelection(amountTobeAdded.getText().length());
			view.setBackgroundResource(R.drawable.pressed_effect);
			((TextView) view).setTextColor(getResources().getColor(R.color.white));
			textSelected = true;

            if(isCouponApplied || layoutCouponMsg.getVisibility() == View.VISIBLE) {
                clearCoupon();
            }

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Restores the default border drawable and text colour on the six suggestion TextViews found
	 * through the view field.
	 */
	private void refreshLayout(LinearLayout linearLayout) {
		TextView text1 = (TextView) view.findViewById(R.id.textView1);
		TextView text2 = (TextView) view.findViewById(R.id.textView2);
		TextView text3 = (TextView) view.findViewById(R.id.textView3);
		TextView text4 = (TextView) view.findViewById(R.id.textView4);
		TextView text5 = (TextView) view.findViewById(R.id.textView5);
		TextView text6 = (TextView) view.findViewById(R.id.textView6);
		text1.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.rectangle_border));
		text1.setTextColor(getResources().getColor(R.color.review_text_colour));
		text2.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.rectangle_border));
		text2.setTextColor(getResources().getColor(R.color.review_text_colour));
		text3.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.rectangle_border));
		text3.setTextColor(getResources().getColor(R.color.review_text_colour));
		text4.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.rectangle_border));
		text4.setTextColor(getResources().getColor(R.color.review_text_colour));
		text5.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.rectangle_border));
		text5.setTextColor(getResources().getColor(R.color.review_text_colour));
		text6.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.rectangle_border));
		text6.setTextColor(getResources().getColor(R.color.review_text_colour));
	}

	/**
	 * Parses three price strings, treating null, the text "null" and empty as 0. With a coupon
	 * applied, the amount field shows the payable price and the discount row shows "- " and the
	 * formatted discount. Otherwise the field shows the actual price and the discount row is
	 * empty. Setting amountTobeAdded fires the watcher, which clears an applied coupon.
	 */
	private void refreshPriceLayout(String actualPrice, String payablePrice, String discountPrice) {
		float mActPrice = 0;
		float mDiscountPrice= 0;
		float mPayablePrice= 0;

		if(actualPrice!=null && !actualPrice.equalsIgnoreCase("null") && !actualPrice.isEmpty())
			mActPrice = Float.parseFloat(actualPrice);

		if(discountPrice!=null && !discountPrice.equalsIgnoreCase("null") && !discountPrice.isEmpty())
			mDiscountPrice = Float.parseFloat(discountPrice);

		if(payablePrice!=null && !payablePrice.equalsIgnoreCase("null") && !payablePrice.isEmpty())
			mPayablePrice = Float.parseFloat(payablePrice);

		if(isCouponApplied){
			couponDiscountValue.setText("- "+ UtilityClass.getINRFormattedPrice(mDiscountPrice));
			amountTobeAdded.setText(UtilityClass.getINRFormattedPrice(mPayablePrice));
		}
		else{
			couponDiscountValue.setText("");
			amountTobeAdded.setText(UtilityClass.getINRFormattedPrice(mActPrice));
		}

	}


	/**
	 * Builds the slow-network dialog without showing it. Retry reloads the balance and calls
	 * dismiss(), which resolves to the fragment's own dismiss because the listener has no method
	 * of that name. Back finishes the current activity taken from ApplicationClass and dismisses
	 * the fragment. The key listener returns true for every key, so the dialog consumes all key
	 * events.
	 */
	private Dialog openSlowNetworkDialog(Context context) {
		final Dialog dialog = new Dialog(context);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.slow_connection_layout);
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);

		TextView ok = (TextView) dialog.findViewById(R.id.whoops);
		ok.setTypeface(ApplicationClass.getInstance().ctf, Typeface.BOLD);

		TextView txtAlertMessage = (TextView) dialog.findViewById(R.id.try_again_txt);
		txtAlertMessage.setTypeface(ApplicationClass.getInstance().ctf, Typeface.ITALIC);

		TextView btnRetry = (TextView) dialog.findViewById(R.id.retry);
		btnRetry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getWalletAmount();
				dismiss();
			}
		});

		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (dialog.isShowing() == true) {
						ApplicationClass.getInstance().getCurrentActivity().finish();
						dismiss();
					}
				}
				return true;
			}
		});

		return dialog;
	}

	/**
	 * Unregisters the fragment from the shared event bus before its view is destroyed.
	 */
	@Override
	public void onDestroyView() {
		GlobalBus.getBus().unregister(this);
		super.onDestroyView();
	}

	/**
	 * Builds PaymentParams and PayuConfig from the recharge reply. Amount and txnId come from the
	 * arguments, and key, product info, name, email and the success and failure URLs come from the
	 * reply. The notify URL copies the success URL and all five udf fields are empty. The reply's
	 * hashes go through Gson to JSON for getPaymentHash, and a conversion error means the SDK is
	 * never launched.
	 */
	public void navigateToBaseActivity(int orderId, String amount, String userName, String phone, String txnId,
									   DataBeanForMobikwik transactionModel) {

		mTransactionModel = transactionModel;
		SdkUIConstant.setTotalAmount(amount);
		SdkUIConstant.setTransactionId(txnId);
		String isProduction = getActivity().getResources().getString(R.string.test);
		// The environment is 2 when the string resource named test reads "Production", and 0 for
		// anything else.
		int environment = "Production".equals(isProduction) ? 2 : 0;
		mPaymentParams = new PaymentParams();
		mPaymentParams.setKey(transactionModel.getData().getKey());
		mPaymentParams.setAmount(amount);
		mPaymentParams.setProductInfo(transactionModel.getData().getProductinfo());
		mPaymentParams.setFirstName(transactionModel.getData().getFirstname());
		mPaymentParams.setEmail(transactionModel.getData().getEmail());
		mPaymentParams.setPhone(phone);
		mPaymentParams.setStoreCard(1);
		mPaymentParams.setTxnId(txnId);

		String surl = transactionModel.getData().getSurl();
		String furl = transactionModel.getData().getFurl();
		mPaymentParams.setSurl(surl);
		mPaymentParams.setFurl(furl);
		mPaymentParams.setNotifyURL(mPaymentParams.getSurl());
		mPaymentParams.setUdf1("");
		mPaymentParams.setUdf2("");
		mPaymentParams.setUdf3("");
		mPaymentParams.setUdf4("");
		mPaymentParams.setUdf5("");

		// A key K and user id 42 give "K:42", and the merchant-hash helpers build the same string.
		mPaymentParams.setUserCredentials(transactionModel.getData().getKey()+ ":" +SdkUIConstant.getUserId());

		Log.d("#astros","Params: ----"+mPaymentParams.getAmount()+","+mPaymentParams.getEmail()+","+mPaymentParams.getUserCredentials()+","+ mPaymentParams.getTxnId()+
				","+mPaymentParams.getProductInfo()+","+ mPaymentParams.getFirstName()+","+mPaymentParams.getKey());

		payuConfig = new PayuConfig();
		payuConfig.setEnvironment(environment);

		try {
			Gson gson = new Gson();
			String json = gson.toJson(transactionModel.getData().getPayuHashes());
			JSONObject payuHashes = new JSONObject(json);
			getPaymentHash(orderId, payuHashes);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the hashes received with the recharge response into PayuHashes and launches the SDK.
	 * @param sdkOrderId
	 * @param mPayuHashes
	 */
	private void getPaymentHash(int sdkOrderId, JSONObject mPayuHashes) {
		// Copies the eight known hash names onto PayuHashes. Keys with other names are ignored,
		// and missing names leave their setters uncalled. A JSONException stops the copy partway,
		// but launchSdkUI still runs with whatever was set.
		PayuHashes payuHashes = new PayuHashes();
		try {

			Log.d("#astros",mPayuHashes.toString());
			Iterator<String> it = mPayuHashes.keys();
			while (it.hasNext()) {
				String key = it.next();
				switch (key) {

					case "payment_hash":
						payuHashes.setPaymentHash(mPayuHashes.getString(key));
						break;

					case "vas_for_mobile_sdk_hash":
						payuHashes.setVasForMobileSdkHash(mPayuHashes.getString(key));
						break;

					case "payment_related_details_for_mobile_sdk_hash":
						payuHashes.setPaymentRelatedDetailsForMobileSdkHash(mPayuHashes.getString(key));
						break;

					case "check_offer_status_hash":
						payuHashes.setCheckOfferStatusHash(mPayuHashes.getString(key));
						break;

					case "delete_user_card_hash":
						payuHashes.setDeleteCardHash(mPayuHashes.getString(key));
						break;

					case "get_user_cards_hash":
						payuHashes.setStoredCardsHash(mPayuHashes.getString(key));
						break;

					case "edit_user_card_hash":
						payuHashes.setEditCardHash(mPayuHashes.getString(key));
						break;

					case "save_user_card_hash":
						payuHashes.setSaveCardHash(mPayuHashes.getString(key));
						break;

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		launchSdkUI(payuHashes, sdkOrderId);
	}

	/**
	 * This method adds the Payment parameters and also the Payment Hashes to the intent
	 * @param hashes which contains all the hashes required for different features
	 */
	public void launchSdkUI(PayuHashes hashes, int sdkOrderId) {

		// The intent is not started here: fetchMerchantHashes adds the one-click tokens and then
		// starts it.
		Intent intent = new Intent(getActivity(), PayUBaseActivity.class);
		intent.putExtra("payuConfig", payuConfig);
		intent.putExtra("payment_params", mPaymentParams);
		intent.putExtra("payu_hashes", hashes);
		intent.putExtra("sdkOrderId", sdkOrderId);

		fetchMerchantHashes(intent);
	}

	/**
	 * Stores a card's merchant hash on the one-click hash server.
	 * @param cardToken
	 * @param merchantHash
	 */
	private void storeMerchantHash(String cardToken, String merchantHash) {

		// Sends the merchant key, user credentials, card token and hash as a form body on an
		// AsyncTask. The values are joined without URL-encoding, so none may contain '&' or '='.
		// The response is parsed into JSON but not used, and errors are only printed.
		String merchantKey = mTransactionModel.getData().getKey();
		String userCredentials = mTransactionModel.getData().getKey() + ":" +SdkUIConstant.getUserId();
		String postParams = "merchant_key=" + merchantKey + "&user_credentials=" + userCredentials + "&card_token=" + cardToken + "&merchant_hash=" + merchantHash + "&store_card=1";

		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... postParameters) {
				String url = ApplicationClass.backendUrl("https://payu.herokuapp.com/store_merchant_hash");

				URL myUrl = null;
				try {
					myUrl = new URL(url);

					// get postParams data in byte[] format
					// and set "Content-Length" : length
					byte[] postParamsByte = postParams.getBytes("UTF-8");
					int postParamsLength = postParamsByte.length;

					// make connection
					HttpURLConnection conn = (HttpURLConnection) myUrl.openConnection();

					//set connection properties
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					conn.setRequestProperty("Content-Length", String.valueOf(postParamsLength));
					conn.setDoOutput(true);

					// write post params to connection outputStream
					conn.getOutputStream().write(postParamsByte);

					// get the response
					InputStream responseInputStream = conn.getInputStream();
					StringBuffer responseStringBuffer = new StringBuffer();
					byte[] byteContainer = new byte[1024];
					// Reads the response in 1024-byte chunks until read returns -1, appending each
					// decoded chunk to the buffer.
					for (int i; (i = responseInputStream.read(byteContainer)) != -1;) {
						responseStringBuffer.append(new String(byteContainer, 0, i));
					}

					// create JSONObject from the response string
					JSONObject jsonObject = new JSONObject(responseStringBuffer.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (ProtocolException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void merchantHash) {
				super.onPostExecute(merchantHash);
				// cancel(true) runs after doInBackground has already returned.
				cancel(true);
			}
		}.execute();
	}

	private void fetchMerchantHashes(final Intent intent) {

		// Posts the key and credentials with store_card=1 on a background task. On the main thread
		// it then adds the token map to the PayU intent, starts it with code 100 and hides the
		// progress dialog. The map is null when the data array is empty or any step fails, and the
		// SDK screen is still started.
		String merchantKey = mTransactionModel.getData().getKey();
		String userCredentials = mTransactionModel.getData().getKey() + ":" + SdkUIConstant.getUserId();
		String postParams = "merchant_key=" + merchantKey + "&user_credentials=" + userCredentials + "&store_card=1";

		new AsyncTask<Void, Void, HashMap<String, String>>() {
			@Override
			protected HashMap<String, String> doInBackground(Void... postParameters) {
				String url = ApplicationClass.backendUrl("https://payu.herokuapp.com/get_merchant_hashes");

				URL myUrl = null;
				HttpURLConnection conn = null;
				try {
					myUrl = new URL(url);

					// get postParams data in byte[] format
					// and set "Content-Length" : length
					byte[] postParamsByte = postParams.getBytes("UTF-8");
					int postParamsLength = postParamsByte.length;

					// make connection
					conn = (HttpURLConnection) myUrl.openConnection();

					//set connection properties
					conn.setRequestMethod("GET");
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					conn.setRequestProperty("Content-Length", String.valueOf(postParamsLength));
					conn.setDoOutput(true);

					// write post params to connection outputStream
					conn.getOutputStream().write(postParamsByte);

					// get the response
					InputStream responseInputStream = conn.getInputStream();
					StringBuffer responseStringBuffer = new StringBuffer();
					byte[] byteContainer = new byte[1024];
					for (int i; (i = responseInputStream.read(byteContainer)) != -1;) {
						responseStringBuffer.append(new String(byteContainer, 0, i));
					}

					// create JSONObject from the response string
					JSONObject jsonObject = new JSONObject(responseStringBuffer.toString());

					HashMap<String, String> cardTokens = new HashMap<String, String>();
					JSONArray oneClickCardsArray = jsonObject.getJSONArray("data");
					int arrayLength;
					// Each element of data is a two-item array: item 0 becomes the key and item 1
					// the value, so [["tok1","h1"]] gives {tok1=h1}. A later duplicate key
					// replaces the earlier value.
					if ((arrayLength = oneClickCardsArray.length()) >= 1) {
						for (int i = 0; i < arrayLength; i++) {
							cardTokens.put(oneClickCardsArray.getJSONArray(i).getString(0), oneClickCardsArray.getJSONArray(i).getString(1));
						}
						return cardTokens;
					}
					return null;

				} catch (JSONException e) {
					e.printStackTrace();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (ProtocolException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// The connection is released in finally on every path, including both early
					// returns above.
					if (conn != null)
						conn.disconnect();
				}

				return null;
			}

			@Override
			protected void onPostExecute(HashMap<String, String> oneClickTokens) {
				super.onPostExecute(oneClickTokens);
				intent.putExtra("one_click_card_tokens", oneClickTokens);
				startActivityForResult(intent, 100);
				hideProgressBar();
			}
		}.execute();

	}

	/**
	 * THIS METHOD CALLS MERCHANT SERVER TO DELETE HASHES.
	 * @param cardToken
	 */
	private void deleteMerchantHash(final String cardToken) {

		// Sends only the card token to the delete endpoint on an AsyncTask and reads no response;
		// errors are only printed.
		String postParams = "card_token=" + cardToken;
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... postParameters) {
				String url = ApplicationClass.backendUrl("https://payu.herokuapp.com/delete_merchant_hash");

				URL myUrl = null;
				try {
					myUrl = new URL(url);

					// get postParams data in byte[] format
					// and set "Content-Length" : length
					byte[] postParamsByte = postParams.getBytes("UTF-8");
					int postParamsLength = postParamsByte.length;

					// make connection
					HttpURLConnection conn = (HttpURLConnection) myUrl.openConnection();

					//set connection properties
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					conn.setRequestProperty("Content-Length", String.valueOf(postParamsLength));
					conn.setDoOutput(true);

					// write post params to connection outputStream
					conn.getOutputStream().write(postParamsByte);

				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (ProtocolException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void merchantHash) {
				super.onPostExecute(merchantHash);
				cancel(true);
			}
		}.execute();
	}

	/**
	 * Synchronous form of the one-click lookup. It runs the network call on the calling thread, so
	 * it must not be called from the main thread. Unlike fetchMerchantHashes, it returns an empty
	 * map, never null, when there are no cards or the call fails.
	 */
	public HashMap<String, String> getAllOneClickHashHelper(String merchantKey, String userCredentials) {

		String postParams = "merchant_key=" + merchantKey + "&user_credentials=" + userCredentials;
		HashMap<String, String> cardTokens = new HashMap<String, String>();

		URL myUrl = null;
		try {
			myUrl = new URL(ApplicationClass.backendUrl("https://payu.herokuapp.com/get_merchant_hashes"));

			// get postParams data in byte[] format
			// and set "Content-Length" : length
			byte[] postParamsByte = postParams.getBytes("UTF-8");
			int postParamsLength = postParamsByte.length;

			// make connection
			HttpURLConnection conn = (HttpURLConnection) myUrl.openConnection();

			//set connection properties
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.setRequestProperty("Content-Length", String.valueOf(postParamsLength));
			conn.setDoOutput(true);

			// write post params to connection outputStream
			conn.getOutputStream().write(postParamsByte);

			// get the response
			InputStream responseInputStream = conn.getInputStream();
			StringBuffer responseStringBuffer = new StringBuffer();
			byte[] byteContainer = new byte[1024];
			for (int i; (i = responseInputStream.read(byteContainer)) != -1;) {
				responseStringBuffer.append(new String(byteContainer, 0, i));
			}

			// create JSONObject from the response string
			JSONObject jsonObject = new JSONObject(responseStringBuffer.toString());

			JSONArray oneClickCardsArray = jsonObject.getJSONArray("data");

			int arrayLength;
			if ((arrayLength = oneClickCardsArray.length()) >= 1) {
				for (int i = 0; i < arrayLength; i++) {
					cardTokens.put(oneClickCardsArray.getJSONArray(i).getString(0), oneClickCardsArray.getJSONArray(i).getString(1));
				}

			}
			return cardTokens;

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (ProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}


		return cardTokens;
	}
}
