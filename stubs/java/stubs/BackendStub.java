package stubs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Pattern;

/**
 * STAND-IN for the app's backend TCP server (not the real backend): the project's own small server
 * for the one-line protocol of net/Conexion.java, listening on 127.0.0.1. A request is
 * {@code code[&arg|arg...]}; the reply is one line, {@code 0&payload} on success or
 * {@code code&description} on an error. Its state (sellers, balances, catalogues, sales...) starts
 * from the plain data file stubs/backend-data.txt ({@code table|field|field...} lines) and changes
 * as requests arrive. Each area's services are registered by their own class.
 *
 * Run on its own: {@code java -cp target/test-classes stubs.BackendStub [port] [data file]}.
 */
public class BackendStub {

    public static final String C = "|", R = "&", L = "^", NUMERAL = "#", VIRGULILLA = "~";

    private final Map<String, List<String[]>> tablas = new LinkedHashMap<>();
    private final Map<String, Function<String[], String>> servicios = new HashMap<>();
    private ServerSocket servidor;

    public BackendStub(Path datos) throws IOException {
        for (String linea : Files.readAllLines(datos, StandardCharsets.UTF_8)) {
            if (!linea.isBlank() && !linea.startsWith("#")) {
                String[] campos = linea.split(Pattern.quote(C), -1);
                agregar(campos[0], Arrays.copyOfRange(campos, 1, campos.length));
            }
        }
        LoginServices.registrar(this);
        HomeServices.registrar(this);
        VentasServices.registrar(this);
        FacturasServices.registrar(this);
        SegurosServices.registrar(this);
        HistorialServices.registrar(this);
    }

    /** Registers the handler of a service code; it gets the request's arguments. */
    public void servicio(String codigo, Function<String[], String> atencion) {
        servicios.put(codigo, atencion);
    }

    public synchronized String atender(String peticion) {
        int corte = peticion.indexOf(R);
        String codigo = corte < 0 ? peticion : peticion.substring(0, corte);
        String[] args = corte < 0 ? new String[0] : peticion.substring(corte + 1).split(Pattern.quote(C), -1);
        Function<String[], String> atencion = servicios.get(codigo.trim());
        // every request received is kept in the table "peticion": code, then its arguments
        List<String> recibida = new ArrayList<>(List.of(codigo.trim()));
        recibida.addAll(List.of(args));
        agregar("peticion", recibida.toArray(new String[0]));
        if (atencion == null) {
            return error(99, "Servicio no disponible: " + codigo);
        }
        try {
            return atencion.apply(args);
        } catch (RuntimeException e) {
            return error(98, "Peticion invalida: " + e.getMessage());
        }
    }

    // ---- state ----

    public List<String[]> tabla(String nombre) {
        return tablas.computeIfAbsent(nombre, k -> new ArrayList<>());
    }

    public void agregar(String tabla, String... campos) {
        tabla(tabla).add(campos);
    }

    /** First row of the table whose field {@code campo} equals {@code valor}, or null. */
    public String[] buscar(String tabla, int campo, String valor) {
        for (String[] fila : tabla(tabla)) {
            if (campo < fila.length && fila[campo].equals(valor)) {
                return fila;
            }
        }
        return null;
    }

    public String valor(String tabla) {
        return tabla(tabla).get(0)[0];
    }

    /** Next number of a counter kept in the table "contador" ({@code contador|name|last}). */
    public String siguiente(String contador) {
        String[] fila = buscar("contador", 0, contador);
        if (fila == null) {
            fila = new String[]{contador, "1000"};
            agregar("contador", fila);
        }
        fila[1] = String.valueOf(Long.parseLong(fila[1]) + 1);
        return fila[1];
    }

    // ---- sellers and sales ----

    /** Fields of a "vendedor" row. */
    public static final int V_USUARIO = 0, V_CLAVE = 1, V_FICHO = 2, V_CODIGO = 3, V_NOMBRE = 4, V_TIPO = 5,
            V_TIPO_CUPO = 6, V_TIPO_CUPO_AMPLIACION = 7, V_CUPO_VENTA = 8, V_CUPO_AMPLIACION = 9,
            V_SALDO_FACTURAS = 10, V_CONSECUTIVO = 11, V_INSTANCIA = 12;

