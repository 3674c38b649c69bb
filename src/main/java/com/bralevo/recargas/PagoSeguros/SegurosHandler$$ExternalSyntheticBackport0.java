package com.bralevo.recargas.PagoSeguros;

/**
 * Final class with no declared members, so it offers only its default constructor.
 */
public final class SegurosHandler$$ExternalSyntheticBackport0 {
}
