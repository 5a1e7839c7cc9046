/*
 * Shows one featured Noticias item as a slide with its title and image, and opens
 * NoticiasPlainView for it when tapped. The item comes in through the argument constructor.
 * onSaveInstanceState writes it to the saved state under "objecto", so onCreateView can read it
 * back when the fragment is rebuilt through the empty constructor.
 */
package com.cytetec.AMECV.Fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytetec.AMECV.Model.Noticias;
import com.cytetec.AMECV.NoticiasPlainView;
import com.cytetec.AMECV.R;
import com.cytetec.AMECV.Util.Util;

/**
 * One featured news slide: its image and title. A tap opens the news item.
 */
public class FragmentSlideDestaque extends Fragment {
    private Noticias noticias;

    /**
     * Used when the system recreates the fragment. In that case noticias stays null until
     * onCreateView restores it from the saved state.
     */
    public FragmentSlideDestaque() {
    }

    /**
     * The lint check is suppressed because recreation uses only the empty constructor, so this
     * argument survives only through onSaveInstanceState.
     */
    @SuppressLint("ValidFragment")
    public FragmentSlideDestaque(Noticias noticias) {
        this.noticias = noticias;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_slide_destaque, container, false);
        // A saved item replaces the field, which covers a rebuild that skipped the argument
        // constructor.
        if (savedInstanceState != null) {
            noticias = (Noticias) savedInstanceState.getSerializable("objecto");
        }

        ((TextView) v.findViewById(R.id.titulo)).setText(noticias.getTitulo());

        Util.initImagesLoader(getContext());
        Util.imageLoader.displayImage("http://media-host.example/ame2017/backend/web/" + noticias.getImagem(), (ImageView) v.findViewById(R.id.couver), Util.options);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The extra key must match the one NoticiasPlainView reads, so both sides have to
                // change together.
                Intent start = new Intent(getContext(), NoticiasPlainView.class);
                start.putExtra("objecto", noticias);
                startActivity(start);
            }
        });
        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("objecto", noticias);
    }
}
