/*
 * Shows image URLs as thumbnails and, on a tap, loads the full image and passes the bitmap to a
 * subclass through onImagePicked. Thumbnails load into the row's ImageView, with a spinner shown
 * until the load ends. A tap starts a second load into a Target, whose success callback does the
 * handoff. Subclasses decide what a picked bitmap does.
 */
package com.cyrirel.photosuit.montage.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrirel.photosuit.montage.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;

/**
 * Grid of image thumbnails from URLs; a tap loads the full bitmap and hands it to
 * {@link #onImagePicked(Bitmap)}.
 */
public abstract class ImagePickAdapter extends RecyclerView.Adapter<ImagePickAdapter.Holder> {
    protected final Context mContext;
    private final ArrayList<String> mUrls;
    // Picasso holds targets weakly; the adapter keeps the pending one alive until it is called.
    private Target pendingTarget;

    public ImagePickAdapter(Context mContext, ArrayList<String> mUrls) {
        this.mContext = mContext;
        this.mUrls = mUrls;
    }

    protected abstract void onImagePicked(Bitmap bitmap);

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.suit_list_row, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final String url = mUrls.get(position);
        // The spinner is shown on every bind because a recycled row may have hidden it; it is
        // hidden on success and on error alike.
        holder.progressBar.setVisibility(View.VISIBLE);
        Picasso.with(mContext).load(url).into(holder.thumbnail, new Callback() {
            @Override
            public void onSuccess() {
                holder.progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                holder.progressBar.setVisibility(View.GONE);
            }
        });
        // The url used here belongs to this bind; rebinding a recycled row installs a new listener
        // with its own url.
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap replaces the held target, so only the most recent request stays
                // referenced.
                pendingTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        onImagePicked(bitmap);
                    }

                    // A failed load changes nothing on screen.
                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                    }
                };
                Picasso.with(mContext).load(url).into(pendingTarget);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mUrls.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        ProgressBar progressBar;

        public Holder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }
}
