/*
 * Shows Vozila lists with PonudaAdapter's rows; adds only this typed constructor.
 */
package org.vellerex.activities.adapters;

import android.content.Context;

import java.util.List;

import org.vellerex.models.Vozila;

public class VehicleAdapter extends PonudaAdapter {

    public VehicleAdapter(Context mContext, List<Vozila> vozilaList) {
        super(mContext, vozilaList);
    }
}
