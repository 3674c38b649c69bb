package com.bralevo.recargas.error;

import com.bralevo.recargas.utilities.Constante;

/**
 * Lee el estado de una respuesta del servidor: un código (0 es éxito), SEPARADOR_REGISTRO y el
 * resto, que en un error es la descripción.
 */
public class MensajeError {

    public int nuCodigoError;
    public String sbDescripcion;

    public MensajeError(String sbRespuesta) {
        String sbTexto = sbRespuesta == null ? "" : sbRespuesta;
        int nuSeparador = sbTexto.indexOf(Constante.SEPARADOR_REGISTRO);
        String sbCodigo = nuSeparador < 0 ? sbTexto : sbTexto.substring(0, nuSeparador);
        try {
            nuCodigoError = Integer.parseInt(sbCodigo.trim());
        } catch (NumberFormatException e) {
            nuCodigoError = -1;
        }
        sbDescripcion = nuSeparador < 0 ? sbTexto : sbTexto.substring(nuSeparador + 1);
    }

    public boolean esExitosa() {
        return nuCodigoError == 0;
    }

    /**
     * Lo que una tarea entrega a onPostExecute: la respuesta (String), null (impresión correcta) o
     * la excepción. Devuelve el mensaje de la excepción, o "" cuando no hay error.
     */
    public static String validateTypeError(Object result) {
        if (result instanceof Exception) {
            String sbMensaje = ((Exception) result).getMessage();
            return sbMensaje != null ? sbMensaje : result.toString();
        }
        return "";
    }
}
