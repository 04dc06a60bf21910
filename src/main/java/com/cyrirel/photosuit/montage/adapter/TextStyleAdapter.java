/*
 * Lists typefaces, drawing each row's sample text in its own face. Tapping a row sets that face as
 * AddTextActivity.typeface and applies it to the activity's txtName preview. The constructor casts
 * the context, so the adapter must be created with an AddTextActivity.
 */
package com.cyrirel.photosuit.montage.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrirel.photosuit.montage.AddTextActivity;
import com.cyrirel.photosuit.montage.R;

import java.util.ArrayList;

public class TextStyleAdapter extends RecyclerView.Adapter<TextStyleAdapter.Holder> {

    private Context mContext;
    private ArrayList<Typeface> mTypeFace;
    public AddTextActivity addTextActivity;

    public TextStyleAdapter(Context mContext, ArrayList<Typeface> mTypeFace) {
        this.mContext = mContext;
        this.mTypeFace = mTypeFace;
        // Throws ClassCastException if the context is any other kind of Context.
        this.addTextActivity = (AddTextActivity) mContext;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.text_style_row, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        // The row's sample text shows the face it represents.
        holder.txtStyle.setTypeface(mTypeFace.get(position));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both the stored field and the preview are updated, so later reads of typeface
                // match what the preview shows.
                addTextActivity.typeface = mTypeFace.get(position);
                addTextActivity.txtName.setTypeface(mTypeFace.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mTypeFace.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        TextView txtStyle;

        public Holder(View itemView) {
            super(itemView);
            txtStyle = itemView.findViewById(R.id.txtStyle);
        }
    }
}
