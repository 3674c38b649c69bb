package stubs;

import static stubs.BackendStub.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in services of Recargas and Paquetes: the top-up sale (500001), the energy contract lookup
 * (109099, shared with Facturas), the packages of an operator group (109024) and the package sale
 * (500006). A sale checks the seller's password, debits the balance of the seller's quota type,
 * records the sale and answers the ticket fields and the new balance.
 */
public class VentasServices {

    /** Fields of a "proveedor" row (109023). */
    static final int P_CODIGO = 0, P_NOMBRE = 1, P_TIPO_SUPPLIERS = 4, P_VALOR = 7;
    /** Fields of a "paquete" row (109024). */
    static final int PQ_CODIGO = 0, PQ_GRUPO = 1, PQ_NOMBRE = 2, PQ_VALOR = 5;
    /** Fields of a "contratoEnergia" row. */
    static final int CE_PROVEEDOR = 0, CE_CONTRATO = 1, CE_NOMBRE = 2, CE_DIRECCION = 3, CE_MEDIDOR = 4,
            CE_TARIFA = 5, CE_ASISTENCIA = 6;

    static void registrar(BackendStub stub) {
        // 109099 is shared. The energy lookup (RecargasHandler) sends proveedor|contrato|ficho| with a
        // trailing separator: four arguments, the last one empty. The bills lookup (FacturasHandler)
        // sends opCode|cuenta|consecutivo, three arguments: it goes to FacturasServices.
        stub.servicio("109099", args -> args.length == 4 && args[3].isEmpty()
                ? contratoEnergia(stub, args) : FacturasServices.consultarFacturas(stub, args));

        // 500001 from Recargas: ficho|clave|numero (documento for RD, contrato for RS)|proveedor|valor|||lat|lon.
        // From the Sale screen (SaleHandler), ten fields: ficho|proveedor|valor|numero|serie|consecutivo|clave|
        // lat|lon|documento, taken here into the Recargas order.
        stub.servicio("500001", peticion -> {
            boolean sale = peticion.length == 10;
            String[] args = sale ? new String[]{peticion[0], peticion[6], peticion[3], peticion[1], peticion[2]} : peticion;
            String[] v = stub.vendedor(args[0]);
            if (!v[V_CLAVE].equals(args[1])) {
                return error(171, "Clave incorrecta");
            }
            String[] p = stub.buscar("proveedor", P_CODIGO, args[3]);
            String tipo = p == null ? "" : p[P_TIPO_SUPPLIERS];
            if (!List.of("R", "RI", "RS", "RD").contains(tipo)) {
                return error(150, "Operador no disponible: " + args[3]);
            }
            double valor = valor(args[4]);
            if (valor <= 0) {
                return error(151, "Valor invalido: " + args[4]);
            }
            String[] contrato = null;
            if ("RS".equals(tipo) && (contrato = contrato(stub, args[3], args[2])) == null) {
                return error(160, "Contrato no encontrado: " + args[2]);
            }
            if (!stub.debitar(v, valor)) {
                return error(152, "Saldo insuficiente");
            }
            String[] venta = stub.registrarVenta(v, "Recargas", tipo, p[P_NOMBRE], args[2], valor, stub.comision(args[3], valor),
                    sale ? peticion[9] : "RD".equals(tipo) ? args[2] : "");
            if (sale) {
                // id|empresa|fecha|hora|telefono|valor|-|saldo|tipoCupo|referencia|mensajesPendientes
                return ok(venta[S_REFERENCIA], p[P_NOMBRE], venta[S_FECHA], venta[S_HORA], venta[S_NUMERO],
                        venta[S_VALOR], "-", v[campoSaldo(v)], v[V_TIPO_CUPO], venta[S_REFERENCIA], "0");
            }
            List<String> campos = respuestaVenta(stub, v, venta);
            if (contrato != null) {
                double tarifa = Double.parseDouble(contrato[CE_TARIFA]);
                campos.addAll(List.of(contrato[CE_NOMBRE], venta[S_HORA], stub.siguiente("autorizacion"),
                        contrato[CE_CONTRATO], contrato[CE_MEDIDOR], monto(tarifa), monto(totalMes(stub, contrato)),
                        venta[S_VALOR], String.format(Locale.US, "%.1f", valor / tarifa),
                        hoy().replace("-", ""), stub.siguiente("token"), "RD$ " + monto(tarifa) + "/kWh",
                        contrato[CE_ASISTENCIA]));
            }
            return ok(campos.toArray(new String[0]));
        });

        // 109024: grupo|P|numero|pais -> the packages of the group
        stub.servicio("109024", args -> okLista(LoginServices.filtrar(stub.tabla("paquete"), PQ_GRUPO, args[0])));

        // 500006: ficho|clave|numero|grupo (the package code for PI)|paquete|valor||lat|lon
        stub.servicio("500006", args -> {
            String[] v = stub.vendedor(args[0]);
            if (!v[V_CLAVE].equals(args[1])) {
                return error(171, "Clave incorrecta");
            }
            String tipo, operador, codigo;
            double valor;
            String[] paquete = stub.buscar("paquete", PQ_CODIGO, args[4]);
            String[] p = stub.buscar("proveedor", P_CODIGO, args[4]);
            if (paquete != null && paquete[PQ_GRUPO].equals(args[3])) {
                tipo = "P";
                String[] grupo = stub.buscar("grupo", 0, paquete[PQ_GRUPO]);
                operador = grupo[1];
                codigo = grupo[6];
                valor = valor(paquete[PQ_VALOR]);
            } else if (p != null && "PI".equals(p[P_TIPO_SUPPLIERS]) && args[4].equals(args[3])) {
                tipo = "PI";
                operador = p[P_NOMBRE];
                codigo = p[P_CODIGO];
                valor = valor(p[P_VALOR]);
            } else {
                return error(153, "Paquete no disponible: " + args[4]);
            }
            if (!stub.debitar(v, valor)) {
                return error(152, "Saldo insuficiente");
            }
            String[] venta = stub.registrarVenta(v, "Paquetes", tipo, operador, args[2], valor, stub.comision(codigo, valor), "");
            return ok(respuestaVenta(stub, v, venta).toArray(new String[0]));
        });
    }

