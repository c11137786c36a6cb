package com.lorvono.whatsapp.util;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.text.DecimalFormat;

/**
 * The WhatsApp media folders on external storage, and the helpers that the screens share.
 */
public class UtilsTools {

    private static final String MEDIA = Environment.getExternalStorageDirectory().toString() + "/WhatsApp/Media/";

    public static File fullPath_profile_photos = new File(MEDIA + "WhatsApp Profile Photos");
    public static File fullPath_image = new File(MEDIA + "WhatsApp Images");
    public static File path_image_sent = new File(fullPath_image, "Sent");
    public static File fullPath_audio = new File(MEDIA + "WhatsApp Audio");
    public static File path_audio_sent = new File(fullPath_audio, "Sent");
    public static File fullPath_video = new File(MEDIA + "WhatsApp Video");
    public static File path_sent_video = new File(fullPath_video, "Sent");
    public static File fullPath_gif = new File(MEDIA + "WhatsApp Animated Gifs");
    public static File path_sent_gif = new File(fullPath_gif, "Sent");
    public static File fullPath_document = new File(MEDIA + "WhatsApp Documents");
    public static File path_sent_document = new File(fullPath_document, "Sent");

    /**
     * The bytes of all files under dir, its subfolders included; 0 when dir is missing.
     */
    public static long dirSize(File dir) {
        long size = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                size += file.isDirectory() ? dirSize(file) : file.length();
            }
        }
        return size;
    }

    /**
     * A size in KB, MB or GB by its magnitude, with at most two decimals, e.g. "1.5 MB".
     */
    public static String formatFileSize(long size) {
        DecimalFormat format = new DecimalFormat("#.##");
        double kb = size / 1024.0;
        double mb = kb / 1024.0;
        double gb = mb / 1024.0;
        if (gb >= 1) {
            return format.format(gb) + " GB";
        } else if (mb >= 1) {
            return format.format(mb) + " MB";
        }
        return format.format(kb) + " KB";
    }

    public static void CustomToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Asks for an interstitial before a delete; it shows itself once loaded.
     */
    public static void intertialAddDisplayLogic(Activity activity) {
        new FacebookAdsUtils(activity).loadFacebookInterstitialAd();
    }
}
