/*
 * Binds each RemotePackageInfo from a list shared with its owner to an item view that shows the
 * remote's image, with the name shown only for the blank remote. Taps are forwarded as the bound
 * position to an OnItemClickListener. Every bound ImageView is recorded in a static list so
 * releaseViews can recycle their bitmaps in one pass.
 */
package com.welvazo.generalremotelib.frags.remoteselect;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvazo.generalremotelib.R;
import com.welvazo.generalremotelib.tools.banks.Finals;
import com.valderen.android.bitmap.BitmapTargetLoader;
import com.valderen.remotemanager.data.RemotePackageInfo;

import java.util.ArrayList;
import java.util.List;

class RemotesSelectAdapter extends RecyclerView.Adapter<RemotesSelectAdapter.ViewHolder> {

    interface OnItemClickListener {
        void onItemClick(int index);
    }

    /**
     * This is the caller's list itself, not a copy; getItemCount and binding read it live, so the
     * owner must notify after changing it.
     */
    public final List<RemotePackageInfo> remotes;
    private final OnItemClickListener listener;
    private final Activity activity;
    /**
     * Static, so it is shared by all instances and replaced by each constructor call; an image
     * view bound several times is added each time.
     */
    private static List<ImageView> lister; // all IVs that have been loaded

    RemotesSelectAdapter(List<RemotePackageInfo> remotes, Activity activity, OnItemClickListener listener) {
        this.remotes = remotes;
        this.activity = activity;
        this.listener = listener;
        lister = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.remote_item, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.bind(remotes.get(position), position);
        lister.add(holder.image);
    }

    @Override
    public int getItemCount() {
        return remotes.size();
    }

    /**
     * Recycles the bitmap of every recorded image view, then drops the list; each drawable must be
     * a BitmapDrawable or the cast throws. Since lister is null afterwards, no binding may follow.
     */
    void releaseViews() {
        if (lister != null) {
            for (ImageView iv : lister) {
                if (iv.getDrawable() != null && ((BitmapDrawable) iv.getDrawable()).getBitmap() != null)
                    ((BitmapDrawable) iv.getDrawable()).getBitmap().recycle();
            }

            lister = null;
        }
    }

    /**
     * class creates a view holder that loads views to the RecyclerView for each
     * item in the array
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView remoteNameTV;
        String remoteId;

        ViewHolder(View itemView) {
            super(itemView);
            this.image = itemView.findViewById(R.id.remote_image);
            this.remoteNameTV = itemView.findViewById(R.id.remote_name);
        }

        void bind(final RemotePackageInfo item, final int position) {
            // Skips rebinding when the holder already shows this remote; remoteId starts null, so
            // the first bind always runs. On a skip, the click listener keeps the position from
            // the earlier bind.
            if (item.id.equals(remoteId)) return;
            itemView.setBackground(ContextCompat.getDrawable(activity, R.drawable.ripple));
            remoteId = item.id;

            // set onClick and load the image + text
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position passed to bind, which the listener uses as an index
                    // into the same list.
                    listener.onItemClick(position);
                }
            });

            // load the image
            image.post(new Runnable() {
                @Override
                public void run() {
                    // Runs from a post so the view has been laid out; before layout
                    // getMeasuredHeight returns 0. That height goes to limit as its second
                    // argument, with 0 as the first.
                    int imageViewHeight = image.getMeasuredHeight();
                    BitmapTargetLoader.with(item
                            .getImage()
                            .limit(0, imageViewHeight))
                            .into(image);
                }
            });

            // Only the blank remote shows its name; the others use GONE, so the hidden text takes
            // no space.
            if (remoteId.equals(Finals.BLANK_REMOTE_ID)) // show remote name
                remoteNameTV.setVisibility(View.VISIBLE);
            else
                remoteNameTV.setVisibility(View.GONE);
        }
    }
}
