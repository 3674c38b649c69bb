package stubs;

import static stubs.BackendStub.*;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in services of Facturas and Anulación: the bills of an account (109099, shared code with the
 * energy contract lookup), paying them (500007), the seller's sales that can be annulled (109091)
 * annulling one (109087) and the seller's balances (500004). Tables: "cuenta", "factura", "ticketPago", "anulacion" (see the data file).
 */
public class FacturasServices {

    /** Fields of a "factura" row. */
    static final int F_OPERADOR = 0, F_CUENTA = 1, F_VENCIMIENTO = 2, F_VALOR = 3, F_ESTADO = 4, F_REFERENCIA = 5;

    static void registrar(BackendStub stub) {
        // 500007: ficho|clave|cuenta|operador|total| -> the five ticket lines, fecha, hora, telefono,
        // totalPagado, saldo, referencia, tipoCupo, resolucion, mensajesPendientes
        stub.servicio("500007", args -> {
            String[] v = stub.vendedor(args[0]);
            if (!v[V_CLAVE].equals(args[1])) {
                return error(171, "Usuario o clave incorrectos");
            }
            String[] operador = operadorFacturas(stub, args[3]);
            if (operador == null || cuenta(stub, args[3], args[2]) == null) {
                return error(40, "Cuenta " + args[2] + " no encontrada");
            }
            List<String[]> pendientes = pendientes(stub, args[3], args[2]);
            if (pendientes.isEmpty()) {
                return error(41, "La cuenta no tiene facturas pendientes");
            }
            double total = total(pendientes);
            if (Math.abs(total - Double.parseDouble(args[4].replace(",", ""))) > 0.001) {
                return error(42, "El valor no coincide con las facturas pendientes");
            }
            if (!stub.debitar(v, total)) {
                return error(20, "Saldo insuficiente");
            }
            String[] venta = stub.registrarVenta(v, "Facturas", "S", operador[1], args[2], total, stub.comision(args[3], total), "-");
            for (String[] factura : pendientes) {
                factura[F_ESTADO] = "Pagada";
                factura[F_REFERENCIA] = venta[S_REFERENCIA];
            }
            List<String> campos = new ArrayList<>(List.of(stub.tabla("ticketPago").get(0)));
            campos.addAll(List.of(venta[S_FECHA], venta[S_HORA], args[2], monto(total), v[campoSaldo(v)],
                    venta[S_REFERENCIA], v[V_TIPO_CUPO], "-", "0"));
            return ok(campos.toArray(new String[0]));
        });

        // 109091: ficho|tipo -> one record per active sale of that type: referencia|hora (12 h)|numero|valor.
        // Type "R" is a top-up or package sale, "S" a bill payment.
        stub.servicio("109091", args -> {
            String[] v = stub.vendedor(args[0]);
            List<String[]> lista = new ArrayList<>();
            for (String[] venta : stub.tabla("venta")) {
                if (venta[S_FICHO].equals(v[V_FICHO]) && "Activa".equals(venta[S_ESTADO]) && args[1].equals(tipoAnulacion(venta))) {
                    lista.add(new String[]{venta[S_REFERENCIA], hora12(venta[S_HORA]), venta[S_NUMERO], venta[S_VALOR]});
                }
            }
            return okLista(lista);
        });

        // 109087: referencia|tipo|ficho -> referencia|saldo|tipoCupo. The amount goes back to the balance
        // the sale was taken from; a paid bill is pending again.
        stub.servicio("109087", args -> {
            String[] v = stub.vendedor(args[2]);
            String[] venta = stub.buscar("venta", S_REFERENCIA, args[0]);
            if (venta == null || !venta[S_FICHO].equals(v[V_FICHO]) || !"Activa".equals(venta[S_ESTADO])
                    || !args[1].equals(tipoAnulacion(venta))) {
                return error(60, "La venta " + args[0] + " no se puede anular");
            }
            venta[S_ESTADO] = "Anulada";
            int campo = "CA".equals(venta[S_TIPO_CUPO]) ? V_CUPO_AMPLIACION : V_CUPO_VENTA;
            v[campo] = monto(Double.parseDouble(v[campo]) + Double.parseDouble(venta[S_VALOR]));
            for (String[] factura : stub.tabla("factura")) {
                if (venta[S_REFERENCIA].equals(factura[F_REFERENCIA])) {
                    factura[F_ESTADO] = "Pendiente";
                    factura[F_REFERENCIA] = "";
                }
            }
            stub.agregar("anulacion", stub.siguiente("referencia"), venta[S_REFERENCIA], v[V_FICHO], hoy(), ahora());
            return ok(venta[S_REFERENCIA], v[campo], venta[S_TIPO_CUPO]);
        });

        // 500004: ficho| -> tipoCupo|saldo|tipoCupoAmpliacion|saldoFacturas. Bills are paid from the
        // same balance as the sales (500007), so both balances are the one of the seller's quota type.
        stub.servicio("500004", args -> {
            String[] v = stub.vendedor(args[0]);
            return ok(v[V_TIPO_CUPO], v[campoSaldo(v)], v[V_TIPO_CUPO_AMPLIACION], v[campoSaldo(v)]);
        });
    }

