/*
 * Shows one message by copying the static MessagesADT sender, text, date and time into four text
 * views, once during onCreate. Because the values are read only at creation, later changes to
 * MessagesADT do not reach an open screen until it is created again. The view lookups must finish
 * before any text is set.
 */
package com.bralevo.recargas.messages;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.bralevo.recargas.R;

public class MessagesActivity extends Activity
{
    public TextView tvRemitente;
    public TextView tvMensaje;
    public TextView tvFecha;
    public TextView tvHora;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages);

        // load must run first: loadData calls setText on the fields load fills, which would still
        // be null otherwise.
        load();
        loadData();
    }


    private void load()
    {
        tvRemitente = (TextView)findViewById(R.id.tvRemitente);
        tvMensaje = (TextView)findViewById(R.id.tvMensaje);

        tvFecha = (TextView)findViewById(R.id.tvFechaMensaje);
        tvHora = (TextView)findViewById(R.id.tvHoraMensaje);
    }

    private void loadData()
    {
        tvRemitente.setText(MessagesADT.sbRemitente);
        tvMensaje.setText(MessagesADT.sbMensaje);

        tvFecha.setText(MessagesADT.sbFecha);
        tvHora.setText(MessagesADT.sbHora);
    }
}
