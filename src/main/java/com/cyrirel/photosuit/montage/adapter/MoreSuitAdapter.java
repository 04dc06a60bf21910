/*
 * Binds app maps to rows showing a logo, a name and a description, and can also act as a
 * RecyclerView touch listener that reports taps. Each constructor sets up only one role. The
 * (Context, list) one has no listener, so it never reports taps. The (Context,
 * OnItemClickListener) one has no list or context, so only its touch methods can run.
 */
package com.cyrirel.photosuit.montage.adapter;

import android.content.Context;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrirel.photosuit.montage.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class MoreSuitAdapter extends RecyclerView.Adapter<MoreSuitAdapter.Holder> implements RecyclerView.OnItemTouchListener {

    private Context mContext;
    private ArrayList<HashMap<String, String>> mAds;
    private OnItemClickListener mListener;
    GestureDetector mGestureDetector;

    public MoreSuitAdapter(Context mContext, ArrayList<HashMap<String, String>> mAds) {
        this.mContext = mContext;
        this.mAds = mAds;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.more_suit_row, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        // Reads the keys "app_logo", "app_name" and "description". Any missing key becomes null.
        HashMap<String, String> ads = mAds.get(position);
        // The spinner is hidden whether or not the logo loads.
        Picasso.with(mContext).load(ads.get("app_logo")).into(holder.imgIcon, new Callback() {
            @Override
            public void onSuccess() {
                holder.pSpinnerProgress.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                holder.pSpinnerProgress.setVisibility(View.GONE);
            }
        });
        holder.txtName.setText(ads.get("app_name"));
        holder.txtDescription.setText(ads.get("description"));
    }

    @Override
    public int getItemCount() {
        return mAds.size();
    }

    public MoreSuitAdapter(Context context, OnItemClickListener listener) {
        mListener = listener;
        // Returning true from onSingleTapUp makes the detector report only a completed single tap,
        // so drags don't count as clicks.
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }

        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        View childView = view.findChildViewUnder(e.getX(), e.getY());
        // mListener is checked before the detector, so on the list-built instance, where
        // mGestureDetector is null, the check stops early.
        if (childView != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
            mListener.onItemClick(childView, view.getChildAdapterPosition(childView));
        }
        // Returning false leaves scrolling and child clicks to the RecyclerView.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    public class Holder extends RecyclerView.ViewHolder {
        private ImageView imgIcon;
        private TextView txtName, txtDescription;
        private ProgressBar pSpinnerProgress;

        public Holder(View itemView) {
            super(itemView);

            imgIcon = itemView.findViewById(R.id.imgIcon);
            txtName = itemView.findViewById(R.id.txtName);
            txtDescription = itemView.findViewById(R.id.txtDescription);
            pSpinnerProgress = itemView.findViewById(R.id.pSpinnerProgress);


        }
    }

    public static interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }
}
