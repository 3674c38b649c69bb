/*
 * Shows ListSuppliers entries in a dropdown-style list, each row with its header text and an
 * optional image, and narrows them by typed text. The constructor keeps its own copy of the data
 * as originalList, so each filter pass starts from the full set. getFilter matches headers against
 * the typed text. publishResults then replaces the adapter's contents with the matches. getView
 * draws rows from filteredList by position, so the adapter's contents and filteredList must stay
 * in step.
 */
package com.bralevo.recargas.facturas;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralevo.recargas.R;
import com.bralevo.recargas.suppliers.ListSuppliers;
import com.bralevo.recargas.utilities.GeneralMetodos;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CustonCompleteTextAdapter extends ArrayAdapter<ListSuppliers> implements Filterable {

    protected Activity objActivity;
    /**
     * Full data set copied at construction; filtering only reads it, so clearing the adapter's
     * contents never loses entries.
     */
    private List<ListSuppliers> originalList;
    /**
     * Rows currently shown; getView indexes into it, and publishResults replaces it with each
     * filter result.
     */
    private List<ListSuppliers> filteredList;

    public CustonCompleteTextAdapter(Activity objActivity, int textViewResourceId, List<ListSuppliers> ltsData) {
        super(objActivity, textViewResourceId, ltsData);
        this.objActivity = objActivity;
        this.originalList = new ArrayList<>(ltsData); // Initial copy of original data
        this.filteredList = new ArrayList<>(ltsData);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) objActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.spinner_item_layout, parent, false);
        }

        // The position comes from the adapter's own count, which equals this list's size at
        // construction and after every publishResults.
        ListSuppliers lstItem = filteredList.get(position);
        ImageView imgOperador = convertView.findViewById(R.id.imgOperador);
        TextView tvOperador = convertView.findViewById(R.id.tvOperador);

        if (lstItem != null) {
            tvOperador.setText(lstItem.getHeader());

            try {
                // A route of "-1", null or empty means no image; the "-1".equals test comes first
                // because it tolerates a null route.
                if (!"-1".equals(lstItem.getRuta()) && lstItem.getRuta() != null && !lstItem.getRuta().isEmpty()) {
                    // A row reused from one without an image had it hidden.
                    imgOperador.setVisibility(View.VISIBLE);
                    // Checked in this order: a route containing "base64" is decoded inline, one
                    // containing "http" is fetched by Picasso, and any other text is looked up as
                    // a drawable name.
                    if (lstItem.getRuta().contains("base64")) {
                        GeneralMetodos.setBase64InImageView(imgOperador, lstItem.getRuta());
                    } else if (lstItem.getRuta().contains("http")) {
                        Picasso.get().load(lstItem.getRuta()).fit().centerCrop().into(imgOperador);
                    } else {
                        GeneralMetodos.setDrawableInImageView(objActivity, imgOperador, lstItem.getRuta());
                    }
                    imgOperador.setBackground(objActivity.getResources().getDrawable(R.drawable.circle_background));
                    // Clips the image to the outline of the circular background so it is drawn
                    // round.
                    imgOperador.setClipToOutline(true);
                } else {
                    imgOperador.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                Log.e("ruta", e.toString());
                // Any exception while setting the image falls back to the bundled logo, so the row
                // still shows an icon.
                GeneralMetodos.setDrawableInImageView(objActivity, imgOperador, "drawable/recargame_logo");
            }
        }

        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();

                if (constraint == null || constraint.length() == 0) {
                    // If no filter constraint is provided, set the filtered list to the original list
                    results.values = originalList;
                    results.count = originalList.size();
                } else {
                    List<ListSuppliers> filteredResults = new ArrayList<>();

                    // Filter logic based on header
                    for (ListSuppliers item : originalList) {
                        if (item.getHeader() != null &&
                                item.getHeader().toLowerCase().contains(constraint.toString().toLowerCase())) {
                            filteredResults.add(item);
                        }
                    }

                    results.values = filteredResults;
                    results.count = filteredResults.size();
                }

                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Filter runs this on the main thread; for an empty constraint, filteredList
                // becomes the same object as originalList.
                filteredList = (List<ListSuppliers>) results.values;
                // clear and addAll rebuild the adapter's backing list so that its count matches
                // filteredList before the view refreshes.
                clear();
                addAll(filteredList);
                notifyDataSetChanged();
            }
        };
    }
}
