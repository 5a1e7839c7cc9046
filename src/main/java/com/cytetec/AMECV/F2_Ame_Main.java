/*
 * Hosts one section fragment at a time in R.id.container and swaps it when one of four menu views
 * is tapped. onCreate registers the activity as the click listener on all four views, then shows
 * the News section only on a fresh start. onClick maps the tapped view's id to a new fragment
 * instance and hands it to showSection, which replaces whatever the container held.
 */
package com.cytetec.AMECV;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.cytetec.AMECV.Fragment.F2_ShowCase;
import com.cytetec.AMECV.Fragment.Fragment_Artista;
import com.cytetec.AMECV.Fragment.Fragment_News;
import com.cytetec.AMECV.Fragment.Fragment_Stand;

/**
 * The main screen: a bar of four entries switches between News, Artists, Showcase and Stands.
 * Each section sets its own Toolbar.
 */
public class F2_Ame_Main extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f2_ame_main);

        findViewById(R.id.menuNews).setOnClickListener(this);
        findViewById(R.id.menuArtista).setOnClickListener(this);
        findViewById(R.id.menuShowCase).setOnClickListener(this);
        findViewById(R.id.menuStand).setOnClickListener(this);

        // On recreation the fragment manager restores the section that was showing, so adding News
        // again here would override the section the user had chosen.
        if (savedInstanceState == null) {
            showSection(Fragment_News.newInstance());
        }
    }

    /**
     * replace removes the fragment already in the container before adding the new one, so sections
     * never pile up there. The transaction is not added to the back stack, so Back leaves the
     * activity rather than returning to the previous section.
     */
    private void showSection(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .commit();
    }

    @Override
    public void onClick(View view) {
        // An id matching none of the four cases does nothing. Each tap builds a fresh fragment,
        // even for the section already shown.
        switch (view.getId()) {
            case R.id.menuNews:
                showSection(Fragment_News.newInstance());
                break;
            case R.id.menuArtista:
                showSection(Fragment_Artista.newInstance());
                break;
            case R.id.menuShowCase:
                showSection(F2_ShowCase.newInstance());
                break;
            case R.id.menuStand:
                showSection(Fragment_Stand.newInstance());
                break;
        }
    }
}
