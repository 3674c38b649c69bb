package stubs;

import static stubs.BackendStub.*;

/** Stand-in services of the home menu: messages and password. */
public class HomeServices {

    /** Fields of a "mensaje" row. */
    static final int M_ID = 0, M_FICHO = 1, M_REMITENTE = 2, M_FECHA = 3, M_HORA = 4, M_TEXTO = 5, M_ESTADO = 6;

    static void registrar(BackendStub stub) {
        // 109032: codigoUsuario -> the seller's oldest pending message, which is then read:
        // id|mensaje|destinatario|remitente|fecha|hora|pendientes (those left after this one)
        stub.servicio("109032", args -> {
            String[] v = stub.buscar("vendedor", V_CODIGO, args[0]);
            if (v == null) {
                return error(171, "Usuario desconocido");
            }
            String[] mensaje = null;
            int pendientes = 0;
            for (String[] m : stub.tabla("mensaje")) {
                if (m[M_FICHO].equals(v[V_FICHO]) && "P".equals(m[M_ESTADO])) {
                    if (mensaje == null) {
                        mensaje = m;
                    } else {
                        pendientes++;
                    }
                }
            }
            if (mensaje == null) {
                return error(171, "No tiene mensajes pendientes");
            }
            mensaje[M_ESTADO] = "L";
            return ok(mensaje[M_ID], mensaje[M_TEXTO], v[V_NOMBRE], mensaje[M_REMITENTE], mensaje[M_FECHA], mensaje[M_HORA],
                    String.valueOf(pendientes));
        });

        // 80128: codigoUsuario|claveActual|claveNueva -> the seller's password becomes the new one
        stub.servicio("80128", args -> {
            String[] v = stub.buscar("vendedor", V_CODIGO, args[0]);
            if (v == null) {
                return error(171, "Usuario desconocido");
            }
            if (args.length < 3 || !v[V_CLAVE].equals(args[1])) {
                return error(171, "La clave actual no es correcta");
            }
            if (args[2].isBlank()) {
                return error(172, "La clave nueva esta vacia");
            }
            v[V_CLAVE] = args[2];
            return ok();
        });
    }
}
