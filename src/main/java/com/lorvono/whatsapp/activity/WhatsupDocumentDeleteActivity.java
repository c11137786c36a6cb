/*
 * Fills the category screen with the received and sent document pages. Its two delete icons sit in
 * static fields, and each new screen's onCreate replaces them, so they point at the latest
 * document screen.
 */
package com.lorvono.whatsapp.activity;

import android.widget.ImageView;

import com.lorvono.whatsapp.R;
import com.lorvono.whatsapp.fragment.RecivedDocumentFragment;
import com.lorvono.whatsapp.fragment.SentDocumentFragment;

/**
 * Received and sent documents.
 */
public class WhatsupDocumentDeleteActivity extends CategoryDeleteActivity {
    public static ImageView ivDelete, ivDeleteSecondFragment;

    public WhatsupDocumentDeleteActivity() {
        super(R.string.whatsupDocuments, RecivedDocumentFragment.class, SentDocumentFragment.class);
    }

    @Override
    protected void setDeleteIcons(ImageView received, ImageView sent) {
        ivDelete = received;
        ivDeleteSecondFragment = sent;
    }
}
