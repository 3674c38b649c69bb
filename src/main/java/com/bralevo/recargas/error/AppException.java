package com.bralevo.recargas.error;

/**
 * Error de la aplicación: envuelve cualquier excepción con un mensaje que se muestra al usuario.
 */
public class AppException extends Exception {

    public AppException(String message, Throwable cause) {
        super(message, cause);
    }

    /** Devuelve la misma excepción si ya es una AppException; si no, la envuelve. */
    public static AppException getException(Exception e) {
        if (e instanceof AppException) {
            return (AppException) e;
        }
        return new AppException(e.getMessage() != null ? e.getMessage() : e.toString(), e);
    }

    public static AppException getException(int code, String message) {
        return new AppException(message, null);
    }
}
