/*
 * Lists Artista entries in a RecyclerView using row_f1 rows with name, nationality and a cover
 * image. onBindViewHolder fills each row from the artist at the same index. It loads the image
 * through Util's shared imageLoader after calling Util.initImagesLoader. It also sets a click
 * listener that opens ArtistaPlainVIew with that artist passed as the "objecto" extra.
 */
package com.cytetec.AMECV.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytetec.AMECV.ArtistaPlainVIew;
import com.cytetec.AMECV.Model.Artista;
import com.cytetec.AMECV.R;
import com.cytetec.AMECV.Util.Util;

import java.util.ArrayList;
import java.util.Random;

public class F2_ArtistaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Backing list, held by reference; its current size is the row count.
     */
    private ArrayList<Artista> artistas;
    private Context context;

    public F2_ArtistaAdapter(Context context, ArrayList<Artista> artistas) {
        this.context = context;
        this.artistas = artistas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_f1, viewGroup, false);
        return new F2_ArtistaAdapter.ViewHolder0(view);
    }

    class ViewHolder0 extends RecyclerView.ViewHolder {

        public ViewHolder0(View itemView) {
            super(itemView);

        }
    }


    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is only reused for the row it was first
        // bound to.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {


        // The listener reads artistas.get(i) at click time, so it passes whatever object sits at
        // that index when tapped.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent start = new Intent(context, ArtistaPlainVIew.class);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not an
                // Activity.
                start.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                start.putExtra("objecto", artistas.get(i));
                context.startActivity(start);

            }
        });


        //Title
        TextView titulo = (TextView) viewHolder.itemView.findViewById(R.id.nome);
        titulo.setText(artistas.get(i).getNome());

        //Nacionalidade
        TextView nacionalidade = (TextView) viewHolder.itemView.findViewById(R.id.nacionalidade);
        nacionalidade.setText(artistas.get(i).getNacionalidade());


        //Image
        Util.initImagesLoader(context);
        ImageView image_back = (ImageView) viewHolder.itemView.findViewById(R.id.couver);
        // The image URL is the fixed backend prefix followed by the artist's image path.
        Util.imageLoader.displayImage("http://media-host.example/ame2017/backend/web/" + artistas.get(i).getImage(), image_back, Util.options);
    }

    private float[] getRandomFloatArray() {
        // Returns eight floats, each a whole number from 0 to 44, since nextInt(45) excludes 45.
        Random rnd = new Random();
        float[] floats = new float[8];
        for (int i = 0; i < floats.length; i++) {
            floats[i] = rnd.nextInt(45);
        }
        return floats;
    }

    @Override
    public int getItemCount() {
        return artistas.size();
    }

    private void changeFonteBlack(TextView txt) {
        Typeface font = Typeface.createFromAsset(context.getAssets(), "lato_black.ttf");
        txt.setTypeface(font);
    }
}
