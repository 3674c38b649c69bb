package com.bralevo.recargas.promotions;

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
 * Muestra las filas Promotions en la vista list_promotions. Una lista nula (id no numérico en
 * PromotionsActivity.obtenerItems) se muestra vacía.
 */
public class PromotionsAdapter extends BaseAdapter {

	protected Activity activity;
	protected ArrayList<Promotions> items;

	public PromotionsAdapter(Activity activity, ArrayList<Promotions> items) {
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
		View objView = convertView;
		if (convertView == null) {
			LayoutInflater inf = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			objView = inf.inflate(R.layout.list_promotions, parent, false);
		}

		Promotions item = items.get(position);

		// Una ruta "drawable/x" se resuelve como logo; cualquier otro valor (la fecha que pasa
		// PromotionsActivity) se muestra como texto y la fila lleva el logo de la aplicación.
		boolean isRutaLogo = item.getLogo() != null && item.getLogo().startsWith("drawable/");
		int nuImagen = isRutaLogo ? activity.getResources().getIdentifier(item.getLogo(), null, activity.getPackageName()) : 0;

		ImageView imgPromotion = (ImageView) objView.findViewById(R.id.imgPromotion);
		imgPromotion.setImageResource(nuImagen != 0 ? nuImagen : R.drawable.recargame_logo);

		TextView header = (TextView) objView.findViewById(R.id.tvHeaderPromotions);
		header.setText(item.getTitulo());

		TextView footer = (TextView) objView.findViewById(R.id.tvFooterPromotions);
		footer.setText(item.getOperador());

		TextView fecha = (TextView) objView.findViewById(R.id.tvFechaPromotions);
		fecha.setText(isRutaLogo ? "" : item.getLogo());

		return objView;
	}
}
