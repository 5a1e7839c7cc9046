/*
 * Shows a list of Comentarios in a RecyclerView, one row_coment row per comment with the author
 * name, an HTML body and a date label. onBindViewHolder fills each row from the comment at the
 * same index. It calls returnMounth to turn the month digits of created_at into an English month
 * name. The two font helpers load Lato typefaces from the app assets through the stored context.
 * The list is kept by reference, so its size at each getItemCount call decides how many rows
 * exist.
 */
package com.cytetec.AMECV.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytetec.AMECV.Model.Comentarios;
import com.cytetec.AMECV.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Backing list; row i always shows element i.
     */
    private ArrayList<Comentarios> comentarios;
    private Context context;

    public CommentAdapter(Context context, ArrayList<Comentarios> comentarios) {
        this.context = context;
        this.comentarios = comentarios;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_coment, viewGroup, false);
        return new ViewHolder0(view);
    }

    class ViewHolder0 extends RecyclerView.ViewHolder {

        public ViewHolder0(View itemView) {
            super(itemView);

        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so a holder is only reused for
        // the same position. onCreateViewHolder ignores the type and always inflates the one
        // layout.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {

        //Name
        TextView titulo = (TextView) viewHolder.itemView.findViewById(R.id.nome);
        changeFonteBlack(titulo);
        titulo.setText(comentarios.get(i).getNome());

        //Content
        TextView content = (TextView) viewHolder.itemView.findViewById(R.id.comment);
        content.setText(Html.fromHtml(comentarios.get(i).getContent()));
        changeFonteLite(content);

        //Data
        TextView data = (TextView) viewHolder.itemView.findViewById(R.id.data);
        // The raw created_at string is set first so that it stays as the label if the parsing
        // below throws.
        data.setText(comentarios.get(i).getCreated_at());
        changeFonteLite(data);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        try {
            // Only the part before the first space, expected as yyyy-MM-dd, is compared. For
            // example, a value like yyyy-05-03 14:22:10 splits into {yyyy, "05", "03"}, and the
            // parse gives that day at midnight.
            Date strDate = sdf.parse(comentarios.get(i).getCreated_at().split(" ")[0]);
            String data_dd_mm_aaaa[] = comentarios.get(i).getCreated_at().split(" ")[0].split("-");
            // today's date at midnight, comparable with the comment's day
            Date today = sdf.parse(sdf.format(new Date()));

            // A day other than today shows the month name and day, e.g. "May 03". The same day
            // shows the first five characters of the time part, e.g. "Today at 14:22".
            if (today.after(strDate) || today.before(strDate)) {
                data.setText(returnMounth(data_dd_mm_aaaa[1]) + " " + data_dd_mm_aaaa[2]);
            } else {
                // Today's label gives the hour, "HH:mm".
                data.setText("Today at " + comentarios.get(i).getCreated_at().split(" ")[1].substring(0, 5));
            }

        } catch (Exception e) {
            // A parse failure or a created_at without a time part lands here, and the raw text set
            // above remains.
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return comentarios.size();
    }

    /**
     * Builds a new Typeface from the named asset file on every call, which means on every bind.
     */
    private void changeFonteBlack(TextView txt) {
        Typeface font = Typeface.createFromAsset(context.getAssets(), "lato_black.ttf");
        txt.setTypeface(font);
    }


    /**
     * Same as changeFonteBlack but with the regular weight; it is used for the body and date
     * labels.
     */
    private void changeFonteLite(TextView txt) {
        Typeface font = Typeface.createFromAsset(context.getAssets(), "lato_regular.ttf");
        txt.setTypeface(font);
    }

    public String returnMounth(String mes) {


        // Only the two-digit strings "01" to "12" match. Anything else, such as "5", falls through
        // to the empty string, so the date label would then begin with a space.
        switch (mes) {
            case "01":
                return "January";

            case "02":
                return "February";

            case "03":
                return "March";

            case "04":
                return "April";

            case "05":
                return "May";

            case "06":
                return "June";

            case "07":
                return "July";

            case "08":
                return "August";

            case "09":
                return "September";

            case "10":
                return "October";

            case "11":
                return "November";

            case "12":
                return "December";

        }
        return "";
    }
}
