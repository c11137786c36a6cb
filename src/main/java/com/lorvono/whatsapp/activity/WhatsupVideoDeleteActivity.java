/*
 * Sets up the category screen with the received and sent video pages. Its delete icons live in
 * static fields that each onCreate reassigns, so they name the latest video screen's icons.
 */
package com.lorvono.whatsapp.activity;

import android.widget.ImageView;

import com.lorvono.whatsapp.R;
import com.lorvono.whatsapp.fragment.RecivedVideoFragment;
import com.lorvono.whatsapp.fragment.SentVideoFragment;

/**
 * Received and sent videos.
 */
public class WhatsupVideoDeleteActivity extends CategoryDeleteActivity {
    public static ImageView ivDelete, ivDeleteSecondFragment;

    public WhatsupVideoDeleteActivity() {
        super(R.string.whatsupVideos, RecivedVideoFragment.class, SentVideoFragment.class);
    }

    @Override
    protected void setDeleteIcons(ImageView received, ImageView sent) {
        ivDelete = received;
        ivDeleteSecondFragment = sent;
    }
}
