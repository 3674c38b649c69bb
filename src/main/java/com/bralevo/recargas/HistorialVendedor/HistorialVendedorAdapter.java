/*
 * Feeds a ListView from a list of HistorialVendedor rows. The list view asks getCount for the
 * number of rows and calls getView for each visible position. getView reuses a recycled view when
 * one is given and otherwise inflates the row layout. It then fills five text views from the row's
 * getters.
 */
package com.bralevo.recargas.HistorialVendedor;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralevo.recargas.R;

import java.util.ArrayList;

public class HistorialVendedorAdapter extends BaseAdapter {
	protected Activity activity;
	/**
	 * Shared with the caller and never copied, so changes made to that list later show up here,
	 * for example after notifyDataSetChanged.
	 */
	protected ArrayList<HistorialVendedor> items;

	public HistorialVendedorAdapter(Activity activity, ArrayList<HistorialVendedor> items) {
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
		// Returns the row's stored id, which is 0 for every row built by
		// HistorialVendedorActivity.
		return items.get(position).getId();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View objView = convertView;
		// A recycled convertView already has the row layout, so only a new row needs inflating.
		// The text views are still filled on every call because the recycled view holds an earlier
		// row's values.
		if (convertView == null) {
			LayoutInflater inf = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			objView = inf.inflate(R.layout.list_historial_vendedor, null);
		}

		HistorialVendedor item = items.get(position);

		TextView tvSbCategoria = (TextView) objView.findViewById(R.id.tvSbCategoria);
		tvSbCategoria.setText("Categoría: "+item.getSbCategoria());
		
		TextView tvSbBalance = (TextView) objView.findViewById(R.id.tvSbBalance);
		// The "Balance" label shows the row's sbTipoCupo value, not a computed amount.
		tvSbBalance.setText("Balance: "+item.getSbTipoCupo());
		
		TextView header = (TextView) objView.findViewById(R.id.tvHeaderRecords);
		header.setText(item.getHeader());
		
		TextView footer = (TextView) objView.findViewById(R.id.tvFooterRecords);
		footer.setText(item.getFooter());
		
		TextView footerRigth = (TextView) objView.findViewById(R.id.tvFooterRigthRecords);
		footerRigth.setText(item.getFooterRigth());

		return objView;
	}
}
