/*
 * Lists saved kundalis as cards showing name, birth date, creation date and a logo. Card taps open
 * KundaliPagerActivity, and edit and delete taps go back to the owning SavedKundaliFragment. Two
 * parallel lists are held: savedKundaliList supplies what each card shows, and kundaliDataList,
 * read at the same index, supplies the object passed to the pager screen. Ids and data travel
 * through view tags set in onBindViewHolder, so the click handlers read whatever item is bound
 * when the tap happens. Each tap is also reported as an event to both GoogleTracker and
 * FirebaseTracker.
 */
package com.welvovik.astrochat.kundali.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.Utilities.Constants;
import com.welvovik.astrochat.Utilities.FirebaseTracker;
import com.welvovik.astrochat.Utilities.GoogleTracker;
import com.welvovik.astrochat.Utilities.UtilityClass;
import com.welvovik.astrochat.kundali.KundaliPagerActivity;
import com.welvovik.astrochat.kundali.dao.KundaliData;
import com.welvovik.astrochat.kundali.dao.KundaliListItem;
import com.welvovik.astrochat.kundali.fragment.SavedKundaliFragment;

import java.io.Serializable;
import java.util.List;

public class SavedKundaliListAdapter extends RecyclerView.Adapter<SavedKundaliListAdapter.MyViewHolder> {

    /**
     * Receives editKundali and deleteKundali calls with the kundali id taken from a button's tag.
     */
    private final SavedKundaliFragment savedKundaliFragment;
    private Context context;
    private List<KundaliListItem> savedKundaliList;
    /**
     * Indexed by the same positions as savedKundaliList, so it must hold at least as many items or
     * binding a card throws.
     */
    private List<KundaliData> kundaliDataList;


    /**
     * Per instance, set when the adapter is built with a non-null context.
     */
    private LayoutInflater inflater = null;

    /**
     * Both lists are kept by reference. If the context is null the inflater stays null, so views
     * can be created only by an adapter built with a real context.
     */
    public SavedKundaliListAdapter(SavedKundaliFragment savedKundaliFragment, Context a, List<KundaliListItem> s, List<KundaliData> data) {
        context = a;
        this.savedKundaliFragment = savedKundaliFragment;
        if(context!=null){
            inflater = LayoutInflater.from(context);
        }

        savedKundaliList = s;
        kundaliDataList=data;
        // Field initializers run before this constructor body, so imageLoader already holds the
        // singleton here. It is then configured with the library's default configuration for this
        // context.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.list_item_saved_kundali, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        KundaliListItem savedKundaliListItem = savedKundaliList.get(position);
        // The name is shown in camel case and the creation date is reformatted. The birth date is
        // shown as stored, after a "DOB: " label.
        holder.userName.setText(Constants.convertToCamelCase(savedKundaliListItem.getUserName()));
        holder.userDOB.setText("DOB: " + savedKundaliListItem.getUserDOB());
        holder.createdOn.setText("Created On: " + UtilityClass.getFormattedOrderDate(savedKundaliListItem.getCreatedOn()));

        // The edit and delete buttons carry the kundali id and the card carries the matching
        // KundaliData. This is why the listeners below read tags instead of capturing this
        // position.
        holder.imgEditKundali.setTag(savedKundaliListItem.getKundaliId());
        holder.imgDeleteKundali.setTag(savedKundaliListItem.getKundaliId());
        holder.parentLayout.setTag(kundaliDataList.get(position));

        // A non-empty URL is loaded with the options below, which show the default logo while
        // loading or on failure. Otherwise any load still pending on this recycled view is
        // cancelled first, so it cannot replace the default logo set afterwards.
        if (savedKundaliListItem.getLogoUrl() != null && !savedKundaliListItem.getLogoUrl().isEmpty())
            imageLoader.displayImage(savedKundaliListItem.getLogoUrl(), holder.kundaliLogo, options);
        else {
            imageLoader.cancelDisplayTask(holder.kundaliLogo);
            holder.kundaliLogo.setImageResource(R.drawable.kun_list_logo);
        }

        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The card's tag is cast to Serializable and sent under the "dataModel" extra, so
                // the tagged KundaliData must be serializable for this cast to pass.
                context.startActivity(new Intent(context, KundaliPagerActivity.class).putExtra("dataModel", (Serializable) view.getTag()));
                GoogleTracker.getInstance(context).sendEvent("Kundali Screen", "Open Saved Kundali", "Open Saved Kundali");
                FirebaseTracker.getInstance(context).sendEvent("Kundali Screen","Open Saved Kundali");
            }
        });

        holder.imgEditKundali.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // toString turns the tagged id into the String that the fragment's editKundali
                // takes.
                String kunId = view.getTag().toString();

                savedKundaliFragment.editKundali(kunId);
                GoogleTracker.getInstance(context).sendEvent("Kundali Screen", "Edit Saved Kundali", "Edit Saved Kundali");
                FirebaseTracker.getInstance(context).sendEvent("Kundali Screen","Edit Saved Kundali");
            }
        });

        holder.imgDeleteKundali.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String kunId = view.getTag().toString();
                // Builds a dialog with no title and a transparent window background. Because it is
                // not cancelable, only the Remove and Cancel buttons close it.
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.layout_delete_product_dialog);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setTitle("");
                dialog.setCancelable(false);

                TextView btnRemove = (TextView) dialog.findViewById(R.id.btn_remove);
                TextView btnCancel = (TextView) dialog.findViewById(R.id.btn_cancel);
                TextView textMessage = (TextView) dialog.findViewById(R.id.txt_message);

                textMessage.setText("Are you sure you want to remove this kundali ?");

                btnRemove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletion happens only here, after the user confirms. The fragment gets
                        // the id that was read when the dialog opened.
                        savedKundaliFragment.deleteKundali(kunId);
                        dialog.dismiss();
                        GoogleTracker.getInstance(context).sendEvent("Kundali Screen", "Delete Saved Kundali", "Delete Saved Kundali");
                        FirebaseTracker.getInstance(context).sendEvent("Kundali Screen","Delete Saved Kundali");
                    }
                });

                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();

                    }
                });

                dialog.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the list shows no rows.
        if (savedKundaliList != null) {
            return savedKundaliList.size();
        }
        return 0;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView kundaliLogo, imgEditKundali, imgDeleteKundali;
        TextView userName, userDOB, createdOn;
        LinearLayout parentLayout;

        public MyViewHolder(View v) {
            super(v);
            kundaliLogo = v.findViewById(R.id.kundali_logo);
            userName = v.findViewById(R.id.kundali_user_name);
            userDOB = v.findViewById(R.id.kundali_user_dob);
            createdOn = v.findViewById(R.id.kundali_created_on);
            imgEditKundali = v.findViewById(R.id.img_edit_kundali);
            imgDeleteKundali = v.findViewById(R.id.img_delete_kundali);
            parentLayout = v.findViewById(R.id.parentCard);
        }
    }


    /**
     * Returns null when the list is null or empty. Otherwise the position must be in range or
     * List.get throws.
     */
    public KundaliListItem getItem(int position) {
        if (savedKundaliList != null && savedKundaliList.size() > 0) {
            return savedKundaliList.get(position);
        }
        return null;
    }

    /**
     * The image loader is shared through getInstance, while the options belong to this adapter.
     * Images are cached in memory and on disk, so later binds of the same URL can reuse them.
     */
    ImageLoader imageLoader = ImageLoader.getInstance(); // Get singleton instance
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.kun_list_logo)
            .showImageOnFail(R.drawable.kun_list_logo)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

}
