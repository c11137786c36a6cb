/*
 * Gives the category screen the received and sent image pages. The two delete icons are kept
 * statically and replaced by every onCreate, so they belong to the newest image screen.
 */
package com.lorvono.whatsapp.activity;

import android.widget.ImageView;

import com.lorvono.whatsapp.R;
import com.lorvono.whatsapp.fragment.RecivedImageFragment;
import com.lorvono.whatsapp.fragment.SentImageFragment;

/**
 * Received and sent images.
 */
public class WhatsupImageDeleteActivity extends CategoryDeleteActivity {
    public static ImageView ivDelete, ivDeleteSecondFragment;

    public WhatsupImageDeleteActivity() {
        super(R.string.whatsupImages, RecivedImageFragment.class, SentImageFragment.class);
    }

    @Override
    protected void setDeleteIcons(ImageView received, ImageView sent) {
        ivDelete = received;
        ivDeleteSecondFragment = sent;
    }
}
