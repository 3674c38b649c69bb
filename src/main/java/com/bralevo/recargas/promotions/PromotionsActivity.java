/*
 * Shows the promotions received at login as a list. onCreate sets up the dialog helper and the
 * row-click listener, then turns each entry of LoginADT.vcPromotions into a Promotions row for
 * PromotionsAdapter. While it builds the rows, it also refills the shared operator list in
 * PromotionsADT in the same order as the rows.
 */
package com.bralevo.recargas.promotions;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import com.bralevo.recargas.R;
import com.bralevo.recargas.login.LoginADT;
import com.bralevo.recargas.utilities.AlertDialogManager;

import java.util.ArrayList;
import java.util.Vector;

public class PromotionsActivity extends Activity
{
    public PromotionsAdapter adapter;
    public ArrayList<Promotions> items;
    private AlertDialogManager objAlert;
    private PromotionsHandler objHandler;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotions);

        load();
        loadList();
    }

    public Context context = this;

    private void load()
    {
        objAlert = new AlertDialogManager();
        ListView lvPromotions = (ListView) this.findViewById(R.id.lvListPromotions);
        objHandler = new PromotionsHandler(this);
        lvPromotions.setOnItemClickListener(objHandler);
    }

    private void loadList()
    {
        try
        {
            ListView lv = (ListView) this.findViewById(R.id.lvListPromotions);

            ArrayList<Promotions> itemsCreditos = obtenerItems();
            adapter = new PromotionsAdapter(this, itemsCreditos);
            lv.setAdapter(adapter);

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Starts both lists afresh on each call, so rows and operators do not pile up across rebuilds.
     */
    private ArrayList<Promotions> obtenerItems()
    {
        try
        {
            String sbLogo, sbId, sbTitulo, sbOperador;
            items = new ArrayList<Promotions>();
            PromotionsADT.vcPromociones = new Vector();

            for (int i=0;i < LoginADT.vcPromotions.size(); i++)
            {
                sbOperador = LoginADT.vcPromotions.elementAt(i).getOperador();
                sbId = LoginADT.vcPromotions.elementAt(i).getId();
                sbTitulo = LoginADT.vcPromotions.elementAt(i).getDescripcion();
                // The date goes into the constructor slot held in sbLogo.
                sbLogo = LoginADT.vcPromotions.elementAt(i).getFecha(); // Fecha
                // A non-numeric id throws here; the catch then returns null, so loadList hands the
                // adapter null instead of the rows already built.
                items.add(new Promotions(Integer.parseInt(sbId), sbTitulo, sbLogo, sbOperador));
                PromotionsADT.vcPromociones.addElement(sbOperador);
            }
            return items;
        } catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * These dialog wrappers use the AlertDialogManager created in load(), so they depend on
     * onCreate having run.
     */
    public void showMessageProgress(String title, String message)
    {
        objAlert.showMessageProgress(this, title, message);
    }

    public void showMessagePopup(String title, String message)
    {
        objAlert.showAlertDialog(this, title, message);
    }

    public void miss()
    {
        objAlert.miss();
    }
}
