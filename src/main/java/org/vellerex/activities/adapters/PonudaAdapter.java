/*
 * Turns each Ponuda in a list into one item_offer row of five texts, each filled in from a
 * formatted string resource. The adapter keeps a reference to the list it was given, not a copy,
 * so rows change only after the owner changes that list and notifies the adapter. The constructor
 * is package-private, so screens build it through CargoAdapter or VehicleAdapter, which fix the
 * element type.
 */
package org.vellerex.activities.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import org.vellerex.R;
import org.vellerex.models.Ponuda;

// the list of vehicle offers or cargo loads, a row each
public class PonudaAdapter extends RecyclerView.Adapter<PonudaAdapter.ViewHolder> {

    private final Context mContext;
    /**
     * The wildcard lets one adapter hold either Teret or Vozila lists; the adapter only reads it.
     */
    private final List<? extends Ponuda> ponude;

    PonudaAdapter(Context mContext, List<? extends Ponuda> ponude) {
        this.mContext = mContext;
        this.ponude = ponude;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent supplies layout params, but attachToRoot is false because RecyclerView
        // attaches the row itself.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_offer, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Ponuda ponuda = ponude.get(position);
        // Each resource takes its format arguments in order: od_mesta gets mesto, pbroj,
        // drzava_od, and the rows then read like "Od: Tuzla 75000, Bosna i Hercegovina".
        holder.txtFrom.setText(mContext.getString(R.string.od_mesta, ponuda.getMesto(), ponuda.getPbroj(), ponuda.getDrzava_od()));
        holder.txtTo.setText(mContext.getString(R.string.do_mesta, ponuda.getOblast(), ponuda.getPbrojo(), ponuda.getDrzava_do()));
        holder.txtTruck.setText(mContext.getString(R.string.kamion_nadgradnja, ponuda.getKamion(), ponuda.getNadgradnja()));
        holder.txtDate.setText(mContext.getString(R.string.datum_red, ponuda.getSpreman_od()));
        // duzina and tezina are doubles, so the resource's format sets the decimals, giving text
        // such as "15.4 m, 25.0 t".
        holder.txtSize.setText(mContext.getString(R.string.duzina_tezina, ponuda.getDuzina(), ponuda.getTezina()));
    }

    @Override
    public int getItemCount() {
        return ponude.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.txtFrom)
        TextView txtFrom;
        @BindView(R.id.txtTo)
        TextView txtTo;
        @BindView(R.id.txtTruck)
        TextView txtTruck;
        @BindView(R.id.txtDate)
        TextView txtDate;
        @BindView(R.id.txtSize)
        TextView txtSize;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