    /**
     * 109099 as a bills lookup: operador|cuenta|consecutivo, three fields and no trailing separator
     * (the energy contract lookup sends proveedor|contrato|ficho| , four fields, the last one empty).
     * Reply: cuenta|nombre|apellido|vencimiento~valor^...|total, the pending bills only.
     */
    static String consultarFacturas(BackendStub stub, String[] args) {
        if (args.length != 3 || !args[2].matches("\\d+")) {
            return error(98, "Peticion invalida");
        }
        if (operadorFacturas(stub, args[0]) == null) {
            return error(43, "Operador " + args[0] + " no es de facturas");
        }
        String[] cuenta = cuenta(stub, args[0], args[1]);
        if (cuenta == null) {
            return error(40, "Cuenta " + args[1] + " no encontrada");
        }
        List<String[]> pendientes = pendientes(stub, args[0], args[1]);
        List<String> bloque = new ArrayList<>();
        for (String[] factura : pendientes) {
            bloque.add(factura[F_VENCIMIENTO] + VIRGULILLA + factura[F_VALOR]);
        }
        return ok(cuenta[1], cuenta[2], cuenta[3], String.join(L, bloque), monto(total(pendientes)));
    }

    /** The "proveedor" row of a bills operator (tipoSuppliers "S"), or null. */
    private static String[] operadorFacturas(BackendStub stub, String codigo) {
        String[] p = stub.buscar("proveedor", 0, codigo);
        return p != null && "S".equals(p[4]) ? p : null;
    }

    private static String[] cuenta(BackendStub stub, String operador, String numero) {
        for (String[] c : stub.tabla("cuenta")) {
            if (c[0].equals(operador) && c[1].equals(numero)) {
                return c;
            }
        }
        return null;
    }

    private static List<String[]> pendientes(BackendStub stub, String operador, String numero) {
        List<String[]> lista = new ArrayList<>();
        for (String[] f : stub.tabla("factura")) {
            if (f[F_OPERADOR].equals(operador) && f[F_CUENTA].equals(numero) && "Pendiente".equals(f[F_ESTADO])) {
                lista.add(f);
            }
        }
        return lista;
    }

    private static double total(List<String[]> facturas) {
        double total = 0;
        for (String[] f : facturas) {
            total += Double.parseDouble(f[F_VALOR]);
        }
        return total;
    }

    /** "R" for a top-up or package sale, "S" for a bill payment, null for the rest (not annulled here). */
    static String tipoAnulacion(String[] venta) {
        switch (venta[S_CATEGORIA]) {
            case "Recargas":
            case "Paquetes":
                return "R";
            case "Facturas":
                return "S";
            default:
                return null;
        }
    }

    private static String hora12(String hora24) {
        try {
            return new SimpleDateFormat("hh:mm:ss a", Locale.US).format(new SimpleDateFormat("HH:mm:ss", Locale.US).parse(hora24));
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
