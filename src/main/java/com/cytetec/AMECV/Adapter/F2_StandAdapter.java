/*
 * Lists exhibitor stands as FoldingCell rows from the folding-cell library. Each row has a logo,
 * name and stand number, plus a description, website, address and contact. onBindViewHolder fills
 * every view from the Stand at the same index. A tap on the cell toggles it between folded and
 * unfolded. The logo, name and number are each written to two sets of views (couver/couver2,
 * nome/nome2, position/position2), so both copies in the layout show the same data.
 */
package com.cytetec.AMECV.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytetec.AMECV.Model.Stand;
import com.cytetec.AMECV.R;
import com.cytetec.AMECV.Util.Util;
import com.ramotion.foldingcell.FoldingCell;

import java.util.ArrayList;

public class F2_StandAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Backing list, held by reference; row i always shows element i.
     */
    private ArrayList<Stand> stands;
    private Context context;

    public F2_StandAdapter(Context context, ArrayList<Stand> stands) {
        this.context = context;
        this.stands = stands;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_stand, viewGroup, false);
        return new F2_StandAdapter.ViewHolder0(view);
    }


    class ViewHolder0 extends RecyclerView.ViewHolder {

        public ViewHolder0(View itemView) {
            super(itemView);

        }
    }


    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a cell's holder is only ever rebound to that same
        // stand.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {


        // Declared final so the anonymous listener can call toggle on this particular cell.
        final FoldingCell fc = (FoldingCell) viewHolder.itemView.findViewById(R.id.folding_cell);
        fc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // toggle cell
                fc.toggle(false);
            }
        });

        //Image
        Util.initImagesLoader(context);
        ImageView cover = (ImageView) viewHolder.itemView.findViewById(R.id.couver);
        // Both images load the same URL, the fixed backend prefix followed by getLogo().
        Util.imageLoader.displayImage("http://media-host.example/ame2017/backend/web/" + stands.get(i).getLogo(), cover, Util.options);

        //Image 2
        ImageView cover2 = (ImageView) viewHolder.itemView.findViewById(R.id.couver2);
        Util.imageLoader.displayImage("http://media-host.example/ame2017/backend/web/" + stands.get(i).getLogo(), cover2, Util.options);

        //Title
        TextView nome = (TextView) viewHolder.itemView.findViewById(R.id.nome);
        nome.setText(stands.get(i).getNome());

        //Title2
        TextView nome2 = (TextView) viewHolder.itemView.findViewById(R.id.nome2);
        nome2.setText(stands.get(i).getNome());

        //Stand pos
        TextView position = (TextView) viewHolder.itemView.findViewById(R.id.position);
        // The number is appended after a fixed prefix, e.g. 12 gives "Stand 12".
        position.setText("Stand " + stands.get(i).getNumero());

        //Stand pos2
        TextView position2 = (TextView) viewHolder.itemView.findViewById(R.id.position2);
        position2.setText("Stand " + stands.get(i).getNumero());

        //Stand description
        TextView descricao = (TextView) viewHolder.itemView.findViewById(R.id.descricao);
        // The description is parsed as HTML, so tags become styled text instead of appearing
        // literally.
        descricao.setText(Html.fromHtml(stands.get(i).getDescricao()));

        //Stand site
        TextView site = (TextView) viewHolder.itemView.findViewById(R.id.site);
        // Website, address and contact are shown as plain text, exactly as stored.
        site.setText(stands.get(i).getWebsite());

        //Stand morada
        TextView morada = (TextView) viewHolder.itemView.findViewById(R.id.morada);
        morada.setText(stands.get(i).getEndereco());

        //Stand contacto
        TextView contacto = (TextView) viewHolder.itemView.findViewById(R.id.contacto);
        contacto.setText(stands.get(i).getContacto());

    }

    @Override
    public int getItemCount() {
        return stands.size();
    }

    private void changeFonteBlack(TextView txt) {
        Typeface font = Typeface.createFromAsset(context.getAssets(), "lato_black.ttf");
        txt.setTypeface(font);
    }
}