    /** Fields of a "venta" row, one per sale recorded. */
    public static final int S_REFERENCIA = 0, S_FICHO = 1, S_FECHA = 2, S_HORA = 3, S_CATEGORIA = 4,
            S_TIPO_PRODUCTO = 5, S_OPERADOR = 6, S_NUMERO = 7, S_VALOR = 8, S_COMISION = 9, S_TIPO_CUPO = 10,
            S_DOCUMENTO = 11, S_ESTADO = 12;

    public String[] vendedor(String ficho) {
        String[] fila = buscar("vendedor", V_FICHO, ficho);
        if (fila == null) {
            throw new IllegalArgumentException("ficho desconocido " + ficho);
        }
        return fila;
    }

    /** The balance field that the seller's quota type debits: CA is the extension quota, else the sales quota. */
    public static int campoSaldo(String[] vendedor) {
        return "CA".equals(vendedor[V_TIPO_CUPO]) ? V_CUPO_AMPLIACION : V_CUPO_VENTA;
    }

    /** Takes {@code valor} from the seller's balance; false, and nothing taken, when it falls short. */
    public boolean debitar(String[] vendedor, double valor) {
        int campo = campoSaldo(vendedor);
        double saldo = Double.parseDouble(vendedor[campo]);
        if (valor > saldo) {
            return false;
        }
        vendedor[campo] = monto(saldo - valor);
        return true;
    }

    /** Commission of a sale of that operator code: its rate in the table "comision" (% of the value), else none. */
    public double comision(String proveedor, double valor) {
        String[] fila = buscar("comision", 0, proveedor);
        return fila == null ? 0 : valor * Double.parseDouble(fila[1]) / 100;
    }

    /** Records a sale of today with a new reference and returns its row. */
    public String[] registrarVenta(String[] vendedor, String categoria, String tipoProducto, String operador,
                                   String numero, double valor, double comision, String documento) {
        String[] venta = {siguiente("referencia"), vendedor[V_FICHO], hoy(), ahora(), categoria, tipoProducto,
                operador, numero, monto(valor), monto(comision), vendedor[V_TIPO_CUPO], documento, "Activa"};
        agregar("venta", venta);
        return venta;
    }

    // ---- replies ----

    public static String ok(String... campos) {
        return "0" + R + String.join(C, campos);
    }

    public static String okLista(List<String[]> registros) {
        StringBuilder sb = new StringBuilder("0").append(R);
        for (int i = 0; i < registros.size(); i++) {
            sb.append(i == 0 ? "" : R).append(String.join(C, registros.get(i)));
        }
        return sb.toString();
    }

    public static String error(int codigo, String descripcion) {
        return codigo + R + descripcion;
    }

    public static String monto(double valor) {
        return String.format(Locale.US, "%.2f", valor);
    }

    public static String hoy() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    public static String ahora() {
        return new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date());
    }

    // ---- network ----

    /** Listens on 127.0.0.1 ({@code puerto} 0 takes a free one); returns the port. */
    public int iniciar(int puerto) throws IOException {
        servidor = new ServerSocket(puerto, 50, InetAddress.getLoopbackAddress());
        Thread hilo = new Thread(() -> {
            while (!servidor.isClosed()) {
                try (Socket s = servidor.accept()) {
                    String peticion = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8)).readLine();
                    OutputStream out = s.getOutputStream();
                    out.write((atender(peticion == null ? "" : peticion) + "\n").getBytes(StandardCharsets.UTF_8));
                    out.flush();
                } catch (IOException e) {
                    // closed or a peer that went away: next connection
                }
            }
        }, "backend-stub");
        hilo.setDaemon(true);
        hilo.start();
        return servidor.getLocalPort();
    }

    public void detener() throws IOException {
        servidor.close();
    }

    public static Path datosPorDefecto() {
        return Paths.get(System.getProperty("stubs.data", "stubs/backend-data.txt"));
    }

    public static void main(String[] args) throws Exception {
        int puerto = args.length > 0 ? Integer.parseInt(args[0]) : 30450;
        BackendStub stub = new BackendStub(args.length > 1 ? Paths.get(args[1]) : datosPorDefecto());
        System.out.println("Backend stand-in on 127.0.0.1:" + stub.iniciar(puerto));
        Thread.currentThread().join();
    }
}
