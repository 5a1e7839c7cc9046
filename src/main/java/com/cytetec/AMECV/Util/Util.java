package com.cytetec.AMECV.Util;

import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Helpers shared by the screens: fonts from assets, month names, the image loader and the
 * connection check.
 */
public class Util {

    public static ImageLoader imageLoader;
    public static DisplayImageOptions options;

    private static final String[] MESES = {"January", "February", "March", "April", "May", "June",
            "July", "August", "September", "October", "November", "December"};

    public static void setFont(Context context, TextView textView, String asset) {
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), asset));
    }

    /**
     * Month name for 1 to 12; any other number throws.
     */
    public static String getMes(int mes) {
        return MESES[mes - 1];
    }

    /**
     * Sets up imageLoader and options on the first call; later calls keep them.
     */
    public static void initImagesLoader(Context context) {
        if (imageLoader != null && imageLoader.isInited()) {
            return;
        }
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                .defaultDisplayImageOptions(options)
                .build());
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }
}
