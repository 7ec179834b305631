package org.vellerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.vellerex.Ui.*;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.vellerex.activities.MainActivity;
import org.vellerex.stub.ApiServer;
import org.vellerex.stub.AppHost;

@RunWith(RobolectricTestRunner.class)
public class CargoListFragmentTest {

    private ApiServer api;
    private MainActivity screen;
    private RecyclerView list;

    @Before
    public void open() throws Exception {
        api = AppHost.startApi();
        screen = openAs("{\"ID\":7,\"tip_korisnika\":1}");
    }

    private MainActivity openAs(String user) {
        app().getSharedPreferences("vellerex", 0).edit().putString("User", user).commit();
        MainActivity opened = AppHost.launch(MainActivity.class);
        list = opened.findViewById(R.id.rvCargo);
        rows(list, 10);
        return opened;
    }

    @After
    public void close() throws Exception {
        api.stop();
    }

    private Dialog filter(int from, int to) {
        menu(screen, R.id.actioFilter);
        Dialog filter = dialog();
        select(filter, R.id.btnFrom, from);
        select(filter, R.id.btnTo, to);
        return filter;
    }

    private void search(Dialog filter, int count) {
        click(filter, R.id.btnSearch);
        rows(list, count);
    }

    private TextView view(int id) {
        return screen.findViewById(id);
    }

    @Test
    public void browseShowsTheTitlePagesOfLoadsAndTheEmptyMessage() {
        assertEquals("Teret", screen.getSupportActionBar().getTitle().toString());
        assertEquals("Od: Tuzla 75000, Bosna i Hercegovina | Do: Kragujevac 34000, Srbija | Kiper, Tandem"
                + " | Spreman od: 2027-01-12 | 15.4 m, 25.0 t", row(list, 0));
        list.scrollToPosition(9);
        rows(list, 12);
        assertEquals("[1, 2]", calls(api, "teret").stream().map(c -> c.get("page")).collect(Collectors.toList()).toString());
        assertEquals("7", last(api, "teret").get("korisnik"));

        search(filter(4, 3), 0);
        assertEquals(View.VISIBLE, view(R.id.txtFilterMessage).getVisibility());
        assertEquals("Nema dodanih tereta", view(R.id.txtFilterMessage).getText().toString());
    }

