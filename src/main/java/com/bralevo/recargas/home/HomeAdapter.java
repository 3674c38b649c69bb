package com.bralevo.recargas.home;

import android.app.Activity;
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
 * Muestra las opciones del home en la cuadrícula. getItemId devuelve el id de la opción, que es
 * lo que usa HomeHandler para decidir. Una lista nula se muestra vacía.
 */
public class HomeAdapter extends BaseAdapter {

	protected Activity activity;
	protected ArrayList<Home> items;

	public HomeAdapter(Activity activity, ArrayList<Home> items) {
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
			vi = inflater.inflate(R.layout.item_home, null);
		}

		Home item = items.get(position);

		// La ruta "drawable/nombre" se resuelve con tipo nulo contra el paquete de la aplicación.
		ImageView image = (ImageView) vi.findViewById(R.id.imgHome);
		int imageResource = activity.getResources().getIdentifier(item.getRuta(), null, activity.getPackageName());
		if (imageResource != 0) {
			image.setImageDrawable(activity.getResources().getDrawable(imageResource));
		} else {
			image.setImageDrawable(null);
		}

		TextView nombre = (TextView) vi.findViewById(R.id.tvHome);
		nombre.setText(item.getNombre());
		nombre.setTextColor(item.getColor());

		return vi;
	}
}
