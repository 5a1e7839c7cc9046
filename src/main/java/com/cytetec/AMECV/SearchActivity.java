/*
 * Merges two artist lists passed in the Intent under "objsNa" and "objsIN" into one list, then
 * refilters it on every edit of the search box. Each change trims and lowercases the typed text.
 * search then builds a new F2_ArtistaAdapter holding only the artists whose lowercased name
 * contains that text, keeping the merged order with the "objsNa" artists first.
 */
package com.cytetec.AMECV;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.cytetec.AMECV.Adapter.F2_ArtistaAdapter;
import com.cytetec.AMECV.Model.Artista;

import java.util.ArrayList;

/**
 * Searches the national and international artists by name, in any letter case, as the user types.
 */
public class SearchActivity extends AppCompatActivity {
    private ArrayList<Artista> artistas;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        artistas = new ArrayList<>();
        // addAll throws if either extra is missing, so the caller must supply both lists.
        artistas.addAll((ArrayList<Artista>) getIntent().getSerializableExtra("objsNa"));
        artistas.addAll((ArrayList<Artista>) getIntent().getSerializableExtra("objsIN"));

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        ((EditText) findViewById(R.id.boxSearch)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Until the user types, the list has no adapter and shows nothing. An emptied box
                // becomes "", which every name contains, so all artists show again.
                search(s.toString().trim().toLowerCase());
            }
        });
    }

    private void search(String text) {
        ArrayList<Artista> encontrados = new ArrayList<>();
        for (Artista artista : artistas) {
            if (artista.getNome().toLowerCase().contains(text)) {
                encontrados.add(artista);
            }
        }
        // Each keystroke replaces the adapter with a new one instead of updating the old one.
        recyclerView.setAdapter(new F2_ArtistaAdapter(this, encontrados));
    }
}
