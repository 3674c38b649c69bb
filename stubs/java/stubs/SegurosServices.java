package stubs;

import static stubs.BackendStub.*;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in services of Seguros: the insurers of a category (109103), their catalogues (provinces
 * 109104, brands 109105, models 109106, products 109107, vehicle types 109110, colours 109112,
 * coverage 109111), the quote of a plan (109108) and the sale of a policy (109102). The quote is
 * the tariff of the product, term and cylinders, with the surcharge for the vehicle's age; a sale
 * checks the seller's password and the data it names, debits the balance, records the policy and
 * the sale, and answers the fields of the receipt and the marbete.
 */
public class SegurosServices {

    /** Fields of an "operadorSeguro" row. */
    static final int OS_CODIGO = 0, OS_NOMBRE = 1, OS_CATEGORIA = 2, OS_COMISION = 3, OS_URL = 4;
    /** Fields of a "productoSeguro" row; from PR_CODIGO on, the row is the 109107 record. */
    static final int PR_OPERADOR = 0, PR_CODIGO = 1, PR_NOMBRE = 2, PR_MESES = 3, PR_PRECIO = 4, PR_FIANZA = 8;
    /** Fields of a "modeloSeguro" row. */
    static final int MO_OPERADOR = 0, MO_CODIGO = 1, MO_NOMBRE = 2, MO_MARCA = 3;
    /** Fields of a "tarifaSeguro" row. */
    static final int TA_PRODUCTO = 0, TA_MESES = 1, TA_CILINDROS = 2, TA_PRIMA = 3;

    static void registrar(BackendStub stub) {
        // 109103: categoria -> codigo|nombre of each insurer
        stub.servicio("109103", args -> {
            List<String[]> lista = new ArrayList<>();
            for (String[] o : LoginServices.filtrar(stub.tabla("operadorSeguro"), OS_CATEGORIA, args[0])) {
                lista.add(new String[]{o[OS_CODIGO], o[OS_NOMBRE]});
            }
            return lista.isEmpty() ? error(180, "No hay aseguradoras de la categoria " + args[0]) : okLista(lista);
        });

        // 109104: operador -> codigo|nombre
        stub.servicio("109104", args -> okLista(sinOperador(LoginServices.filtrar(stub.tabla("provinciaSeguro"), 0, args[0]))));

        // 109105 and 109106: a header line, then one line a brand (codigo#nombre) or model (codigo#nombre#marca)
        stub.servicio("109105", args -> lineas(sinOperador(LoginServices.filtrar(stub.tabla("marcaSeguro"), 0, args[0]))));
        stub.servicio("109106", args -> lineas(sinOperador(LoginServices.filtrar(stub.tabla("modeloSeguro"), MO_OPERADOR, args[0]))));

        // 109107: operador -> codigo|nombre|meses|precio|danosAjenos|unaPersona|masPersonas|fianza
        stub.servicio("109107", args -> okLista(sinOperador(LoginServices.filtrar(stub.tabla("productoSeguro"), PR_OPERADOR, args[0]))));

        // 109110 (nombre|codigo) and 109112 (codigo|nombre) take no arguments
        stub.servicio("109110", args -> okLista(stub.tabla("tipoVehiculoSeguro")));
        stub.servicio("109112", args -> okLista(stub.tabla("colorSeguro")));

        // 109111: operador -> descripcion|valorMoto|valorVehiculo
        stub.servicio("109111", args -> okLista(sinOperador(LoginServices.filtrar(stub.tabla("coberturaSeguro"), 0, args[0]))));

        // 109108: producto|meses|cilindros|marca|modelo|anio|color|chasis|documento -> cotizacion|valor
        stub.servicio("109108", args -> {
            if (args[7].isBlank() || args[8].isBlank()) {
                return error(184, "Faltan el chasis o el documento");
            }
            Object prima = cotizar(stub, args[0], args[1], args[2], args[3], args[4], args[5], args[6]);
            if (prima instanceof String) {
                return (String) prima;
            }
            return ok(stub.siguiente("cotizacion"), String.format(Locale.US, "%,.2f", (Double) prima));
        });

        // 109102: ficho|clave|producto|tipoDocumento|documento|nombres|apellidos|marca|modelo|anio|placa|chasis|
        // telefono|provincia|correo, and for a quoted plan also uso|tipoVehiculo|meses|cilindros|color|valor
        stub.servicio("109102", args -> {
            String[] v = stub.vendedor(args[0]);
            if (!v[V_CLAVE].equals(args[1])) {
                return error(171, "Clave incorrecta");
            }
            String[] producto = stub.buscar("productoSeguro", PR_CODIGO, args[2]);
            if (producto == null) {
                return error(181, "Producto no disponible: " + args[2]);
            }
            String[] operador = stub.buscar("operadorSeguro", OS_CODIGO, producto[PR_OPERADOR]);
            String[] modelo = modelo(stub, producto[PR_OPERADOR], args[7], args[8]);
            if (modelo == null) {
                return error(182, "Marca o modelo no valido");
            }
            if (!List.of("C", "P", "R").contains(args[3]) || args[4].isBlank() || args[5].isBlank()
                    || args[10].isBlank() || args[11].isBlank()) {
                return error(184, "Faltan datos del asegurado o del vehiculo");
            }
            double valor;
            int meses;
            String provincia = "-";
            if (args.length > 15) {
                if (stub.buscar("tipoVehiculoSeguro", 1, args[16]) == null) {
                    return error(185, "Tipo de vehiculo no valido: " + args[16]);
                }
                Object prima = cotizar(stub, args[2], args[17], args[18], args[7], args[8], args[9], args[19]);
                if (prima instanceof String) {
                    return (String) prima;
                }
                valor = (Double) prima;
                if (!args[20].equals(monto(valor))) {
                    return error(186, "El valor no corresponde a la cotizacion: " + args[20]);
                }
                meses = Integer.parseInt(args[17]);
            } else {
                if (fila(stub, "provinciaSeguro", producto[PR_OPERADOR], args[13]) == null) {
                    return error(187, "Provincia no valida: " + args[13]);
                }
                provincia = args[13];
                valor = Double.parseDouble(producto[PR_PRECIO]);
                meses = Integer.parseInt(producto[PR_MESES]);
                if (!anioValido(args[9])) {
                    return error(183, "Año no valido: " + args[9]);
                }
            }
            if (!stub.debitar(v, valor)) {
                return error(152, "Saldo insuficiente");
            }
            String poliza = stub.siguiente("poliza");
            String nombres = (args[5] + " " + args[6]).trim();
            String inicio = hoy(), fin = LocalDate.now().plusMonths(meses).toString();
            String[] venta = stub.registrarVenta(v, "Seguros", "SG", operador[OS_NOMBRE], poliza, valor,
                    valor * Double.parseDouble(operador[OS_COMISION]) / 100, args[4]);
            String[] marca = fila(stub, "marcaSeguro", producto[PR_OPERADOR], args[7]);
            stub.agregar("poliza", poliza, producto[PR_OPERADOR], args[2], venta[S_REFERENCIA], args[4], nombres,
                    args[10], args[11], args[7], args[8], args[9], inicio, fin, monto(valor));
            List<String> campos = new ArrayList<>(List.of(stub.buscar("cabecera", 0, "seguros")).subList(1, 6));
            campos.addAll(List.of(venta[S_REFERENCIA], venta[S_FECHA], venta[S_HORA], v[campoSaldo(v)], v[V_TIPO_CUPO],
                    nombres, args[3], args[4], args[12], args[10], args[11], args[9], poliza, args[2], marca[2],
                    modelo[MO_NOMBRE], provincia, inicio, fin, venta[S_VALOR], operador[OS_URL] + poliza,
                    producto[PR_FIANZA]));
            return ok(campos.toArray(new String[0]));
        });
    }

