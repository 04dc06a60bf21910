/*
 * Lists sticker category titles and tells the hosting StickerActivity which row was tapped. Only
 * the row's position is passed, so showStickerList receives an index into the same order as the
 * headers list given here.
 */
package com.cyrirel.photosuit.montage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrirel.photosuit.montage.R;
import com.cyrirel.photosuit.montage.StickerActivity;

import java.util.ArrayList;

/**
 * Sticker category titles; tapping one shows that category's stickers.
 */
public class StickerHeaderAdapter extends RecyclerView.Adapter<StickerHeaderAdapter.Holder> {
    private final Context mContext;
    private final ArrayList<String> mHeaders;

    public StickerHeaderAdapter(Context mContext, ArrayList<String> mHeaders) {
        this.mContext = mContext;
        this.mHeaders = mHeaders;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows reuse the text style layout, with its txtStyle view holding the title.
        View view = LayoutInflater.from(mContext).inflate(R.layout.text_style_row, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        holder.txtStyle.setText(mHeaders.get(position));
        // The position is read at tap time rather than captured at bind time, so it stays right
        // after rows move. The context must be a StickerActivity for the cast to succeed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((StickerActivity) mContext).showStickerList(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mHeaders.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        TextView txtStyle;

        public Holder(View itemView) {
            super(itemView);
            txtStyle = itemView.findViewById(R.id.txtStyle);
        }
    }
}
