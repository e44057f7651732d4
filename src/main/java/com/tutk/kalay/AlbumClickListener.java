/*
 * Opens the gallery of the NewMultiViewActivity it was built with when the album button is
 * clicked.
 */
package com.tutk.kalay;

import android.view.View;

class AlbumClickListener implements View.OnClickListener {
    final NewMultiViewActivity activity;

    AlbumClickListener(NewMultiViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openGallery();
    }
}
