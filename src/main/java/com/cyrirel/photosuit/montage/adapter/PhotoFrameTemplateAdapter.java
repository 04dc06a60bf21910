/*
 * Shows template thumbnails from "photoframe_image" URLs. Tapping one loads the full bitmap and
 * passes it to SuitTemplateActivity.setTemplateBitmap. The context must be that activity. A single
 * templateTarget field is shared by every row, so at most one tap's load is tracked at a time.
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
import com.cyrirel.photosuit.montage.SuitTemplateActivity;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.HashMap;

public class PhotoFrameTemplateAdapter extends RecyclerView.Adapter<PhotoFrameTemplateAdapter.Holder> {
    private Context mContext;
    private ArrayList<HashMap<String, String>> mObjectTemplate;
    // Picasso holds a Target only weakly, so the last tap's target is kept here; the next tap
    // cancels it, so an earlier load that finishes late can't replace the newer template.
    private Target templateTarget;

    public PhotoFrameTemplateAdapter(Context mContext, ArrayList<HashMap<String, String>> mObjectTemplate) {
        this.mContext = mContext;
        this.mObjectTemplate = mObjectTemplate;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.suit_list_row, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        // The cast throws ClassCastException unless the adapter was built with a
        // SuitTemplateActivity.
        final SuitTemplateActivity suitTemplateActivity = (SuitTemplateActivity) mContext;
        final String templateUrl = mObjectTemplate.get(position).get("photoframe_image");
        // Shown again on every bind because a recycled holder may have hidden it after an earlier
        // load.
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
                Picasso.with(mContext).cancelRequest(templateTarget);
                // The new Target is stored in the field within the same expression, so the next
                // tap can cancel exactly this request.
                Picasso.with(mContext).load(templateUrl).into(templateTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                        // Called only for the most recent tap's load, since any earlier target was
                        // cancelled.
                        suitTemplateActivity.setTemplateBitmap(bitmap);
                    }

                    @Override
                    public void onBitmapFailed(Drawable drawable) {

                    }

                    @Override
                    public void onPrepareLoad(Drawable drawable) {

                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {
        return mObjectTemplate.size();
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
