/*
 * Shows the seller history screen from data that was already loaded into HistorialVendedorADT's
 * static fields. onCreate sets the layout first, because loadList looks its views up by id.
 * obtenerItems then turns each record in vcConsultaRecargas into a HistorialVendedor row. loadList
 * gives the rows to a HistorialVendedorAdapter on the list view and writes the date range and
 * total from the same static fields.
 */
package com.bralevo.recargas.HistorialVendedor;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.bralevo.recargas.R;

import java.text.MessageFormat;
import java.util.ArrayList;

public class HistorialVendedorActivity extends Activity {

	/**
	 * Refers to the activity itself; the field is assigned when the instance is constructed.
	 */
	public Context context = this;
	public ArrayList<HistorialVendedor> items;
	public HistorialVendedorAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_historial_vendedor);
		loadList();
	}

	private void loadList() {
		try {
			final ListView lv = (ListView) findViewById(R.id.lvListRecordsRecargas);
			ArrayList<HistorialVendedor> itemsCreditos = obtenerItems();
			// Null when the records are gone, as after a process restart: the screen closes.
			if (itemsCreditos == null) {
				finish();
				return;
			}
			adapter = new HistorialVendedorAdapter(this, itemsCreditos);
			lv.setAdapter(adapter);
			TextView tvFechaDesde = (TextView) findViewById(R.id.tvFechaDesde);
			TextView tvFechaHasta = (TextView) findViewById(R.id.tvFechaHasta);
			// MessageFormat substitutes the static value for {0}, so a start value S is shown as
			// ": S". A null value is shown as ": null".
			tvFechaDesde.setText(MessageFormat.format(": {0}",
					HistorialVendedorADT.sbFechaInicial));
			tvFechaHasta.setText(MessageFormat.format(": {0}",
					HistorialVendedorADT.sbFechaFinal));
			TextView txtfooter = (TextView) findViewById(R.id.tvFooter);
			txtfooter.setText("Total:   " + HistorialVendedorADT.sbTotal);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a new items list on each call, reading every record in index order so the rows keep
	 * the list's order. It returns null on any exception, including a null vcConsultaRecargas or a
	 * null element.
	 */
	private ArrayList<HistorialVendedor> obtenerItems() {
		try {
			int i = 0;
			items = new ArrayList<HistorialVendedor>();
			while (i < HistorialVendedorADT.vcConsultaRecargas.size()) {
				
				String sbFecha = HistorialVendedorADT.vcConsultaRecargas.elementAt(i).getFecha();
				String sbHora = HistorialVendedorADT.vcConsultaRecargas.elementAt(i).getHora();
				String sbCategoria = HistorialVendedorADT.vcConsultaRecargas.elementAt(i).getSbCategoria(); 
				String sbOperador = HistorialVendedorADT.vcConsultaRecargas.elementAt(i).getSbOperador();
				String sbNumero = HistorialVendedorADT.vcConsultaRecargas.elementAt(i).getSbNumero();
				String sbDocumento = HistorialVendedorADT.vcConsultaRecargas.elementAt(i).getSbDocumento();
				String sbEstado = HistorialVendedorADT.vcConsultaRecargas.elementAt(i).getSbEstado();
				String sbTipoCupo = HistorialVendedorADT.vcConsultaRecargas.elementAt(i).getSbCupo();
				String sbSaldoAnterior = HistorialVendedorADT.vcConsultaRecargas.elementAt(i).getSbSaldoAnterior();
				String sbSaldoPosterior = HistorialVendedorADT.vcConsultaRecargas.elementAt(i).getSbSaldoPosterior();
				String sbValorRecarga = HistorialVendedorADT.vcConsultaRecargas.elementAt(i).getSbValorRecarga();
				 	    
				// Each block is three lines. For example, fecha F, hora H and estado E give
				// "F\nH\nE". Fields that are empty strings still produce their line breaks, so
				// each block keeps three lines.
				String sbHeader = sbFecha + "\n" + sbHora + "\n" + sbEstado;
			   	String sbFooter = sbOperador + "\n" + sbNumero + "\n" + sbDocumento;
			   	// The right-hand block stacks the previous balance, the subsequent balance and the
			   	// recharge amount, in that order.
			   	String sbFooterRigth = sbSaldoAnterior + "\n" + sbSaldoPosterior + "\n" + sbValorRecarga;
				
				// The record's getSbCupo value becomes the row's sbTipoCupo, which the adapter
				// shows under the "Balance" label.
				items.add(new HistorialVendedor(0, sbHeader, sbFooter, sbFooterRigth,sbTipoCupo,sbCategoria));
				i++;
			}

			return items;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