    /**
     * The premium of a plan: the tariff of product, term and cylinders, raised by the surcharge of
     * the vehicle's age; or the error reply when the request names something unknown.
     */
    static Object cotizar(BackendStub stub, String producto, String meses, String cilindros, String marca,
                          String codigoModelo, String anio, String color) {
        String[] p = stub.buscar("productoSeguro", PR_CODIGO, producto);
        if (p == null) {
            return error(181, "Producto no disponible: " + producto);
        }
        if (modelo(stub, p[PR_OPERADOR], marca, codigoModelo) == null) {
            return error(182, "Marca o modelo no valido");
        }
        if (!anioValido(anio)) {
            return error(183, "Año no valido: " + anio);
        }
        if (stub.buscar("colorSeguro", 0, color) == null) {
            return error(185, "Color no valido: " + color);
        }
        for (String[] t : stub.tabla("tarifaSeguro")) {
            if (t[TA_PRODUCTO].equals(producto) && t[TA_MESES].equals(meses) && t[TA_CILINDROS].equals(cilindros)) {
                int antiguedad = LocalDate.now().getYear() - Integer.parseInt(anio);
                double recargo = 0;
                for (String[] r : stub.tabla("recargoSeguro")) {
                    if (antiguedad >= Integer.parseInt(r[0])) {
                        recargo = Math.max(recargo, Double.parseDouble(r[1]));
                    }
                }
                return Math.round(Double.parseDouble(t[TA_PRIMA]) * (100 + recargo)) / 100.0;
            }
        }
        return error(188, "Plan no disponible: " + meses + " meses, cilindros " + cilindros);
    }

    /** The operator's model of that brand, or null. */
    static String[] modelo(BackendStub stub, String operador, String marca, String modelo) {
        for (String[] m : stub.tabla("modeloSeguro")) {
            if (m[MO_OPERADOR].equals(operador) && m[MO_CODIGO].equals(modelo) && m[MO_MARCA].equals(marca)) {
                return m;
            }
        }
        return null;
    }

    /** The row of the table with that operator (field 0) and code (field 1), or null. */
    static String[] fila(BackendStub stub, String tabla, String operador, String codigo) {
        for (String[] f : stub.tabla(tabla)) {
            if (f[0].equals(operador) && f[1].equals(codigo)) {
                return f;
            }
        }
        return null;
    }

    static boolean anioValido(String anio) {
        try {
            int n = Integer.parseInt(anio.trim());
            return n >= 1970 && n <= LocalDate.now().getYear() + 1;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** The rows without their first field, the operator. */
    static List<String[]> sinOperador(List<String[]> filas) {
        List<String[]> lista = new ArrayList<>();
        for (String[] fila : filas) {
            lista.add(Arrays.copyOfRange(fila, 1, fila.length));
        }
        return lista;
    }

    /** Brands and models: a header line with the count, then one line a row, fields joined by NUMERAL. */
    static String lineas(List<String[]> filas) {
        StringBuilder sb = new StringBuilder("0").append(R).append(filas.size());
        for (String[] fila : filas) {
            sb.append(L).append(String.join(NUMERAL, fila));
        }
        return sb.toString();
    }
}
