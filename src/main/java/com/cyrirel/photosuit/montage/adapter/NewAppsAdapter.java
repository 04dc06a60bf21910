/*
 * Binds AdsModel items to rows showing a logo, a title, a size and a rating. It has no click
 * handling or load callback.
 */
package com.cyrirel.photosuit.montage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrirel.photosuit.montage.R;
import com.cyrirel.photosuit.montage.model.AdsModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class NewAppsAdapter extends RecyclerView.Adapter<NewAppsAdapter.Mholder> {
    ArrayList<AdsModel> mAdsList;

    private Context mContext;

    public NewAppsAdapter(Context mContext, ArrayList<AdsModel> mAdsList) {
        this.mContext = mContext;
        this.mAdsList = mAdsList;
    }

    @Override
    public NewAppsAdapter.Mholder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context rather than mContext. mContext is used only for
        // Picasso.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_ads_new_app, parent, false);
        return new NewAppsAdapter.Mholder(view);
    }

    @Override
    public void onBindViewHolder(Mholder holder, int position) {

        // No callback or placeholder is given, so a failed load leaves the image view as it was.
        Picasso.with(mContext).load(mAdsList.get(position).getApp_logo()).into(holder.imgIcon);
        // Each text field is filled from its own getter on the same item, with nothing formatted
        // here.
        holder.txtTitle.setText(mAdsList.get(position).getApp_name());
        holder.txtSize.setText(mAdsList.get(position).getApp_size());
        holder.txtRating.setText(mAdsList.get(position).getRating());
    }

    @Override
    public int getItemCount() {
        return mAdsList.size();
    }

    public class Mholder extends RecyclerView.ViewHolder {
        private ImageView imgIcon;
        private TextView txtTitle, txtRating, txtSize;

        public Mholder(View itemView) {
            super(itemView);
            imgIcon = itemView.findViewById(R.id.imgIcon);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtRating = itemView.findViewById(R.id.txtRating);
            txtSize = itemView.findViewById(R.id.txtSize);
        }
    }
}
