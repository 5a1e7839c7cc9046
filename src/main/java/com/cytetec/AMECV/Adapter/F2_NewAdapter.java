/*
 * Shows a news feed that mixes three kinds of items from one list. Null entries become a loading
 * spinner row, Noticias with isNoticia() true become full news rows, and the rest become publicity
 * rows. getItemViewType picks the kind and onCreateViewHolder inflates the matching layout.
 * onBindViewHolder fills news rows with title, counts, a date and two click targets, while
 * publicity rows get only their image. Clicks open NoticiasPlainView with the item, or the
 * Comments screen with the endpoints for that news id.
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

import com.cytetec.AMECV.Comments;
import com.cytetec.AMECV.Model.Noticias;
import com.cytetec.AMECV.NoticiasPlainView;
import com.cytetec.AMECV.R;
import com.cytetec.AMECV.Util.Util;

import java.util.ArrayList;

public class F2_NewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * May hold null entries, which are shown as the spinner row.
     */
    private ArrayList<Noticias> noticias;
    private Context context;

    public F2_NewAdapter(Context context, ArrayList<Noticias> noticias) {
        this.context = context;
        this.noticias = noticias;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view;

        // i is the row kind that getItemViewType gives: 0 spinner, 1 publicity, 2 news.
        if(i == 0){
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.circularprogress, viewGroup, false);
        }else if(i == 1){
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_news_publ, viewGroup, false);
        }else{
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_news, viewGroup, false);
        }


        return new ViewHolder0(view);
    }

    class ViewHolder0 extends RecyclerView.ViewHolder {

        public ViewHolder0(View itemView) {
            super(itemView);

        }
    }

    /**
     * The row kind, so a recycled holder always has the layout of the row it is bound to.
     * onCreateViewHolder depends on this to pick the layout for the item.
     */
    @Override
    public int getItemViewType(int position) {
        return noticias.get(position) == null ? 0 : noticias.get(position).isNoticia() ? 2 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {

        // Null entries are spinner rows, so nothing is bound to them.
        if(noticias.get(i) != null) {
            if (noticias.get(i).isNoticia()) {
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent start = new Intent(context, NoticiasPlainView.class);
                        // The Noticias at index i is read when the row is clicked, not when it is
                        // bound.
                        start.putExtra("objecto", noticias.get(i));
                        start.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(start);
                    }
                });

                viewHolder.itemView.findViewById(R.id.coment).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent start = new Intent(context, Comments.class);
                        // The comment icon passes the news id together with both endpoint paths.
                        // The same Comments screen is opened by the showcase adapter with
                        // different links.
                        start.putExtra("idConteudo", noticias.get(i).getIdnoticia());
                        start.putExtra("linkGet", "listComentNoticia/" + noticias.get(i).getIdnoticia());
                        start.putExtra("linkPost", "noticiaComent");
                        start.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(start);
                    }
                });


                //Title
                TextView title = (TextView) viewHolder.itemView.findViewById(R.id.titulo);
                title.setText(noticias.get(i).getTitulo());

                //Coment
                TextView coment = (TextView) viewHolder.itemView.findViewById(R.id.numComent);
                coment.setText(noticias.get(i).getComent());

                //Share
                TextView share = (TextView) viewHolder.itemView.findViewById(R.id.share);
                share.setText(noticias.get(i).getShare());

                try {
                    // For example, "yyyy-05-03 10:00" splits into {yyyy, "05", "03"} and shows "03
                    // " followed by Util.getMes(5); parseInt drops the leading zero.
                    String data_dd_mm_aaaa[] = noticias.get(i).getCreated_at().split(" ")[0].split("-");
                    TextView data = (TextView) viewHolder.itemView.findViewById(R.id.data);
                    data.setText(data_dd_mm_aaaa[2] + " " + Util.getMes(Integer.parseInt(data_dd_mm_aaaa[1])));

                } catch (Exception e) {
                    // A null date, fewer than three parts or a non-numeric month all clear the
                    // label, so no text from an earlier bind is left.
                    TextView data = (TextView) viewHolder.itemView.findViewById(R.id.data);
                    data.setText("");

                }
            }

                //Image
                Util.initImagesLoader(context);
                // This runs for both publicity and news rows because it sits outside the isNoticia
                // check; a publicity row shows only this image.
                ImageView image_back = (ImageView) viewHolder.itemView.findViewById(R.id.couver);
                // The image URL is the fixed backend prefix followed by the item's image path.
                Util.imageLoader.displayImage("http://media-host.example/ame2017/backend/web/" + noticias.get(i).getImagem(), image_back, Util.options);
            }
    }

    @Override
    public int getItemCount() {
        return noticias.size();
    }

    private void changeFonteBlack(TextView txt) {
        Typeface font = Typeface.createFromAsset(context.getAssets(), "lato_black.ttf");
        txt.setTypeface(font);
    }
}
