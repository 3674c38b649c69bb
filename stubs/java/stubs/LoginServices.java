package stubs;

import static stubs.BackendStub.*;

import java.util.ArrayList;
import java.util.List;

/** Stand-in services of the start and the login chain: version, login, balances, catalogues. */
public class LoginServices {

    static void registrar(BackendStub stub) {
        // 109113: the app version the server publishes
        stub.servicio("109113", args -> ok(stub.valor("version")));

        // 790: usuario|clave||ANDROID|serie|version
        stub.servicio("790", args -> {
            String[] v = stub.buscar("vendedor", V_USUARIO, args[0]);
            if (v == null || args.length < 2 || !v[V_CLAVE].equals(args[1])) {
                return error(171, "Usuario o clave incorrectos");
            }
            return ok("A", v[V_CONSECUTIVO], "999999", v[V_CODIGO], ahora(), v[V_FICHO], v[V_NOMBRE], hoy(), "T01",
                    "-", "Bienvenido" + L + v[V_NOMBRE], "-", "-", "-", v[V_INSTANCIA]);
        });

        // 109094: ficho -> cupoVenta|cupoAmpliacion|5 unused|tipoVendedor|ventasCA|ventasCV (sales of today)
        stub.servicio("109094", args -> {
            String[] v = stub.vendedor(args[0]);
            double ventasCA = 0, ventasCV = 0;
            for (String[] venta : stub.tabla("venta")) {
                if (venta[S_FICHO].equals(v[V_FICHO]) && venta[S_FECHA].equals(hoy()) && "Activa".equals(venta[S_ESTADO])) {
                    if ("CA".equals(venta[S_TIPO_CUPO])) {
                        ventasCA += Double.parseDouble(venta[S_VALOR]);
                    } else {
                        ventasCV += Double.parseDouble(venta[S_VALOR]);
                    }
                }
            }
            return ok(v[V_CUPO_VENTA], v[V_CUPO_AMPLIACION], "-", "-", "-", "-", "-", v[V_TIPO], monto(ventasCA), monto(ventasCV));
        });

        // 109085: ficho -> tipoCupo|tipoCupoAmpliacion
        stub.servicio("109085", args -> {
            String[] v = stub.vendedor(args[0]);
            return ok(v[V_TIPO_CUPO], v[V_TIPO_CUPO_AMPLIACION]);
        });

        // Catalogues served as their rows are kept in the data file.
        stub.servicio("109089", args -> okLista(stub.tabla("pais")));
        stub.servicio("108070", args -> okLista(stub.tabla("valor")));
        stub.servicio("109023", args -> okLista(stub.tabla("proveedor")));
        stub.servicio("80066", args -> okLista(filtrar(stub.tabla("grupo"), 4, args[0])));
        // 109070: all promotions in one record, five fields each; none is an error
        stub.servicio("109070", args -> {
            if (stub.tabla("promocion").isEmpty()) {
                return error(171, "No hay promociones");
            }
            List<String> campos = new ArrayList<>();
            for (String[] p : stub.tabla("promocion")) {
                campos.addAll(List.of(p));
            }
            return ok(campos.toArray(new String[0]));
        });
    }

    static List<String[]> filtrar(List<String[]> filas, int campo, String valor) {
        List<String[]> lista = new ArrayList<>();
        for (String[] fila : filas) {
            if (fila[campo].equals(valor)) {
                lista.add(fila);
            }
        }
        return lista;
    }
}
