package com.bralevo.recargas.facturas;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bralevo.recargas.R;
import com.bralevo.recargas.utilities.GeneralMetodos;

import java.util.List;

/**
 * Lista de facturas consultadas: cada fila muestra la fecha de vencimiento y el valor. La fila se
 * infla de nuLayout (item_factura en la pantalla, item_factura_confirmacion en el modal); ambas
 * usan los mismos ids.
 */
public class FacturaAdapter extends ArrayAdapter<FacturaDTO> {

	private int nuLayout;

	public FacturaAdapter(Context context, List<FacturaDTO> lstFacturas, int nuLayout) {
		super(context, nuLayout, lstFacturas);
		this.nuLayout = nuLayout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View objView = convertView;
		if (convertView == null) {
			objView = LayoutInflater.from(getContext()).inflate(nuLayout, parent, false);
		}

		FacturaDTO item = getItem(position);

		TextView tvFechaVencimiento = (TextView) objView.findViewById(R.id.tvFechaVencimiento);
		tvFechaVencimiento.setText(item.getDtFechaVencimiento());

		// El valor se muestra con dos decimales, igual que en el ticket.
		TextView tvValorFactura = (TextView) objView.findViewById(R.id.tvValorFactura);
		tvValorFactura.setText(GeneralMetodos.formatearDoubleConDosDecimales(item.getNuValor()));

		return objView;
	}
}
