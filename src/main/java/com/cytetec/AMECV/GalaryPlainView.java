/*
 * Shows a single image fetched from a fixed service address, in a screen whose toolbar carries
 * only a back arrow. Nothing is passed in. The image loader is set up through Util before the
 * request, and the up arrow acts as Back.
 */
package com.cytetec.AMECV;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;

import com.cytetec.AMECV.Util.Util;

/**
 * The stand map image, full screen.
 */
public class GalaryPlainView extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_galary_plain_view);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.back);
        actionBar.setTitle("");

        Util.initImagesLoader(getBaseContext());
        // The address takes no parameters, so every visit asks for the same image. With caching on
        // in Util.options, a repeat visit can be served from the cache.
        Util.imageLoader.displayImage("http://api.example/ame2017/api/getStandImage", (ImageView) findViewById(R.id.image), Util.options);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
