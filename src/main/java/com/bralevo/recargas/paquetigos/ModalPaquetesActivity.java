/*
 * Lets the user pick one package from a list built from LoginADT.vcPaquetes, then passes the
 * choice back in two ways. It sets an activity result with TEXTO, VALOR and ID extras. It also
 * copies the same values into PaquetesActivity's static fields and into SaleADT. The list is built
 * once in onCreate: each LoginADT entry becomes a ListSuppliers with name as header, price as
 * footer and package code as code. Cancel closes the screen without touching any of these values.
 */
package com.bralevo.recargas.paquetigos;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bralevo.recargas.R;
import com.bralevo.recargas.login.LoginADT;
import com.bralevo.recargas.sale.SaleADT;
import com.bralevo.recargas.suppliers.ListSuppliers;

import java.util.ArrayList;
import java.util.List;

public class ModalPaquetesActivity extends AppCompatActivity
{
    public ArrayList<ListSuppliers> lstItems;
    private ListView lvPaquetes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        setTitle(R.string.st_paquetes);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.modal_paquetes);

        lvPaquetes = (ListView) findViewById(R.id.lvPaquetes);

        // Local list that the click listener captures; it is the same object obtenerItems stored
        // in the lstItems field, so positions in the adapter match positions here.
        List<ListSuppliers> lstItems = obtenerItems();

        lvPaquetes.setAdapter(new PaquetesAdapter(ModalPaquetesActivity.this, 1, lstItems));


        final TextView btnCancel = (TextView) findViewById(R.id.btnCancelarPaquete);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });

        lvPaquetes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes the list in build order, which is the order of
                // LoginADT.vcPaquetes.
                ListSuppliers selectedSupplier = lstItems.get(position);

                Intent resultIntent = new Intent();
                resultIntent.putExtra("TEXTO", selectedSupplier.getHeader());
                resultIntent.putExtra("VALOR", selectedSupplier.getFooter());
                resultIntent.putExtra("ID", selectedSupplier.getCodigo());

                setResult(RESULT_OK, resultIntent);
                // The instance is never started; the custom startActivityForResult only writes
                // PaquetesActivity's static fields, so the running PaquetesActivity shows the pick
                // in its next onResume.
                PaquetesActivity objPaquetesActivity = new PaquetesActivity();
                objPaquetesActivity.startActivityForResult(resultIntent);

                // SaleADT gets the same name, price and code, so later steps can read the chosen
                // package without the intent.
                SaleADT.sbNombrePaquete = selectedSupplier.getHeader();
                SaleADT.sbValor = selectedSupplier.getFooter();
                SaleADT.sbCodPaquete = selectedSupplier.getCodigo();

                finish();
            }
        });
    }

    /**
     * Replaces the lstItems field with a fresh list on each call; a null vcPaquetes gives an empty
     * list, while an exception gives null.
     */
    private ArrayList<ListSuppliers> obtenerItems() {
        try {
            lstItems = new ArrayList<>();

            if (LoginADT.vcPaquetes != null) {

                for (int i = 0; i < LoginADT.vcPaquetes.size(); i++) {
                    LoginADT itemSuppliers = LoginADT.vcPaquetes.elementAt(i);
                    setDataItemLogin(itemSuppliers);
                }
            }

            return lstItems;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setDataItemLogin(LoginADT itemSuppliers) {
        ListSuppliers supplier = new ListSuppliers();
        supplier.setHeader(itemSuppliers.getSbNombrePaquete());
        supplier.setFooter(itemSuppliers.getSbValorPaquete());
        // Every package gets the same logo path; PaquetesAdapter resolves it and falls back to the
        // same logo if the lookup fails.
        supplier.setRuta("drawable/recargame_logo");
        supplier.setCodigo(itemSuppliers.getSbCodigoPaquete());

        lstItems.add(supplier);

    }

}