    /** 109099 energy: proveedor|contrato|ficho| -> proveedor|contrato|medidor|nombre|tarifa|direccion */
    static String contratoEnergia(BackendStub stub, String[] args) {
        stub.vendedor(args[2]);
        String[] c = contrato(stub, args[0], args[1]);
        if (c == null) {
            return error(160, "Contrato no encontrado: " + args[1]);
        }
        return ok(c[CE_PROVEEDOR], c[CE_CONTRATO], c[CE_MEDIDOR], c[CE_NOMBRE], c[CE_TARIFA], c[CE_DIRECCION]);
    }

    static String[] contrato(BackendStub stub, String proveedor, String contrato) {
        for (String[] c : stub.tabla("contratoEnergia")) {
            if (c[CE_PROVEEDOR].equals(proveedor) && c[CE_CONTRATO].equals(contrato)) {
                return c;
            }
        }
        return null;
    }

    /** Active energy sales of the contract in this month. */
    static double totalMes(BackendStub stub, String[] contrato) {
        double total = 0;
        for (String[] venta : stub.tabla("venta")) {
            if ("RS".equals(venta[S_TIPO_PRODUCTO]) && contrato[CE_CONTRATO].equals(venta[S_NUMERO])
                    && venta[S_FECHA].startsWith(hoy().substring(0, 7)) && "Activa".equals(venta[S_ESTADO])) {
                total += Double.parseDouble(venta[S_VALOR]);
            }
        }
        return total;
    }

    /**
     * The 15 fields both sales answer: 5 ticket lines (cabecera "ventas"), date, time, number, amount,
     * unused, new balance, reference, quota type, unused, pending messages (not kept here: 0).
     */
    static List<String> respuestaVenta(BackendStub stub, String[] v, String[] venta) {
        List<String> campos = new ArrayList<>();
        String[] cabecera = stub.buscar("cabecera", 0, "ventas");
        campos.addAll(List.of(cabecera).subList(1, 6));
        campos.addAll(List.of(venta[S_FECHA], venta[S_HORA], venta[S_NUMERO], venta[S_VALOR], "-",
                v[campoSaldo(v)], venta[S_REFERENCIA], v[V_TIPO_CUPO], "-", "0"));
        return campos;
    }

    static double valor(String texto) {
        try {
            return Double.parseDouble(texto.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
