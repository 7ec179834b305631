/*
 * Drives the vehicle list screen, VehicleActivity, through the same user steps as the cargo tests,
 * against an ApiServer under Robolectric. Here the user is stored as an int under
 * Constants.ID_PREF, not as User JSON, and the screen calls the vozila path. The tests also cover
 * reading a saved search string back, the page numbering after a reload, the home button, and a
 * reply that arrives after the activity is destroyed.
 */
package org.vellerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.vellerex.Ui.*;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.vellerex.activities.VehicleActivity;
import org.vellerex.stub.ApiServer;
import org.vellerex.stub.AppHost;
import org.vellerex.util.Constants;

@RunWith(RobolectricTestRunner.class)
public class VehicleActivityTest {

    private ApiServer api;
    private VehicleActivity screen;
    private RecyclerView list;

    @Before
    public void open() throws Exception {
        api = AppHost.startApi();
        openAs(7);
    }

    private void openAs(int user) {
        // This screen reads the user as an int id under ID_PREF, unlike the cargo screen's User
        // JSON.
        app().getSharedPreferences("vellerex", Context.MODE_PRIVATE).edit().putInt(Constants.ID_PREF, user).commit();
        screen = AppHost.launch(VehicleActivity.class);
        list = screen.findViewById(R.id.rvVehicle);
        // Ten rows are page one; settle also lets every lookup call made at start be answered.
        rows(list, 10);
        settle(api);
    }

    @After
    public void close() throws Exception {
        api.stop();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return screen.findViewById(id).getVisibility();
    }

    @Test
    public void browseShowsPagesOfVehiclesAndTheEmptyMessage() {
        // Text from the first bound row, with the five texts joined by " | ".
        assertEquals("Od: Kragujevac 34000, Srbija | Do: Banja Luka 78000, Bosna i Hercegovina | Cerada, Solo kamion"
                + " | Spreman od: 2027-01-06 | 15.4 m, 24.0 t", row(list, 0));
        list.scrollToPosition(9);
        rows(list, 12);
        // vozila is sent no korisnik, unlike teret.
        assertEquals("[1, 2]", pages(api, "vozila"));

        // Spinner positions 4 and 2 match no vehicle.
        search(filter(screen, 4, 2), list, 0);
        assertEquals(View.VISIBLE, visibility(R.id.txtFilterMessage));
        assertEquals("Nema dodanih vozila", text(R.id.txtFilterMessage));
    }

    @Test
    public void filterNarrowsTheListToTheMatchingVehicles() {
        Dialog filter = filter(screen, 0, 0);
        // Position 1 is Srbija; its five regions must arrive before the place dialog opens.
        Dialog place = moreFrom(api, filter, 1);
        assertEquals(5, ((Spinner) place.findViewById(R.id.spnRegion)).getCount());
        select(place, R.id.spnRegion, 1);
        // Picking Beograd fills in its postal code, 11000.
        pickCity(place, "Beo");
        assertEquals("11000", ((EditText) place.findViewById(R.id.edtPostalCode)).getText().toString());
        click(place, R.id.btnSave);

        // No wait for cities here, because only a postal code is typed in the destination's place
        // dialog.
        select(filter, R.id.btnTo, 4);
        click(filter, R.id.btnToMore);
        place = dialog();
        // With no city on the destination side, no oblast condition is sent and the summary gives
        // only the country and the code.
        type(place, R.id.edtPostalCode, "3000");
        click(place, R.id.btnSave);

        // Position 1 for truck type and 4 for body; the picker's month 0 appears as 1, without
        // padding.
        truck(filter, 1, 4, 2027, 0, 9, "4.2", "1.5");
        assertEquals("Tip kamiona: Cerada\nNadogradnja: Kombi\nDatum: 2027-1-9\nDužina: 4.2\nTežina: 1.5",
                ((TextView) filter.findViewById(R.id.btnTruck)).getText().toString());

        // Ticking this box sends zbirni=zbirni with the search.
        click(filter, R.id.chkCalculatedTransport);
        search(filter, list, 1);
        assertTrue(row(list, 0).startsWith("Od: Beograd 11000, Srbija | Do: Celje 3000, Slovenija"));
        // The conditions follow the same order as for cargo: origin country, region, city and
        // code, then destination, truck, date and sizes.
        assertEquals("zemlja=1 AND regija='Grad Beograd' AND mesto LIKE '%Beograd%' AND pbroj='11000' AND odrediste=4 AND pbrojo='3000' AND "
                + "vrsta_kamiona LIKE '%1%' AND nadogradnja=4 AND spreman_od='2027-1-9' AND duzina=4.2 AND tezina=1.5 AND ",
                last(api, "vozila").get("filter"));
        assertEquals("zbirni", last(api, "vozila").get("zbirni"));
        // The truck line is headed "Vozilo" here, where the cargo summary uses "Vozila".
        assertEquals("Od: Srbija, Beograd, 11000\nDo: Slovenija, 3000\nVozilo: Cerada (4.2m/1.5t), Kombi", text(R.id.txtFilter));
        assertEquals(View.VISIBLE, visibility(R.id.fabSaveSearch));
    }

