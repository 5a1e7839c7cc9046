/*
 * Fills a detail screen from the ShowCases object passed in the launching Intent under the key
 * "objecto". Plain text fields are set directly and the description is rendered as HTML. The hour
 * and the category colour are each parsed inside their own try block, so a bad value hides only
 * its own view. The poster is loaded through the shared Util image loader, which onCreate
 * initialises first.
 */
package com.cytetec.AMECV;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytetec.AMECV.Model.ShowCases;
import com.cytetec.AMECV.Util.Util;

/**
 * Shows one show case: poster, title, nationality, hour, stage, description and its category colour.
 */
public class F2_showcasePlainVIew extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_f2_showcase_plain_view);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar becomes the action bar so the back arrow set below shows, and its taps reach
        // onOptionsItemSelected as android.R.id.home.
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.back);
        actionBar.setTitle("");
        ShowCases showCase = (ShowCases) getIntent().getSerializableExtra("objecto");

        ((TextView) findViewById(R.id.titulo)).setText(showCase.getTitulo());
        ((TextView) findViewById(R.id.nacionalidade)).setText(showCase.getNacionalidade());
        ((TextView) findViewById(R.id.nomePalco)).setText(showCase.getNomePalco());
        // Without a description, the view keeps what the layout gives it instead of passing null
        // to Html.fromHtml.
        if (showCase.getDescricao() != null) {
            ((TextView) findViewById(R.id.descricao)).setText(Html.fromHtml(showCase.getDescricao()));
        }

        TextView horas = (TextView) findViewById(R.id.horas);
        try {
            // Keeps only hours and minutes: "21:30:00" splits into three parts and shows as
            // "21:30". A null hour, or one with no colon, throws, and the catch hides the view
            // instead.
            String[] hora = showCase.getHora().split(":");
            horas.setText(hora[0] + ":" + hora[1]);
        } catch (Exception e) {
            horas.setVisibility(View.GONE);
        }

        View indicator = findViewById(R.id.indicator);
        try {
            // The indicator shape is tinted with the category colour. Color.parseColor accepts
            // forms such as "#FF5722", and a null or unparseable colour throws, which hides the
            // indicator.
            Drawable drawable = getResources().getDrawable(R.drawable.type_indeicator);
            drawable.setColorFilter(Color.parseColor(showCase.getColorCategoria()), PorterDuff.Mode.SRC_ATOP);
            indicator.setBackgroundDrawable(drawable);
        } catch (Exception e) {
            indicator.setVisibility(View.GONE);
        }

        // initImagesLoader returns early once the loader is set up, so calling it on every screen
        // is cheap. It must run before Util.imageLoader is used, because that field starts null.
        Util.initImagesLoader(getBaseContext());
        // The poster value is a path appended to a fixed base address, and Util.options turns on
        // memory and disk caching.
        Util.imageLoader.displayImage("http://media-host.example/ame2017/backend/web/" + showCase.getCartaz(), (ImageView) findViewById(R.id.image), Util.options);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like Back, and the call still falls through to super, whose result
        // is returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
