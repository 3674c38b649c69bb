/*
 * Static string slots for one message's count, date, time, recipient, sender, text and id, shared
 * across screens.
 */
package com.bralevo.recargas.messages;

public class MessagesADT
{
    public static String sbCantidadMensajesPendientes;
    public static String sbFecha;
    public static String sbHora;
    public static String sbDestinatario;
    public static String sbRemitente;
    public static String sbMensaje;
    public static String sbIdMensaje;
}
