/*
 * Draws each supplier in a spinner, using the same row layout for the closed spinner and its
 * drop-down list. A row shows the supplier's header text. When the item has a usable path, it also
 * shows a round operator image loaded from base64 data, from a web address through Picasso, or
 * from a named drawable.
 */
package com.bralevo.recargas.recargas;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralevo.recargas.R;
import com.bralevo.recargas.suppliers.ListSuppliers;
import com.bralevo.recargas.utilities.GeneralMetodos;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CustomSpinnerAdapter extends ArrayAdapter<ListSuppliers>
{
    private List<ListSuppliers> lstData;
    protected Activity objActivity;

    public CustomSpinnerAdapter(Activity objActivity, int resource, List<ListSuppliers> ltsData)
    {
        super(objActivity, resource, ltsData);

        lstData = ltsData;
        this.objActivity = objActivity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        return createView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        return createView(position, convertView, parent);
    }

    private View createView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView;
        // Recycled rows are reused, so the text and image visibility are set again below for each
        // position.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) objActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.spinner_item_layout, parent, false);
        }

        ListSuppliers lstItem = lstData.get(position);
        ImageView imgOperador = (ImageView) view.findViewById(R.id.imgOperador);
        TextView tvOperador = (TextView) view.findViewById(R.id.tvOperador);
        tvOperador.setText(lstItem.getHeader());

        try {

            // A path of "-1", null or empty hides the image; "-1".equals comes first and the null
            // test precedes isEmpty, so a null path reaches no method call.
            if (!"-1".equals(lstItem.getRuta()) && lstItem.getRuta() != null && !lstItem.getRuta().isEmpty()) {
                    // A row reused from one without an image had it hidden.
                    imgOperador.setVisibility(View.VISIBLE);

                    // Base64 is tested before http, so a path that contains both is decoded as
                    // base64; anything with neither is treated as a drawable name.
                    if (lstItem.getRuta().contains("base64"))
                        GeneralMetodos.setBase64InImageView(imgOperador, lstItem.getRuta());

                    else if (lstItem.getRuta().contains("http"))
                        Picasso.get().load(lstItem.getRuta())
                                .fit()
                                .centerCrop()
                                .into(imgOperador);

                    else if (!lstItem.getRuta().contains("http") && !lstItem.getRuta().contains("base64"))
                        GeneralMetodos.setDrawableInImageView(objActivity, imgOperador, lstItem.getRuta());

                    // A circle background plus clipping to the outline gives the image a round
                    // shape.
                    imgOperador.setBackground(objActivity.getResources().
                            getDrawable(R.drawable.circle_background));

                    imgOperador.setClipToOutline(true);
            } else {
                imgOperador.setVisibility(View.GONE);
            }
        } catch (Exception e){
            // On any failure the image falls back to the app logo drawable.
            Log.e("ruta", e.toString());
            GeneralMetodos.setDrawableInImageView(objActivity, imgOperador, "drawable/recargame_logo");
        }

        return view;
    }

}
