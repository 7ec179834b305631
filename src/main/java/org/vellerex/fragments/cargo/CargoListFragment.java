/*
 * Shows a paged list of Teret records loaded through RemoteService.getTeret, and lets the user
 * filter, sort, save and reuse searches. All dialogs write into shared fields on the fragment
 * instead of returning values. A search clears teretList and reloads page 1 with the where clause
 * from searchData(). searchData() also rebuilds sbPretraga, the '*'-separated string that
 * dialogSearch sends when saving a search. setUpSearch parses that same string back into the
 * fields, so a saved search coming from SearchersAdapter replays through searchCargo like a manual
 * one.
 */
package org.vellerex.fragments.cargo;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import org.vellerex.R;
import org.vellerex.activities.adapters.CargoAdapter;
import org.vellerex.activities.adapters.SearchersAdapter;
import org.vellerex.models.Grad;
import org.vellerex.models.Korisnik;
import org.vellerex.models.Padajucimeni;
import org.vellerex.models.Pretrage;
import org.vellerex.models.Regija;
import org.vellerex.models.Teret;
import org.vellerex.network.RemoteService;
import org.vellerex.network.RetroClass;
import org.vellerex.storaggehelper.StoraggeHelper;
import org.vellerex.util.Constants;
import org.vellerex.util.EndlessRecyclerViewScrollListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Each dialog method reads and writes the fields below directly, so a value set in one dialog
 * stays in force for later searches, sorts and scroll loads until resetFilter or another dialog
 * changes it.
 */
public class CargoListFragment extends Fragment {

    /**
     * Set in onCreateView and shared with SearchSaveCallback, which builds its toasts with it.
     */
    Context mContext;
    @BindView(R.id.rvCargo)
    RecyclerView rvCargo;
    @BindView(R.id.fabSaveSearch)
    FloatingActionButton fabSaveSearch;
    @BindView(R.id.pbRVCARGO)
    ProgressBar pbRVCARGO;
    @BindView(R.id.txtFilter)
    TextView txtFilter;
    /**
     * Created in onCreateView over teretList. getTeret appends to that same list and then notifies
     * this adapter.
     */
    CargoAdapter adapter;
    @BindView(R.id.txtFilterMessage)
    TextView txtFilterMessage;
    StoraggeHelper storaggeHelper;
    RemoteService remoteService;
    private Korisnik korisnik;
    private SearchableSpinner btnTo;
    private SearchableSpinner spnFrom;
    private TextView btnFromMore;
    private TextView btnToMore;
    private TextView btnDate;
    private TextView btnTruck;
    private String[] savedSearchesString;
    /**
     * A value of -1 means "no condition" for both fields. grad becomes 0 when a city name is
     * present without a picked id, and that still counts as a condition in searchData.
     */
    private int zemlja = -1, grad = -1;
    /**
     * regija starts as "0", but resetFilter and the region picker set it to "" or to a region id.
     * The filter itself reads imeRegijeOd, not regija.
     */
    private String pbroj = "", regija = "0", mesto = "";
    /**
     * Destination-side counterparts of zemlja and grad, with the same -1 and 0 meanings.
     */
    private int odrediste = -1, grado = -1;
    private String  pbrojo = "";
    private String regijao = "0";
    /**
     * A value of -1 means no choice was made. Otherwise it holds the id of a padajuciNadgradnja
     * entry.
     */
    private int nadogradnja = -1;
    private String oblast = "";
    private List<Regija> regije = new ArrayList<>();
    private List<Regija> regijeDo = new ArrayList<>();
    /**
     * Holds text in the form year-month-day built by the date listener. The month is one-based and
     * no part is zero-padded. An empty value means no date condition.
     */
    private String datumOd = "";
    /**
     * A value of 0 means unset. Both searchData and the summary check for a value greater than 0
     * before using either field.
     */
    private double duzina = 0, tezina = 0;
    private String vrsta_kamiona = "";
    private int tip_korisnika;
    private int registrovan;
    /**
     * Text shown in the filter summary, kept apart from the ids that the filter uses. They can be
     * null until the first spinner selection, which is why searchCargo checks them for null.
     */
    private String zemljaS, odredisteS, regijaS, vrstaKamionaS = "", nadogradnjaS = "";
    AlertDialog builder;
    private SearchersAdapter searchersAdapter;
    private EndlessRecyclerViewScrollListener scrollListener;
    private String imeRegijeDo = "";
    private String imeRegijeOd = "";
    /**
     * Each String list holds a prompt at index 0, followed by the names from the matching
     * Padajucimeni list in the same order. Spinner position p therefore maps to model index p - 1.
     */
    private List<String> padajuciNadgradnjaString = new ArrayList<>();
    private List<Padajucimeni> padajuciNadgradnja = new ArrayList<>();
    private List<String> padajuciKamionString = new ArrayList<>();
    private List<Padajucimeni> padajuciKamion = new ArrayList<>();
    /**
     * Sent unchanged as the contact flag when a search is saved. In this class only resetFilter
     * writes it, and it writes 0.
     */
    private int kontakt = 0;
    /**
     * Either "" or "zbirni", set by the filter-dialog checkbox. It goes with every getTeret
     * request and is not cleared by resetFilter.
     */
    private String zbirni = "";
    private List<Pretrage> savedSearches = new ArrayList<>();
    /**
     * The sort expression sent to getTeret. It starts as this default until sortDialog sets one of
     * its four choices.
     */
    private String sortiranje = "datum_unosa DESC";
    /**
     * Not read anywhere in this class.
     */
    int count = 0;
    String jezik = "srb";
    /**
     * Shared with the adapter. getTeret only appends to it, so every caller that starts again from
     * page 1 clears it first.
     */
    private List<Teret> teretList = new ArrayList<>();
    private int obavjestenje = 0;
    /**
     * Replaced on each searchData call. It therefore holds the search that was last loaded, and
     * dialogSearch saves exactly that.
     */
    private StringBuilder sbPretraga = new StringBuilder();
    private Unbinder unbinder;
    /**
     * Region names with a prompt at index 0, parallel to regije and regijeDo. addLocation shows
     * these lists.
     */
    private List<String> regijaString = new ArrayList<>();
    private List<String> regijaStringDo = new ArrayList<>();
    /**
     * City lists for the addLocation autocomplete. Each is replaced by the response of the most
     * recent country selection.
     */
    private List<Grad> gradovi = new ArrayList<>();
    private List<Grad> gradoviDo = new ArrayList<>();
    /**
     * The positions last chosen in each spinner. Dialogs are rebuilt each time they open, and
     * these restore the earlier choices. resetFilter does not clear them.
     */
    private int countryFromPositionSelected = 0;
    private int regionFromPositionSelected = 0;
    private int countryToPositionSelected = 0;
    private int regionToPositionSelected = 0;
    private int upgradeSelection = 0;
    private int truckTypeSelection = 0;
    /**
     * Holds the last picked date so the date picker reopens on it.
     */
    private final Calendar myCalendar = Calendar.getInstance();