    @Test
    public void resetAndRefreshShowAllVehiclesAgain() {
        // Position 1 on its own leaves five vehicles.
        search(filter(screen, 1, 0), list, 5);
        click(dialog(), R.id.btnResetFilter);
        showsAllAgain(screen, list, api, "vozila");

        search(filter(screen, 1, 0), list, 5);
        menu(screen, R.id.actionRefresh);
        showsAllAgain(screen, list, api, "vozila");
    }

    @Test
    public void sortReloadsTheListInTheChosenOrder() {
        // rbExpAsc sends vazi_do ASC, and the rows come back in that order.
        sort(screen, list, R.id.rbExpAsc);
        assertEquals("vazi_do ASC", last(api, "vozila").get("sortiranje"));
        assertTrue(row(list, 0).startsWith("Od: Maribor 2000, Slovenija"));
        assertTrue(row(list, 1).startsWith("Od: Beograd 11000, Srbija | Do: Celje"));
    }

    @Test
    public void saveSearchNeedsANameAndReloadsTheSavedSearches() {
        search(filter(screen, 2, 0), list, 3);
        // A blank name sets the field error, and nothing is sent.
        Dialog save = saveSearch(screen, "");
        assertEquals("Obavezno polje", ((EditText) save.findViewById(R.id.edtSearchName)).getError());
        assertEquals(0, calls(api, "dodaj_pretragu").size());

        type(save, R.id.edtSearchName, "Iz Hrvatske");
        click(save, R.id.btnSave);
        AppHost.await(() -> !save.isShowing());
        // Vehicle saves use kategorija=transport, key nosivost in place of tezina, and tip t.
        assertEquals("kategorija=transport*drzava_od=2*regija_od=*grad_od=*pbroj_od=*drzava_do=-1*regija_do=*grad_do=*pbroj_do="
                + "*kamion=svi*nadgradnja=*datum_od=*duzina=*nosivost=", last(api, "dodaj_pretragu").get("pretraga"));
        assertEquals("t", last(api, "dodaj_pretragu").get("tip"));
        // A successful save reloads the saved-search list, so pretrage is called a second time.
        AppHost.await(() -> calls(api, "pretrage").size() == 2);

        // The ApiServer refuses saves from user 99, so the toast shows and the dialog stays open.
        openAs(99);
        search(filter(screen, 2, 0), list, 3);
        Dialog refused = saveSearch(screen, "Iz Hrvatske");
        AppHost.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Došlo je do greške", ShadowToast.getTextOfLatestToast());
        assertTrue(refused.isShowing());
    }

    @Test
    public void aSavedSearchIsAppliedAndTheListCloses() {
        // This user has one saved search; tapping it shows the single matching vehicle and closes
        // the dialog.
        menu(screen, R.id.actionSavedSearches);
        Dialog saved = dialog();
        RecyclerView searches = saved.findViewById(R.id.recycler_searches);
        AppHost.await(() -> searches.getChildCount() == 1);
        assertEquals("Srbija - Hrvatska", ((TextView) searches.getChildAt(0)).getText().toString());
        click(searches.getChildAt(0));
        rows(list, 1);
        assertTrue(row(list, 0).startsWith("Od: Beograd 11000, Srbija | Do: Zagreb 10000, Hrvatska"));
        assertFalse(saved.isShowing());
    }

