package stubs;

import static stubs.BackendStub.*;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in services of Notas de retiro and the histories: look up and pay a withdrawal order
 * (109761), the withdrawals paid (109759), the seller's balance movements (109093) and the sales
 * (109758), each computed from what the stand-in recorded for the seller in the date range.
 */
public class HistorialServices {

    /** Fields of an "orden" row (a withdrawal order). */
    static final int O_NUMERO = 0, O_CLAVE = 1, O_CODIGO_USUARIO = 2, O_DOCUMENTO = 3, O_OPERADOR = 4, O_VALOR = 5,
            O_ESTADO = 6, O_FICHO = 7, O_FECHA = 8, O_HORA = 9, O_REFERENCIA = 10, O_TIPO_CUPO = 11;

    static void registrar(BackendStub stub) {
        // 109761: ficho|operador|codigoUsuario|documento|numeroOrden|claveOrden|valor|consulta
        // consulta "true": numeroOrden|codigoUsuario|documento|valor|operador
        // consulta "false" (pays it): the five ticket lines, fecha, hora, valor, saldo, referencia, numeroOrden
        stub.servicio("109761", args -> {
            String[] v = stub.vendedor(args[0]);
            String[] orden = stub.buscar("orden", O_NUMERO, args[4]);
            if (orden == null || !orden[O_OPERADOR].equals(args[1])) {
                return error(50, "La orden " + args[4] + " no existe");
            }
            if (!orden[O_CODIGO_USUARIO].equals(args[2]) || !orden[O_DOCUMENTO].equals(args[3]) || !orden[O_CLAVE].equals(args[5])) {
                return error(51, "Los datos de la orden no coinciden");
            }
            if (!"Pendiente".equals(orden[O_ESTADO])) {
                return error(52, "La orden " + args[4] + " ya fue pagada");
            }
            String operador = stub.buscar("proveedor", 0, orden[O_OPERADOR])[1];
            if (Boolean.parseBoolean(args[7])) {
                return ok(orden[O_NUMERO], orden[O_CODIGO_USUARIO], orden[O_DOCUMENTO], orden[O_VALOR], operador);
            }
            if (Math.abs(Double.parseDouble(args[6]) - Double.parseDouble(orden[O_VALOR])) > 0.001) {
                return error(53, "El valor no coincide con la orden");
            }
            int campo = campoSaldo(v);
            v[campo] = monto(Double.parseDouble(v[campo]) + Double.parseDouble(orden[O_VALOR]));
            orden[O_ESTADO] = "Pagada";
            orden[O_FICHO] = v[V_FICHO];
            orden[O_FECHA] = hoy();
            orden[O_HORA] = ahora();
            orden[O_REFERENCIA] = stub.siguiente("referencia");
            orden[O_TIPO_CUPO] = v[V_TIPO_CUPO];
            List<String> campos = new ArrayList<>(List.of(stub.tabla("ticketPago").get(0)));
            campos.addAll(List.of(orden[O_FECHA], orden[O_HORA], orden[O_VALOR], v[campo], orden[O_REFERENCIA], orden[O_NUMERO]));
            return ok(campos.toArray(new String[0]));
        });

        // 109759: desde|hasta|ficho -> fecha|hora|producto|numeroOrden|documento|valor per withdrawal paid
        stub.servicio("109759", args -> {
            String rango = rango(args);
            if (rango != null) {
                return rango;
            }
            List<String[]> lista = new ArrayList<>();
            for (String[] o : retiros(stub, stub.vendedor(args[2]), args[0], args[1])) {
                lista.add(new String[]{o[O_FECHA], o[O_HORA], stub.buscar("proveedor", 0, o[O_OPERADOR])[1], o[O_NUMERO],
                        o[O_DOCUMENTO], o[O_VALOR]});
            }
            return okLista(lista);
        });

        // 109093: desde|hasta|ficho|tipoCupo| (T, CA or CV) -> per balance movement: fecha|hora|categoria|
        // operador|numero|estado|tipoCupo|saldoAnterior|saldoPosterior|valor|documento
        stub.servicio("109093", args -> {
            String rango = rango(args);
            if (rango != null) {
                return rango;
            }
            if (!List.of("T", "CA", "CV").contains(args[3])) {
                return error(31, "Tipo de cupo desconocido: " + args[3]);
            }
            List<String[]> lista = new ArrayList<>();
            for (String[] m : movimientos(stub, stub.vendedor(args[2]))) {
                if (enRango(m[0], args[0], args[1]) && ("T".equals(args[3]) || args[3].equals(m[6]))) {
                    lista.add(m);
                }
            }
            return okLista(lista);
        });

        // 109758: desde|hasta|ficho|categoria (the label the app shows) -> per active sale: fecha|hora|
        // referencia|categoria|operador|numero|valor|comision|tipoCupo|documento
        stub.servicio("109758", args -> {
            String rango = rango(args);
            if (rango != null) {
                return rango;
            }
            String[] v = stub.vendedor(args[2]);
            String categoria = args[3];
            List<String[]> lista = new ArrayList<>();
            if ("Notas retiro".equals(categoria)) {
                for (String[] o : retiros(stub, v, args[0], args[1])) {
                    lista.add(new String[]{o[O_FECHA], o[O_HORA], o[O_REFERENCIA], categoria, stub.buscar("proveedor", 0, o[O_OPERADOR])[1],
                            o[O_NUMERO], o[O_VALOR], monto(0), o[O_TIPO_CUPO], o[O_DOCUMENTO]});
                }
                return okLista(lista);
            }
            if (!List.of("Todas", "Recargas", "Seguros", "Paquetes", "Pago de servicios", "Recargas deportivas").contains(categoria)) {
                return error(32, "Categoria desconocida: " + categoria);
            }
            for (String[] s : stub.tabla("venta")) {
                if (s[S_FICHO].equals(v[V_FICHO]) && "Activa".equals(s[S_ESTADO]) && enRango(s[S_FECHA], args[0], args[1])
                        && enCategoria(s, categoria)) {
                    lista.add(new String[]{s[S_FECHA], s[S_HORA], s[S_REFERENCIA], s[S_CATEGORIA], s[S_OPERADOR], s[S_NUMERO],
                            s[S_VALOR], s[S_COMISION], s[S_TIPO_CUPO], s[S_DOCUMENTO].isEmpty() ? "-" : s[S_DOCUMENTO]});
                }
            }
            return okLista(lista);
        });
    }

