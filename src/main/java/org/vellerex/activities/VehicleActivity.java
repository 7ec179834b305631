/*
 * Lists transport vehicles from a remote service in a paged RecyclerView, and lets the user
 * filter, sort, save and restore searches through a set of dialogs. Every filter dialog writes
 * into shared fields on the activity instead of returning values, and searchData() later turns
 * those fields into two strings: a '*'-separated key=value record kept in sbPretraga for saving,
 * and an "AND"-joined condition string that it returns for getVozila(). setUpSearch() parses a
 * saved record back into the same fields. Network results for dropdowns, regions and cities arrive
 * asynchronously and replace the lists that the dialogs bind when they open. Each new query clears
 * vozilaList and requests page 1, while the scroll listener appends later pages.
 */
package org.vellerex.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import org.vellerex.R;
import org.vellerex.activities.adapters.SearchersAdapter;
import org.vellerex.activities.adapters.VehicleAdapter;
import org.vellerex.models.Grad;
import org.vellerex.models.Padajucimeni;
import org.vellerex.models.Pretrage;
import org.vellerex.models.Regija;
import org.vellerex.models.Vozila;
import org.vellerex.network.RemoteService;
import org.vellerex.network.RetroClass;
import org.vellerex.storaggehelper.StoraggeHelper;
import org.vellerex.util.Constants;
import org.vellerex.util.EndlessRecyclerViewScrollListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Owns all filter state for one screen; the dialogs, the callbacks and searchData() all read and
 * write the fields below on the main thread.
 */
public class VehicleActivity extends BaseActivity {

    Unbinder unbinder;
    RemoteService remoteService;

