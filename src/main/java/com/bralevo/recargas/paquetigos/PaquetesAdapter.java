package com.bralevo.recargas.paquetigos;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralevo.recargas.R;
import com.bralevo.recargas.suppliers.ListSuppliers;

import java.util.List;

/**
 * Row adapter for ListSuppliers: an image from the getRuta path plus header and footer texts. The
 * list and the drop-down share the same row layout.
 */
public class PaquetesAdapter extends ArrayAdapter<ListSuppliers> {

    protected List<ListSuppliers> lstItems;
    protected Activity activity;

    public PaquetesAdapter(Activity activity, int resource, List<ListSuppliers> objects) {
        super(activity, resource, objects);
        lstItems = objects;
        this.activity = activity;


    }

    public View getView(int position, View convertView, ViewGroup parent) {
        return createView(position, convertView, parent);
    }


    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createView(position, convertView, parent);

    }


    private View createView(int position, View convertView, ViewGroup parent) {

        View viItem = convertView;

        // Recycled rows are reused. New rows are inflated without attaching them to the parent,
        // since the list adds them itself.
        if (viItem == null) {
            LayoutInflater viInflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);


            viItem = viInflater.inflate(R.layout.list_suppliers, parent, false);


        }

        ListSuppliers currentItem = lstItems.get(position);


        // Al controlador de la imagen, le pasamos el recurso del ImageView del row
        ImageView imgIcon = (ImageView) viItem.findViewById(R.id.imgSupplier);


        TextView tvHeader = (TextView) viItem.findViewById(R.id.tvHeaderSuppliers);

        TextView tvFooter = (TextView) viItem.findViewById(R.id.tvFooterSuppliers);


        tvHeader.setText(currentItem.getHeader());
        tvFooter.setText(currentItem.getFooter());


        //obtenemos el drawable con el recurso dado
        int imgResource;
        try {
            // With a null type, the name must be a full "type/name" path. An unknown name returns
            // 0 instead of throwing, and gets the same fallback logo as a thrown error.
            imgResource = activity.getResources().getIdentifier(currentItem.getRuta(), null, activity.getPackageName());
            if (imgResource == 0) {
                imgResource = R.drawable.recargame_logo;
            }
        } catch (Exception e) {
            Log.e("ruta", e.getMessage(), e);
            imgResource = R.drawable.recargame_logo;
        }

        Drawable imageDrawable = activity.getResources().getDrawable(imgResource);

        //y se lo asignamos a nuestra imagen
        imgIcon.setImageDrawable(imageDrawable);


        return viItem;
    }

}
