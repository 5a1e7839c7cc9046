/*
 * Lists ShowCases entries in row_show_case_iten rows. Each row has a category-coloured indicator,
 * title, nationality, start time, stage name, comment and share counts, and a poster. A tap on the
 * row opens F2_showcasePlainVIew with the item. A tap on boxComent opens Comments with the event
 * id and the showcase comment endpoints. The colour and time parsing are wrapped in try blocks, so
 * bad data hides the matching view instead of failing the bind.
 */
package com.cytetec.AMECV.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytetec.AMECV.Comments;
import com.cytetec.AMECV.F2_showcasePlainVIew;
import com.cytetec.AMECV.Model.ShowCases;
import com.cytetec.AMECV.R;
import com.cytetec.AMECV.Util.Util;

import java.util.ArrayList;

public class F2_ShowCaseItenAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private ArrayList<ShowCases> showCases;
    private Context context;
    /**
     * Display width and height in pixels, filled once in the constructor.
     */
    private Point size;

    public F2_ShowCaseItenAdapter(Context context, ArrayList<ShowCases> showCases) {
        this.context = context;
        this.showCases = showCases;

        // The context must be an Activity; any other Context type makes this cast throw
        // ClassCastException.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        size = new Point();
        display.getSize(size);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_show_case_iten, viewGroup, false);
        return new F2_ShowCaseItenAdapter.ViewHolder0(view);
    }


    class ViewHolder0 extends RecyclerView.ViewHolder {

        public ViewHolder0(View itemView) {
            super(itemView);

        }
    }


    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type. A view hidden in a bind therefore stays with the
        // holder of that same position only.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent start = new Intent(context, F2_showcasePlainVIew.class);
                // The ShowCases at index i is read at click time and passed as the "objecto"
                // extra.
                start.putExtra("objecto", showCases.get(i));
                start.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(start);

            }
        });



        viewHolder.itemView.findViewById(R.id.boxComent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent start = new Intent(context, Comments.class);
                // getIdevento is used as the content id and also inside the "listCommentShowCase/"
                // path; posts go to "eventsComent".
                start.putExtra("idConteudo", showCases.get(i).getIdevento());
                start.putExtra("linkGet", "listCommentShowCase/" + showCases.get(i).getIdevento());
                start.putExtra("linkPost", "eventsComent");
                start.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(start);
            }
        });


        LinearLayout indicator = (LinearLayout) viewHolder.itemView.findViewById(R.id.indicator);

        try {
            Drawable mDrawable = context.getResources().getDrawable(R.drawable.type_indeicator);
            // Tints the indicator shape with the category colour, e.g. "#FF0000". SRC_ATOP applies
            // the colour only where the shape has opaque pixels.
            mDrawable.setColorFilter(Color.parseColor(showCases.get(i).getColorCategoria()), PorterDuff.Mode.SRC_ATOP);
            indicator.setBackgroundDrawable(mDrawable);
        } catch (Exception e) {
            // parseColor throws on a null or malformed colour string, so that row shows no
            // indicator at all.
            indicator.setVisibility(View.GONE);
        }


        //Title
        TextView titulo = (TextView) viewHolder.itemView.findViewById(R.id.titulo);
        titulo.setText(showCases.get(i).getTitulo());


        //Nacionalidade
        TextView disc = (TextView) viewHolder.itemView.findViewById(R.id.nacionalidade);
        disc.setText(showCases.get(i).getNacionalidade());


        //Horario
        TextView horas = (TextView) viewHolder.itemView.findViewById(R.id.horas);

        try {
            // For example, "21:30:00" becomes "21:30". A null value or one without a colon throws,
            // and the time view is hidden.
            String[] hourDispected = showCases.get(i).getHora().split(":");
            horas.setText(hourDispected[0] + ":" + hourDispected[1]);
        } catch (Exception e) {
            horas.setVisibility(View.GONE);
        }


        //nome do palco
        TextView nomePalco = (TextView) viewHolder.itemView.findViewById(R.id.nomePalco);
        nomePalco.setText(showCases.get(i).getNomePalco());


        //Num Coment
        TextView comment = (TextView) viewHolder.itemView.findViewById(R.id.comment);
        comment.setText(showCases.get(i).getNumComent());

        //Num Share
        TextView share = (TextView) viewHolder.itemView.findViewById(R.id.share);
        share.setText(showCases.get(i).getNumShare());


        //Cover
        Util.initImagesLoader(context);
        ImageView image_back = (ImageView) viewHolder.itemView.findViewById(R.id.couver);
        // The poster URL is the fixed backend prefix followed by getCartaz().
        Util.imageLoader.displayImage("http://media-host.example/ame2017/backend/web/" + showCases.get(i).getCartaz(), image_back, Util.options);

    }

    @Override
    public int getItemCount() {
        return showCases.size();
    }

    private void changeFonteBlack(TextView txt) {
        Typeface font = Typeface.createFromAsset(context.getAssets(), "lato_black.ttf");
        txt.setTypeface(font);
    }
}
