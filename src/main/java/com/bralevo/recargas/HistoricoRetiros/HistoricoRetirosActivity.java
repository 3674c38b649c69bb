/*
 * Shows the withdrawal query held in HistoricoRetirosADT's static fields as a list. onCreate sets
 * the layout first so that loadList can find its views. loadList asks obtenerItems to turn each
 * stored record into a three-part row, sets the adapter, and then fills the date range and total
 * labels from the same static state.
 */
package com.bralevo.recargas.HistoricoRetiros;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.bralevo.recargas.R;

import java.text.MessageFormat;
import java.util.ArrayList;

public class HistoricoRetirosActivity extends Activity {

    public Context context = this;

    public ArrayList<HistoricoRetiros> items;
    public HistoricoRetirosAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historico_retiros);
        loadList();
    }

    /**
     * An exception after the adapter is set, such as a missing label view, is only printed; the
     * list stays and the screen stays open.
     */
    private void loadList(){
        try {
            ListView lv = findViewById(R.id.lvListHistoricoRetiros);
            ArrayList<HistoricoRetiros> itemsCreditos = obtenerItems();
            // obtenerItems returns null when it fails, as when the process restarted and the
            // withdrawals are gone; the screen then closes instead of listing nothing.
            if (itemsCreditos == null) {
                finish();
                return;
            }
            adapter = new HistoricoRetirosAdapter(this, itemsCreditos);
            lv.setAdapter(adapter);

            TextView tvFechaDesde = findViewById(R.id.tvFechaDesde);
            TextView tvFechaHasta = findViewById(R.id.tvFechaHasta);
            // MessageFormat puts the date after a leading colon, so "X" shows as ": X".
            tvFechaDesde.setText(MessageFormat.format(": {0}", HistoricoRetirosADT.sbFechaInicial));
            tvFechaHasta.setText(MessageFormat.format(": {0}", HistoricoRetirosADT.sbFechaFinal));
            TextView txtfooter = findViewById(R.id.tvFooter);
            // The total is shown as stored, with no formatting or recalculation from the rows.
            txtfooter.setText("Total:   "+ HistoricoRetirosADT.sbTotalValor);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Builds one row per record in vector order. For a record with date F, hour H, product P,
     * order O, document D and value V, the row's texts are "F\nH", "P\nO" and "D\nV", each split
     * over two lines. Any exception, including a null vector, makes the method return null.
     */
    private ArrayList<HistoricoRetiros> obtenerItems() {
        try {
            // Replaces the field on each call, so items and the returned list are the same object.
            items = new ArrayList<>();
            for (int i = 0; i < HistoricoRetirosADT.vcConsultaRetiros.size(); i++) {

                String sbFecha          = HistoricoRetirosADT.vcConsultaRetiros.elementAt(i).getSbFecha();
                String sbHora           = HistoricoRetirosADT.vcConsultaRetiros.elementAt(i).getSbHora();
                String sbProducto       = HistoricoRetirosADT.vcConsultaRetiros.elementAt(i).getSbProducto();
                String sbNumeroOrden    = HistoricoRetirosADT.vcConsultaRetiros.elementAt(i).getSbNumeroOrden();
                String sbDocumento      = HistoricoRetirosADT.vcConsultaRetiros.elementAt(i).getSbDocumento();
                String sbValor          = HistoricoRetirosADT.vcConsultaRetiros.elementAt(i).getSbValor();

                String sbHeader          = sbFecha +"\n"+ sbHora;
                String sbFooter          = sbProducto +"\n"+sbNumeroOrden;
                String sbFooterRigth     = sbDocumento +"\n"+sbValor;

                // Every row gets 0L as its first constructor argument, so rows do not differ by
                // that value.
                items.add(new HistoricoRetiros(0L, sbHeader,sbFooter,sbFooterRigth));
            }

            return items;
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }
}
