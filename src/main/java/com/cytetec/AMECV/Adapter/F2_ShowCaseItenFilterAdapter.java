/*
 * Shows the show-case categories as tappable chips. Each uses row_show_case_filter_iten with the
 * category name and a background tinted in the category colour. A tap posts an ItenFilter event on
 * the default EventBus carrying true, the fragmentPoss given at construction and the category's
 * numeric idtipo. Any registered subscriber receives it; the adapter itself keeps no selection
 * state.
 */
package com.cytetec.AMECV.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytetec.AMECV.Model.ItenFilter;
import com.cytetec.AMECV.Model.ShowCaseCategoria;
import com.cytetec.AMECV.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class F2_ShowCaseItenFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private ArrayList<ShowCaseCategoria> showCaseCategorias;
    private Context context;
    /**
     * Copied unchanged into every ItenFilter this adapter posts.
     */
    private int fragmentPoss;

    public F2_ShowCaseItenFilterAdapter(Context context, ArrayList<ShowCaseCategoria> showCaseCategorias, int fragmentPoss) {
        this.context = context;
        this.showCaseCategorias = showCaseCategorias;
        this.fragmentPoss = fragmentPoss;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_show_case_filter_iten, viewGroup, false);
        return new F2_ShowCaseItenFilterAdapter.ViewHolder0(view);
    }


    class ViewHolder0 extends RecyclerView.ViewHolder {

        public ViewHolder0(View itemView) {
            super(itemView);

        }
    }


    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are never shared between categories.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // idtipo is parsed only when the chip is tapped, so it must hold a decimal
                // integer. Otherwise NumberFormatException is thrown from inside the click
                // handler.
                EventBus.getDefault().post(new ItenFilter(true, fragmentPoss, Integer.parseInt(showCaseCategorias.get(i).getIdtipo())));


            }
        });
        //Title
        TextView titulo = (TextView) viewHolder.itemView.findViewById(R.id.titulo);
        titulo.setText(showCaseCategorias.get(i).getNome());


        // If the colour string can't be parsed, the exception is dropped and the box keeps its
        // layout background.
        try {
            Drawable mDrawable = context.getResources().getDrawable(R.drawable.cornerr);
            mDrawable.setColorFilter(Color.parseColor(showCaseCategorias.get(i).getColor()), PorterDuff.Mode.SRC_ATOP);
            viewHolder.itemView.findViewById(R.id.box).setBackgroundDrawable(mDrawable);
        } catch (Exception e) {}
    }

    @Override
    public int getItemCount() {
        return showCaseCategorias.size();
    }

    private void changeFonteBlack(TextView txt) {
        Typeface font = Typeface.createFromAsset(context.getAssets(), "lato_black.ttf");
        txt.setTypeface(font);
    }
}
