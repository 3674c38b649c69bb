/*
 * Sets up the insurance payment screen. init binds the layout's views and adds input filters to
 * the plate, name, surname and email fields. One SegurosHandler listens for clicks, item clicks
 * and focus changes on the buttons and on the operator and brand fields. The operator choices come
 * from the static SegurosADT.vcOperadores list, are turned into ListSuppliers items and shown
 * through a custom autocomplete adapter. The first operator is preselected and its code and name
 * are written to static SegurosADT fields. Dialogs are shown through one AlertDialogManager that
 * init creates.
 */
package com.bralevo.recargas.PagoSeguros;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;

import com.bralevo.recargas.R;
import com.bralevo.recargas.suppliers.ListSuppliers;
import com.bralevo.recargas.utilities.AlertDialogManager;

import java.util.ArrayList;
import java.util.List;

public class SegurosActivity extends AppCompatActivity {

    /**
     * The field initializer runs when the activity object is constructed, before onCreate, so
     * context refers to the activity as soon as it exists.
     */
    public Context context = this;
    public ViewFlipper viewFlipper;

    public TextView txtTipoVehiculo,txtColor,txtCilindraje,txtUso,txtPlazosDePlan,txtValorSeguro;
    public TextView txtProvincia,txtNombres,txtApellidos,txtProducto;
    public EditText edtPlaca,edtChasis,edtDocumento,edtNombre,edtTelefono,edtCorreo,edtApellidos;
    public Button btnPrevio,btnSiguiente,btnCobertura,btnConfirmar;

