/*
 * Feeds the main menu list: getView reuses or inflates a row and then sets its picture and name
 * from the option at that position. The picture's route is resolved to a drawable at display time.
 * getItemId returns the option's id, so a click listener gets the option id rather than the row
 * index.
 */
package com.bralevo.recargas.menu_principal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralevo.recargas.R;

import java.util.ArrayList;

/**
 * Filas del menú principal: imagen y nombre de cada opción. Una lista nula se muestra vacía.
 */
public class MenuPrincipalAdapter extends BaseAdapter {

	/**
	 * Typed as the menu activity and used here only for the inflater service, the resources and
	 * the package name.
	 */
	protected MenuPrincipalActivity activity;
	protected ArrayList<MenuPrincipalOptions> items;

	public MenuPrincipalAdapter(MenuPrincipalActivity activity, ArrayList<MenuPrincipalOptions> items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return items.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vi = inflater.inflate(R.layout.item_menu_principal, null);
		}

		MenuPrincipalOptions item = items.get(position);

		ImageView image = (ImageView) vi.findViewById(R.id.imgOpcion);
		// The full "drawable/nombre" route is passed with a null type and resolved in the app's
		// own package; getIdentifier returns 0 when no such resource exists.
		int imageResource = activity.getResources().getIdentifier(item.getRuta(), null, activity.getPackageName());
		if (imageResource != 0) {
			image.setImageDrawable(activity.getResources().getDrawable(imageResource));
		} else {
			// Clearing matters for recycled rows, since an unknown route would otherwise keep the
			// previous option's picture.
			image.setImageDrawable(null);
		}

		TextView nombre = (TextView) vi.findViewById(R.id.tvOpcion);
		nombre.setText(item.getNombre());

		return vi;
	}
}
