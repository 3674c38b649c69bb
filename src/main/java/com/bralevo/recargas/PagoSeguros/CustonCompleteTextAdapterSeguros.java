/*
 * Supplies rows to an autocomplete dropdown, each showing a supplier's header text and an optional
 * image, and narrows them with a case-insensitive substring match on the header. The constructor
 * takes two copies of the given list: originalList stays the full set that every filter pass
 * searches, and filteredList mirrors what is currently shown. getView reads its row by position
 * from filteredList, while the ArrayAdapter base counts rows from its own backing list.
 * publishResults keeps the two aligned by swapping filteredList and refilling the base list with
 * the same items in the same order.
 */
package com.bralevo.recargas.PagoSeguros;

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

public class CustonCompleteTextAdapterSeguros extends ArrayAdapter<ListSuppliers> implements Filterable {
    /**
     * Full set of items; each filter pass scans this list, and no shown code changes it after
     * construction.
     */
    private List<ListSuppliers> originalList;
    /**
     * Items currently displayed; getView indexes into this list.
     */
    private List<ListSuppliers> filteredList;
    protected Activity objActivity;

    public CustonCompleteTextAdapterSeguros(Activity context, int textViewResourceId, List<ListSuppliers> ltsData) {
        super(context, textViewResourceId, ltsData);
        objActivity = context;
        // Copied because ArrayAdapter keeps ltsData itself as its backing list, and publishResults
        // calls clear() on it; without the copy, the first filter pass would empty the source that
        // later passes search.
        this.originalList = new ArrayList<>(ltsData);
        this.filteredList = new ArrayList<>(ltsData);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) objActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.spinner_item_layout, parent, false);
        }

        // Correct only while filteredList and the base list hold the same items in the same order,
        // which publishResults keeps true.
        ListSuppliers lstItem = filteredList.get(position);

        ImageView imgOperador = (ImageView) convertView.findViewById(R.id.imgOperador);
        TextView tvOperador = (TextView) convertView.findViewById(R.id.tvOperador);

        if (lstItem != null) {
            tvOperador.setText(lstItem.getHeader());

            try {
                // Shows an image only when the route is non-null, non-empty and not "-1"; calling
                // equals on the literal means a null route cannot throw on the first test.
                if (!"-1".equals(lstItem.getRuta()) && lstItem.getRuta() != null && !(lstItem.getRuta().isEmpty()))
                {
                    // A row reused from one without an image had it hidden.
                    imgOperador.setVisibility(View.VISIBLE);
                    // Checks are tried in order: any route containing "base64" is decoded inline,
                    // one containing "http" is loaded over the network by Picasso, and any other
                    // value is treated as a drawable reference.
                    if (lstItem.getRuta().contains(("base64"))){
                        GeneralMetodos.setBase64InImageView(imgOperador, lstItem.getRuta());
                    }
                    else
                    if (lstItem.getRuta().contains("http")) {

                        Picasso.get().load(lstItem.getRuta()).fit().centerCrop().into(imgOperador);

                    } else {
                        GeneralMetodos.setDrawableInImageView(objActivity, imgOperador, lstItem.getRuta());
                    }

                    // The circle background together with clipToOutline clips the picture to a
                    // round outline.
                    imgOperador.setBackground(objActivity.getResources().getDrawable(R.drawable.circle_background));
                    imgOperador.setClipToOutline(true);

                } else {
                    // GONE rather than INVISIBLE, so the text takes the space the image would use.
                    imgOperador.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                Log.e("ruta", e.toString());
                // Any failure while setting the image falls back to a fixed logo drawable.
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

                // A null or empty query returns the full list.
                if (constraint == null || constraint.length() == 0) {
                    results.values = originalList;
                    results.count = originalList.size();
                } else {
                    List<ListSuppliers> filteredResults = new ArrayList<>();

                    for (ListSuppliers item : originalList) {
                        // Both sides are lower-cased, so the query "ABC" matches the header
                        // "xabcz"; items whose header is null are skipped rather than throwing.
                        if (item.getHeader() != null && item.getHeader().toLowerCase().contains(constraint.toString().toLowerCase())) {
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
                // When the query was empty this is originalList itself, so filteredList then
                // shares that list object.
                filteredList = (List<ListSuppliers>) results.values;
                // Replacing the contents, instead of appending, keeps the base list's positions
                // equal to filteredList's before the redraw.
                clear();
                addAll(filteredList);
                notifyDataSetChanged();
            }
        };
    }
}
