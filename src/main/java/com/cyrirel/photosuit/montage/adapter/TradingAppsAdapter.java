package com.cyrirel.photosuit.montage.adapter;

import android.content.Context;

import com.cyrirel.photosuit.montage.model.AdsModel;

import java.util.ArrayList;

/** A section of the promoted apps screen, with the same rows as NewAppsAdapter. */
public class TradingAppsAdapter extends NewAppsAdapter {

    /**
     * Passes the list through unchanged; all row binding is inherited.
     */
    public TradingAppsAdapter(Context mContext, ArrayList<AdsModel> mAdsList) {
        super(mContext, mAdsList);
    }
}