    @Test
    public void homeClosesTheScreen() {
        // The home item finishes the activity.
        menu(screen, android.R.id.home);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aSavedSearchStringIsReadBackIntoTheWhereClause() {
        // Each saved field is read into the filter; regija_do is empty, so no destination region
        // condition is added.
        screen.setUpSearch("kategorija=transport*drzava_od=1*regija_od=Grad Beograd*grad_od=Beograd*pbroj_od=11000*drzava_do=2"
                + "*regija_do=*grad_do=Zagreb*pbroj_do=10000*kamion=1*nadgradnja=2*datum_od=2027-1-10*duzina=13.6*nosivost=24.0", false);
        rows(list, 1);
        assertEquals("zemlja=1 AND regija='Grad Beograd' AND mesto LIKE '%Beograd%' AND pbroj='11000' AND odrediste=2 AND "
                + "oblast LIKE '%Zagreb%' AND pbrojo='10000' AND vrsta_kamiona LIKE '%1%' AND nadogradnja=2 AND spreman_od='2027-1-10' AND duzina=13.6 AND tezina=24.0 AND ", last(api, "vozila").get("filter"));

        // fields left empty clear what the search before had set
        screen.setUpSearch("kategorija=transport*drzava_od=-1*regija_od=*grad_od=*pbroj_od=*drzava_do=-1*regija_do=*grad_do=*pbroj_do="
                + "*kamion=svi*nadgradnja=*datum_od=*duzina=*nosivost=", false);
        // Empty fields clear the conditions, so the full first page comes back with a blank
        // filter.
        rows(list, 10);
        assertEquals("", last(api, "vozila").get("filter"));
    }

    @Test
    public void pagingAsksForEachPageOnceAndStartsOverAfterAReload() {
        // Page 2 is asked for at row 9, which makes 12 rows; row 11 asks for page 3, and going
        // back down to row 11 later does not ask again. Refresh drops the count to 10, which is
        // below the last count, so the listener starts again at page 1 and the next scroll asks
        // for page 2.
        list.scrollToPosition(9);
        rows(list, 12);
        list.scrollToPosition(11);
        AppHost.await(() -> calls(api, "vozila").size() == 3);
        settle(api);
        list.scrollToPosition(0);
        settle(api);
        list.scrollToPosition(11);
        settle(api);

        menu(screen, R.id.actionRefresh);
        rows(list, 10);
        list.scrollToPosition(9);
        rows(list, 12);
        assertEquals("[1, 2, 3, 1, 2]", pages(api, "vozila"));
    }

    @Test
    public void quotesTypedInThePlaceDialogStaySearchText() {
        Dialog filter = filter(screen, 0, 0);
        Dialog place = moreFrom(api, filter, 1);
        // The quote in the city is doubled inside the LIKE pattern, so no vehicle matches.
        type(place, R.id.edtCity, "Ni'š");
        click(place, R.id.btnSave);
        search(filter, list, 0);
        assertEquals("zemlja=1 AND mesto LIKE '%Ni''š%' AND ", last(api, "vozila").get("filter"));
        assertEquals("Nema dodanih vozila", text(R.id.txtFilterMessage));
    }

    @Test
    public void aClearedOrUnreadableLengthOrWeightDropsThatFilter() {
        Dialog filter = filter(screen, 0, 0);
        // 13,6 becomes 13.6, and a whole 24 is sent as 24.0.
        sizes(filter, "13,6", "24");
        search(filter, list, 3);
        assertEquals("duzina=13.6 AND tezina=24.0 AND ", last(api, "vozila").get("filter"));

        filter = filter(screen, 0, 0);
        // A blank length and an unreadable weight "t" both drop their condition.
        sizes(filter, "", "t");
        search(filter, list, 10);
        assertEquals("", last(api, "vozila").get("filter"));
    }

    @Test
    public void scrollingWhileASearchLoadsKeepsTheListWhole() {
        // Scrolls while the reply is pending; the list must end with just the three matching rows.
        filter(screen, 2, 0).findViewById(R.id.btnSearch).performClick();
        list.scrollBy(0, 2000);
        rows(list, 3);
    }

    @Test
    public void anEmptyAnswerAfterTheScreenIsDestroyedIsDropped() {
        filter(screen, 4, 2).findViewById(R.id.btnSearch).performClick();
        // recreate destroys this instance while the empty reply is still pending; the reply must
        // be dropped without error.
        screen.recreate();
        settle(api);
        assertTrue(screen.isDestroyed());
    }

    @Test
    public void theTruckDialogSavesBeforeItsListsHaveCome() throws Exception {
        // With no server the lookup lists never arrive; saving empty sizes must keep the button's
        // default text.
        api.stop();
        screen = AppHost.launch(VehicleActivity.class);
        Dialog filter = filter(screen, 0, 0);
        sizes(filter, "", "");
        assertEquals("Informacije o kamionu", ((TextView) filter.findViewById(R.id.btnTruck)).getText().toString());
    }
}
