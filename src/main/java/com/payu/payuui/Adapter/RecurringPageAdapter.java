/*
 * Shows the response's stored cards as RecyclerView rows, each with a radio button and a CVV
 * field. Selection state lives in paymentSelected, indexed by position, and mPaymentCheck points
 * at the radio button selected last. A row click or check runs handleFragmentContainer, which
 * updates both, and onBindViewHolder restores each row's button, CVV text and CVV visibility from
 * them. Each CVV edit goes to cvvValidation, which stores the text and position in cvv and
 * selectedPos. It enables the host activity's pay button only when the length fits the card type,
 * so the context must be a RecurringPayUBaseActivity.
 */
package com.payu.payuui.Adapter;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.payu.india.Model.PayuResponse;
import com.payu.india.Model.StoredCard;
import com.payu.india.Payu.PayuUtils;
import com.payu.payuui.Activity.RecurringPayUBaseActivity;
import com.payu.payuui.Fragment.SavedCardsFragment;
import com.payu.payuui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class RecurringPageAdapter extends RecyclerView.Adapter<RecurringPageAdapter.PaymentVH> {

    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Position whose CVV field was edited last; a bind refills the CVV text only for this
     * position, and only while it is selected.
     */
    private int selectedPos;
    private FragmentManager mFragmentManager;
    /**
     * Radio button of the row selected last; it belongs to whatever holder showed that row, so it
     * may have been rebound to another position since.
     */
    public RadioButton mPaymentCheck;

    private ArrayList<String> mTitles;
    private PayuUtils payuUtils;
    private PayuResponse payuResponse;
    private PayuResponse valueAddedResponse;
    private HashMap<String, String> oneClickCardTokens;
    /**
     * One flag per stored card, sized once in the constructor, so the stored card list must not
     * grow while this adapter is in use.
     */
    boolean[] paymentSelected;
    /**
     * Overwritten with the bound card's type on every onBindViewHolder call. cvvValidation and
     * handleFragmentContainer set it to the type of the card at their position before reading it.
     */
    private String issuer;

    /**
     * Last text typed in any row's CVV field, stored even when it is too short to enable paying.
     */
    private String cvv;

    public int getSelectedPos() {
        return selectedPos;
    }

    public void setSelectedPos(int selectedPos) {
        this.selectedPos = selectedPos;
    }

    public String getCvv() {
        return cvv;
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    public RecurringPageAdapter(Context context, FragmentManager fragmentManager, ArrayList<String> titles, PayuResponse payuResponse, PayuResponse valueAddedResponse, HashMap<String, String> oneClickCardTokens) {
        this.mTitles = titles;
        this.payuResponse = payuResponse;
        this.valueAddedResponse = valueAddedResponse;
        this.oneClickCardTokens = oneClickCardTokens;
        this.mFragmentManager = fragmentManager;
        this.mContext=context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // getStoredCards() must be non-null here; its size fixes the length of the selection
        // array.
        paymentSelected = new boolean[payuResponse.getStoredCards().size()];
        for (int i = 0; i < payuResponse.getStoredCards().size(); i++) {
            paymentSelected[i] = false;
        }
        payuUtils = new PayuUtils();
    }

    /**
     * Caches a row's views; cvvWatcher is kept so the next bind can detach the old watcher before
     * attaching a new one.
     */
    class PaymentVH extends RecyclerView.ViewHolder{
        private TextView cardName;
        private TextView cardNo;
        private LinearLayout paymentRowLay;
        private LinearLayout fragmentContainer;
        private ImageView paymentIcon;
        private EditText cvvNo;
        private RadioButton paymentCheck;
        private LinearLayout savedCardsLay;
        private TextWatcher cvvWatcher;

        public PaymentVH(View itemView) {
            super(itemView);
            cardName=(TextView) itemView.findViewById(R.id.cardName);
            cardNo=(TextView) itemView.findViewById(R.id.cardNumber);
            paymentRowLay=(LinearLayout) itemView.findViewById(R.id.paymentRowLay);
            fragmentContainer=(LinearLayout) itemView.findViewById(R.id.fragmentContainer);
            paymentIcon=(ImageView) itemView.findViewById(R.id.paymentIcon);
            cvvNo=(EditText) itemView.findViewById(R.id.cvvNo);
            paymentCheck=(RadioButton) itemView.findViewById(R.id.cardCheck);
            savedCardsLay=(LinearLayout)itemView.findViewById(R.id.savedCardsLay);
        }
    }


    @Override
    public PaymentVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.row_recurring_payment_page, parent, false);
        return new PaymentVH(view);
    }

    @Override
    public void onBindViewHolder(PaymentVH holder, int position) {
        issuer = payuResponse.getStoredCards().get(position).getCardType(); // card type of the stored card at this position
        setPaymentImage(holder, position);
        // The container takes a new random id from 1 to 100000 on each bind; any fragment attached
        // under the old id is removed first so it does not stay with the recycled row.
        int currentId = holder.fragmentContainer.getId(); // get fragment id with the id of fragment container
        Fragment fragment = mFragmentManager.findFragmentById(currentId);
        if (fragment != null)
            mFragmentManager.beginTransaction().remove(fragment).commit(); // remove the fragment when recycling
        int id = new Random().nextInt(100000) + 1;
        holder.fragmentContainer.setId(id); // set fragment id with the id of fragment container

        if (payuResponse.getStoredCards() != null && payuResponse.getStoredCards().size() > 0) {
            holder.cardName.setText(payuResponse.getStoredCards().get(position).getCardName());
            holder.cardNo.setText(payuResponse.getStoredCards().get(position).getMaskedCardNumber());
            holder.savedCardsLay.setVisibility(View.VISIBLE);
            holder.fragmentContainer.setVisibility(View.GONE);
        }

        // Clearing the listener first keeps the setChecked call below from running
        // handleFragmentContainer while old state is restored.
        holder.paymentCheck.setOnCheckedChangeListener(null);
        holder.paymentCheck.setChecked(paymentSelected[position]);
        if (paymentSelected[position]) {
            mPaymentCheck = holder.paymentCheck;
        }
        // Detaching the old watcher keeps setText below from sending this row's new text to
        // cvvValidation under the previous position.
        if (holder.cvvWatcher != null) {
            holder.cvvNo.removeTextChangedListener(holder.cvvWatcher);
        }
        // The length cap follows the card type: 4 digits for AMEX, 3 for every other type.
        holder.cvvNo.setFilters(new InputFilter[]{new InputFilter.LengthFilter("AMEX".equals(issuer) ? 4 : 3)});
        // Example: row 2 selected with cvv "12" typed there; rebinding row 2 shows "12", while
        // rebinding any other row shows an empty field.
        holder.cvvNo.setText(paymentSelected[position] && position == selectedPos && cvv != null ? cvv : "");
        holder.cvvNo.setVisibility(paymentSelected[position] ? View.VISIBLE : View.GONE);

        holder.paymentRowLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleFragmentContainer(holder, position);
            }
        });
        // A check runs the toggle in handleFragmentContainer. An uncheck only repeats
        // setChecked(false), so the selection flags are not touched.
        holder.paymentCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    handleFragmentContainer(holder, position);
                } else {
                    holder.paymentCheck.setChecked(b);
                }
            }
        });

        // The watcher captures the position this row was bound to, and cvvValidation uses it to
        // decide which card's type sets the required length.
        holder.cvvWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The length is measured on the trimmed text, while cvvValidation stores the
                // untrimmed text.
                int cvvLength = charSequence.toString().trim().length();
                cvvValidation(cvvLength,position,charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        holder.cvvNo.addTextChangedListener(holder.cvvWatcher);

    }

    @Override
    public int getItemCount() {
        return payuResponse.getStoredCards().size();
    }

    /**
     * Every edit stores the text and position, complete or not; only the pay button state depends
     * on the length. Example: a VISA card typed "12" disables the button and "123" enables it. An
     * AMEX card needs "1234" to enable it.
     */
    private void cvvValidation(int cvvLength, int position,String charSequence){
        issuer = payuResponse.getStoredCards().get(position).getCardType();
        if ("AMEX".equals(issuer)) {

                if (cvvLength == 4) {
                    ((RecurringPayUBaseActivity) mContext).findViewById(R.id.button_pay_now).setEnabled(true);
                    setCvv(charSequence);
                    setSelectedPos(position);

                } else {
                    ((RecurringPayUBaseActivity) mContext).findViewById(R.id.button_pay_now).setEnabled(false);
                    setCvv(charSequence);
                    setSelectedPos(position);
                }
            }

            else

            {

            if (cvvLength == 3) {
                ((RecurringPayUBaseActivity) mContext).findViewById(R.id.button_pay_now).setEnabled(true);
                setCvv(charSequence);
                setSelectedPos(position);
            } else {
                ((RecurringPayUBaseActivity) mContext).findViewById(R.id.button_pay_now).setEnabled(false);
                setCvv(charSequence);
                setSelectedPos(position);
            }
        }
    }


    /**
     * Toggle the selection of the card row and the visibility of its cvv field
     *
     * @param holder is the viewholder
     * @param position is the current position of the row
     */
    private void handleFragmentContainer(PaymentVH holder, int position) {
        // The filter is set again here because the row may have been bound with a different card's
        // type before this click.
        issuer = payuResponse.getStoredCards().get(position).getCardType();
        if ("AMEX".equals(issuer)) {
            holder.cvvNo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        } else {
            holder.cvvNo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});

        }
        // When a radio button was tracked, it is unchecked and every other position's flag is
        // cleared. The clicked position's flag is left alone so the toggle below can read its
        // earlier state.
        if (mPaymentCheck != null) {
            // if all other payment are checked uncheck them
            mPaymentCheck.setChecked(false);
            for (int i = 0; i < payuResponse.getStoredCards().size(); i++) {
                if (i != position) {
                    paymentSelected[i] = false;
                }
            }

        }

        mPaymentCheck = holder.paymentCheck;

        // Example: row 2 selected, tap row 5. Row 2's button is unchecked, every flag except index
        // 5 is cleared, and flag 5 turns true with the CVV field shown. Tapping row 5 again turns
        // it false and hides the field.
        if (paymentSelected[position]) {
            // if this is checked uncheck this
            holder.paymentCheck.setChecked(false);
            paymentSelected[position] = false;
            holder.cvvNo.setVisibility(View.GONE);
        } else {
            // if this is unchecked check this
            holder.paymentCheck.setChecked(true);
            paymentSelected[position] = true;
            holder.cvvNo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Set the icons according to the position
     *
     * @param holder   is the viewholder
     * @param position is the current position of the row
     */
    private void setPaymentImage(PaymentVH holder, int position) {
        // Only the first title is checked; when it is "Saved Cards", every row's icon comes from
        // its card brand, and for other titles the icon is left as it was.
        switch (mTitles.get(0)) {
            case "Saved Cards":
                holder.paymentIcon.setImageResource(getIssuerImage(payuResponse.getStoredCards().get(position).getCardBrand()));
                break;

        }
    }

    /**
     * Create Appropriate fragment according to the position
     *
     * @param holder is the view holder
     * @param position is the current position
     * @return is the fragment object
     */
    private Fragment getFragment(PaymentVH holder, int position) {
        // Builds a SavedCardsFragment with the stored cards, issuing bank status, position and
        // one-click tokens when the title at this position is "Saved Cards"; for any other title
        // it returns null.
        Fragment mFragment = null;
        Bundle mBundle = new Bundle();
        switch (mTitles.get(position)) {

            case "Saved Cards":
                mFragment = new SavedCardsFragment();
                mBundle.putParcelableArrayList("store_card", payuResponse.getStoredCards());
                mBundle.putSerializable("Value Added Services", valueAddedResponse.getIssuingBankStatus());
                mBundle.putInt("Position", position);
                mBundle.putSerializable("one_click_card_tokens", oneClickCardTokens);
                mFragment.setArguments(mBundle);
                break;


        }
        return mFragment;
    }

    /**
     * Get the appropriate image resource
     *
     * @param cardIssuer is the card issuer
     * @return is int value of the image
     */
    private int getIssuerImage(String cardIssuer) {
        // Maps a brand code to its logo drawable and returns 0 for codes not listed. A null brand
        // makes the string switch throw NullPointerException.
        int drawableD = 0;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            switch (cardIssuer) {
                case "VISA":
                    drawableD = R.drawable.logo_visa;
                    break;
                case "MASTERCARD":
                    drawableD = R.drawable.mc_icon;
                    break;
                case "AMEX":
                    drawableD = R.drawable.amex;
                    break;
                case "DINR":
                    drawableD = R.drawable.diner;
                    break;
                case "MAESTRO":
                    drawableD = R.drawable.mas_icon;
                    break;
                case "SMAE":
                    drawableD = R.drawable.maestro;
                    break;
                case "DISCOVER":
                    drawableD = R.drawable.discover;
                    break;
                case "JCB":
                    drawableD = R.drawable.jcb;
                    break;
                case "LASER":
                    drawableD = R.drawable.laser;
                    break;
                case "RUPAY":
                    drawableD = R.drawable.rupay;
                    break;
            }
        } else {
            switch (cardIssuer) {
                case "VISA":
                    drawableD = R.drawable.logo_visa;
                    break;
                case "MASTERCARD":
                    drawableD = R.drawable.mc_icon;
                    break;
                case "AMEX":
                    drawableD = R.drawable.amex;
                    break;
                case "DINR":
                    drawableD = R.drawable.diner;
                    break;
                case "MAESTRO":
                    drawableD = R.drawable.mas_icon;
                    break;
                case "SMAE":
                    drawableD = R.drawable.maestro;
                    break;
                case "DISCOVER":
                    drawableD = R.drawable.discover;
                    break;
                case "JCB":
                    drawableD = R.drawable.jcb;
                    break;
                case "LASER":
                    drawableD = R.drawable.laser;
                    break;
                case "RUPAY":
                    drawableD = R.drawable.rupay;
                    break;
            }
        }

        return drawableD;
    }

}