    /** Whether a sale falls under a category label of the sales-history dialog. */
    private static boolean enCategoria(String[] venta, String etiqueta) {
        boolean deportiva = "RD".equals(venta[S_TIPO_PRODUCTO]);
        switch (etiqueta) {
            case "Todas":
                return true;
            case "Recargas deportivas":
                return deportiva;
            case "Recargas":
                return !deportiva && "Recargas".equals(venta[S_CATEGORIA]);
            case "Pago de servicios":
                return "Facturas".equals(venta[S_CATEGORIA]);
            default:
                return etiqueta.equals(venta[S_CATEGORIA]);
        }
    }

    /** The withdrawal orders the seller paid in the range. */
    private static List<String[]> retiros(BackendStub stub, String[] v, String desde, String hasta) {
        List<String[]> lista = new ArrayList<>();
        for (String[] o : stub.tabla("orden")) {
            if ("Pagada".equals(o[O_ESTADO]) && o[O_FICHO].equals(v[V_FICHO]) && enRango(o[O_FECHA], desde, hasta)) {
                lista.add(o);
            }
        }
        return lista;
    }

    /**
     * Every change of the seller's balances in time order (sales, annulments, withdrawals paid),
     * each with the balance before and after it, worked back from the balances the seller has now.
     */
    private static List<String[]> movimientos(BackendStub stub, String[] v) {
        List<String[]> lista = new ArrayList<>();   // the reply's 11 fields, then the sort key and the change
        for (String[] s : stub.tabla("venta")) {
            if (s[S_FICHO].equals(v[V_FICHO])) {
                lista.add(movimiento(s[S_FECHA], s[S_HORA], s[S_CATEGORIA], s[S_OPERADOR], s[S_NUMERO], s[S_ESTADO], s[S_TIPO_CUPO],
                        s[S_VALOR], s[S_DOCUMENTO], s[S_REFERENCIA], -1));
            }
        }
        // anulacion|orden|referencia de la venta|ficho|fecha|hora
        for (String[] a : stub.tabla("anulacion")) {
            String[] s = stub.buscar("venta", S_REFERENCIA, a[1]);
            if (a[2].equals(v[V_FICHO])) {
                lista.add(movimiento(a[3], a[4], s[S_CATEGORIA], s[S_OPERADOR], s[S_NUMERO], "Anulación", s[S_TIPO_CUPO],
                        s[S_VALOR], s[S_DOCUMENTO], a[0], 1));
            }
        }
        for (String[] o : stub.tabla("orden")) {
            if ("Pagada".equals(o[O_ESTADO]) && o[O_FICHO].equals(v[V_FICHO])) {
                lista.add(movimiento(o[O_FECHA], o[O_HORA], "Notas retiro", stub.buscar("proveedor", 0, o[O_OPERADOR])[1],
                        o[O_NUMERO], "Pagada", o[O_TIPO_CUPO], o[O_VALOR], o[O_DOCUMENTO], o[O_REFERENCIA], 1));
            }
        }
        lista.sort(Comparator.comparing(m -> m[11]));
        double cupoVenta = Double.parseDouble(v[V_CUPO_VENTA]), cupoAmpliacion = Double.parseDouble(v[V_CUPO_AMPLIACION]);
        for (int i = lista.size() - 1; i >= 0; i--) {
            String[] m = lista.get(i);
            boolean ampliacion = "CA".equals(m[6]);
            double despues = ampliacion ? cupoAmpliacion : cupoVenta;
            double antes = despues - Double.parseDouble(m[12]);
            m[7] = monto(antes);
            m[8] = monto(despues);
            if (ampliacion) {
                cupoAmpliacion = antes;
            } else {
                cupoVenta = antes;
            }
        }
        List<String[]> registros = new ArrayList<>();
        for (String[] m : lista) {
            registros.add(Arrays.copyOf(m, 11));
        }
        return registros;
    }

    private static String[] movimiento(String fecha, String hora, String categoria, String operador, String numero, String estado,
                                       String tipoCupo, String valor, String documento, String orden, int signo) {
        return new String[]{fecha, hora, categoria, operador, numero, estado, tipoCupo, null, null, valor,
                documento.isEmpty() ? "-" : documento, fecha + hora + String.format("%010d", Long.parseLong(orden)),
                String.valueOf(signo * Double.parseDouble(valor))};
    }

    private static boolean enRango(String fecha, String desde, String hasta) {
        return fecha.compareTo(desde) >= 0 && fecha.compareTo(hasta) <= 0;
    }

    /** An error reply when desde|hasta is not a date range, else null. */
    private static String rango(String[] args) {
        SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        formato.setLenient(false);
        try {
            if (formato.parse(args[0]).after(formato.parse(args[1]))) {
                return error(30, "La fecha inicial es posterior a la final");
            }
            return null;
        } catch (ParseException e) {
            return error(30, "Fecha invalida");
        }
    }
}
