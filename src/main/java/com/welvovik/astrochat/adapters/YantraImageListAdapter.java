/*
 * Shows a strip of image thumbnails loaded from URLs with Universal Image Loader. The row at
 * selectionPos gets a highlight border. Tapping a thumbnail asks ViewYantraDetailActivity to move
 * its pager to that position. selectedRow changes the highlighted row and rebinds every item.
 */
package com.welvovik.astrochat.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.fragments.ViewYantraDetailActivity;

import java.util.ArrayList;

public class YantraImageListAdapter extends RecyclerView.Adapter<YantraImageListAdapter.OrdersViewHolder> {

    private LayoutInflater mInflater;
    private ViewYantraDetailActivity mActivity;
    private ArrayList<String> images;
    ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * The same placeholder appears while loading and on failure. Loaded images are cached in
     * memory and on disk.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.no_product_frame)
            .showImageOnFail(R.drawable.no_product_frame).cacheInMemory(true)
            .cacheOnDisk(true).build();
    /**
     * Starts at 0, so the first thumbnail is highlighted until selectedRow is called.
     */
    private int selectionPos = 0;

    public YantraImageListAdapter(ViewYantraDetailActivity yantraDetailActivity
            , ArrayList<String> images) {
        this.mActivity = yantraDetailActivity;
        this.images = images;
        mInflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Initialises the shared ImageLoader singleton with its default configuration, using the
        // activity as context.
        imageLoader.init(ImageLoaderConfiguration.createDefault(yantraDetailActivity));

    }

    @NonNull
    @Override
    public OrdersViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.row_yantra_imageview,parent,false);
        return new OrdersViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OrdersViewHolder holder, final int position) {
        // Setting a null background on unselected rows removes a border left on a recycled holder.
        if (position == selectionPos) {
            holder.itemView
                    .setBackgroundDrawable(mActivity.getResources().getDrawable(
                            R.drawable.yantra_selected_border));
        } else {
            holder.itemView.setBackgroundDrawable(null);
        }

        // A null entry shows the astroimage drawable instead of loading a URL.
        if (images != null && images.get(position) != null ) {
            imageLoader.displayImage(images.get(position), holder.yantraImageView, options);
        } else {
            holder.yantraImageView.setImageDrawable(mActivity
                    .getResources().getDrawable(R.drawable.astroimage));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the activity's pager is moved here. The highlight changes only when
                // selectedRow is called.
                mActivity.setViewPager(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    class OrdersViewHolder extends RecyclerView.ViewHolder{
        ImageView yantraImageView;
        public OrdersViewHolder(@NonNull View itemView) {
            super(itemView);
            yantraImageView = (ImageView)itemView.findViewById(R.id.yantraImage);
        }
    }
    /**
     * A row outside the list highlights nothing. Every item is rebound, so the old border is
     * removed as well.
     */
    public void selectedRow(int row) {
        selectionPos = row;
        notifyDataSetChanged();
    }
}
