/*
 * Handles the change-password button. A tap reads the three password boxes into PasswordADT's
 * static fields and checks them. Only if every check passes does it start a background task, which
 * sends one delimited request with the user code and both passwords and then hands the reply to
 * Process on the UI thread. On success the stored login password is replaced, the boxes are
 * cleared and a dialog leads to the home screen; on failure a popup shows the error.
 */
package com.bralevo.recargas.password;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.bralevo.recargas.R;
import com.bralevo.recargas.error.AppException;
import com.bralevo.recargas.error.MensajeError;
import com.bralevo.recargas.home.HomeActivity;
import com.bralevo.recargas.login.LoginADT;
import com.bralevo.recargas.net.Conexion;
import com.bralevo.recargas.utilities.Constante;
import com.bralevo.recargas.utilities.Servicios;

public class PasswordHandler implements View.OnClickListener
{
    private PasswordActivity objPasswordActivity;

    public PasswordHandler(PasswordActivity objActivity)
    {
        this.objPasswordActivity = objActivity;
    }

    @Override
    public void onClick(View v)
    {
        try
        {
            // The finally block re-enables the button as soon as execute() returns, so it is not
            // held disabled while the request is running.
            objPasswordActivity.btnCambiar.setEnabled(false);

            switch (v.getId())
            {
                case R.id.btnCambiarClave:
                    // Validation also copies the box text into PasswordADT, which doInBackground
                    // reads, so it must run before the task starts.
                    if (ValidarCampos())
                    {
                        new CambiarClaveAsyncTask().execute();
                    }
                    break;
            }
        } catch (Exception ex)
        {
            objPasswordActivity.showMessagePopup("Error:", ex.getMessage());
        } finally
        {
            objPasswordActivity.btnCambiar.setEnabled(true);
        }
    }

    /**
     * Checks every rule rather than stopping at the first, adding one line per failure to a single
     * toast. With all three boxes empty and a non-empty saved password, the message lists the
     * three fields and the old-password mismatch, but not the repeat mismatch, because two empty
     * strings are equal. It returns false after any exception, without a toast.
     */
    private boolean ValidarCampos()
    {
        try{
            String sbMensaje = objPasswordActivity.getString(R.string.complete_fields);
            boolean blSubmit = true;

            PasswordADT.sbClaveActual = objPasswordActivity.txtClaveActual.getText().toString();
            PasswordADT.sbClaveNueva = objPasswordActivity.txtClaveNueva.getText().toString();
            PasswordADT.sbClaveNueva2 = objPasswordActivity.txtClaveNueva2.getText().toString();

            if(PasswordADT.sbClaveActual.equals(""))
            {
                sbMensaje+="\n- " + objPasswordActivity.getString(R.string.name_pass_now);
                blSubmit = false;
            }
            if(PasswordADT.sbClaveNueva.equals(""))
            {
                sbMensaje+="\n- " + objPasswordActivity.getString(R.string.name_pass_new);
                blSubmit = false;
            }
            if(PasswordADT.sbClaveNueva2.equals(""))
            {
                sbMensaje+="\n- " + objPasswordActivity.getString(R.string.name_pass_rep_new);
                blSubmit = false;
            }
            if(!PasswordADT.sbClaveNueva.equals(PasswordADT.sbClaveNueva2))
            {
                sbMensaje+="\n- " + objPasswordActivity.getString(R.string.repit_pass_new);
                blSubmit = false;
            }
            // The current password is compared locally with the one kept from login, before any
            // request is sent.
            if(!PasswordADT.sbClaveActual.equals(LoginADT.sbPassword))
            {
                sbMensaje+="\n- " + objPasswordActivity.getString(R.string.repit_pass_old);
                blSubmit = false;
            }

            if(blSubmit) return true;
            else Toast.makeText(objPasswordActivity.getApplicationContext(), sbMensaje, Toast.LENGTH_SHORT).show();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();;
        }
        return false;
    }

    private class CambiarClaveAsyncTask extends AsyncTask<String, Void, Object>
    {
        /**
         * Before starting background thread
         * Show Progress Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            objPasswordActivity.runOnUiThread(new Runnable() {
                public void run() {
                    objPasswordActivity.showMessageProgress("Recargas", "Actualizando...");
                }
            });
        }

        /**
         * Sends the password change request
         * */
        protected Object doInBackground(String... senders)
        {
            try
            {
                // Request layout: service code, record separator, user code, then the current and
                // new passwords, each after a field separator.
                String sbPeticion = "";
                Conexion objConexion = new Conexion(objPasswordActivity.context);

                sbPeticion+= Servicios.CAMBIO_PASSWORD;
                sbPeticion+= Constante.SEPARADOR_REGISTRO;
                sbPeticion+= LoginADT.nuCodigoUsuario;
                sbPeticion+= Constante.SEPARADOR_CAMPO;
                sbPeticion+= PasswordADT.sbClaveActual;
                sbPeticion+= Constante.SEPARADOR_CAMPO;
                sbPeticion+= PasswordADT.sbClaveNueva;

                return objConexion.sendTransaction(sbPeticion);
            }
            catch (Exception e)
            {
                // An exception is returned as the result rather than thrown, so onPostExecute can
                // report it through MensajeError.
                return e;
            }
        }

        /**
         * After completing background task
         * Dismiss the progress dialog
         * **/
        protected void onPostExecute(Object result)
        {
            try {
                objPasswordActivity.miss();
                // Any non-empty text from validateTypeError is shown as the error, and the reply
                // is then not processed.
                String sbError = MensajeError.validateTypeError(result);

                if(!sbError.equals(""))
                    objPasswordActivity.showMessagePopup("Error:", sbError);
                else
                    Process(result.toString());

            } catch (Exception ex) {
                objPasswordActivity.showMessagePopup("Error:", ex.getMessage());
            }
        }
    }

    /**
     * Parses the server reply; a failure anywhere here is rethrown as an AppException and shown by
     * the catch in onPostExecute.
     */
    private void Process(String sbRespuesta) throws AppException
    {
        try
        {
            MensajeError objError = new MensajeError(sbRespuesta);

            // A successful reply updates state and shows a dialog; otherwise the popup title is
            // the error code and its body is the description.
            if (objError.esExitosa())
            {
                // Keeps the login copy in step, so a later change on this screen is checked
                // against the new password.
                LoginADT.sbPassword = PasswordADT.sbClaveNueva;
                clearFields();

                AlertDialog.Builder builder = new AlertDialog.Builder(objPasswordActivity.context);
                // The dialog cannot be cancelled, so its single button, which opens the home
                // screen, is the only way out of it.
                builder.setMessage(""+objPasswordActivity.getString(R.string.proceso_exitoso)).setTitle("Recargas").setCancelable(false)
                        .setPositiveButton("Continuar",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent objIntent = new Intent(objPasswordActivity.context, HomeActivity.class);
                                objPasswordActivity.startActivity(objIntent);
                            }
                        });

                AlertDialog alert = builder.create();
                alert.show();
            } else
                objPasswordActivity.showMessagePopup(String.valueOf(objError.nuCodigoError), objError.sbDescripcion);

        } catch (Exception ex)
        {
            throw AppException.getException(ex);
        }
    }

    /**
     * Empties all three boxes, so no password stays on screen after a successful change.
     */
    private void clearFields()
    {
        objPasswordActivity.txtClaveActual.setText("");
        objPasswordActivity.txtClaveNueva.setText("");
        objPasswordActivity.txtClaveNueva2.setText("");
    }
}
