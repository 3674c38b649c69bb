/*
 * Click listener for the reports screen; it keeps a reference to its activity, and onClick does
 * nothing.
 */
package com.bralevo.recargas.reports;

import android.view.View;

public class ReportsHandler implements View.OnClickListener {

    private ReportsActivity objReportsActivity;

    public ReportsHandler(final ReportsActivity objActivity) {
        objReportsActivity = objActivity;
    }

    @Override
    public void onClick(View v) {

    }
}
