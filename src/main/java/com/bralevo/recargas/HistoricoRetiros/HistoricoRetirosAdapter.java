/*
 * Feeds a list view with withdrawal-history rows through the same path as the sales adapter.
 * getCount gives the size, and getView reuses or inflates a row view and then fills header, footer
 * and right footer from the item at that position. getItemId returns the row's stored id.
 */
package com.bralevo.recargas.HistoricoRetiros;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralevo.recargas.R;

import java.util.ArrayList;

/**
 * Muestra las filas HistoricoRetiros en las vistas de list_historico_retiros. items se usa tal
 * como llega: una lista null falla en el primer getCount.
 */
public class HistoricoRetirosAdapter extends BaseAdapter {
	protected Activity activity;
	protected ArrayList<HistoricoRetiros> items;

	public HistoricoRetirosAdapter(Activity activity, ArrayList<HistoricoRetiros> items) {
		this.activity = activity;
		this.items = items;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return items.get(position).getId();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View objView = convertView;
		// A recycled row still shows the previous item's text, so all three text views are set on
		// every call.
		if (convertView == null) {
			LayoutInflater inf = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with a null parent, so the list does not supply layout params for the row
			// root.
			objView = inf.inflate(R.layout.list_historico_retiros, null);
		}

		HistoricoRetiros item = items.get(position);

		TextView header = (TextView) objView.findViewById(R.id.tvHeaderRecords);
		header.setText(item.getHeader());

		TextView footer = (TextView) objView.findViewById(R.id.tvFooterRecords);
		footer.setText(item.getFooter());

		TextView footerRigth = (TextView) objView.findViewById(R.id.tvFooterRigthRecords);
		footerRigth.setText(item.getFooterRigth());

		return objView;
	}
}