    @BindView(R.id.rvVehicle)
    RecyclerView rvVehicle;
    @BindView(R.id.pbRVVEHICLE)
    ProgressBar pbRVVEHICLE;
    @BindView(R.id.fabSaveSearch)
    FloatingActionButton fabSaveSearch;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.txtFilterMessage)
    TextView txtFilterMessage;
    @BindView(R.id.txtFilter)
    TextView txtFilter;

    /**
     * Calls getVozila with the page number it computes when the list nears its end, so later pages
     * are appended to vozilaList rather than replacing it.
     */
    private EndlessRecyclerViewScrollListener scrollListener;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Set to this activity in onCreate; every dialog, toast and resource lookup goes through it.
     */
    Context mContext;

    /**
     * Empty when the checkbox in the filter dialog is off, otherwise the zbirni resource string;
     * it is sent with every getVozila request and is not cleared by resetFilter.
     */
    private String zbirni = "";
    /**
     * Origin country id from Constants.country_ids; -1 means no country filter, and searchData
     * emits a zemlja condition only when it is greater than -1.
     */
    private int zemlja = -1;
    /**
     * Acts as a flag for the origin city: -1 means none, 0 means typed or restored text only, and
     * a positive value is the id of a city picked from the suggestions; any value above -1 makes
     * searchData add a LIKE on mesto.
     */
    private int grad = -1;
    private String pbroj = "";
    private String regija = "";
    private String mesto = "";
    /**
     * Destination counterparts of zemlja, grad, pbroj and regija; grado follows the same -1/0/id
     * convention as grad.
     */
    private int odrediste = -1;
    private int grado = -1;
    private String pbrojo = "";
    private String regijao = "";
    /**
     * Id of the chosen upgrade from padajuciNadgradnja, or -1 when the placeholder row is
     * selected.
     */
    private int nadogradnja = -1;
    private String oblast = "";
    private List<Regija> regije = new ArrayList<>();
    private List<Regija> regijeDo = new ArrayList<>();
    /**
     * Built by the date listener as year-month-day without zero padding; empty means no date
     * condition.
     */
    private String datumOd = "";
    /**
     * Length and weight; 0 or less means no condition, and both must be positive for the "(length
     * m/weight t)" part of the summary.
     */
    private double duzina = 0;
    private double tezina = 0;
    /**
     * Truck type id kept as a string; empty means no type condition, and it is written as "svi" in
     * the saved record.
     */
    private String vrsta_kamiona = "";
    /**
     * Display names of the chosen countries, used only for the summary texts; setUpSearch does not
     * set them, so a restored search shows whatever names they still hold.
     */
    private String zemljaS;
    private String odredisteS;
    private String vrstaKamionaS = "";
    private String nadogradnjaS = "";
    private String regijaS;

    /**
     * Buttons of the currently open filter and truck dialogs; they are reassigned each time a
     * dialog is built, so callbacks always write into the newest dialog.
     */
    private TextView btnFromMore, btnToMore, btnTruck, btnDate;
    /**
     * The saved-searches dialog, kept in a field so hideDialog can close it from outside.
     */
    AlertDialog builder;

    /**
     * Each string list starts with a placeholder label followed by the names of the matching
     * Padajucimeni list, so spinner position i maps to list index i - 1.
     */
    private List<String> padajuciNadgradnjaString = new ArrayList<>();
    private List<Padajucimeni> padajuciNadgradnja = new ArrayList<>();
    private List<String> padajuciKamionString = new ArrayList<>();
    private List<Padajucimeni> padajuciKamion = new ArrayList<>();

    /**
     * Replaced wholesale by searches(); searchDialog hands the list object current at that moment
     * to its adapter.
     */
    private List<Pretrage> savedSearches = new ArrayList<>();

    /**
     * User id read from preferences; 0 (the default) skips loading saved searches and is otherwise
     * sent with save and load requests.
     */
    private int registrovan;
    private int kontakt = 0;

    /**
     * Region names used both in the saved record and in the regija/regijao conditions; empty means
     * no region filter.
     */
    private String imeRegijeDo = "", imeRegijeOd = "";

    StoraggeHelper storaggeHelper;

    /**
     * Sort clause sent with every getVozila call; sortDialog replaces it with one of four other
     * values.
     */
    private String sortiranje = "datum_unosa DESC";

    private SearchableSpinner spnFrom;
    String jezik = "srb";
    VehicleAdapter adapter;

    /**
     * The same list object is passed to VehicleAdapter, so it is only cleared and appended in
     * place, never reassigned, and each change is followed by notifyDataSetChanged.
     */
    private List<Vozila> vozilaList = new ArrayList<>();

    /**
     * 1 when the mobile notification box is ticked in the save dialog, 0 otherwise; sent with
     * addSearch.
     */
    private int obavjestenje = 0;
    /**
     * Spinner positions remembered so each dialog reopens with the previous choice; resetFilter
     * does not clear them.
     */
    private int countryFromPositionSelected = 0;
    private int regionFromPositionSelected = 0;
    private int countryToPositionSelected = 0;
    private int regionToPositionSelected = 0;
    private int upgradeSelection = 0;
    private int truckTypeSelection = 0;
    private String[] savedSearchesString;
    private SearchersAdapter searchersAdapter;
    private SearchableSpinner btnTo;
    /**
     * Created by searchData and read by the save dialog, so it holds the record for the most
     * recent search.
     */
    private StringBuilder sbPretraga;

    /**
     * Keeps the last picked date so the date picker reopens on it.
     */
    final Calendar myCalendar = Calendar.getInstance();

    /**
     * Writes the picked date into the calendar, into datumOd and into the date button of the open
     * truck dialog.
     */
    DatePickerDialog.OnDateSetListener date = (view, year, monthOfYear,
                                               dayOfMonth) -> {
        myCalendar.set(Calendar.YEAR, year);
        myCalendar.set(Calendar.MONTH, monthOfYear);
        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        // DatePicker months are zero-based, hence the +1: a January pick with monthOfYear 0 yields
        // a month part of "1".
        datumOd = year + "-" + (monthOfYear+1) + "-" + dayOfMonth;

        btnDate.setText(datumOd);
    };

    /**
     * Region names for the origin and destination spinners, each led by a placeholder label, so
     * position i corresponds to regije or regijeDo index i - 1.
     */
    private List<String> regijaString = new ArrayList<>();
    private List<String> regijaStringDo = new ArrayList<>();
    /**
     * City suggestions for the origin and destination autocomplete fields; each country selection
     * replaces them.
     */
    private List<Grad> gradovi= new ArrayList<>();
    private List<Grad> gradoviDo = new ArrayList<>();

    /**
     * Binds views, reads the user id and language, starts the dropdown and first vehicle requests,
     * and wires the list with its endless scroll listener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vehicle);
        this.mContext = this;

        unbinder = ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        // setSupportActionBar has just been given the bound toolbar, so the action bar is present
        // here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(mContext.getString(R.string.transport));

        remoteService = RetroClass.getApiService();

        linearLayoutManager = new LinearLayoutManager(this);

        storaggeHelper = new StoraggeHelper(this);
        // A positive stored id marks a registered user, and only then are saved searches fetched.
        registrovan = storaggeHelper.getIntValue(Constants.ID_PREF, 0);
        jezik = storaggeHelper.getStringValue("jezik", "srb");

        if (registrovan > 0) {
            searches();
        }

        // Loads the upgrade choices in the chosen language; the string list gets its placeholder
        // first so its positions line up with padajuciNadgradnja offset by one, and on failure
        // both lists stay empty.
        remoteService.getPadajuci("nadgradnja", jezik).enqueue(new Callback<List<Padajucimeni>>() {
            @Override
            public void onResponse(Call<List<Padajucimeni>> call, Response<List<Padajucimeni>> response) {

                if (response.body() != null) {
                    padajuciNadgradnja = response.body();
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

        // Same pattern for truck types: placeholder first, then one name per entry of
        // padajuciKamion.
        remoteService.getPadajuci("kamion", jezik).enqueue(new Callback<List<Padajucimeni>>() {
            @Override
            public void onResponse(Call<List<Padajucimeni>> call, Response<List<Padajucimeni>> response) {

                if (response.body() != null) {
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

        // The save button opens the naming dialog, which stores the record that searchData last
        // built.
        fabSaveSearch.setOnClickListener(v -> dialogSearch());

        // The adapter is created only below, but Retrofit delivers this callback on the main
        // thread after onCreate returns, so the adapter is in place when results arrive.
        getVozila(1, "");

        adapter = new VehicleAdapter(mContext, vozilaList);
        rvVehicle.setHasFixedSize(true);
        rvVehicle.setLayoutManager(linearLayoutManager);
        rvVehicle.setAdapter(adapter);
        // Later pages reuse the current filters through searchData, so scrolling keeps the active
        // search.
        scrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                getVozila(page, searchData());
            }
        };
        rvVehicle.addOnScrollListener(scrollListener);
    }

    /**
     * Lets the user pick one of four sort orders; the choice goes into sortiranje at once, but the
     * list reloads only when Save is pressed.
     */
    private void sortDialog() {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_sortiranje, null, false);

        AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
        alertDialog.setView(layout);

        ImageView imgClose = layout.findViewById(R.id.imgClose);
        imgClose.setOnClickListener(v -> alertDialog.dismiss());

        Button btnSave = layout.findViewById(R.id.btnSave);

        RadioGroup rgSort = layout.findViewById(R.id.rgSort);

        // No branch for an unknown id, so sortiranje keeps its previous value if none of the four
        // buttons matches.
        rgSort.setOnCheckedChangeListener((RadioGroup group, int checkedId) -> {

            if (checkedId == R.id.rbAddedAsc) {
                sortiranje = "spreman_od ASC";
            } else if (checkedId == R.id.rbAddedDesc) {
                sortiranje = "spreman_od DESC";
            } else if (checkedId == R.id.rbExpAsc) {
                sortiranje = "vazi_do ASC";
            } else if (checkedId == R.id.rbExpDesc) {
                sortiranje = "vazi_do DESC";
            }

        });


        // Clears the shown items before asking for page 1 so the new order is not appended after
        // the old one.
        btnSave.setOnClickListener(v -> {

            pbRVVEHICLE.setVisibility(View.VISIBLE);
            vozilaList.clear();
            adapter.notifyDataSetChanged();

            // searchData rebuilds both search strings from the current filter fields, so the sort
            // is applied together with any active filter.
            getVozila(1, searchData());

            alertDialog.dismiss();
        });

        alertDialog.show();
    }

    /**
     * Puts every filter field back to its "no filter" value (-1, empty or 0) so that searchData
     * emits no conditions; spinner positions, zbirni and sortiranje are left as they are.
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
        duzina = 0.0;
        tezina = 0.0;
        vrsta_kamiona = "";
        zemljaS = "";
        nadogradnjaS = "";
        odredisteS = "";
        regijaS = "";
        vrstaKamionaS = "";
        kontakt = 0;
    }

    /**
     * Asks for a name and saves the current search record under it; SaveSearchCallback closes the
     * dialog and reloads saved searches on success.
     */
    private void dialogSearch() {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_search, null, false);

        AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
        alertDialog.setView(layout);

        Button btnSave = layout.findViewById(R.id.btnSave);
        ImageView imgClose = layout.findViewById(R.id.imgClose);
        EditText edtSearchName = layout.findViewById(R.id.edtSearchName);
        CheckBox cbMobile = layout.findViewById(R.id.chkMobileNotif);

        // Only the checkbox state at the moment of saving matters, because obavjestenje is read
        // when Save is pressed.
        cbMobile.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                obavjestenje = 1;
            } else {
                obavjestenje = 0;
            }
        });

        imgClose.setOnClickListener(v -> alertDialog.dismiss());

        btnSave.setOnClickListener(v -> {
            String name = edtSearchName.getText().toString();

            // An empty name marks the field with an error and sends nothing, leaving the dialog
            // open.
            if (name.isEmpty()) {
                edtSearchName.setError(mContext.getString(R.string.obavezno_polje));
            } else {

                // sbPretraga is the '*'-separated record from the last searchData call;
                // searchVehicle builds it before it shows the save button.
                remoteService.addSearch(registrovan, name, sbPretraga.toString(), kontakt, obavjestenje, "t")
                        .enqueue(new SaveSearchCallback(VehicleActivity.this, alertDialog));

            }
        });

        alertDialog.show();

    }

    /**
     * Fetches the user's saved searches and rebuilds both the object list and the parallel array
     * of their names; a null body or a failure leaves the previous values untouched.
     */
    final void searches() {

        remoteService.getSearchs(String.valueOf(registrovan), "t").enqueue(new Callback<List<Pretrage>>() {
            @Override
            public void onResponse(Call<List<Pretrage>> call, Response<List<Pretrage>> response) {

                if (response.body() != null) {
                    savedSearches = response.body();

                    // Sized to the new list so index i holds the name of savedSearches item i.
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
     * Builds two strings from the filter fields in one pass: sbPretraga, the record stored with a
     * saved search and parsed by setUpSearch, and the returned condition string passed to
     * getVozila.
     */
    private String searchData() {

        // Fixed key order matters: setUpSearch reads the values by position, so index 1 is
        // drzava_od, index 9 is kamion and index 13 is nosivost.
        sbPretraga = new StringBuilder();
        sbPretraga.append("kategorija=transport");
        // Unset ids are written as -1, for example "*drzava_od=-1", which setUpSearch parses back
        // to -1.
        sbPretraga.append("*drzava_od=").append(zemlja);
        sbPretraga.append("*regija_od=").append(imeRegijeOd);
        sbPretraga.append("*grad_od=").append(mesto);
        sbPretraga.append("*pbroj_od=").append(pbroj);
        sbPretraga.append("*drzava_do=").append(odrediste);
        sbPretraga.append("*regija_do=").append(imeRegijeDo);
        sbPretraga.append("*grad_do=").append(oblast);
        sbPretraga.append("*pbroj_do=").append(pbrojo);

        // "svi" stands for no truck type; setUpSearch maps it back to an empty vrsta_kamiona.
        if (vrsta_kamiona.isEmpty()) {
            sbPretraga.append("*kamion=").append("svi");
        } else {
            sbPretraga.append("*kamion=").append(vrsta_kamiona);
        }

        // An unset upgrade or size leaves an empty value after "=", which makes setUpSearch fall
        // back to -1 or 0.0 for that key.
        if (nadogradnja > -1) {
            sbPretraga.append("*nadgradnja=").append(nadogradnja);
        } else {
            sbPretraga.append("*nadgradnja=");
        }
        sbPretraga.append("*datum_od=").append(datumOd);

        if (duzina > 0) {
            sbPretraga.append("*duzina=").append(duzina);
        } else {
            sbPretraga.append("*duzina=").append("");
        }
        if (tezina > 0) {
            sbPretraga.append("*nosivost=").append(tezina);
        } else {
            sbPretraga.append("*nosivost=").append("");
        }

        // Each present filter adds a clause ending in " AND ", so a non-empty result always ends
        // with that separator, and with no filters the result is empty.
        StringBuilder sb = new StringBuilder();

        // Origin country 12 and upgrade 4 give "zemlja=12 AND nadogradnja=4 AND ".
        if (zemlja > -1) {
            sb.append("zemlja=");
            sb.append(zemlja);
            sb.append(" AND ");
        }
        if (!imeRegijeOd.isEmpty()) {
            sb.append("regija='");
            // Text values are single-quoted with each inner quote doubled, so a'b is written as
            // 'a''b'.
            sb.append(imeRegijeOd.replace("'", "''"));
            sb.append("' AND ");
        }
        // The city clause depends on the grad flag, not on mesto being non-empty; with grad 0 and
        // an empty mesto it becomes LIKE '%%'.
        if (grad > -1) {
            sb.append("mesto LIKE '%");
            sb.append(mesto.replace("'", "''"));
            sb.append("%' AND ");
        }
        if (!pbroj.isEmpty()) {
            sb.append("pbroj='");
            sb.append(pbroj.replace("'", "''"));
            sb.append("' AND ");
        }
        if (odrediste > -1) {
            sb.append("odrediste=");
            sb.append(odrediste);
            sb.append(" AND ");
        }
        if (!imeRegijeDo.isEmpty()) {
            sb.append("regijao='");
            sb.append(imeRegijeDo.replace("'", "''"));
            sb.append("' AND ");
        }
        // Same gate for the destination city, using grado and oblast.
        if (grado > -1) {
            sb.append("oblast LIKE '%");
            sb.append(oblast.replace("'", "''"));
            sb.append("%' AND ");
        }
        if (!pbrojo.isEmpty()) {
            sb.append("pbrojo='");
            sb.append(pbrojo.replace("'", "''"));
            sb.append("' AND ");
        }
        if (!vrsta_kamiona.isEmpty()) {
            sb.append("vrsta_kamiona LIKE '%");
            sb.append(vrsta_kamiona.replace("'", "''"));
            sb.append("%' AND ");
        }
        if (nadogradnja > -1) {
            sb.append("nadogradnja=");
            sb.append(nadogradnja);
            sb.append(" AND ");
        }
        if (!datumOd.isEmpty()) {
            sb.append("spreman_od='");
            sb.append(datumOd.replace("'", "''"));
            sb.append("' AND ");
        }
        if (duzina > 0) {
            sb.append("duzina=");
            sb.append(duzina);
            sb.append(" AND ");
        }
        if (tezina > 0) {
            sb.append("tezina=");
            sb.append(tezina);
            sb.append(" AND ");
        }

        // sbPretraga is kept in the field, while only the condition string is returned.
        return sb.toString();

    }

    /**
     * Shows the saved searches in a list; SearchersAdapter receives this activity, and hideDialog
     * closes the dialog through the builder field.
     */
    private void searchDialog() {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_searches, null, false);
        builder = new AlertDialog.Builder(mContext).create();
        builder.setView(layout);

        ImageView imgClose = layout.findViewById(R.id.imgClose);
        imgClose.setOnClickListener(v -> builder.dismiss());

        RecyclerView rvSaved = layout.findViewById(R.id.recycler_searches);

        // The adapter gets the current savedSearches object, so a reload finishing after the
        // dialog opens does not change what is shown.
        searchersAdapter = new SearchersAdapter(savedSearches, mContext, this);
        rvSaved.setLayoutManager(new LinearLayoutManager(mContext));
        rvSaved.setAdapter(searchersAdapter);
        rvSaved.addItemDecoration(new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL));

        builder.show();
    }

    /**
     * builder is null until searchDialog has run once, hence the check.
     */
    public void hideDialog() {
        if (builder != null) {
            builder.dismiss();
        }
    }

    /**
     * Restores filter fields from a saved record and runs the search; every field falls back to
     * its "no filter" value when its part is missing, empty or unparsable.
     */
    public void setUpSearch(String search, boolean allVehicle) {

        // Splits on '*', for example "kategorija=transport*drzava_od=3*regija_od=*…" gives
        // filter[1] = "drzava_od=3" and filter[2] = "regija_od="; filter[0] is not read.
        String[] filter = search.split("\\*");

        try {
            // "drzava_od=3" splits into ["drzava_od", "3"], giving 3; "regija_od=" splits into one
            // element because String.split drops trailing empty strings, so index 1 throws and the
            // catch applies the default.
            zemlja = Integer.parseInt(filter[1].split("=")[1]);
        } catch (Exception e) {
            zemlja = -1;
        }
        try {
            imeRegijeOd = filter[2].split("=")[1];
        } catch (Exception e) {
            imeRegijeOd = "";
        }
        // A restored city name sets grad to 0 so searchData adds its LIKE clause; no city id is
        // kept in the record.
        try {
            mesto = filter[3].split("=")[1];
            grad = 0;
        } catch (Exception e) {
            grad = -1;
            mesto = "";
        }
        // The isEmpty branch only assigns the same value again, since an empty part already ends
        // in the catch.
        try {
            String pbrojS = filter[4].split("=")[1];

            if (!pbrojS.isEmpty()) {
                pbroj = pbrojS;
            } else {
                pbroj = "";
            }
        } catch (Exception e) {
            pbroj = "";
        }
        try {
            odrediste = Integer.parseInt(filter[5].split("=")[1]);
        } catch (Exception e) {
            odrediste = -1;
        }
        try {
            imeRegijeDo = filter[6].split("=")[1];
        } catch (Exception e) {
            imeRegijeDo = "";
        }
        try {
            oblast = filter[7].split("=")[1];
            grado = 0;
        } catch (Exception e) {
            grado = -1;
            oblast = "";
        }
        try {
            String pbrojoS = filter[8].split("=")[1];

            if (!pbrojoS.isEmpty()) {
                pbrojo = pbrojoS;
            } else {
                pbrojo = "";
            }
        } catch (Exception e) {
            pbrojo = "";
        }
        // The stored "svi" means no truck type, so it becomes an empty vrsta_kamiona.
        try {
            String kamion = filter[9].split("=")[1];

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
            nadogradnja = Integer.parseInt(filter[10].split("=")[1]);
        } catch (Exception e) {
            nadogradnja = -1;
        }
        try {
            String datum = filter[11].split("=")[1];

            if (!datum.isEmpty()) {
                datumOd = datum;
            } else {
                datumOd = "";
            }
        } catch (Exception e) {
            datumOd = "";
        }
        // Double.parseDouble accepts the "12.5" form that StringBuilder wrote for a double; an
        // empty value throws and resets to 0.0.
        try {
            duzina = Double.parseDouble(filter[12].split("=")[1]);
        } catch (Exception e) {
            duzina = 0.0;
        }
        try {
            tezina = Double.parseDouble(filter[13].split("=")[1]);
        } catch (Exception e) {
            tezina = 0.0;
        }

        // allVehicle is passed through to decide whether the summary and the save button are
        // shown.
        searchVehicle(allVehicle);
    }

    /**
     * Builds a readable summary of the active filters, shows it with the save button unless
     * allVehicle is true, then clears the list and loads page 1 with searchData's conditions.
     */
    private void searchVehicle(boolean allVehicle) {

        StringBuilder sbFilter = new StringBuilder();

        // Origin parts are joined with ", " after "Od:", destination parts start on a new line
        // after "Do:", and truck details follow on another line.
        if (zemljaS != null && !zemljaS.isEmpty()) {
            sbFilter.append("Od: ");
            sbFilter.append(zemljaS);
        }
        if (!mesto.isEmpty()) {
            sbFilter.append(", ");
            sbFilter.append(mesto);
        }
        if (!pbroj.isEmpty()) {
            sbFilter.append(", ");
            sbFilter.append(pbroj);
        }
        if (odredisteS != null && !odredisteS.isEmpty()) {
            sbFilter.append("\nDo: ");
            sbFilter.append(odredisteS);
        }
        if (!oblast.isEmpty()) {
            sbFilter.append(", ");
            sbFilter.append(oblast);
        }
        if (!pbrojo.isEmpty()) {
            sbFilter.append(", ");
            sbFilter.append(pbrojo);
        }
        if (vrstaKamionaS != null && !vrstaKamionaS.isEmpty()) {
            sbFilter.append("\n");
            sbFilter.append(mContext.getResources().getString(R.string.vozilo));
            sbFilter.append(" ");
            sbFilter.append(vrstaKamionaS);
        }
        // Length and weight appear only as a pair, for example 13.6 and 24.0 give "
        // (13.6m/24.0t)".
        if (duzina > 0 && tezina > 0) {
            sbFilter.append(" (");
            sbFilter.append(duzina);
            sbFilter.append("m/");
            sbFilter.append(tezina);
            sbFilter.append("t)");
        }
        if (nadogradnjaS != null && !nadogradnjaS.isEmpty()) {
            sbFilter.append(", ");
            sbFilter.append(nadogradnjaS);
        }

        // An empty summary leaves the earlier summary text and the save button as they were.
        if (!allVehicle) {
            if (!sbFilter.toString().isEmpty()) {
                txtFilter.setText(sbFilter.toString());
                txtFilter.setVisibility(View.VISIBLE);

                fabSaveSearch.show();
            }
        }

        // The clear and notify must happen before the request, because getVozila appends to
        // vozilaList.
        pbRVVEHICLE.setVisibility(View.VISIBLE);
        txtFilterMessage.setVisibility(View.GONE);
        vozilaList.clear();
        adapter.notifyDataSetChanged();

        getVozila(1, searchData());

    }

    /**
     * Edits region, city and postal code for one side of the route; "from" selects the origin
     * fields and any other value the destination fields, and Save writes a summary into
     * btnFromMore or btnToMore.
     */
    private void addLocation(Context context, String what) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_place_filter, null, false);


        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setView(layout);

        Button btnSave = layout.findViewById(R.id.btnSave);
        ImageView imgClose = layout.findViewById(R.id.imgClose);
        SearchableSpinner spnRegion = layout.findViewById(R.id.spnRegion);
        spnRegion.setTitle(mContext.getResources().getString(R.string.odaberi_regiju));
        spnRegion.setPositiveButton(mContext.getString(R.string.ok));
        TextView txtRegion = layout.findViewById(R.id.txtRegion);
        TextView tvMestoM = layout.findViewById(R.id.textView8);
        TextView tvMestoMs = layout.findViewById(R.id.textView7);
        tvMestoMs.setText(String.format(mContext.getString(R.string.grad), "*"));
        tvMestoM.setText(String.format(mContext.getString(R.string.po_tanski_broj), "*"));
        AutoCompleteTextView actMesto = layout.findViewById(R.id.edtCity);
        actMesto.setDropDownHeight(500);
        actMesto.setDropDownVerticalOffset(-50);
        EditText edtPostalCode = layout.findViewById(R.id.edtPostalCode);

        imgClose.setOnClickListener(v -> alertDialog.dismiss());

        // The adapter binds the region name list filled by the last country selection; if that
        // request has not returned yet, only what is already in the list is shown.
        ArrayAdapter<String> adapter;
        if (what.equals("from")) {
            adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, Objects.requireNonNull(regijaString));

        } else {
            adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, Objects.requireNonNull(regijaStringDo));

        }
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnRegion.setAdapter(adapter);

        // Prefills from the current fields, so reopening the dialog shows the previous region,
        // city and postal code.
        if (what.equals("from")) {
            spnRegion.setSelection(regionFromPositionSelected);
            actMesto.setText(mesto);
            edtPostalCode.setText(pbroj);
        } else {
            spnRegion.setSelection(regionToPositionSelected);
            actMesto.setText(oblast);
            edtPostalCode.setText(pbrojo);
        }

        spnRegion.setVisibility(View.VISIBLE);
        txtRegion.setVisibility(View.VISIBLE);

        spnRegion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Recolours the selected row's text; getChildAt(0) is the view showing the current
                // selection.
                TextView tView = (TextView) adapterView.getChildAt(0);
                tView.setTextColor(Color.BLACK);

                // Position 0 is the placeholder, so i maps to index i - 1: i = 3 reads
                // regije.get(2); choosing the placeholder clears the region.
                if (i > 0) {

                    if (what.equals("from")) {
                        regionFromPositionSelected = i;
                        regija = regije.get(i - 1).getId() + "";
                        imeRegijeOd = regije.get(i - 1).getRegija();
                    } else {
                        regionToPositionSelected = i;
                        regijao = regijeDo.get(i - 1).getId() + "";
                        imeRegijeDo = regijeDo.get(i - 1).getRegija();
                    }

                } else {
                    if (what.equals("from")) {
                        regija = "";
                        imeRegijeOd = "";
                    } else {
                        regijao = "";
                        imeRegijeDo = "";
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        ArrayAdapter<Grad> gAdapter;
        if (what.equals("from")) {
            gAdapter = new ArrayAdapter<>(context, android.R.layout.simple_dropdown_item_1line, gradovi);
        } else {
            gAdapter = new ArrayAdapter<>(context, android.R.layout.simple_dropdown_item_1line, gradoviDo);
        }

        actMesto.setAdapter(gAdapter);
        // Picking a suggestion stores the city id in grad or grado, the name and its postal code,
        // and fills the postal field.
        actMesto.setOnItemClickListener((adapterView, view, i, l) -> {
            Grad g = (Grad) adapterView.getAdapter().getItem(i);
            edtPostalCode.setText(g.getPbroj());

            if (what.equals("from")) {
                grad = (int) g.getId();
                mesto = g.getNaziv();
                pbroj = edtPostalCode.getText().toString();
            } else {
                grado = (int) g.getId();
                oblast = g.getNaziv();
                pbrojo = g.getPbroj();
            }
        });

        // Reads the text fields again on Save, so typed text overrides a picked suggestion; the
        // summary starts with the country name and adds lines for city and postal code.
        btnSave.setOnClickListener(v -> {

            StringBuilder sbFilter = new StringBuilder();

            if (what.equals("from")) {
                sbFilter.append(mContext.getResources().getString(R.string.dr_ava));
                sbFilter.append(" ");
                sbFilter.append(zemljaS);
            } else {
                sbFilter.append(mContext.getResources().getString(R.string.dr_ava));
                sbFilter.append(" ");
                sbFilter.append(odredisteS);
            }

            String gradS = actMesto.getText().toString();
            String pbrojS = edtPostalCode.getText().toString();

            // An empty city field clears both the name and the flag, so searchData drops the city
            // clause.
            if (gradS.isEmpty()) {
                if (what.equals("from")) {
                    grad = -1;
                    mesto = "";
                } else {
                    grado = -1;
                    oblast = "";
                }
            } else {
                // Typed text without a picked suggestion sets the flag to 0, which is still enough
                // for searchData's LIKE clause.
                if (what.equals("from")) {
                    mesto = actMesto.getText().toString();
                    if (!mesto.isEmpty() && grad < 0) {
                        grad = 0;
                    }
                    sbFilter.append("\n");
                    sbFilter.append(String.format(mContext.getResources().getString(R.string.grad), ":"));
                    sbFilter.append(" ");
                    sbFilter.append(mesto);
                } else {
                    oblast = actMesto.getText().toString();
                    if (!oblast.isEmpty() && grado < 0) {
                        grado = 0;
                    }
                    sbFilter.append("\n");
                    sbFilter.append(String.format(mContext.getResources().getString(R.string.grad), ":"));
                    sbFilter.append(" ");
                    sbFilter.append(oblast);
                }
            }

            if (pbrojS.isEmpty()) {
                if (what.equals("from")) {
                    pbroj = "";
                } else {
                    pbrojo = "";
                }
            } else {
                if (what.equals("from")) {
                    pbroj = edtPostalCode.getText().toString();
                    sbFilter.append("\n");
                    sbFilter.append(String.format(mContext.getResources().getString(R.string.po_tanski_broj), ":"));
                    sbFilter.append(" ");
                    sbFilter.append(pbroj);
                } else {
                    pbrojo = edtPostalCode.getText().toString();
                    sbFilter.append("\n");
                    sbFilter.append(String.format(mContext.getResources().getString(R.string.po_tanski_broj), ":"));
                    sbFilter.append(" ");
                    sbFilter.append(pbrojo);
                }
            }

            // The summary goes to the button of the same side the dialog was opened for.
            if (!sbFilter.toString().isEmpty()) {
                (what.equals("from") ? btnFromMore : btnToMore).setText(sbFilter.toString());
            }

            alertDialog.dismiss();
        });

        alertDialog.show();
    }

    /**
     * Edits truck type, upgrade, date, length and weight; the spinners write their fields as soon
     * as a choice is made, and Save parses the numbers and writes a summary into btnTruck.
     */
    private void truckInformations(Context context) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_truck_type, null, false);
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setView(layout);

        Button btnSave = layout.findViewById(R.id.btnSave);
        ImageView imgClose = layout.findViewById(R.id.imgClose);
        // Stored in a field because the date listener writes the picked date into it.
        btnDate = layout.findViewById(R.id.btnDate);
        btnDate.setText(datumOd);
        EditText edtLength = layout.findViewById(R.id.edtLength);
        EditText edtWeight = layout.findViewById(R.id.edtWeight);
        TextView tvNadogradnja = layout.findViewById(R.id.textView16);
        String nadogradnjaFill = String.format(mContext.getString(R.string.nadogradnja), "*");
        tvNadogradnja.setText(nadogradnjaFill);
        TextView tvTipKamiona = layout.findViewById(R.id.textView17);
        String tipKamionaTxt = String.format(mContext.getString(R.string.tip_kamiona), "*");
        tvTipKamiona.setText(tipKamionaTxt);

        // Shows the current values, so an unset length appears as "0.0".
        edtLength.setText(String.valueOf(duzina));
        edtWeight.setText(String.valueOf(tezina));

        // Opens the date picker on the last picked date held in myCalendar.
        btnDate.setOnClickListener(v -> new DatePickerDialog(context, date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)).show());

        imgClose.setOnClickListener(v -> alertDialog.dismiss());

        Spinner spinnerKamion = layout.findViewById(R.id.spnTruckType);

        SearchableSpinner spinnerNadogradnja = layout.findViewById(R.id.spnUpgrade);
        spinnerNadogradnja.setTitle(mContext.getResources().getString(R.string.selectitem));
        spinnerNadogradnja.setPositiveButton(mContext.getString(R.string.ok));

        // Binds whatever upgrade names have arrived by now; if the request failed the list is
        // empty and nothing can be chosen.
        ArrayAdapter<String> padDataAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, Objects.requireNonNull(padajuciNadgradnjaString));
        padDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerNadogradnja.setAdapter(padDataAdapter);
        spinnerNadogradnja.setSelection(upgradeSelection);

        spinnerNadogradnja.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Position 0 is the placeholder; i = 2 reads padajuciNadgradnja.get(1) and
                // remembers 2 for the next opening.
                if (i > 0) {
                    upgradeSelection = i;
                    nadogradnja = (int) padajuciNadgradnja.get(i - 1).getId();
                    nadogradnjaS = padajuciNadgradnja.get(i - 1).getNaziv();
                } else {
                    nadogradnja = -1;
                    nadogradnjaS = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        ArrayAdapter<String> adapterKamion = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, Objects.requireNonNull(padajuciKamionString));
        adapterKamion.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerKamion.setAdapter(adapterKamion);
        spinnerKamion.setSelection(truckTypeSelection);

        spinnerKamion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                if (i > 0) {
                    truckTypeSelection = i;
                    // The id comes from padajuciKamion at i - 1, while the name is read from the
                    // string list at i, which holds the same entry because of the placeholder
                    // offset.
                    vrsta_kamiona = padajuciKamion.get(i - 1).getId() + "";
                    vrstaKamionaS = padajuciKamionString.get(i);
                    Log.i("KAMION", vrstaKamionaS + " " + vrsta_kamiona);
                } else {
                    vrsta_kamiona = "";
                    vrstaKamionaS = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }

        });

        // Summary lines for type, upgrade and date come from fields already set; length and weight
        // are read from the text fields only here.
        btnSave.setOnClickListener(v -> {

            StringBuilder sbFilter = new StringBuilder();

            if (!vrstaKamionaS.isEmpty()) {
                sbFilter.append(String.format(mContext.getResources().getString(R.string.tip_kamiona), ":")).append(" ").append(vrstaKamionaS).append("\n");
            }

            if (!nadogradnjaS.isEmpty()) {
                sbFilter.append(String.format(mContext.getResources().getString(R.string.nadogradnja), ":")).append(" ").append(nadogradnjaS).append("\n");
            }

            if (!datumOd.isEmpty()) {
                sbFilter.append(mContext.getResources().getString(R.string.datum)).append(" ").append(datumOd).append("\n");
            }

            // A comma is accepted as decimal separator: "12,5" becomes "12.5" and parses to 12.5;
            // empty or unparsable text sets 0.0 and adds no line.
            String duzinaS = edtLength.getText().toString().replace(',', '.');

            try {
                duzina = Double.parseDouble(duzinaS);
                sbFilter.append(mContext.getResources().getString(R.string.du_ina)).append(" ").append(duzinaS).append("\n");
            } catch (NumberFormatException e) {
                duzina = 0.0;
            }

            String tezinaS = edtWeight.getText().toString().replace(',', '.');

            try {
                tezina = Double.parseDouble(tezinaS);
                sbFilter.append(mContext.getResources().getString(R.string.te_ina)).append(" ").append(tezinaS);
            } catch (NumberFormatException e) {
                tezina = 0.0;
            }

            String filter = "";

            // Only the newline after the last entry is trimmed, so "Type: x\nDate: y\n" ends at
            // "y".
            if (sbFilter.toString().endsWith("\n")) {
                filter = sbFilter.toString().substring(0, sbFilter.toString().length() - 1);
            } else {
                filter = sbFilter.toString();
            }

            if (!filter.isEmpty()) {
                btnTruck.setText(filter);
            }
            alertDialog.dismiss();
        });

        alertDialog.show();

    }

    /**
     * Requests one page of vehicles with the given condition string plus the current zbirni, sort
     * and language, and appends the result to vozilaList.
     */
    private void getVozila(int page, String search) {

        if (pbRVVEHICLE.getVisibility() == View.GONE){
            pbRVVEHICLE.setVisibility(View.VISIBLE);
        }

        // Callers wanting a fresh list clear vozilaList first; the scroll listener does not, so
        // its pages accumulate.
        remoteService.getVozila(page, search, zbirni, sortiranje, jezik).enqueue(new Callback<List<Vozila>>() {
            @Override
            public void onResponse(Call<List<Vozila>> call, Response<List<Vozila>> response) {

                if (response.body() != null) {
                    Log.i("VEHERROR", "VEHSIZE " + response.body().size());
                    // An empty page appends nothing, and the list stays as it was.
                    vozilaList.addAll(response.body());
                    adapter.notifyDataSetChanged();
                    // Views are unbound in onDestroy, so a reply arriving afterwards can find them
                    // null.
                    if (pbRVVEHICLE != null) {
                        pbRVVEHICLE.setVisibility(View.GONE);
                    }
                    // The "no vehicles" text appears only when the whole list is empty, not when a
                    // later page is empty.
                    if (vozilaList.isEmpty() && txtFilterMessage != null) {
                        txtFilterMessage.setText(mContext.getString(R.string.nema_dodanih_vozila));
                        txtFilterMessage.setVisibility(View.VISIBLE);
                    } else {
                        if (txtFilterMessage != null) {
                            txtFilterMessage.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<List<Vozila>> call, Throwable t) {
                // On failure the filter message view becomes visible with whatever text it had
                // last.
                Log.i("VEHERROR", String.valueOf(t.getLocalizedMessage()));
                if (txtFilterMessage != null) {
                    pbRVVEHICLE.setVisibility(View.GONE);
                    txtFilterMessage.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Builds the main filter dialog: two country spinners that load regions and cities for the
     * chosen country, checkbox and buttons leading to the location and truck dialogs, a search
     * button and a reset button.
     */
    private void showHideFilter() {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_filter, null, false);

        AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
        alertDialog.setView(layout);

        ImageView imgClose = layout.findViewById(R.id.imgClose);
        imgClose.setOnClickListener(view -> alertDialog.dismiss());

        ProgressBar pbLoadingFilters = layout.findViewById(R.id.pbLoadingFilters);

        // The country lists in Constants are parallel arrays: position i gives the name in
        // countrie, the id in country_ids and the short code in countrie_skr.
        spnFrom = layout.findViewById(R.id.btnFrom);
        spnFrom.setTitle(mContext.getResources().getString(R.string.odaberi_drzavu));
        spnFrom.setPositiveButton(mContext.getString(R.string.ok));
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, Constants.countrie);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnFrom.setAdapter(dataAdapter);
        // Restoring the position also makes the selection listener run once the spinner is laid
        // out, which reloads regions and cities for that country.
        spnFrom.setSelection(countryFromPositionSelected);

        spnFrom.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                TextView tView = (TextView) adapterView.getChildAt(0);
                tView.setTextColor(Color.BLACK);

                // These listeners use btnFromMore and btnToMore, assigned further below; they are
                // read when the callback runs, after the assignment has happened.
                countryFromPositionSelected = i;
                zemlja = Constants.country_ids[i];
                zemljaS = Constants.countrie[i];

                String code = "default";

                // Only "hr", "rs" and "ba" get their own region code and show the loading bar
                // while disabling the location button; any other code asks for "default" regions.
                switch (Constants.countrie_skr[i]) {
                    case "hr":
                        code = "hr";
                        pbLoadingFilters.setVisibility(View.VISIBLE);
                        btnFromMore.setEnabled(false);

                        break;
                    case "rs":
                        code = "srb";
                        pbLoadingFilters.setVisibility(View.VISIBLE);
                        btnFromMore.setEnabled(false);

                        break;
                    case "ba":
                        code = "bih";
                        pbLoadingFilters.setVisibility(View.VISIBLE);
                        btnFromMore.setEnabled(false);

                        break;
                }

                // Clearing first keeps a location dialog opened during the request from showing
                // the previous country's regions.
                regijaString.clear();
                remoteService.getRegija(code).enqueue(new Callback<List<Regija>>() {
                    @Override
                    public void onResponse(Call<List<Regija>> call, Response<List<Regija>> response) {

                        if (response.body() != null) {
                            regije = response.body();
                            // The placeholder row is added first so the positions line up with
                            // regije offset by one.
                            regijaString.clear();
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

                // The city request gets "" for "rs" and "_" plus the short code for others, for
                // example "_hr".
                String countrySkr = "";

                if (!Constants.countrie_skr[i].equals("rs")) {
                    countrySkr += "_" + Constants.countrie_skr[i];
                }

                // The list is cleared in place and later replaced by the reply, so a location
                // dialog opened in between gets an empty suggestion list.
                gradovi.clear();
                remoteService.getGrad(countrySkr).enqueue(new Callback<List<Grad>>() {
                    @Override
                    public void onResponse(Call<List<Grad>> call, Response<List<Grad>> response) {

                        if (response.body() != null) {
                            gradovi = response.body();

                            // The loading bar and button belong to this dialog's layout and may be
                            // gone by the time the reply arrives, so any exception here is
                            // ignored.
                            try {
                                pbLoadingFilters.setVisibility(View.GONE);
                                btnFromMore.setEnabled(true);
                            } catch (Exception ignored) {
                            }

                        }

                    }

                    @Override
                    public void onFailure(Call<List<Grad>> call, Throwable t) {
                        pbLoadingFilters.setVisibility(View.GONE);
                        btnFromMore.setEnabled(true);
                    }
                });

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }

        });


        // The destination spinner mirrors the origin one but writes odrediste, regijeDo,
        // regijaStringDo and gradoviDo, and enables btnToMore.
        btnTo = layout.findViewById(R.id.btnTo);
        btnTo.setTitle(mContext.getResources().getString(R.string.odaberi_drzavu));
        btnTo.setPositiveButton(mContext.getString(R.string.ok));
        ArrayAdapter<String> dataAdapterTo = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, Constants.countrie);
        dataAdapterTo.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        btnTo.setAdapter(dataAdapterTo);
        btnTo.setSelection(countryToPositionSelected);

        btnTo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                TextView tView = (TextView) adapterView.getChildAt(0);
                tView.setTextColor(Color.BLACK);

                countryToPositionSelected = i;
                odrediste = Constants.country_ids[i];
                odredisteS = Constants.countrie[i];

                String code = "default";

                switch (Constants.countrie_skr[i]) {
                    case "hr":
                        code = "hr";
                        pbLoadingFilters.setVisibility(View.VISIBLE);
                        btnToMore.setEnabled(false);

                        break;
                    case "rs":
                        code = "srb";
                        pbLoadingFilters.setVisibility(View.VISIBLE);
                        btnToMore.setEnabled(false);

                        break;
                    case "ba":
                        code = "bih";
                        pbLoadingFilters.setVisibility(View.VISIBLE);
                        btnToMore.setEnabled(false);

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

                String countrySkr = "";

                if (!Constants.countrie_skr[i].equals("rs")) {
                    countrySkr += "_" + Constants.countrie_skr[i];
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
                            } catch (Exception ignored) {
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
            public void onNothingSelected(AdapterView<?> adapterView) {

            }

        });

        // Assigned on every dialog build, so addLocation and truckInformations write their
        // summaries into this dialog's buttons.
        btnTruck = layout.findViewById(R.id.btnTruck);
        btnFromMore = layout.findViewById(R.id.btnFromMore);
        btnToMore = layout.findViewById(R.id.btnToMore);
        CheckBox cbZbirni = layout.findViewById(R.id.chkCalculatedTransport);

        // The checkbox reflects the current zbirni value, which survives both dialog reopening and
        // resetFilter.
        if (!zbirni.isEmpty()) {
            cbZbirni.setChecked(true);
        }


        // The new value takes effect on the next getVozila call.
        cbZbirni.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                zbirni = mContext.getResources().getString(R.string.zbirni);
            } else {
                zbirni = "";
            }
        });

        Button btnResetFilter = layout.findViewById(R.id.btnResetFilter);
        Button btnSearch = layout.findViewById(R.id.btnSearch);

        btnFromMore.setOnClickListener(v -> addLocation(v.getContext(), "from"));

        btnToMore.setOnClickListener(v -> addLocation(v.getContext(), "to"));

        btnTruck.setOnClickListener(v -> truckInformations(v.getContext()));

        // Runs the search with the summary shown, then closes the dialog.
        btnSearch.setOnClickListener(v -> {
            searchVehicle(false);
            alertDialog.dismiss();
        });

        // Clears the filter fields, the list, the summary and the save button, then reloads page 1
        // with no conditions; the country spinner positions and the location button texts are not
        // reset.
        btnResetFilter.setOnClickListener(v -> {
            resetFilter();
            vozilaList.clear();
            adapter.notifyDataSetChanged();
            btnTruck.setText(R.string.informacije_o_kamionu);
            txtFilterMessage.setVisibility(View.GONE);
            getVozila(1, "");

            txtFilter.setText("");
            txtFilter.setVisibility(View.GONE);

            fabSaveSearch.hide();
            alertDialog.dismiss();
        });

        alertDialog.show();
    }

    /**
     * Unbinding sets the bound view fields to null, which is why the network callbacks check them
     * before use.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.cargo_menu, menu);

        return true;
    }

    /**
     * Routes toolbar actions; refresh drops all filters like the reset button but keeps the filter
     * dialog's remembered positions, and home closes the activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.actioFilter) {
            showHideFilter();
        } else if (item.getItemId() == R.id.actionRefresh) {

            // The list is cleared before the request because getVozila appends.
            txtFilter.setVisibility(View.GONE);
            vozilaList.clear();
            adapter.notifyDataSetChanged();
            fabSaveSearch.hide();
            resetFilter();
            getVozila(1, "");
        } else if (item.getItemId() == R.id.actionSavedSearches) {
            searchDialog();
        } else if (item.getItemId() == R.id.actionSort) {
            Log.i("SRTIRANJE", "1");
            sortDialog();
        } else if (item.getItemId() == android.R.id.home) {
            finish();
        }

        // Always returns false, including for handled items.
        return false;
    }

}
