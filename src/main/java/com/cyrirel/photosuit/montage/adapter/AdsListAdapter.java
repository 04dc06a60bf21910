/*
 * Binds a list of ad maps to rows showing an icon, a name and a blinking install label, and can
 * also act as a RecyclerView touch listener that reports taps. The two constructors set up
 * different fields. The (Context, list) one leaves mListener null, so its onInterceptTouchEvent
 * never reports a tap. The (Context, OnItemClickListener) one sets no list or context, so on such
 * an instance only the touch-listener methods have what they need.
 */
package com.cyrirel.photosuit.montage.adapter;

import android.content.Context;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrirel.photosuit.montage.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class AdsListAdapter extends RecyclerView.Adapter<AdsListAdapter.Holder> implements RecyclerView.OnItemTouchListener {

    private Context mContext;
    private ArrayList<HashMap<String, String>> mAds;
    private OnItemClickListener mListener;
    GestureDetector mGestureDetector;

    public AdsListAdapter(Context mContext, ArrayList<HashMap<String, String>> mAds) {
        this.mContext = mContext;
        this.mAds = mAds;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.ads_dialog_row, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        // Reads the keys "icon" and "name". A missing key yields null from HashMap.get.
        HashMap<String, String> ads = mAds.get(position);
        //start blink
        Animation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(1000L); //You can manage the blinking time with this parameter
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        holder.txtInstall.startAnimation(anim);
        //end blink
        Picasso.with(mContext).load(ads.get("icon")).into(holder.imgIcon, new Callback() {
            @Override
            public void onSuccess() {
                holder.pSpinnerProgress.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                holder.pSpinnerProgress.setVisibility(View.GONE);
            }
        });
        holder.txtName.setText(ads.get("name"));
    }

    @Override
    public int getItemCount() {
        return mAds.size();
    }

    public AdsListAdapter(Context context, OnItemClickListener listener) {
        mListener = listener;
        // With onSingleTapUp returning true, GestureDetector.onTouchEvent returns true on the up
        // event of a single tap. The click therefore fires on release, not on the down event or
        // during a drag.
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }

        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        // Null when the touch falls outside every row, in which case no click is reported.
        View childView = view.findChildViewUnder(e.getX(), e.getY());
        if (childView != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
            mListener.onItemClick(childView, view.getChildAdapterPosition(childView));
        }
        // Always returns false, so the RecyclerView keeps receiving the gesture and can still
        // scroll.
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
        private TextView txtName, txtInstall;
        private ProgressBar pSpinnerProgress;

        public Holder(View itemView) {
            super(itemView);

            imgIcon = itemView.findViewById(R.id.imgIcon);
            txtName = itemView.findViewById(R.id.txtName);
            txtInstall = itemView.findViewById(R.id.txtInstall);
            pSpinnerProgress = itemView.findViewById(R.id.pSpinnerProgress);


        }
    }

    /**
     * Receives the tapped row view and its adapter position, which can be RecyclerView.NO_POSITION
     * if the row is being removed.
     */
    public static interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }
}
