/*
 * Handles the server's reply when a search is saved from the activity's save dialog. A body of
 * exactly "1" reloads the saved-search list through VehicleActivity.searches() and closes the
 * dialog. Any other non-null body, or a network failure, shows an error toast and leaves the
 * dialog open. A null body does nothing.
 */
package org.vellerex.activities;

import android.app.AlertDialog;
import android.widget.Toast;

import org.vellerex.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class SaveSearchCallback implements Callback<String> {

    /**
     * Supplies the context for toasts and is called back to refresh saved searches after a
     * successful save.
     */
    final VehicleActivity activity;

    /**
     * The save dialog; it is dismissed only when the server answers "1".
     */
    final AlertDialog dialog;

    public SaveSearchCallback(VehicleActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {

        if (response.body() != null) {
            switch (response.body()) {
                case "1":
                    activity.searches();
                    dialog.dismiss();
                    break;
                default:
                    Toast.makeText(activity.mContext, activity.mContext.getString(R.string.doslo_je_do_greske), Toast.LENGTH_SHORT).show();
                    break;
            }
        }

    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
        Toast.makeText(activity.mContext, activity.mContext.getString(R.string.doslo_je_do_greske), Toast.LENGTH_SHORT).show();
    }
}
