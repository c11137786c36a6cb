/*
 * Gives the category screen the received and sent gif pages and stores its delete icons in static
 * fields. Each onCreate replaces them with the icons of the screen being created.
 */
package com.lorvono.whatsapp.activity;

import android.widget.ImageView;

import com.lorvono.whatsapp.R;
import com.lorvono.whatsapp.fragment.RecivedGifFragment;
import com.lorvono.whatsapp.fragment.SentGifFragment;

/**
 * Received and sent gifs.
 */
public class WhatsupGifDeleteActivity extends CategoryDeleteActivity {
    public static ImageView ivDelete, ivDeleteSecondFragment;

    public WhatsupGifDeleteActivity() {
        super(R.string.whatsupGifs, RecivedGifFragment.class, SentGifFragment.class);
    }

    @Override
    protected void setDeleteIcons(ImageView received, ImageView sent) {
        ivDelete = received;
        ivDeleteSecondFragment = sent;
    }
}
