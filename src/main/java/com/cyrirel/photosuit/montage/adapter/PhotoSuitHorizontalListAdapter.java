/*
 * Shows a horizontal strip of suit thumbnails. Tapping one loads the suit image and its overlay
 * into EditorActivity's views. The two loads run separately, each showing its own view when its
 * bitmap arrives, so one may appear before the other. If the overlay fails, its view stays hidden
 * while the suit still shows. Each successful load also stores its bitmap in the activity and sets
 * currentFlipType to 1. The context must be an EditorActivity.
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

import com.cyrirel.photosuit.montage.EditorActivity;
import com.cyrirel.photosuit.montage.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.HashMap;

public class PhotoSuitHorizontalListAdapter extends RecyclerView.Adapter<PhotoSuitHorizontalListAdapter.Holder> {
    private Context mContext;
    private ArrayList<HashMap<String, String>> mSuit;
    // Picasso holds a Target only weakly, so the last tap's targets are kept here; the next tap
    // cancels them, so an earlier load that finishes late can't replace the newer suit.
    private Target suitTarget, overlayTarget;

    public PhotoSuitHorizontalListAdapter(Context mContext, ArrayList<HashMap<String, String>> mSuit) {
        this.mContext = mContext;
        this.mSuit = mSuit;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.suit_horizontal_list_row, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        // The cast throws ClassCastException for any other context.
        final EditorActivity editorActivity = (EditorActivity) mContext;
        final String templateUrl = mSuit.get(position).get("photoframe_image");
        // A row without this key passes null to Picasso.load for the overlay.
        final String templateOverlayUrl = mSuit.get(position).get("photoframe_overlay_image");
        holder.progressBar.setVisibility(View.VISIBLE);
        Picasso.with(mContext).load(templateUrl).into(holder.thumbnail, new Callback() {
            @Override
            public void onSuccess() {
                holder.progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                holder.progressBar.setVisibility(View.GONE);
            }
        });

        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both views are hidden first so the previous suit and overlay don't stay on
                // screen beside the new pair while it loads.
                editorActivity.imgPhotoSuitOverlay.setVisibility(View.INVISIBLE);
                editorActivity.imgPhotoSuit.setVisibility(View.INVISIBLE);
                // Both earlier targets are cancelled, so a slow load from a previous tap can't
                // land after this one.
                Picasso.with(mContext).cancelRequest(suitTarget);
                Picasso.with(mContext).cancelRequest(overlayTarget);
                Picasso.with(mContext).load(templateUrl).into(suitTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap currentBitmap, Picasso.LoadedFrom from) {
                        editorActivity.imgPhotoSuit.setImageBitmap(currentBitmap);
                        editorActivity.imgPhotoSuit.setVisibility(View.VISIBLE);
                        // Only the suit load controls pSpinnerProgress. It is shown in
                        // onPrepareLoad and hidden on load or failure. A memory-cache hit calls
                        // onBitmapLoaded directly, without onPrepareLoad.
                        editorActivity.pSpinnerProgress.setVisibility(View.GONE);
                        // The bitmap is stored in the activity as well as shown, so later editing
                        // steps in the activity can use it.
                        editorActivity.currentBitmap = currentBitmap;
                        // Both loads set this to 1, so whichever finishes last leaves the same
                        // value.
                        editorActivity.currentFlipType = 1;
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                        editorActivity.pSpinnerProgress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                        editorActivity.pSpinnerProgress.setVisibility(View.VISIBLE);
                    }
                });
                Picasso.with(mContext).load(templateOverlayUrl).into(overlayTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap currentBitmapOverlay, Picasso.LoadedFrom from) {
                        editorActivity.imgPhotoSuitOverlay.setVisibility(View.VISIBLE);
                        editorActivity.imgPhotoSuitOverlay.setImageBitmap(currentBitmapOverlay);
                        editorActivity.currentBitmapOverlay = currentBitmapOverlay;
                        editorActivity.currentFlipType = 1;
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {

                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {
        return mSuit.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        private ImageView thumbnail;
        private ProgressBar progressBar;

        public Holder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }
}