    /**
     * Neither parameter is stored. The fragment always gets an empty argument bundle.
     */
    public static CargoListFragment newInstance(String param1, String param2) {
        CargoListFragment fragment = new CargoListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frragment_cargo, container, false);
        // The binding must come before any use of the annotated views below. onDestroyView
        // releases it.
        unbinder = ButterKnife.bind(this, view);
        mContext = getContext();
        setHasOptionsMenu(true);
        if (getActivity() != null)  {
            getActivity().setTitle(getString(R.string.teret));
        }

        storaggeHelper = new StoraggeHelper(mContext);
        remoteService = RetroClass.getApiService();
        // Rebuilds the logged-in user from the JSON stored under "User". With nothing stored the
        // default "" gives a null user, and tip_korisnika and registrovan stay 0. The user is then
        // treated as anonymous: saved searches are not fetched and the save button is never shown.
        korisnik = new Gson().fromJson(storaggeHelper.getStringValue("User", ""), Korisnik.class);
        jezik = storaggeHelper.getStringValue("jezik", "srb");
        if (korisnik != null) {
            tip_korisnika = korisnik.getTip_korisnika();
            registrovan = korisnik.getID();
        }
        teretList.clear();
        // The first load uses an empty where clause, so it lists everything under the default
        // sort.
        getTeret(1, "", sortiranje);
        // Loads the upgrade dropdown once per view. If the request fails, both upgrade lists stay
        // empty and the spinner in truckInformations has no entries.
        remoteService.getPadajuci("nadgradnja", jezik).enqueue(new Callback<List<Padajucimeni>>() {
            @Override
            public void onResponse(Call<List<Padajucimeni>> call, Response<List<Padajucimeni>> response) {
                if (response.body() != null) {
                    padajuciNadgradnjaString.clear();
                    padajuciNadgradnja = response.body();
                    // The prompt goes first, which puts every name one position after its model
                    // entry.
                    padajuciNadgradnjaString.add(mContext.getString(R.string.nadogradnja_n));
                    for (int i = 0; i < response.body().size(); i++) {
                        Padajucimeni padajucimeni = response.body().get(i);
                        padajuciNadgradnjaString.add(padajucimeni.getNaziv());
                    }
                }
            }
            @Override
            public void onFailure(Call<List<Padajucimeni>> call, Throwable t) {

            }
        });
        // Same loading pattern for truck types, filling padajuciKamion and padajuciKamionString.
        remoteService.getPadajuci("kamion",   jezik).enqueue(new Callback<List<Padajucimeni>>() {
            @Override
            public void onResponse(Call<List<Padajucimeni>> call, Response<List<Padajucimeni>> response) {
                if (response.body() != null) {
                    padajuciKamionString.clear();
                    padajuciKamion = response.body();
                    padajuciKamionString.add(mContext.getString(R.string.tip_kamiona_));
                    for (int i = 0; i < response.body().size(); i++) {
                        Padajucimeni padajucimeni = response.body().get(i);
                        padajuciKamionString.add(padajucimeni.getNaziv());
                    }
                }
            }
            @Override
            public void onFailure(Call<List<Padajucimeni>> call, Throwable t) {

            }
        });

        // Only a user with a positive id has saved searches to fetch.
        if (registrovan > 0) {
            searches();
        }

        // The save button saves the search most recently loaded, which is the content of
        // sbPretraga.
        fabSaveSearch.setOnClickListener(v -> dialogSearch());

