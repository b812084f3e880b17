/*
 * Receives the ad bitmap for LeAdView from Picasso and tells the left view whether the ad appeared
 * or failed to load.
 */
package com.lenovo.browser.home.left.ad.view;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

class LeAdImageTarget implements Target {
    final LeAdView adView;

    LeAdImageTarget(LeAdView adView) {
        this.adView = adView;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        this.adView.adImage.setImageBitmap(bitmap);
        // INVISIBLE keeps the children's layout slots, and an INVISIBLE click area gets no
        // touches, so taps there reach the image instead.
        this.adView.markImage.setVisibility(this.adView.adModel.isVisible()?View.VISIBLE:View.INVISIBLE);
        this.adView.clickArea.setVisibility(this.adView.adModel.isVisible()?View.VISIBLE:View.INVISIBLE);
        if(this.adView.leftView != null) {
            this.adView.leftView.onAdViewDisplayed();
        }

    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        if(this.adView.leftView != null) {
            this.adView.leftView.onAdViewDisappeared();
        }

    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }
}
