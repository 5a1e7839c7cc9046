/*
 * Shows one artist passed as a serialized Artista in the "objecto" intent extra: name,
 * nationality, HTML biography and category, the performance date and time, a label tinted with the
 * category colour, and an image loaded from the backend path in getImage. The date box is hidden
 * when the date or time cannot be parsed. Tapping the social button opens getSocial in a browser,
 * and the toolbar's up arrow goes back.
 */
package com.cytetec.AMECV;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytetec.AMECV.Model.Artista;
import com.cytetec.AMECV.Util.Util;

public class ArtistaPlainVIew extends AppCompatActivity implements View.OnClickListener {
    private Artista artista;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, the layout is drawn behind the status bar, so the content extends
            // under it.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        setContentView(R.layout.activity_artista_plain_view);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.back);
        // The extra must be present; every field read below expects a non-null Artista.
        artista = (Artista) getIntent().getSerializableExtra("objecto");

        TextView nome = (TextView) findViewById(R.id.nome);
        nome.setText(artista.getNome());
        TextView nacionalidade = (TextView) findViewById(R.id.nacionalidade);
        nacionalidade.setText(artista.getNacionalidade());

        TextView descricao = (TextView) findViewById(R.id.descricao);
        descricao.setText(Html.fromHtml(artista.getBiografia()));

        TextView tipo = (TextView) findViewById(R.id.tipo);
        tipo.setText(Html.fromHtml(artista.getNomeCategoria()));
        try {
            TextView dtHora = (TextView) findViewById(R.id.dtHora);
            // The date is split on '-' into three parts: the second is the month number passed to
            // Util.getMes, and the third is the day. The time is split on ':' and its first two
            // parts are kept, so "21:30:00" shows as "21:30h" after the day and month name. A
            // missing part or a non-numeric month throws, and the whole date box is hidden.
            String[] data = artista.getDtAtuacao().split("-");
            String mes = Util.getMes(Integer.parseInt(data[1]));
            String dia = data[2];
            data = artista.getHoraAtuacao().split(":");
            String hora = data[0];
            String minut = data[1];
            dtHora.setText(dia + " " + mes + " | " + hora + ":" + minut + "h");
        } catch (Exception e) {
            findViewById(R.id.box).setVisibility(View.GONE);

        }
        try {
            Drawable drawable = getResources().getDrawable(R.drawable.cornerr);
            // A colour string that parseColor cannot read throws, leaving the label's layout
            // background unchanged.
            drawable.setColorFilter(Color.parseColor(artista.getColor()), PorterDuff.Mode.SRC_ATOP);
            findViewById(R.id.boxNomecategorias).setBackgroundDrawable(drawable);
        } catch (Exception e) {
        }

        // On KitKat only, the window is laid out without limits and the toolbar is pushed down 24
        // pixels so it sits below the status bar.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            CollapsingToolbarLayout.LayoutParams lp = (CollapsingToolbarLayout.LayoutParams) toolbar.getLayoutParams();
            lp.setMargins(0, 24, 0, 0);
            toolbar.setLayoutParams(lp);
        }

        // The loader is set up before displayImage, which uses Util's shared imageLoader and
        // options.
        Util.initImagesLoader(getBaseContext());
        String url = "http://ame-api.example/ame2017/backend/web/" + artista.getImage();
        Util.imageLoader.displayImage(url, (ImageView) findViewById(R.id.image), Util.options);


        findViewById(R.id.face).setOnClickListener(this);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        // The super call still runs after the up arrow is handled.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.face:
                // getSocial is parsed as a URI and handed to whatever app handles ACTION_VIEW for
                // it.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(artista.getSocial()));
                startActivity(browserIntent);
                break;
        }

    }
}
