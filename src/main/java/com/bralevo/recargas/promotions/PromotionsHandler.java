/*
 * Row-tap listener for the promotions list, attached by PromotionsActivity and holding that
 * activity from its constructor.
 */
package com.bralevo.recargas.promotions;

import android.view.View;
import android.widget.AdapterView;

public class PromotionsHandler implements AdapterView.OnItemClickListener
{
    private PromotionsActivity objPromoActivity;

    public PromotionsHandler(PromotionsActivity objActivity)
    {
        this.objPromoActivity = objActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
    {
    }
}
