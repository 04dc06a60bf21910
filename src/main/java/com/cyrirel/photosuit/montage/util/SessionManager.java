/*
 * Keeps one process-wide object that screens use to pass bitmaps to each other and to hold the
 * current interstitial ad. getInstance creates it on first call and on every call resets its
 * context to the application context, which the network check and ad loading use.
 * setInterstitialAds must run before displayInterstitialAds can show anything, and each showing
 * loads a replacement.
 */
package com.cyrirel.photosuit.montage.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * One instance shared by every screen: it carries the bitmaps from one screen to the next and
 * holds the interstitial ad.
 */
public class SessionManager {
    /**
     * Created lazily under the class lock in getInstance; it lives as long as the process, and so
     * do the bitmaps it holds.
     */
    private static SessionManager instance;

    private Context context;
    private InterstitialAd interstitialAd;
    /**
     * Each bitmap stays referenced until a setter replaces it; nothing here clears or recycles
     * them.
     */
    private Bitmap bitmapMainImage, bitmapTextSticker, stickerBitmap, templateBitmap,
            templateOverlayBitmap, bitmapBackgroundImage;

    private SessionManager() {
    }

    public static synchronized SessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new SessionManager();
        }
        // The application context is kept rather than the caller's, so the single instance holds
        // no reference to a screen.
        instance.context = context.getApplicationContext();
        return instance;
    }

    public boolean isConnectingToInternet() {
        return new AppUtility(context).isNetworkAvailable();
    }

    /** Loads an interstitial ad to show later. */
    public void setInterstitialAds() {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * False before setInterstitialAds has been called and while the ad is still loading.
     */
    public boolean isNeedtoShow() {
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    /** Shows the loaded interstitial, if any, then loads the next one. */
    public void displayInterstitialAds(Activity activity) {
        if (isNeedtoShow()) {
            interstitialAd.show();
            setInterstitialAds();
        }
    }

    public Bitmap getBitmapMainImage() {
        return bitmapMainImage;
    }

    public void setBitmapMainImage(Bitmap bitmapMainImage) {
        this.bitmapMainImage = bitmapMainImage;
    }

    public Bitmap getBitmapTextSticker() {
        return bitmapTextSticker;
    }

    public void setBitmapTextSticker(Bitmap bitmapTextSticker) {
        this.bitmapTextSticker = bitmapTextSticker;
    }

    public Bitmap getStickerBitmap() {
        return stickerBitmap;
    }

    public void setStickerBitmap(Bitmap stickerBitmap) {
        this.stickerBitmap = stickerBitmap;
    }

    public Bitmap getTemplateBitmap() {
        return templateBitmap;
    }

    public void setTemplateBitmap(Bitmap templateBitmap) {
        this.templateBitmap = templateBitmap;
    }

    public Bitmap getTemplateOverlayBitmap() {
        return templateOverlayBitmap;
    }

    public void setTemplateOverlayBitmap(Bitmap templateOverlayBitmap) {
        this.templateOverlayBitmap = templateOverlayBitmap;
    }

    public Bitmap getBitmapBackgroundImage() {
        return bitmapBackgroundImage;
    }

    public void setBitmapBackgroundImage(Bitmap bitmapBackgroundImage) {
        this.bitmapBackgroundImage = bitmapBackgroundImage;
    }
}
