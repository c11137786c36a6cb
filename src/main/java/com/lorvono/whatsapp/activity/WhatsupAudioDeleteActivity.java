/*
 * Fills the category screen with the received and sent audio pages, and keeps its delete icons in
 * static fields for them. Every onCreate overwrites the fields, so they hold the icons of the
 * newest audio screen.
 */
package com.lorvono.whatsapp.activity;

import android.widget.ImageView;

import com.lorvono.whatsapp.R;
import com.lorvono.whatsapp.fragment.RecivedAudioFragment;
import com.lorvono.whatsapp.fragment.SentAudioFragment;

/**
 * Received and sent audio files.
 */
public class WhatsupAudioDeleteActivity extends CategoryDeleteActivity {
    public static ImageView ivDelete, ivDeleteSecondFragment;

    public WhatsupAudioDeleteActivity() {
        super(R.string.whatsupAudio, RecivedAudioFragment.class, SentAudioFragment.class);
    }

    @Override
    protected void setDeleteIcons(ImageView received, ImageView sent) {
        ivDelete = received;
        ivDeleteSecondFragment = sent;
    }
}