    public AutoCompleteTextView  actvOperador, actvMarca, actvAnio,actvProvincia,actvModelo,actvProducto,actvTipoVehiculo,actvColores;
    public CustonCompleteTextAdapterSeguros adapterOperadores,adapterMarcas,adapterAnio,adapterProvincias,adapterModelosXMarca,adapterProductos,adapterColores,adapterTipoVehiculo;
    public ArrayAdapter adapterOperador;
    /**
     * Most of these lists are created empty in init. lstOperadores is kept as a local variable
     * there instead.
     */
    public List<ListSuppliers> lstMarcas,lstAnios,lstProvincias,lstModelos,lstProductos,lstTipoVehiculo,lstColores,lstCilindraje;
    public ArrayAdapter<String> adapterTipoDocumento,adapterCilindraje,adapterUso,adapterPlazos;
    public Spinner spTipoDocumento,spCilindraje,spUso,spPlazosDePlan;
    private SegurosHandler objSegurosHandler;
    private AlertDialogManager objAlert;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pago_seguros);
        init();
    }
    /**
     * Android runs a field's filters in array order, and each filter's output becomes the input of
     * the next. On the plate field, typed text is therefore upper-cased first and then cut to 10
     * characters by LengthFilter.
     */
    InputFilter uppercaseFilter = new InputFilter() { //Filtro para que el texto sea en mayusculas
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The source is converted as a whole and start and end are not used. Typing "abc"
            // inserts "ABC".
            return source.toString().toUpperCase();
        }
    };
    InputFilter spaceFilter = new InputFilter() { //Filtro de espacios: acepta el texto tal cual, sin modificarlo
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                if (Character.isWhitespace(source.charAt(i))) {
                    return null;
                }
            }
            return null;
        }
    };
    /**
     * Returning "" drops the entire inserted chunk, not only the separator. Pasting "a&b" inserts
     * nothing, while returning null keeps the input unchanged.
     */
    InputFilter separadoresFilter = new InputFilter() { //Filtro para que el texto no admita los caracteres | y &
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                if (source.charAt(i) == '&' || source.charAt(i) == '|') {
                    return "";
                }
            }
            return null;
        }
    };

    private void init() {
        objAlert = new AlertDialogManager();
        // The handler has to exist before the setOnClickListener and listener calls below. It is
        // given the activity so it can reach these public view fields.
        objSegurosHandler = new SegurosHandler(this);

        actvOperador=(AutoCompleteTextView)findViewById(R.id.actvOperadorSeguros);
        actvMarca=(AutoCompleteTextView)findViewById(R.id.actvMarca);
        actvAnio=(AutoCompleteTextView)findViewById(R.id.actvAnio);
        actvProvincia=(AutoCompleteTextView)findViewById(R.id.actvProvincia);
        actvModelo=(AutoCompleteTextView)findViewById(R.id.actvModelo);
        actvProducto=(AutoCompleteTextView)findViewById(R.id.actvProducto);

        edtChasis=(EditText) findViewById(R.id.edtChasis);
        edtPlaca=(EditText) findViewById(R.id.edtPlaca);
        edtDocumento=(EditText) findViewById(R.id.edtDocumento);
        edtNombre=(EditText) findViewById(R.id.edtNombre);
        edtApellidos=(EditText) findViewById(R.id.edtApellidos);
        edtTelefono=(EditText) findViewById(R.id.edtTelefono);
        edtCorreo=(EditText) findViewById(R.id.edtCorreo);

        btnPrevio=(Button)findViewById(R.id.btnPrevio);
        btnSiguiente=(Button)findViewById(R.id.btnSiguiente);
        btnCobertura=(Button)findViewById(R.id.btnCobertura);
        btnConfirmar=(Button)findViewById(R.id.btnConfirmar);

        txtValorSeguro=(TextView)findViewById(R.id.txtValorSeguro);
        txtProvincia =(TextView)findViewById(R.id.txtProvincia);
        txtNombres=(TextView)findViewById(R.id.txtNombres);
        txtApellidos=(TextView)findViewById(R.id.txtApellidos);
        txtProducto=(TextView)findViewById(R.id.txtProducto);
        spTipoDocumento=(Spinner)findViewById(R.id.spTipoDocumento);

        viewFlipper=(ViewFlipper)findViewById(R.id.viewFlipper);

        btnPrevio.setOnClickListener(objSegurosHandler);
        btnSiguiente.setOnClickListener(objSegurosHandler);
        btnCobertura.setOnClickListener(objSegurosHandler);
        btnConfirmar.setOnClickListener(objSegurosHandler);

        txtTipoVehiculo=(TextView)findViewById(R.id.txtTipoVehiculo);
        txtColor=(TextView)findViewById(R.id.txtColor);
        txtCilindraje=(TextView)findViewById(R.id.txtCilindraje);
        txtUso=(TextView)findViewById(R.id.txtUso);
        txtPlazosDePlan=(TextView)findViewById(R.id.txtPlazosDePlan);

        actvTipoVehiculo=(AutoCompleteTextView)findViewById(R.id.actvTipoVehiculo);
        actvColores=(AutoCompleteTextView)findViewById(R.id.actvColores);

        spCilindraje=(Spinner)findViewById(R.id.spCilindraje);
        spUso=(Spinner)findViewById(R.id.spUso);
        spPlazosDePlan=(Spinner)findViewById(R.id.spPlazosDePlan);

        lstTipoVehiculo = new ArrayList<ListSuppliers>();
        lstCilindraje = new ArrayList<ListSuppliers>();
        lstColores = new ArrayList<ListSuppliers>();

        lstProvincias = new ArrayList<ListSuppliers>();
        lstMarcas = new ArrayList<ListSuppliers>();
        lstModelos = new ArrayList<ListSuppliers>();
        lstProductos = new ArrayList<ListSuppliers>();
        lstAnios = new ArrayList<ListSuppliers>();

        // The email field gets only the separator filter, so it has no case change and no length
        // limit.
        edtPlaca.setFilters(new InputFilter[]{uppercaseFilter,new InputFilter.LengthFilter(10)});
        edtNombre.setFilters(new InputFilter[]{uppercaseFilter,new InputFilter.LengthFilter(30),spaceFilter});
        edtApellidos.setFilters(new InputFilter[]{uppercaseFilter,new InputFilter.LengthFilter(30),spaceFilter});
        edtCorreo.setFilters(new InputFilter[]{separadoresFilter});

        // The model field and the Previous button start disabled, and the button is tinted gray.
        // The handler's other methods decide when they change.
        actvModelo.setEnabled(false);
        btnPrevio.setEnabled(false);
        btnPrevio.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.gray)));

        List<ListSuppliers> lstOperadores=obtenerOperadores();
        adapterOperadores = new CustonCompleteTextAdapterSeguros(this,android.R.layout.simple_dropdown_item_1line,lstOperadores);
        actvOperador.setAdapter(adapterOperadores);

        //Se selecciona por defecto el primer operador disponible
        adapterOperador = (ArrayAdapter) actvOperador.getAdapter();
        // If the operator list is empty, nothing is preselected and the static SegurosADT operator
        // fields keep whatever values they had before.
        if (adapterOperador != null && adapterOperador.getCount() > 0){
            actvOperador.setText(lstOperadores.get(0).getHeader(),false);
            // The code was built with String.valueOf from an int in setDataOperadores, so parsing
            // gets the number back. Operator 5 becomes "5" and then 5 again.
            SegurosADT.nuCodigoOperadorPago = Integer.parseInt(lstOperadores.get(0).getCodigo());
            SegurosADT.sbNombreOperadorPago = lstOperadores.get(0).getHeader();
        }

        actvOperador.setOnItemClickListener(objSegurosHandler);
        actvOperador.setOnClickListener(objSegurosHandler);
        actvOperador.setOnFocusChangeListener(objSegurosHandler);
        actvMarca.setOnFocusChangeListener(objSegurosHandler);
        // validarVista runs after the default operator has been stored and the listeners are
        // attached, so it sees the preselected operator.
        objSegurosHandler.validarVista();

        edtPlaca.requestFocus();
    }

    private ArrayList<ListSuppliers> obtenerOperadores(){
        ArrayList<ListSuppliers> lstList = new ArrayList<>();
        try{
            // If vcOperadores is null, or building an item fails, the exception is printed and
            // whatever was collected up to that point is returned. A failure before the first item
            // returns an empty list.
            for (SegurosADT itemSuppliers : SegurosADT.vcOperadores) {
                lstList.add(setDataOperadores(itemSuppliers));
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return lstList;
    }

    public ListSuppliers setDataOperadores(SegurosADT itemSuppliers){
        ListSuppliers objListSuppliers = new ListSuppliers();
        objListSuppliers.setCodigo(String.valueOf(itemSuppliers.getNuCodigoOperador()));
        objListSuppliers.setHeader(itemSuppliers.getSbNombreOperador());
        // Each item records the operator field's view id alongside its code and name.
        objListSuppliers.setNuAutoCompleteId(R.id.actvOperadorSeguros);
        return objListSuppliers;
    }

    /**
     * These helpers use the objAlert created in init, so they must not be called before onCreate
     * has run.
     */
    public void showMessageProgress(String sbTittle, String sbMsg){
        objAlert.showMessageProgress(this,sbTittle,sbMsg);
    }

    public void showMessagePopup(String sbTittle, String sbMsg){
        objAlert.showAlertDialog(this,sbTittle,sbMsg);
    }
    public void miss(){
        objAlert.miss();
    }

}