        adapter = new CargoAdapter(mContext, teretList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        rvCargo.setHasFixedSize(true);
        rvCargo.setLayoutManager(linearLayoutManager);
        rvCargo.setAdapter(adapter);
        // load the next page when the list is scrolled to the end
        scrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                getTeret(page, searchData(), sortiranje);
            }
        };
        rvCargo.addOnScrollListener(scrollListener);
        return view;
    }

    /**
     * Reloads the user's saved searches into savedSearches and a parallel array of names. It runs
     * at start-up and again from SearchSaveCallback after a save succeeds. The "u" argument
     * matches the one addSearch sends.
     */
    final void searches()
    {
        remoteService.getSearchs(String.valueOf(registrovan) ,  "u").enqueue(new Callback<List<Pretrage>>() {
            @Override
            public void onResponse(Call<List<Pretrage>> call, Response<List<Pretrage>> response) {
                if (response.body() != null) {
                    // The list reference is replaced here. A searches dialog opened earlier keeps
                    // the list it was given.
                    savedSearches = response.body();
                    savedSearchesString = new String[savedSearches.size()];
                    for (int i = 0; i < savedSearches.size(); i++) {
                        Pretrage pretrage = savedSearches.get(i);
                        savedSearchesString[i] = pretrage.getNaziv();
                    }
                }
            }

            @Override
            public void onFailure(Call<List<Pretrage>> call, Throwable t) {

            }
        });
    }

    /**
     * Asks for a name and saves sbPretraga under it, together with kontakt and the notification
     * flag. This dialog does not close itself on save; SearchSaveCallback closes it only when the
     * server confirms.
     */
    private void dialogSearch() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_search, null, false);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        final AlertDialog dialog = dialogBuilder.create();
        dialog.setView(dialogView);
        Button btnSave = dialogView.findViewById(R.id.btnSave);
        ImageView imgClose = dialogView.findViewById(R.id.imgClose);
        EditText edtSearchName = dialogView.findViewById(R.id.edtSearchName);
        CheckBox chkMobile = dialogView.findViewById(R.id.chkMobileNotif);
        // The flag is stored on the fragment, not on the dialog. A checkbox left ticked in one
        // save therefore carries into the next save unless it is unticked.
        chkMobile.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                obavjestenje = 1;
            } else {
                obavjestenje = 0;
            }
        });

        imgClose.setOnClickListener(v -> dialog.dismiss());

        btnSave.setOnClickListener(v -> {
            String ime = edtSearchName.getText().toString();
            // An empty name only marks the field as required. No request is sent.
            if (ime.isEmpty()) {
                edtSearchName.setError(mContext.getString(R.string.obavezno_polje));
            } else {
                remoteService.addSearch(registrovan, ime, sbPretraga.toString(), kontakt, obavjestenje, "u").enqueue(new SearchSaveCallback(this, dialog));
            }
        });

        dialog.show();

    }

    /**
     * Lists savedSearches as they stood after the last searches() response. Before that response,
     * or for an anonymous user, the list is empty. The dialog is kept in builder so hideDialog can
     * close it, and the fragment is passed to SearchersAdapter.
     */
    private void searchDialog() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_searches, null, false);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        builder = dialogBuilder.create();
        builder.setView(dialogView);
        ImageView imgClose = dialogView.findViewById(R.id.imgClose);
        imgClose.setOnClickListener(v -> builder.dismiss());
        RecyclerView recyclerView = dialogView.findViewById(R.id.recycler_searches);
        searchersAdapter = new SearchersAdapter(savedSearches, mContext, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(searchersAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        builder.show();
    }

    /**
     * Closes the saved-searches dialog if one was ever opened. Otherwise it does nothing.
     */
    public void hideDialog() {
        if (builder != null) {
            builder.dismiss();
        }
    }

    /**
     * Reads a string in the format that searchData writes. Pieces are split on '*' and read by
     * fixed position (1 to 13, with 0 being kategorija), and each value is the text after the
     * first '='. A missing piece or an empty value throws, because split drops the trailing empty
     * text and [1] is then out of range. The catch then applies the "no condition" default. For
     * example, "...*drzava_od=5*regija_od=*..." gives zemlja 5 and imeRegijeOd "". auto is passed
     * on to searchCargo.
     */
    public void setUpSearch(String pretraga, boolean auto) {
        String [] pieces = pretraga.split("\\*");
        try {
            zemlja = Integer.parseInt(pieces[1].split("=")[1]);
        } catch (Exception e) {
            zemlja = -1;
        }
        try {
            imeRegijeOd = pieces[2].split("=")[1];
        } catch (Exception e) {
            imeRegijeOd = "";
        }
        try {
            // A city name without an id sets grad to 0. That is enough for searchData to add the
            // LIKE condition on mesto.
            mesto = pieces[3].split("=")[1];
            grad = 0;
        } catch (Exception e) {
            grad = -1;
            mesto = "";
        }
        try {
            String tempPbroj = pieces[4].split("=")[1];
            if (!tempPbroj.isEmpty()) {
                pbroj = tempPbroj;
            } else {
                pbroj = "";
            }
        } catch (Exception e) {
            pbroj = "";
        }
        try {
            odrediste = Integer.parseInt(pieces[5].split("=")[1]);
        } catch (Exception e) {
            odrediste = -1;
        }
        try {
            imeRegijeDo = pieces[6].split("=")[1];
        } catch (Exception e) {
            imeRegijeDo = "";
        }
        try {
            oblast = pieces[7].split("=")[1];
            grado = 0;
        } catch (Exception e) {
            grado = -1;
            oblast = "";
        }
        try {
            String tempPbrojo = pieces[8].split("=")[1];
            if (!tempPbrojo.isEmpty()) {
                pbrojo = tempPbrojo;
            } else {
                pbrojo = "";
            }
        } catch (Exception e) {
            pbrojo = "";
        }
        try {
            // "svi" is what searchData writes for "any truck", so it maps back to an empty
            // vrsta_kamiona.
            String kamion = pieces[9].split("=")[1];
            if (!kamion.isEmpty()) {
                if (kamion.equals("svi")) {
                    vrsta_kamiona = "";
                } else {
                    vrsta_kamiona = kamion;
                }
            } else {
                vrsta_kamiona = "";
            }
        } catch (Exception e) {
            vrsta_kamiona = "";
        }
        try {
            // searchData writes an empty value when nadogradnja is -1. Parsing that empty value
            // throws and restores -1 here.
            nadogradnja = Integer.parseInt(pieces[10].split("=")[1]);
        } catch (Exception e) {
            nadogradnja = -1;
        }
        try {
            String datum = pieces[11].split("=")[1];
            if (!datum.isEmpty()) {
                datumOd = datum;
            } else {
                datumOd = "";
            }
        } catch (Exception e) {
            datumOd = "";
        }

        try {
            // An unset length or weight was saved as an empty value. Parsing it throws, and the
            // field falls back to 0.
            duzina = Double.parseDouble(pieces[12].split("=")[1]);
        } catch (Exception e) {
            duzina = 0;
        }
        try {
            tezina = Double.parseDouble(pieces[13].split("=")[1]);
        } catch (Exception e) {
            tezina = 0;
        }

        searchCargo(auto);
    }

    /**
     * Returns every filter and summary field to its "no condition" value. zbirni, sortiranje and
     * the remembered spinner positions are left as they are, so they still apply after a reset.
     */
    private void resetFilter() {
        zemlja = -1;
        grad = -1;
        pbroj = "";
        regija = "";
        mesto = "";
        odrediste = -1;
        grado = -1;
        pbrojo = "";
        regijao = "";
        imeRegijeOd = "";
        imeRegijeDo = "";
        nadogradnja = -1;
        oblast = "";
        datumOd = "";
        duzina = 0;
        tezina = 0;
        vrsta_kamiona = "";
        zemljaS = "";
        nadogradnjaS = "";
        odredisteS = "";
        regijaS = "";
        vrstaKamionaS = "";
        kontakt = 0;
    }


    /**
     * Returns the where clause for getTeret and, as a side effect, rebuilds sbPretraga for saving.
     * The key order written into sbPretraga is the positional order that setUpSearch reads, so a
     * key added or moved here must be matched there.
     */
    private String searchData() {
        sbPretraga = new StringBuilder();
        sbPretraga.append("kategorija=").append("utovar");
        sbPretraga.append("*drzava_od=").append(zemlja);
        sbPretraga.append("*regija_od=").append(imeRegijeOd);
        sbPretraga.append("*grad_od=").append(mesto);
        sbPretraga.append("*pbroj_od=").append(pbroj);
        sbPretraga.append("*drzava_do=").append(odrediste);
        sbPretraga.append("*regija_do=").append(imeRegijeDo);
        sbPretraga.append("*grad_do=").append(oblast);
        sbPretraga.append("*pbroj_do=").append(pbrojo);
        // An empty truck type is written as "svi" rather than left blank, and setUpSearch turns
        // "svi" back into "".
        if (vrsta_kamiona.isEmpty()) {
            sbPretraga.append("*kamion=").append("svi");
        } else {
            sbPretraga.append("*kamion=").append(vrsta_kamiona);
        }
        // -1 is written as an empty value rather than "-1".
        if (nadogradnja > -1) {
            sbPretraga.append("*nadgradnja=").append(nadogradnja);
        } else {
            sbPretraga.append("*nadgradnja=");
        }
        sbPretraga.append("*datum_od=").append(datumOd);

        // Zero values are written empty, so a saved search holds no "0.0".
        if (duzina > 0.0) {
            sbPretraga.append("*duzina=").append(duzina);
        } else {
            sbPretraga.append("*duzina=").append("");
        }
        if (tezina > 0.0) {
            sbPretraga.append("*tezina=").append(tezina);
        } else {
            sbPretraga.append("*tezina=").append("");
        }
        Log.i("PRETRAGA", sbPretraga.toString());
        // Each active condition is appended followed by " AND ", and the last one is not trimmed.
        // For example, zemlja 5 and duzina 13.6 give "zemlja=5 AND duzina=13.6 AND ", and no
        // active condition gives "". Text values have single quotes doubled inside their quoted
        // literals.
        StringBuilder filter = new StringBuilder();
        if (zemlja > -1) {
            filter.append("zemlja=").append(zemlja).append(" AND ");
        }
        if (!imeRegijeOd.isEmpty()) {
            filter.append("regija='").append(imeRegijeOd.replace("'", "''")).append("' AND ");
        }
        // The test is on grad, not on mesto. A typed name without an id (grad 0) still filters,
        // using a substring match.
        if (grad > -1) {
            filter.append("mesto LIKE '%").append(mesto.replace("'", "''")).append("%' AND ");
        }
        if (!pbroj.isEmpty()) {
            filter.append("pbroj='").append(pbroj.replace("'", "''")).append("' AND ");
        }
        if (odrediste > -1) {
            filter.append("odrediste=").append(odrediste).append(" AND ");
        }
        if (!imeRegijeDo.isEmpty()) {
            filter.append("regijao='").append(imeRegijeDo.replace("'", "''")).append("' AND ");
        }
        if (grado > -1) {
            filter.append("oblast LIKE '%").append(oblast.replace("'", "''")).append("%' AND ");
        }
        if (!pbrojo.isEmpty()) {
            filter.append("pbrojo='").append(pbrojo.replace("'", "''")).append("' AND ");
        }
        if (!vrsta_kamiona.isEmpty()) {
            // vrsta_kamiona holds a truck-type id as text, matched here as a substring.
            filter.append("vrsta_kamiona LIKE '%").append(vrsta_kamiona.replace("'", "''")).append("%' AND ");
        }
        if (nadogradnja > -1) {
            filter.append("nadogradnja=").append(nadogradnja).append(" AND ");
        }
        if (!datumOd.isEmpty()) {
            filter.append("spreman_od='").append(datumOd.replace("'", "''")).append("' AND ");
        }
        if (duzina > 0) {
            filter.append("duzina=").append(duzina).append(" AND ");
        }
        if (tezina > 0) {
            filter.append("tezina=").append(tezina).append(" AND ");
        }
        Log.i("searchdata", filter.toString());

        return filter.toString();
    }

    /**
     * Requests one page and appends the result to teretList. Callers that want a fresh list must
     * clear it first. The progress bar stays visible when the body is null. The "no cargo" message
     * appears only when the whole accumulated list is empty, not when a later page comes back
     * empty.
     */
    private void getTeret(int page, String where, String sort) {
        Log.i("searchdata", where);
        Log.i("FILTERING", where);
        if (pbRVCARGO.getVisibility() == View.GONE) {
            pbRVCARGO.setVisibility(View.VISIBLE);
        }
        Log.i("GETTERET", "page: " + page + " ,filter: " + where + " ,zbirni " + zbirni + " ,registrovan " + " ,tip_korisnika " + tip_korisnika + " ,sortiranje " + sort + " ,jezik " + jezik);
        // The user id and type read in onCreateView go with every request. Anonymous users send 0
        // for both.
        remoteService.getTeret(page, where, zbirni, registrovan, tip_korisnika, sort, jezik).enqueue(new Callback<List<Teret>>() {
            @Override
            public void onResponse(Call<List<Teret>> call, Response<List<Teret>> response) {
                if (response.body() != null) {
                    Log.i("VEHERROR", "VEHSIZE " + response.body().size());
                    teretList.addAll(response.body());
                    adapter.notifyDataSetChanged();
                    // The bound views are nulled by unbind in onDestroyView, and a response can
                    // arrive after that. These checks skip the UI work in that case.
                    if (pbRVCARGO != null) {
                        pbRVCARGO.setVisibility(View.GONE);
                    }
                    if (teretList.isEmpty() && txtFilterMessage != null) {
                        txtFilterMessage.setText(mContext.getString(R.string.nema_dodanih_tereta));
                        txtFilterMessage.setVisibility(View.VISIBLE);
                    } else if (txtFilterMessage != null) {
                        txtFilterMessage.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<List<Teret>> call, Throwable t) {
                Log.i("CARGOERROR", String.valueOf(t.getLocalizedMessage()));
                // On failure, txtFilterMessage is shown with whatever text it last held.
                if (txtFilterMessage != null) {
                    pbRVCARGO.setVisibility(View.GONE);
                    txtFilterMessage.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Picking a radio button changes sortiranje at once, even if the dialog is then closed without
     * saving. Later scroll pages and searches then use the new order. Only Save clears the list
     * and reloads page 1 under the current filter.
     */
    private void sortDialog() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_sortiranje, null, false);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        final AlertDialog dialog = dialogBuilder.create();
        dialog.setView(dialogView);
        ImageView imgClose = dialogView.findViewById(R.id.imgClose);
        imgClose.setOnClickListener(v -> dialog.dismiss());
        Button btnSave = dialogView.findViewById(R.id.btnSave);
        RadioGroup rgSort = dialogView.findViewById(R.id.rgSort);

        rgSort.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId ==  R.id.rbAddedAsc) {
                sortiranje = "spreman_od ASC";
            } else if (checkedId ==  R.id.rbAddedDesc) {
                sortiranje = "spreman_od DESC";
            } else if (checkedId == R.id.rbExpAsc) {
                sortiranje = "vazi_do ASC";
            } else if (checkedId == R.id.rbExpDesc) {
                sortiranje = "vazi_do DESC";
            }
        });

        btnSave.setOnClickListener(v -> {
            pbRVCARGO.setVisibility(View.VISIBLE);
            teretList.clear();
            adapter.notifyDataSetChanged();
            getTeret(1, searchData(), sortiranje);
            dialog.dismiss();
        });

        dialog.show();
    }



    /**
     * Builds the filter dialog. Country choices feed the region and city lists used by
     * addLocation, the checkbox sets zbirni, and Search or Reset apply the result. The dialog and
     * its views are rebuilt on every open, and the restored positions and field values fill in the
     * earlier choices.
     */
    private void showHideFilter() {


        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_filter, null, false);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        final AlertDialog dialog = dialogBuilder.create();

        dialog.setView(dialogView);



        ImageView imgClose = dialogView.findViewById(R.id.imgClose);
        imgClose.setOnClickListener(v -> dialog.dismiss());


        ProgressBar pbLoadingFilters = dialogView.findViewById(R.id.pbLoadingFilters);

        spnFrom = dialogView.findViewById(R.id.btnFrom);
        spnFrom.setTitle(mContext.getString(R.string.odaberi_drzavu));
        // SearchableSpinner title and button text for its search popup.
        spnFrom.setPositiveButton("OK");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, Constants.countrie);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnFrom.setAdapter(dataAdapter);
        // Restores the previously chosen origin country. The listener is attached after this call.
        spnFrom.setSelection(countryFromPositionSelected);
        spnFrom.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);
                countryFromPositionSelected = position;
                // Constants.countrie, country_ids and countrie_skr are indexed by the same
                // position, so the three arrays must stay parallel and of equal length.
                zemlja = Constants.country_ids[position];
                zemljaS = Constants.countrie[position];
                String code = "";
                // Only three codes map to a region code here ("ba" to "bih", "hr" to "hr", "rs" to
                // "srb"). Those three also show the spinner and disable the origin button until
                // the city list arrives. Any other country asks for "default" regions and leaves
                // the button enabled.
                switch (Constants.countrie_skr[position]) {
                    case "ba":
                        pbLoadingFilters.setVisibility(View.VISIBLE);
                        btnFromMore.setEnabled(false);
                        code = "bih";
                        break;
                    case "hr":
                        pbLoadingFilters.setVisibility(View.VISIBLE);
                        btnFromMore.setEnabled(false);
                        code = "hr";
                        break;
                    case "rs":
                        pbLoadingFilters.setVisibility(View.VISIBLE);
                        btnFromMore.setEnabled(false);
                        code = "srb";
                        break;
                    default:
                        code = "default";
                        break;
                }
                // Emptied before the request, so addLocation offers no regions until this response
                // fills the list again.
                regijaString.clear();
                remoteService.getRegija(code).enqueue(new Callback<List<Regija>>() {
                    @Override
                    public void onResponse(Call<List<Regija>> call, Response<List<Regija>> response) {
                        if (response.body() != null) {
                            regije = response.body();
                            regijaString.clear();
                            // The prompt goes at index 0. addLocation relies on this offset when
                            // it reads regije.get(position - 1).
                            regijaString.add(mContext.getResources().getString(R.string.odaberi_regiju));
                            for (int i = 0; i < regije.size(); i++) {
                                regijaString.add(regije.get(i).getRegija());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<List<Regija>> call, Throwable t) {

                    }
                });
                // The city endpoint gets "" for "rs" and "_" plus the code for any other country.
                // For example, "hr" becomes "_hr".
                String countrySkr = "";
                if (!Constants.countrie_skr[position].equals("rs")) {
                    countrySkr = "_" + Constants.countrie_skr[position];
                }
                gradovi.clear();
                remoteService.getGrad(countrySkr).enqueue(new Callback<List<Grad>>() {
                    @Override
                    public void onResponse(Call<List<Grad>> call, Response<List<Grad>> response) {
                        if (response.body() != null) {
                            gradovi = response.body();
                            // Exceptions from re-enabling the loading views are caught and
                            // ignored.
                            try {
                                pbLoadingFilters.setVisibility(View.GONE);
                                btnFromMore.setEnabled(true);
                            } catch (Exception e) {

                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<List<Grad>> call, Throwable t) {
                        // Failure re-enables the location button as well, so the user can still
                        // open the location dialog without a city list.
                        pbLoadingFilters.setVisibility(View.GONE);
                        btnFromMore.setEnabled(true);
                    }
                });
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The destination spinner works like the origin one, but writes odrediste, odredisteS,
        // regijeDo, regijaStringDo and gradoviDo, and gates btnToMore.
        btnTo = dialogView.findViewById(R.id.btnTo);
        btnTo.setTitle(mContext.getString(R.string.odaberi_drzavu));
        btnTo.setPositiveButton("OK");
        ArrayAdapter<String> dataAdapterTo = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, Constants.countrie);
        dataAdapterTo.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        btnTo.setAdapter(dataAdapterTo);
        btnTo.setSelection(countryToPositionSelected);
        btnTo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);
                countryToPositionSelected = position;
                odrediste = Constants.country_ids[position];
                odredisteS = Constants.countrie[position];
                String code = "";
                // Same mapping from country code to region code and the same progress handling as
                // the origin side.
                switch (Constants.countrie_skr[position]) {
                    case "ba":
                        code = "bih";
                        pbLoadingFilters.setVisibility(View.VISIBLE);
                        btnToMore.setEnabled(false);
                        break;
                    case "hr":
                        code = "hr";
                        pbLoadingFilters.setVisibility(View.VISIBLE);
                        btnToMore.setEnabled(false);
                        break;
                    case "rs":
                        pbLoadingFilters.setVisibility(View.VISIBLE);
                        btnToMore.setEnabled(false);
                        code = "srb";
                        break;
                    default:
                        code = "default";
                        break;
                }
                regijaStringDo.clear();
                remoteService.getRegija(code).enqueue(new Callback<List<Regija>>() {
                    @Override
                    public void onResponse(Call<List<Regija>> call, Response<List<Regija>> response) {
                        if (response.body() != null) {
                            regijeDo = response.body();
                            regijaStringDo.clear();
                            regijaStringDo.add(mContext.getString(R.string.odaberi_regiju));
                            for (int i = 0; i < regijeDo.size(); i++) {
                                regijaStringDo.add(regijeDo.get(i).getRegija());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<List<Regija>> call, Throwable t) {

                    }
                });
                // Same rule for the city suffix as on the origin side.
                String countrySkr = "";
                if (!Constants.countrie_skr[position].equals("rs")) {
                    countrySkr = "_" + Constants.countrie_skr[position];
                }
                gradoviDo.clear();
                remoteService.getGrad(countrySkr).enqueue(new Callback<List<Grad>>() {
                    @Override
                    public void onResponse(Call<List<Grad>> call, Response<List<Grad>> response) {
                        if (response.body() != null) {
                            gradoviDo = response.body();
                            try {
                                pbLoadingFilters.setVisibility(View.GONE);
                                btnToMore.setEnabled(true);
                            } catch (Exception e) {

                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<List<Grad>> call, Throwable t) {
                        pbLoadingFilters.setVisibility(View.GONE);
                        btnToMore.setEnabled(true);
                    }
                });
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });





        btnTruck = dialogView.findViewById(R.id.btnTruck);
        btnFromMore = dialogView.findViewById(R.id.btnFromMore);
        btnToMore = dialogView.findViewById(R.id.btnToMore);
        CheckBox chkCalculatedTransport = dialogView.findViewById(R.id.chkCalculatedTransport);
        // The checkbox is restored from zbirni. Toggling it writes zbirni at once, so it affects
        // the next request even if Search is never pressed.
        if (!zbirni.isEmpty()) {
            chkCalculatedTransport.setChecked(true);
        }
        chkCalculatedTransport.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                zbirni = "zbirni";
            } else {
                zbirni = "";
            }
        });

        Button btnResetFilter = dialogView.findViewById(R.id.btnResetFilter);
        Button btnSearch = dialogView.findViewById(R.id.btnSearch);


        // The location and truck dialogs write straight into the filter fields. The summary text
        // goes onto these buttons only.
        btnFromMore.setOnClickListener(v -> addLocation(v.getContext(), "from"));
        btnToMore.setOnClickListener(v -> addLocation(v.getContext(), "to"));
        btnTruck.setOnClickListener(v -> truckInformations(v.getContext()));
        // false means the summary text and the save button are updated, unlike a saved search
        // replayed with auto set.
        btnSearch.setOnClickListener(v -> {
            searchCargo(false);
            dialog.dismiss();
        });

        // Clears every filter, reloads page 1 with no condition, and hides the summary and the
        // save button. zbirni and sortiranje still apply to this reload.
        btnResetFilter.setOnClickListener(v -> {
            resetFilter();
            teretList.clear();
            adapter.notifyDataSetChanged();
            btnTruck.setText(R.string.informacije_o_kamionu);
            pbRVCARGO.setVisibility(View.VISIBLE);
            txtFilterMessage.setVisibility(View.GONE);
            teretList.clear();
            getTeret(1, "", sortiranje);
            txtFilter.setText("");
            txtFilter.setVisibility(View.GONE);
            fabSaveSearch.hide();
            dialog.dismiss();
        });

        dialog.show();
    }

    /**
     * Builds a readable summary from the display fields, then clears the list and loads page 1
     * with searchData(). With auto set to true the summary and the save button are left alone, but
     * the reload still happens. The save button appears only for a registered user, and only when
     * the summary is not empty.
     */
    private void searchCargo(boolean auto) {
        StringBuilder sb = new StringBuilder();
        if (zemljaS != null) {
            if (!zemljaS.isEmpty()) {
                sb.append(mContext.getResources().getString(R.string.od));
                sb.append(" ");
                sb.append(zemljaS);
            }
        }
        if (!mesto.isEmpty()) {
            sb.append(", ");
            sb.append(mesto);
        }
        if (!pbroj.isEmpty()) {
            sb.append(", ");
            sb.append(pbroj);
        }
        // Destination details start on a new line. For example, origin and destination countries
        // give two lines of text.
        if (odredisteS != null) {
            if (!odredisteS.isEmpty()) {
                sb.append("\n");
                sb.append(mContext.getResources().getString(R.string.do_));
                sb.append(" ");
                sb.append(odredisteS);
            }
        }
        if (!oblast.isEmpty()) {
            sb.append(", ");
            sb.append(oblast);
        }
        if (!pbrojo.isEmpty()) {
            sb.append(", ");
            sb.append(pbrojo);
        }
        if (vrstaKamionaS != null) {
            if (!vrstaKamionaS.isEmpty()) {
                sb.append("\n");
                sb.append(mContext.getResources().getString(R.string.vozila));
                sb.append(" ");
                sb.append(vrstaKamionaS);
            }
        }
        // Length and weight show only when both are set. For example, 13.6 and 24.0 append "
        // (13.6m/24.0t)".
        if (duzina > 0 && tezina > 0) {
            sb.append(" (");
            sb.append(duzina);
            sb.append("m/");
            sb.append(tezina);
            sb.append("t)");
        }
        if (nadogradnjaS != null) {
            if (!nadogradnjaS.isEmpty()) {
                sb.append(", ");
                sb.append(nadogradnjaS);
            }
        }
        if (!auto) {
            if (!sb.toString().isEmpty()) {
                if (txtFilter != null) {
                    txtFilter.setText(sb.toString());
                    txtFilter.setVisibility(View.VISIBLE);
                }
                if (registrovan > 0) {
                    fabSaveSearch.show();
                }
            }
        }
        try {
            pbRVCARGO.setVisibility(View.VISIBLE);
            txtFilterMessage.setVisibility(View.GONE);
        } catch (Exception e) {
            //ne radi nista
        }
        // The list is cleared before loading page 1, because getTeret only appends.
        teretList.clear();
        adapter.notifyDataSetChanged();
        getTeret(1, searchData(), sortiranje);
    }

    /**
     * Edits the origin location when where is "from", and the destination for any other value. The
     * region spinner and city autocomplete use the lists the last country selection loaded, as
     * they stand when the dialog opens. Region and city picks write to the fields at once. Save
     * then settles the typed city and postcode and writes a summary onto the matching button.
     */
    private void addLocation(Context context, String where) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_place_filter, null, false);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        final AlertDialog dialog = dialogBuilder.create();
        dialog.setView(dialogView);
        Button btnSave = dialogView.findViewById(R.id.btnSave);
        ImageView imgClose = dialogView.findViewById(R.id.imgClose);
        SearchableSpinner spnRegion = dialogView.findViewById(R.id.spnRegion);
        spnRegion.setTitle(mContext.getResources().getString(R.string.odaberi_regiju));
        spnRegion.setPositiveButton("OK");
        TextView txtRegion = dialogView.findViewById(R.id.txtRegion);
        AutoCompleteTextView edtCity = dialogView.findViewById(R.id.edtCity);
        EditText edtPostalCode = dialogView.findViewById(R.id.edtPostalCode);
        TextView textView8 = dialogView.findViewById(R.id.textView8);
        TextView textView7 = dialogView.findViewById(R.id.textView7);
        textView7.setText(String.format(mContext.getString(R.string.grad),"*"));
        textView8.setText(String.format(mContext.getString(R.string.po_tanski_broj),"*"));
        imgClose.setOnClickListener(v -> dialog.dismiss());

        ArrayAdapter<String> adapter;
        if (where.equals("from")) {
            // The adapter wraps the field list itself. A later response replaces the field with a
            // new list, and this adapter does not see it.
            adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, Objects.requireNonNull(regijaString));
        } else {
            adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, Objects.requireNonNull(regijaStringDo));
        }
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnRegion.setAdapter(adapter);
        spnRegion.setVisibility(View.VISIBLE);
        txtRegion.setVisibility(View.VISIBLE);
        spnRegion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);
                // Position 0 is the prompt and clears the region. Position p reads the model list
                // at p - 1. For example, position 3 takes regije.get(2).
                if (position > 0) {
                    if (where.equals("from")) {
                        regionFromPositionSelected = position;
                        regija = "" + regije.get(position - 1).getId();
                        imeRegijeOd = regije.get(position - 1).getRegija();
                    } else {
                        regionToPositionSelected = position;
                        regijao = "" + regijeDo.get(position - 1).getId();
                        imeRegijeDo = regijeDo.get(position - 1).getRegija();
                    }
                } else {
                    if (where.equals("from")) {
                        regija = "";
                        imeRegijeOd = "";
                    } else {
                        regijao = "";
                        imeRegijeDo = "";
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        ArrayAdapter<Grad> adapterGrad;
        if (where.equals("from")) {
            adapterGrad = new ArrayAdapter<>(context, android.R.layout.simple_dropdown_item_1line, gradovi);
        } else {
            adapterGrad = new ArrayAdapter<>(context, android.R.layout.simple_dropdown_item_1line, gradoviDo);
        }
        edtCity.setDropDownHeight(500);
        edtCity.setDropDownVerticalOffset(-50);
        edtCity.setAdapter(adapterGrad);
        // Picking a suggestion fills the postcode and stores the city's id. That id replaces the 0
        // placeholder and keeps the city condition active.
        edtCity.setOnItemClickListener((parent, view, position, id) -> {
            Grad dropDownGrad = (Grad) parent.getAdapter().getItem(position);
            edtPostalCode.setText(dropDownGrad.getPbroj());
            edtCity.setText(dropDownGrad.getNaziv());
            if (where.equals("from")) {
                grad = (int) dropDownGrad.getId();
                mesto = dropDownGrad.getNaziv();
                pbroj = edtPostalCode.getText().toString();
            } else {
                grado = (int) dropDownGrad.getId();
                oblast = dropDownGrad.getNaziv();
                pbrojo = dropDownGrad.getPbroj();
            }
        });
        // Restores the previous region position and the typed city and postcode into the new
        // dialog.
        if (where.equals("from")) {
            spnRegion.setSelection(regionFromPositionSelected);
            edtCity.setText(mesto);
            edtPostalCode.setText(pbroj);
        } else {
            spnRegion.setSelection(regionToPositionSelected);
            edtCity.setText(oblast);
            edtPostalCode.setText(pbrojo);
        }
        btnSave.setOnClickListener(v -> {
            StringBuilder sb = new StringBuilder();
            if (where.equals("from")) {
                sb.append(mContext.getResources().getString(R.string.dr_ava));
                sb.append(" ");
                sb.append(zemljaS);
            } else {
                sb.append(mContext.getResources().getString(R.string.dr_ava));
                sb.append(" ");
                sb.append(odredisteS);
            }
            // An emptied city field removes the city condition, setting it to -1.
            if (edtCity.getText().toString().trim().isEmpty()) {
                if (where.equals("from")) {
                    grad = -1;
                    mesto = "";
                } else {
                    grado = -1;
                    oblast = "";
                }
            } else {
                if (where.equals("from")) {
                    mesto = edtCity.getText().toString();
                    // Typed text without a pick sets the id to 0, so the name is still filtered.
                    // An id from an earlier pick is kept even if the text has since changed.
                    if (!mesto.isEmpty() && grad < 0) {
                        grad = 0;
                    }
                    sb.append("\n");
                    sb.append(String.format(mContext.getResources().getString(R.string.grad), ":"));
                    sb.append(" ");
                    sb.append(mesto);
                } else {
                    oblast = edtCity.getText().toString();
                    if (!oblast.isEmpty() && grado < 0) {
                        grado = 0;
                    }
                    sb.append("\n");
                    sb.append(String.format(mContext.getResources().getString(R.string.grad), ":"));
                    sb.append(" ");
                    sb.append(oblast);
                }
            }
            if (edtPostalCode.getText().toString().isEmpty()) {
                if (where.equals("from")) {
                    pbroj = "";
                } else {
                    pbrojo = "";
                }
            } else {
                if (where.equals("from")) {
                    pbroj = edtPostalCode.getText().toString();
                    sb.append("\n");
                    sb.append(String.format(mContext.getResources().getString(R.string.po_tanski_broj), ":"));
                    sb.append(" ");
                    sb.append(pbroj);
                } else {
                    pbrojo = edtPostalCode.getText().toString();
                    sb.append("\n");
                    sb.append(String.format(mContext.getResources().getString(R.string.po_tanski_broj), ":"));
                    sb.append(" ");
                    sb.append(pbrojo);
                }
            }
            // sb always holds at least the country line, so the button text is always replaced on
            // save.
            if (!sb.toString().isEmpty()) {
                (where.equals("from") ? btnFromMore : btnToMore).setText(sb.toString());
            }
            dialog.dismiss();
        });

        dialog.show();
    }

    /**
     * Edits truck type, upgrade, ready date, length and weight. Spinner picks write to the fields
     * at once. Save parses length and weight and writes a summary onto btnTruck. The spinners use
     * the dropdown lists loaded in onCreateView, each with its prompt at index 0.
     */
    private void truckInformations(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_truck_type, null, false);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        final AlertDialog dialog = dialogBuilder.create();

        dialog.setView(dialogView);
        Button btnSave = dialogView.findViewById(R.id.btnSave);
        ImageView imgClose = dialogView.findViewById(R.id.imgClose);
        // Kept as a field because the date listener writes the picked date into it.
        btnDate = dialogView.findViewById(R.id.btnDate);
        btnDate.setText(datumOd); //restore date

        TextView txtNadgradnja = dialogView.findViewById(R.id.textView16);
        TextView txtKamion = dialogView.findViewById(R.id.textView17);

        txtNadgradnja.setText(String.format(mContext.getString(R.string.nadogradnja),"*"));
        txtKamion.setText(String.format(mContext.getString(R.string.tip_kamiona), "*"));

        EditText length = dialogView.findViewById(R.id.edtLength);
        EditText weight = dialogView.findViewById(R.id.edtWeight);

        // An unset value shows as "0.0", since the fields are doubles.
        length.setText(String.valueOf(duzina));
        weight.setText(String.valueOf(tezina));

        btnDate.setOnClickListener(v -> new DatePickerDialog(context, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show());

        imgClose.setOnClickListener(v -> dialog.dismiss());

        Spinner spnTruckType = dialogView.findViewById(R.id.spnTruckType);
        SearchableSpinner spnUpgrade = dialogView.findViewById(R.id.spnUpgrade);
        spnUpgrade.setTitle(mContext.getResources().getString(R.string.odaberi));
        spnUpgrade.setPositiveButton("OK");
        ArrayAdapter<String> adaptUpgrade = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, Objects.requireNonNull(padajuciNadgradnjaString));
        adaptUpgrade.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnUpgrade.setAdapter(adaptUpgrade);
        spnUpgrade.setSelection(upgradeSelection);
        spnUpgrade.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 clears the upgrade. Position p takes the id and name of
                // padajuciNadgradnja at p - 1.
                if (position > 0) {
                    upgradeSelection = position;
                    nadogradnja = (int) padajuciNadgradnja.get(position - 1).getId();
                    nadogradnjaS = padajuciNadgradnja.get(position - 1).getNaziv();
                } else {
                    nadogradnja = -1;
                    nadogradnjaS = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        ArrayAdapter<String> adaptTruck = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, Objects.requireNonNull(padajuciKamionString));
        adaptTruck.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnTruckType.setAdapter(adaptTruck);
        spnTruckType.setSelection(truckTypeSelection);
        spnTruckType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0) {
                    truckTypeSelection = position;
                    // The position is checked against the model list, which may be shorter than
                    // the displayed list. When the position is past its end, the last entry's id
                    // is used instead.
                    if (padajuciKamion.size() > position - 1) {
                        vrsta_kamiona = String.valueOf(padajuciKamion.get(position - 1).getId());
                    } else {
                        if (!padajuciKamion.isEmpty()) {
                            vrsta_kamiona = String.valueOf(padajuciKamion.get(padajuciKamion.size() - 1).getId());
                        }
                    }
                    if (padajuciKamionString.size() > position) {
                        vrstaKamionaS = padajuciKamionString.get(position);
                    } else {
                        // The displayed name falls back to the last entry only when a name was
                        // already chosen. Otherwise the name stays empty.
                        if (!vrstaKamionaS.isEmpty()) {
                            vrstaKamionaS = padajuciKamionString.get(padajuciKamionString.size() - 1);
                        }
                    }
                } else {
                    vrsta_kamiona = "";
                    vrstaKamionaS = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btnSave.setOnClickListener(v -> {
            StringBuilder sb = new StringBuilder();
            if (!vrstaKamionaS.isEmpty()) {
                sb.append(String.format(mContext.getResources().getString(R.string.tip_kamiona),":"));
                sb.append(" ");
                sb.append(vrstaKamionaS).append("\n");
            }
            if (!nadogradnjaS.isEmpty()) {
                sb.append(String.format(mContext.getResources().getString(R.string.nadogradnja), ":"));
                sb.append(" ");
                sb.append(nadogradnjaS).append("\n");
            }
            if (!datumOd.isEmpty()) {
                sb.append(mContext.getResources().getString(R.string.datum));
                sb.append(" ");
                sb.append(datumOd).append("\n");
            }
            // A comma decimal becomes a point, so "13,6" parses as 13.6. Empty or invalid text
            // throws, stores 0 and adds no summary line. The prefilled "0.0" parses, so it still
            // adds a length line.
            String duzinastr = length.getText().toString().replace(',', '.');
            try {
                duzina = Double.parseDouble(duzinastr);
                sb.append(mContext.getResources().getString(R.string.du_ina));
                sb.append(" ");
                sb.append(duzinastr).append("\n");
            } catch (NumberFormatException e) {
                duzina = 0;
            }
            String weightstr = weight.getText().toString().replace(',', '.');
            try {
                tezina = Double.parseDouble(weightstr);
                sb.append(mContext.getResources().getString(R.string.te_ina));
                sb.append(" ");
                sb.append(weightstr);
            } catch (NumberFormatException e) {
                tezina = 0;
            }

            String resultString;
            // Only truck type, upgrade and date end with a newline. One trailing newline is cut,
            // so a type-only choice shows as a single line.
            if (sb.toString().endsWith("\n")) {
                resultString = sb.toString().substring(0, (sb.toString().length() - 1));
            } else {
                resultString = sb.toString();
            }
            if (!resultString.isEmpty()) {
                btnTruck.setText(resultString);
            }
            dialog.dismiss();
        });

        dialog.show();
    }

    /**
     * Stores the picked date as year-month-day text, with the zero-based month plus 1 and no
     * padding. searchData uses it in an equality match on spreman_od. btnDate is the button of the
     * most recently opened truck dialog.
     */
    DatePickerDialog.OnDateSetListener date = (view, year, monthOfYear, dayOfMonth) -> {
        myCalendar.set(Calendar.YEAR, year);
        myCalendar.set(Calendar.MONTH, monthOfYear);
        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        datumOd = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
        btnDate.setText(datumOd);
    };


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound views, which is why the network callbacks check them for null.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.cargo_menu, menu);
    }

    /**
     * Refresh does the same work as Reset in the filter dialog. Returning false lets normal menu
     * handling continue after each action.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.actioFilter) {
            showHideFilter();
        } else if (item.getItemId() == R.id.actionRefresh) {
            txtFilter.setVisibility(View.GONE);
            teretList.clear();
            adapter.notifyDataSetChanged();
            fabSaveSearch.hide();
            resetFilter();
            teretList.clear();
            getTeret(1, "", sortiranje);
            pbRVCARGO.setVisibility(View.VISIBLE);
        } else if (item.getItemId() == R.id.actionSavedSearches) {
            searchDialog();
        } else if (item.getItemId() == R.id.actionSort) {
            sortDialog();
        }
        return false;
    }

}
