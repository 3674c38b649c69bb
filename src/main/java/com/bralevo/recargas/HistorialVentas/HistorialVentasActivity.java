/*
 * Shows the sales history screen from data already loaded into HistorialVentasADT's static fields.
 * onCreate sets the layout before loadList, which looks its views up by id. obtenerItems maps each
 * record in vcConsultaRecargas to a HistorialVentas row and picks the commission text by type.
 * loadList gives the rows to a HistorialVentasAdapter and writes the date range and the two
 * totals.
 */
package com.bralevo.recargas.HistorialVentas;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.bralevo.recargas.R;

import java.text.MessageFormat;
import java.util.ArrayList;

public class HistorialVentasActivity extends Activity {
	
	public Context context = this;
	public ArrayList<HistorialVentas> items;
	public HistorialVentasAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_historial_ventas);
		loadList();
	}
	
	private void loadList() {
		try {
			final ListView lv = (ListView) findViewById(R.id.lvListHistorialVentas);
			ArrayList<HistorialVentas> itemsCreditos = obtenerItems();
			// Null when the records are gone, as after a process restart: the screen closes.
			if (itemsCreditos == null) {
				finish();
				return;
			}
			adapter = new HistorialVentasAdapter(this, itemsCreditos);
			lv.setAdapter(adapter);
			TextView tvFechaDesde = (TextView) findViewById(R.id.tvFechaDesde);
			TextView tvFechaHasta = (TextView) findViewById(R.id.tvFechaHasta);
			// The static values start as "", so an unset date is shown as ": ".
			tvFechaDesde.setText(MessageFormat.format(": {0}",HistorialVentasADT.sbFechaInicial));
			tvFechaHasta.setText(MessageFormat.format(": {0}",HistorialVentasADT.sbFechaFinal));
		 	
			TextView tvTotal = (TextView) findViewById(R.id.tvFooter);
			// Both totals are shown in the footer as stored, with no parsing or summing here.
			tvTotal.setText("Total: " + HistorialVentasADT.sbTotalValor + "   Comisión: " + HistorialVentasADT.sbTotalComision );
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds a new items list on each call, in the same order as vcConsultaRecargas. It returns
	 * null on any exception, such as a null record list.
	 */
	private ArrayList<HistorialVentas> obtenerItems() {
		try {
			int i = 0; 
			items = new ArrayList<HistorialVentas>();
		
		 	
			while (i < HistorialVentasADT.vcConsultaRecargas.size()) {
				
		 		String sbFecha = HistorialVentasADT.vcConsultaRecargas.elementAt(i).getSbFecha();
				String sbHora = HistorialVentasADT.vcConsultaRecargas.elementAt(i).getSbHora();
				String sbReferencia = HistorialVentasADT.vcConsultaRecargas.elementAt(i).getSbReferencia();
				String sbCategoria = HistorialVentasADT.vcConsultaRecargas.elementAt(i).getSbCategoria();
				String sbOperador = HistorialVentasADT.vcConsultaRecargas.elementAt(i).getSbOperador();
		 		String sbNumero = HistorialVentasADT.vcConsultaRecargas.elementAt(i).getSbNumero();
		 		String sbDocumento = HistorialVentasADT.vcConsultaRecargas.elementAt(i).getSbDocumento();
		 		String sbValorRecarga = HistorialVentasADT.vcConsultaRecargas.elementAt(i).getSbValor();
				String sbTipoCupo = HistorialVentasADT.vcConsultaRecargas.elementAt(i).getSbTipoCupo();
				String sbValorComision;
				
				// Rows of type "CA" show "-" instead of a commission. For example, valor 5000,
				// comision 250 and type "CA" give "5000 \n-", while any other type gives "5000
				// \n250". The equals call on the literal also handles a null type, which takes the
				// commission branch.
				if("CA".equals(sbTipoCupo)){
					sbValorComision = "-";
				}else{
					sbValorComision = HistorialVentasADT.vcConsultaRecargas.elementAt(i).getSbComision();
				}
			 	 	    
				String sbHeader = sbFecha + "\n" + sbHora + "\n" + sbReferencia;
			   	String sbFooter = sbOperador + "\n" + sbNumero + "\n" + sbDocumento;
			   	// The space before the newline is part of the text, so the amount line ends with a
			   	// trailing space.
			   	String sbFooterRigth = sbValorRecarga+" \n"+sbValorComision;
			   	 
				// Every row gets id 0, and the category is passed as its own argument rather than
				// being joined into a block.
				items.add(new HistorialVentas(0, sbHeader, sbFooter, sbFooterRigth, sbCategoria));
				i++;
			} 
	 
			return items;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
