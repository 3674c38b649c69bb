/*
 * Static promotions state: a numeric flag and the operator list that the promotions screen
 * rebuilds.
 */
package com.bralevo.recargas.promotions;

import java.util.Vector;

public class PromotionsADT
{
    public static int nuValidator;
    public static Vector vcPromociones = new Vector();
}
