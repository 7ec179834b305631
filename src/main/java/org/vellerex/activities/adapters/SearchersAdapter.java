/*
 * Lists saved searches by name, and on a tap passes that search's stored text to the owning screen
 * and then closes the dialog the list sits in. The screen is reached only through two callbacks
 * captured when the adapter is built, so a VehicleActivity and a CargoListFragment share the same
 * row code. Each row is an item_search layout whose root view is the TextView itself.
 */
package org.vellerex.activities.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.function.BiConsumer;

import org.vellerex.R;
import org.vellerex.activities.VehicleActivity;
import org.vellerex.fragments.cargo.CargoListFragment;
import org.vellerex.models.Pretrage;

public class SearchersAdapter extends RecyclerView.Adapter<SearchersAdapter.ViewHolder> {

    private final List<Pretrage> pretrage;
    private final Context mContext;
    private final BiConsumer<String, Boolean> setUpSearch;
    private final Runnable hideDialog;

    public SearchersAdapter(List<Pretrage> pretrage, Context mContext, VehicleActivity activity) {
        // These method references are bound to this activity instance, so the adapter keeps that
        // screen reachable for as long as the adapter lives.
        this(pretrage, mContext, activity::setUpSearch, activity::hideDialog);
    }

    public SearchersAdapter(List<Pretrage> pretrage, Context mContext, CargoListFragment fragment) {
        this(pretrage, mContext, fragment::setUpSearch, fragment::hideDialog);
    }

    private SearchersAdapter(List<Pretrage> pretrage, Context mContext, BiConsumer<String, Boolean> setUpSearch, Runnable hideDialog) {
        this.pretrage = pretrage;
        this.mContext = mContext;
        this.setUpSearch = setUpSearch;
        this.hideDialog = hideDialog;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The cast requires the root of item_search to be a TextView; any other root throws
        // ClassCastException here.
        return new ViewHolder((TextView) LayoutInflater.from(mContext).inflate(R.layout.item_search, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Pretrage pretraga = pretrage.get(position);
        holder.txtSearchName.setText(pretraga.getNaziv());
        holder.itemView.setOnClickListener(v -> {
            // The stored pretraga text goes to setUpSearch with false as the second argument, and
            // only then is the dialog closed; the list reloads with that search's filter.
            setUpSearch.accept(pretraga.getPretraga(), false);
            hideDialog.run();
        });
    }

    @Override
    public int getItemCount() {
        return pretrage.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * The row's root view, so no lookup by id is needed.
         */
        final TextView txtSearchName;

        ViewHolder(TextView itemView) {
            super(itemView);
            txtSearchName = itemView;
        }
    }
}
