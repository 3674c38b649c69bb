package com.bralevo.recargas.Anulacion;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bralevo.recargas.R;
import com.bralevo.recargas.login.LoginADT;
import com.bralevo.recargas.recargas.CustomSpinnerAdapter;
import com.bralevo.recargas.suppliers.ListSuppliers;
import com.bralevo.recargas.utilities.AlertDialogManager;
import com.bralevo.recargas.utilities.GeneralMetodos;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen listing the sales that can be voided for the selected type ("R" top-ups or "S" services),
 * one row per sale, each with a void button.
 */
public class AnulacionActivity extends AppCompatActivity {
    private AnulacionHandler objHandler;
    /**
     * Used by Conexion inside the background tasks.
     */
    public Context context = this;
    private AlertDialogManager objAlert;
    public Spinner spTipoAnulacion ;
    public TableLayout tableLayout;
    private List<AnulacionDTO> lstAnulacionDTO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anulacion);
        init();
    }

    //SE INICIALIZAN LOS OBJECTOS Y VARIABLES
    private void init(){
        this.objHandler =  new AnulacionHandler(this);
        this.objAlert = new AlertDialogManager();
        this.lstAnulacionDTO = new ArrayList<>();
        // This default matches the first spinner item, so the header and the first request agree
        // before the user picks a type.
        LoginADT.sbTipoSelectedRecargas="R";
        spTipoAnulacion = (Spinner) findViewById(R.id.spTipoAnulacion);
        tableLayout = (TableLayout) findViewById(R.id.tlAnulacion);
        //************************** CONFIGURANDO SPINNER DE TIPO DE ANULACION ********************************
        List<ListSuppliers> lstTipoAnulacion = new ArrayList<>();
        // The fourth argument is the type code, read back as the footer when an item is selected
        // and sent in the requests; "R" is listed first and is the initial selection.
        lstTipoAnulacion.add(new ListSuppliers("-1",String.valueOf(1),getString(R.string.st_recargas),"R"));
        lstTipoAnulacion.add(new ListSuppliers("-1",String.valueOf(2),getString(R.string.st_pago_servicios),"S"));
        CustomSpinnerAdapter adapterTipoAnulacion = new CustomSpinnerAdapter(this,android.R.layout.simple_spinner_item,lstTipoAnulacion);
        spTipoAnulacion.setAdapter(adapterTipoAnulacion);
        // The spinner also reports its initial selection once laid out, so attaching the listener
        // is what starts the first search.
        spTipoAnulacion.setOnItemSelectedListener(objHandler);

        // The list is still empty here, so this only shows the no-data row until the search
        // returns.
        cargarTabla();
        actualizarActionBar();

    }

    public void cargarTabla() {
        // Limpia y después cree el header
        tableLayout.removeAllViews();
        // A null or empty list shows a single no-data row with no header or divider.
        if(lstAnulacionDTO == null || lstAnulacionDTO.size() == 0) {// NO HUBO DATOS
            TableRow headerRow = new TableRow(this);
            headerRow.addView(createCell(getString(R.string.st_no_hay_datos)));
            tableLayout.addView(headerRow);
            return;
        }
        //*************** CARGAR HEADER TABLE *******************
        TableRow headerRow = new TableRow(this);
        // Crear celdas del encabezado
        headerRow.addView(createHeaderCell(getString(R.string.name_id),false)); // NO MOSTRAR SOLO SERA UTILIZADO COMO CONTROL INTERNO
        headerRow.addView(createHeaderCell(getString(R.string.name_hora_venta)));
        // When the shared type is "S", the column is labelled as contract, otherwise as number;
        // the type must be updated before this runs.
        headerRow.addView(createHeaderCell(getString(LoginADT.sbTipoSelectedRecargas.equals("S")?R.string.name_contrato:R.string.name_numero)));
        headerRow.addView(createHeaderCell(getString(R.string.name_valor)));
        headerRow.addView(createHeaderCell(getString(R.string.name_accion)));
        tableLayout.addView(headerRow);
        tableLayout.addView(bottomLine());// Bottom line separada

        setColumnsTable();
    }

    //SETEAR LOS VALORES EN LAS COLUMNAS DE LA TABLA
    private void setColumnsTable(){
        // Cell order must match the header and AnulacionHandler.onClick, which reads index 0
        // (hidden id) and index 2 (number); the GONE id cell takes no space but still holds index
        // 0.
        for (AnulacionDTO objAnulacionDTO : lstAnulacionDTO) {
            TableRow row = new TableRow(this);
            TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            );
            layoutParams.setMargins(0, 0, 0, 2); // Agregar margen inferior de 2px
            row.setLayoutParams(layoutParams);

            // Agregar celdas a la fila con los datos.
            row.addView(createCell(String.valueOf(objAnulacionDTO.getId()),false)); // NO MOSTRAR SOLO SERA UTILIZADO COMO CONTROL INTERNO
            row.addView(createCell(objAnulacionDTO.getTiHoraVenta().toString()));
            row.addView(createCell(objAnulacionDTO.getSbNumeroVenta()));
            row.addView(createCell(GeneralMetodos.formatearDoubleConDosDecimales(objAnulacionDTO.getSbValor())));
            // The button's direct parent is this row, which onClick casts to TableRow.
            row.addView(createImageButton());

            // Agregar la fila a la tabla
            tableLayout.addView(row);
            // Each data row is followed by a divider, so the table's children alternate between
            // row and line.
            tableLayout.addView(bottomLine());
        }
    }

    // Función para crear una celda
    private TextView createCell(String text) {
        TextView cell = new TextView(this);
        cell.setText(text);
        int dpPadding = getResources().getDimensionPixelSize(R.dimen._9sdp);
        cell.setPadding(0, dpPadding, 0, dpPadding);
        cell.setGravity(Gravity.CENTER); // Centrar el texto
        return cell;
    }

    private TextView createCell(String text, boolean blisVisible) {
        TextView cell = createCell(text);
        // GONE removes the cell from the layout but keeps it as a child of the row, so its text
        // can still be read by index.
        cell.setVisibility(blisVisible ? View.VISIBLE : View.GONE);
        return cell;
    }

    // Función para crear una celda de encabezado
    private TextView createHeaderCell(String text) {
        TextView headerCell = createCell(text);
        headerCell.setTypeface(null, Typeface.BOLD); // Hacerlo resaltado
        return headerCell;
    }

    private TextView createHeaderCell(String text,boolean blisVisible) {
        TextView headerCell = createHeaderCell(text);
        headerCell.setVisibility(blisVisible?View.VISIBLE:View.GONE);
        return headerCell;
    }

    // Función para crear un ImageButton
    private ImageButton createImageButton() {
        ImageButton imageButton = new ImageButton(this);
        imageButton.setImageResource(R.drawable.anulacion_icon);
        imageButton.setColorFilter(getResources().getColor(R.color.botones)); // Color del icono
        imageButton.setBackgroundColor(getResources().getColor(android.R.color.transparent)); // Fondo transparente
        // All buttons share one handler; the row is found through the button's parent rather than
        // a stored index.
        imageButton.setOnClickListener(objHandler); // Agregar OnClickListener al ImageButton
        return imageButton;
    }

    // Función para crear una línea inferior
    private View bottomLine() {
        View bottomLine = new View(this);
        // Full-width line _1sdp high, in the same color as the icons.
        bottomLine.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen._1sdp)));
        bottomLine.setBackgroundColor(getResources().getColor(R.color.botones));
        return bottomLine;
    }

    public void setLstAnulacionDTO(List<AnulacionDTO> lstAnulacionDTO) {
        // This does not redraw; callers run cargarTabla afterwards.
        this.lstAnulacionDTO = lstAnulacionDTO;
    }

    //MOSTRAR EL POPUP DE PROGRESO DE LA PETICION
    public void showMessageProgress(String ptAsunto, String ptMensaje){
        objAlert.showMessageProgress(this, ptAsunto, ptMensaje);
    }

    //MOSTRAR EL POPUP DE MENSAJES
    public void showMessagePopup(String ptAsunto, String ptMensaje){
        objAlert.showAlertDialog(this, ptAsunto, ptMensaje);
    }

    //QUITAR EL POPUP DE PROGRESO
    public void miss(){
        objAlert.miss();
    }
    //ESTA FUNCION ACTUALIZA LA BARRA DE ACCION
    public void actualizarActionBar() {
        // The action bar can be absent, depending on the theme.
        if (getSupportActionBar() != null) {
            // Personalizar la barra de acciones
            getSupportActionBar().setCustomView(
                    GeneralMetodos.CustomActionBar(this,
                            R.drawable.anulacion_icon,
                            "-1"
                            ));
        }
    }
}
