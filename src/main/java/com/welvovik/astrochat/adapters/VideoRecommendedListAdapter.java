/*
 * Feeds a RecyclerView of video blog entries in which adapter position 0 is a hidden row, so list
 * entry i shows at position i + 1. Each visible card loads its picture through the shared
 * Universal Image Loader instance. The video overlay shows only when the entry has a video URL.
 * Tapping a card asks the hosting VideoBlogDetailsActivity to reload itself for that entry's
 * numeric id.
 */
package com.welvovik.astrochat.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.welvovik.astrochat.R;
import com.welvovik.astrochat.activities.VideoBlogDetailsActivity;
import com.welvovik.astrochat.models.VideoBlogModel;

import java.util.List;

public class VideoRecommendedListAdapter extends RecyclerView.Adapter<VideoRecommendedListAdapter.MyViewHolder> {

    /**
     * Not copied, and may be null; in that case getItemCount reports zero rows and nothing is
     * bound.
     */
    private List<VideoBlogModel> videoBlogList;
    /**
     * Inflater for this adapter's own context.
     */
    private LayoutInflater inflater;
    private Context context;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.no_product_frame)     //  Display Stub Image
            .showImageOnFail(R.drawable.no_product_frame)        //  If Empty image found
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    /**
     * The context must be non-null in practice, because onCreateViewHolder inflates through the
     * inflater created only here. It must also be a VideoBlogDetailsActivity, or the cast in the
     * item click fails.
     */
    public VideoRecommendedListAdapter(Context context , List<VideoBlogModel> videoBlogList ) {
        this.context = context;
        if (context != null)
            inflater = LayoutInflater.from(context);

        this.videoBlogList = videoBlogList;
        // Universal Image Loader keeps its first configuration and ignores later init calls, so
        // creating several adapters does not reconfigure it.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));

    }

    @Override
    public MyViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.video_list_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder( MyViewHolder holder,final int position) {
        // Position 0 is a hidden placeholder; items are shifted by one
        if (position == 0) {
            holder.parentLayout.setVisibility(View.GONE);
        } else {
            // Example: with three entries, positions 1, 2 and 3 read entries 0, 1 and 2.
            final VideoBlogModel model = videoBlogList.get(position - 1);
            holder.parentLayout.setVisibility(View.VISIBLE);
            // A null or empty video URL means a plain image entry: the overlay is hidden and
            // image_url is shown instead of the thumbnail.
            if((model.getVideo_url()!=null) && (!"".equalsIgnoreCase(model.getVideo_url()))){
                holder.cardOverlay.setVisibility(View.VISIBLE);
                imageLoader.displayImage(model.getThumbnail(), holder.imgVideoThumbNail, options);
            } else {
                holder.cardOverlay.setVisibility(View.GONE);
                imageLoader.displayImage(model.getImage_url(), holder.imgVideoThumbNail, options);
            }

            holder.txtBlogTitle.setText(model.getTitle());
            holder.txtBlogDate.setText(model.getDate());

            // The id must parse as a decimal int, or Integer.parseInt throws NumberFormatException
            // on tap. The listener is replaced on every bind, so a recycled card opens the entry
            // it currently shows.
            holder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((VideoBlogDetailsActivity) context).fetchDataAndRefreshScreen(Integer.parseInt(model.getId()));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        if (videoBlogList != null) {
            // The extra row is the hidden placeholder at position 0, so an empty list still gives
            // 1 and binds only that hidden row.
            return videoBlogList.size() + 1;
        }
        return 0;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtBlogTitle, txtBlogDate;
        ImageView imgVideoThumbNail;
        CardView parentLayout;
        RelativeLayout cardOverlay;
        public MyViewHolder( View itemView) {
            super(itemView);
            txtBlogTitle = itemView.findViewById(R.id.txt_blog_title);
            txtBlogDate = itemView.findViewById(R.id.txt_blog_date);
            imgVideoThumbNail = itemView.findViewById(R.id.img_video_thumbnail);
            parentLayout = itemView.findViewById(R.id.parentCard);
            cardOverlay = itemView.findViewById(R.id.card_video_overlay);
        }
    }
}
