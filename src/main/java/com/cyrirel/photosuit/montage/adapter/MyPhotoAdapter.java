/*
 * Shows photo URIs in rows loaded with Picasso. Tapping a photo hands its URI to
 * MyAlbemActivity.goToShareActivity. The adapter must be built with a MyAlbemActivity as its
 * context.
 */
package com.cyrirel.photosuit.montage.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrirel.photosuit.montage.MyAlbemActivity;
import com.cyrirel.photosuit.montage.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MyPhotoAdapter extends RecyclerView.Adapter<MyPhotoAdapter.Holder> {
    private Context mContext;
    private ArrayList<Uri> mPhotoList;

    public MyPhotoAdapter(Context mContext, ArrayList<Uri> mPhotoList) {
        this.mContext = mContext;
        this.mPhotoList = mPhotoList;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.my_albem_row, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        // Throws ClassCastException if the context is any other kind of Context.
        final MyAlbemActivity myAlbemActivity = (MyAlbemActivity) mContext;
        // Captured per bind, so a click sends the URI of the position this holder was last bound
        // to.
        final Uri path = mPhotoList.get(position);
        // The spinner is hidden on both outcomes, so a missing file only leaves the image empty.
        Picasso.with(mContext).load(path).into(holder.imgMyPhoto, new Callback() {
            @Override
            public void onSuccess() {
                holder.progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                holder.progressBar.setVisibility(View.GONE);
            }
        });

        // A new listener replaces the old one on each bind, so a recycled row never opens its
        // previous photo.
        holder.imgMyPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myAlbemActivity.goToShareActivity(path);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mPhotoList.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        private ImageView imgMyPhoto;
        private ProgressBar progressBar;

        public Holder(View itemView) {
            super(itemView);
            imgMyPhoto = itemView.findViewById(R.id.imgMyPhoto);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }
}
