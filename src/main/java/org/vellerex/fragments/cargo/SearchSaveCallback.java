/*
 * Handles the reply to addSearch. A body of "1" means the save succeeded: the fragment's
 * saved-search list is reloaded and the save dialog closed. Any other body, or a failed request,
 * shows an error toast and leaves the dialog open to try again. A null body does nothing.
 */
package org.vellerex.fragments.cargo;

import android.app.AlertDialog;
import android.widget.Toast;

import org.vellerex.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class SearchSaveCallback implements Callback<String> {
    final CargoListFragment fragment;
    final AlertDialog dialog;

    SearchSaveCallback(CargoListFragment fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        if (response.body() != null) {
            if (response.body().equals("1")) {
                fragment.searches();
                dialog.dismiss();
            } else {
                Toast.makeText(fragment.mContext, fragment.mContext.getString(R.string.doslo_je_do_greske), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
        Toast.makeText(fragment.mContext, fragment.mContext.getString(R.string.doslo_je_do_greske), Toast.LENGTH_SHORT).show();
    }
}
