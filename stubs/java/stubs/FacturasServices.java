package stubs;

import static stubs.BackendStub.*;

/** Stand-in services of Facturas and Anulación. */
public class FacturasServices {

    static void registrar(BackendStub stub) {
    }

    /**
     * 109099 bills lookup (opCode|cuenta|consecutivo). VentasServices registers 109099 and sends here
     * the requests that are not an energy lookup; the Facturas services (issue 7) answer them.
     */
    static String facturasPorContrato(BackendStub stub, String[] args) {
        return error(99, "Servicio no disponible: 109099");
    }
}
