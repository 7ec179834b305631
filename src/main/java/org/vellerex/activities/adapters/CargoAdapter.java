/*
 * Shows Teret rows through PonudaAdapter unchanged; adds only a public constructor typed to Teret
 * lists.
 */
package org.vellerex.activities.adapters;

import android.content.Context;

import java.util.List;

import org.vellerex.models.Teret;

public class CargoAdapter extends PonudaAdapter {

    public CargoAdapter(Context mContext, List<Teret> teretList) {
        super(mContext, teretList);
    }
}
