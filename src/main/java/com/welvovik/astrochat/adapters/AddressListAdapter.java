/*
 * Shows saved shop addresses as RecyclerView rows, each with edit, delete and select controls, and
 * hands those actions back to the hosting activity. onBindViewHolder formats the model's fields
 * into three text lines and stores the model or its id in each button's tag, so the listeners read
 * what to act on from the clicked view rather than from a position. Edit opens AddAddressActivity
 * for a result, delete asks for confirmation in a custom dialog before calling the activity's
 * deleteAddress, and select passes the model to setSelectedAddress. The delete and select paths
 * cast the activity to AddressListActivity, so the adapter must be built with that activity.
 */
package com.welvovik.astrochat.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvovik.astrochat.R;
import com.welvovik.astrochat.activities.AddAddressActivity;
import com.welvovik.astrochat.activities.AddressListActivity;
import com.welvovik.astrochat.models.AstroShopAddressModel;

import java.util.List;

public class AddressListAdapter extends RecyclerView.Adapter<AddressListAdapter.AddressViewHolder> {
    /**
     * Host activity, used for the inflater, for launching the edit screen, for the delete dialog
     * and for the casts to AddressListActivity.
     */
    private Activity mActivity;
    /**
     * Read by position on every bind; the caller's list is held by reference, so changes to it
     * show only after the adapter is notified.
     */
    private List<AstroShopAddressModel> addressModelList;
    private LayoutInflater mInflater;

    public AddressListAdapter(Activity _activity, List<AstroShopAddressModel> _addressModelList) {
        this.mActivity = _activity;
        this.addressModelList = _addressModelList;

        // Looked up once from the activity and reused for every row created in onCreateViewHolder.
        this.mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row layout params from the
        // RecyclerView while leaving attachment to the RecyclerView.
        View view = mInflater.inflate(R.layout.row_address_listitem, parent, false);
        return new AddressViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AddressViewHolder holder, int position) {
        final AstroShopAddressModel addressModel = addressModelList.get(position);

        holder.userName.setText(addressModel.getContactName());
        // Empty when address1 is null; otherwise address1, a comma, then address2 or nothing, so
        // "12 Park Rd" with a null address2 shows "12 Park Rd, ".
        holder.userAddress1.setText(addressModel.getAddress1() == null ?
                "" :
                (addressModel.getAddress1() + ", "
                        + (addressModel.getAddress2() == null ? "" : addressModel.getAddress2())));

        // City, state and pin are shown only when city is set; a null state or pin becomes an
        // empty part, so "Pune", null, "411001" gives "Pune, , 411001".
        String cityStateString = "";
        if (addressModel.getCity() != null) {
            cityStateString += addressModel.getCity() + ", "
                    + (addressModel.getState() == null ? "" : addressModel.getState()) + ", "
                    + (addressModel.getPinCode() == null ? "" : addressModel.getPinCode());
        }
        holder.userAddress2.setText(cityStateString);
        holder.userMobile.setText(addressModel.getContact());

        // Tags carry the data to the click listeners: delete holds only the id, while edit and
        // select hold the whole model.
        holder.btnDelete.setTag(addressModel.getId());
        holder.btnEdit.setTag(addressModel);
        holder.btnSelectAddress.setTag(addressModel);

        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // consumes clicks on the row so they do nothing
            }
        });

        holder.btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read from the tag set in the latest bind, so a recycled holder edits the address
                // it currently shows.
                AstroShopAddressModel addModel = (AstroShopAddressModel) v.getTag();

                // The edit screen's result returns to the activity's onActivityResult with request
                // code 1.
                mActivity.startActivityForResult(new Intent(mActivity, AddAddressActivity.class)
                                .putExtra("addressModel", addModel),
                        1);
            }
        });

        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is recovered by turning the tag into text and parsing it, so the tag must
                // hold an integer value.
                final int addrId = Integer.parseInt(v.getTag().toString());

                final Dialog dialog = new Dialog(mActivity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.layout_delete_product_dialog);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                        android.graphics.Color.TRANSPARENT));
                dialog.setTitle("");
                // Back presses and outside touches do not close the dialog; only the remove or
                // cancel buttons dismiss it.
                dialog.setCancelable(false);

                TextView removeOption = (TextView) dialog.findViewById(R.id.btn_remove);
                TextView cancelOption = (TextView) dialog.findViewById(R.id.btn_cancel);
                TextView msgText = (TextView) dialog.findViewById(R.id.txt_message);

                msgText.setText("Are you sure you want to remove this address ?");
                // Uses the id captured before the dialog opened, then closes the dialog after
                // asking the activity to delete.
                removeOption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((AddressListActivity) mActivity).deleteAddress(addrId);
                        dialog.dismiss();
                    }
                });
                cancelOption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });

        holder.btnSelectAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taken from the tag, so the selection is the model last bound to this holder.
                AstroShopAddressModel addressModel = (AstroShopAddressModel) v.getTag();

                // invoke parent activity to handle
                ((AddressListActivity) mActivity).setSelectedAddress(addressModel);
            }
        });
    }

    @Override
    public int getItemCount() {
        return addressModelList.size();
    }

    /**
     * Looks up the row's views once when the row is inflated so binding does not repeat
     * findViewById.
     */
    class AddressViewHolder extends RecyclerView.ViewHolder {
        LinearLayout rootLayout;
        TextView userName;
        TextView userAddress1;
        TextView userAddress2;
        TextView userMobile;
        ImageView btnEdit;
        ImageView btnDelete;
        TextView btnSelectAddress;

        AddressViewHolder(View itemView) {
            super(itemView);
            // This root layout is the one whose clicks are absorbed in onBindViewHolder.
            rootLayout = (LinearLayout) itemView.findViewById(R.id.layout_change_address);
            userName = (TextView) itemView.findViewById(R.id.user_name);
            userAddress1 = (TextView) itemView.findViewById(R.id.order_address);
            userAddress2 = (TextView) itemView.findViewById(R.id.order_state_district);
            userMobile = (TextView) itemView.findViewById(R.id.user_phone);
            btnEdit = (ImageView) itemView.findViewById(R.id.btn_edit);
            btnDelete = (ImageView) itemView.findViewById(R.id.btn_delete);
            btnSelectAddress = (TextView) itemView.findViewById(R.id.btn_select_address);
        }
    }
}
