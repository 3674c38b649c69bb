package stubs;

import static stubs.BackendStub.*;

/** Stand-in services of Seguros. */
public class SegurosServices {

    static void registrar(BackendStub stub) {
    }
}
