/*
 * Fills a news detail screen from the Noticias object passed under "objecto": title, HTML
 * description, a short date and the image. The date is derived from created_at inside a try block
 * that swallows any failure, so a missing or malformed timestamp leaves the date view as the
 * layout defines it. The image goes through the shared Util loader after initImagesLoader.
 */
package com.cytetec.AMECV;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytetec.AMECV.Model.Noticias;
import com.cytetec.AMECV.Util.Util;

/**
 * Shows one news item: image, title, "dd Month" date and text.
 */
public class NoticiasPlainView extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noticias_plain_view);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.back);
        actionBar.setTitle("");
        Noticias noticias = (Noticias) getIntent().getSerializableExtra("objecto");

        ((TextView) findViewById(R.id.titulo)).setText(noticias.getTitulo());
        if (noticias.getDescricao() != null) {
            ((TextView) findViewById(R.id.descricao)).setText(Html.fromHtml(noticias.getDescricao()));
        }
        try {
            // For "2017-03-06 10:00:00", the part before the space splits into 2017, 03 and 06,
            // and the view shows "06 March": the day as written, then Util.getMes(3). A null
            // timestamp, too few parts, a non-numeric month or a month outside 1 to 12 throws into
            // the empty catch.
            String[] data = noticias.getCreated_at().split(" ")[0].split("-");
            ((TextView) findViewById(R.id.data)).setText(data[2] + " " + Util.getMes(Integer.parseInt(data[1])));
        } catch (Exception e) {
        }

        Util.initImagesLoader(getBaseContext());
        Util.imageLoader.displayImage("http://media-host.example/ame2017/backend/web/" + noticias.getImagem(), (ImageView) findViewById(R.id.image), Util.options);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