    @Test
    public void filterNarrowsTheListToTheMatchingLoads() {
        Dialog filter = filter(0, 0);
        ProgressBar loading = filter.findViewById(R.id.pbLoadingFilters);
        Button fromMore = filter.findViewById(R.id.btnFromMore);
        settle();
        ((Spinner) filter.findViewById(R.id.btnFrom)).setSelection(2, false);
        runUntil(() -> !fromMore.isEnabled());
        assertEquals(View.VISIBLE, loading.getVisibility());
        AppHost.await(fromMore::isEnabled);
        assertEquals(View.GONE, loading.getVisibility());

        click(fromMore);
        Dialog place = dialog();
        assertEquals(5, ((Spinner) place.findViewById(R.id.spnRegion)).getCount());
        select(place, R.id.spnRegion, 1);
        pickCity(place, "Zag");
        assertEquals("10000", ((EditText) place.findViewById(R.id.edtPostalCode)).getText().toString());
        click(place, R.id.btnSave);

        select(filter, R.id.btnTo, 4);
        click(filter, R.id.btnToMore);
        place = dialog();
        type(place, R.id.edtPostalCode, "2000");
        click(place, R.id.btnSave);

        click(filter, R.id.btnTruck);
        Dialog truck = dialog();
        select(truck, R.id.spnTruckType, 1);
        select(truck, R.id.spnUpgrade, 4);
        click(truck, R.id.btnDate);
        DatePickerDialog date = (DatePickerDialog) dialog();
        date.updateDate(2027, 0, 5);
        click(date.getButton(DialogInterface.BUTTON_POSITIVE));
        type(truck, R.id.edtLength, "4.2");
        type(truck, R.id.edtWeight, "1.2");
        click(truck, R.id.btnSave);
        assertEquals("Tip kamiona: Cerada\nNadogradnja: Kombi\nDatum: 2027-1-5\nDužina: 4.2\nTežina: 1.2",
                ((TextView) filter.findViewById(R.id.btnTruck)).getText().toString());

        click(filter, R.id.chkCalculatedTransport);
        search(filter, 1);
        assertTrue(row(list, 0).startsWith("Od: Zagreb 10000, Hrvatska | Do: Maribor 2000, Slovenija"));
        assertEquals("zemlja=2 AND mesto LIKE '%Zagreb%' AND pbroj='10000' AND odrediste=4 AND pbrojo='2000' AND "
                + "vrsta_kamiona LIKE '%1%' AND nadogradnja=4 AND spreman_od='2027-1-5' AND duzina=4.2 AND tezina=1.2 AND ",
                last(api, "teret").get("filter"));
        assertEquals("zbirni", last(api, "teret").get("zbirni"));
        assertEquals("Od: Hrvatska, Zagreb, 10000\nOd: Slovenija, 2000\nVozila: Cerada (4.2m/1.2t), Kombi", view(R.id.txtFilter).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fabSaveSearch).getVisibility());
    }

    @Test
    public void resetAndRefreshShowAllLoadsAgain() {
        search(filter(1, 0), 4);
        click(dialog(), R.id.btnResetFilter);
        rows(list, 10);
        assertEquals(View.GONE, view(R.id.txtFilter).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.fabSaveSearch).getVisibility());
        assertEquals("", last(api, "teret").get("filter"));

        search(filter(1, 0), 4);
        menu(screen, R.id.actionRefresh);
        rows(list, 10);
        assertEquals(View.GONE, view(R.id.txtFilter).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.fabSaveSearch).getVisibility());
        assertEquals("", last(api, "teret").get("filter"));
    }

    @Test
    public void sortReloadsTheListInTheChosenOrder() {
        menu(screen, R.id.actionSort);
        Dialog sort = dialog();
        click(sort, R.id.rbAddedAsc);
        click(sort, R.id.btnSave);
        rows(list, 10);
        assertEquals("spreman_od ASC", last(api, "teret").get("sortiranje"));
        assertTrue(row(list, 0).startsWith("Od: Ljubljana 1000, Slovenija"));
        assertTrue(row(list, 1).startsWith("Od: Zemun 11080, Srbija"));
    }

    @Test
    public void saveSearchNeedsANameAndReloadsTheSavedSearches() {
        search(filter(1, 0), 4);
        click(screen.findViewById(R.id.fabSaveSearch));
        AlertDialog save = (AlertDialog) dialog();
        click(save, R.id.btnSave);
        assertEquals("Obavezno polje", ((EditText) save.findViewById(R.id.edtSearchName)).getError());
        assertEquals(0, calls(api, "dodaj_pretragu").size());

        type(save, R.id.edtSearchName, "Iz Srbije");
        click(save, R.id.btnSave);
        AppHost.await(() -> !save.isShowing());
        assertEquals("kategorija=utovar*drzava_od=1*regija_od=*grad_od=*pbroj_od=*drzava_do=-1*regija_do=*grad_do=*pbroj_do="
                + "*kamion=svi*nadgradnja=*datum_od=*duzina=*tezina=", last(api, "dodaj_pretragu").get("pretraga"));
        assertEquals("u", last(api, "dodaj_pretragu").get("tip"));
        AppHost.await(() -> calls(api, "pretrage").size() == 2);

        screen = openAs("{\"ID\":99,\"tip_korisnika\":1}");
        search(filter(1, 0), 4);
        click(screen.findViewById(R.id.fabSaveSearch));
        AlertDialog refused = (AlertDialog) dialog();
        type(refused, R.id.edtSearchName, "Iz Srbije");
        click(refused, R.id.btnSave);
        AppHost.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Došlo je do greške", ShadowToast.getTextOfLatestToast());
        assertTrue(refused.isShowing());
    }

    @Test
    public void aSavedSearchIsAppliedAndTheListCloses() {
        menu(screen, R.id.actionSavedSearches);
        AlertDialog saved = (AlertDialog) dialog();
        RecyclerView searches = saved.findViewById(R.id.recycler_searches);
        AppHost.await(() -> searches.getChildCount() == 1);
        assertEquals("Iz Hrvatske", ((TextView) searches.getChildAt(0)).getText().toString());
        click(searches.getChildAt(0));
        rows(list, 3);
        assertEquals("zemlja=2 AND ", last(api, "teret").get("filter"));
        assertFalse(saved.isShowing());
    }

    @Test
    public void withoutARegisteredUserThereAreNoSavedSearchesToLoadOrSave() {
        api.received.clear();
        screen = openAs("");
        assertEquals(0, calls(api, "pretrage").size());
        search(filter(1, 0), 4);
        assertEquals(View.VISIBLE, view(R.id.txtFilter).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.fabSaveSearch).getVisibility());
    }
}
