/*
 * Drives the cargo list screen end to end under Robolectric against an ApiServer: browsing and
 * paging, filtering through the filter, place and truck dialogs, reset, refresh, sorting, and
 * saving and applying searches. Before each test a fresh server starts, a user is stored,
 * MainActivity is launched, and the test waits for the first ten rows and for every call to be
 * answered. The server stops after each test. The assertions read the bound rows, the visible
 * texts, and the query parameters the server recorded for each path.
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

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
        // The server starts before the launch, because the screen calls the API while it is
        // starting up.
        api = AppHost.startApi();
        openAs("{\"ID\":7,\"tip_korisnika\":1}");
    }

    private void openAs(String user) {
        // commit writes synchronously, so the stored User JSON is in place before the screen reads
        // it at launch.
        app().getSharedPreferences("vellerex", Context.MODE_PRIVATE).edit().putString("User", user).commit();
        screen = AppHost.launch(MainActivity.class);
        list = screen.findViewById(R.id.rvCargo);
        // Ten rows make the first page; settle then waits for every other call the start made, not
        // only the list call.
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
    public void browseShowsTheTitlePagesOfLoadsAndTheEmptyMessage() {
        assertEquals("Teret", screen.getSupportActionBar().getTitle().toString());
        // A row's five texts are joined with " | ", in layout order.
        assertEquals("Od: Tuzla 75000, Bosna i Hercegovina | Do: Kragujevac 34000, Srbija | Kiper, Tandem"
                + " | Spreman od: 2027-01-12 | 15.4 m, 25.0 t", row(list, 0));
        // Scrolling to the last row fires the paging listener; page 2 brings two more rows, and
        // each page is asked for exactly once.
        list.scrollToPosition(9);
        rows(list, 12);
        assertEquals("[1, 2]", pages(api, "teret"));
        // korisnik is the ID from the stored user JSON.
        assertEquals("7", last(api, "teret").get("korisnik"));

        // Spinner positions 4 and 3 match no load, so the list empties and the message takes its
        // place.
        search(filter(screen, 4, 3), list, 0);
        assertEquals(View.VISIBLE, visibility(R.id.txtFilterMessage));
        assertEquals("Nema dodanih tereta", text(R.id.txtFilterMessage));
    }

    @Test
    public void filterNarrowsTheListToTheMatchingLoads() {
        // Builds a full filter: from Hrvatska with a region, a city and a postal code, to
        // Slovenija with a city, plus truck details. It then checks the filter text sent and the
        // summary shown.
        Dialog filter = filter(screen, 0, 0);
        Dialog place = moreFrom(api, filter, 2);
        // Five region entries for the chosen country, loaded before the place dialog opens.
        assertEquals(5, ((Spinner) place.findViewById(R.id.spnRegion)).getCount());
        select(place, R.id.spnRegion, 1);
        // Picking a city from the dropdown fills in its postal code: Zagreb gives 10000.
        pickCity(place, "Zag");
        assertEquals("10000", ((EditText) place.findViewById(R.id.edtPostalCode)).getText().toString());
        click(place, R.id.btnSave);

        select(filter, R.id.btnTo, 4);
        // Waits for the destination country's cities to load before its place dialog opens, so
        // that pickCity has matches to offer.
        settle(api);
        click(filter, R.id.btnToMore);
        place = dialog();
        pickCity(place, "Mar");
        assertEquals("2000", ((EditText) place.findViewById(R.id.edtPostalCode)).getText().toString());
        click(place, R.id.btnSave);

        // Position 1 for truck type and 4 for body. The picker's zero-based month 0 appears in the
        // text as 1, without padding.
        truck(filter, 1, 4, 2027, 0, 5, "4.2", "1.2");
        assertEquals("Tip kamiona: Cerada\nNadogradnja: Kombi\nDatum: 2027-1-5\nDužina: 4.2\nTežina: 1.2",
                ((TextView) filter.findViewById(R.id.btnTruck)).getText().toString());

        // Ticking this box makes the search send zbirni=zbirni.
        click(filter, R.id.chkCalculatedTransport);
        search(filter, list, 1);
        assertTrue(row(list, 0).startsWith("Od: Zagreb 10000, Hrvatska | Do: Maribor 2000, Slovenija"));
        // Each field that is set adds one condition ending in " AND ", always in the same order.
        // City names use LIKE with % on both sides, postal codes and the date use quoted exact
        // matches, and ids and sizes are bare numbers.
        assertEquals("zemlja=2 AND regija='Grad Zagreb' AND mesto LIKE '%Zagreb%' AND pbroj='10000' AND odrediste=4 AND oblast LIKE '%Maribor%' AND pbrojo='2000' AND "
                + "vrsta_kamiona LIKE '%1%' AND nadogradnja=4 AND spreman_od='2027-1-5' AND duzina=4.2 AND tezina=1.2 AND ",
                last(api, "teret").get("filter"));
        assertEquals("zbirni", last(api, "teret").get("zbirni"));
        // The summary gives country, city and postal code for each side, then the truck as type
        // (length m/weight t) followed by the body.
        assertEquals("Od: Hrvatska, Zagreb, 10000\nDo: Slovenija, Maribor, 2000\nVozila: Cerada (4.2m/1.2t), Kombi", text(R.id.txtFilter));
        // The save-search button shows only while a filter is active; reset and refresh hide it
        // again.
        assertEquals(View.VISIBLE, visibility(R.id.fabSaveSearch));
    }

    @Test
    public void resetAndRefreshShowAllLoadsAgain() {
        // Position 1 on its own leaves four loads.
        search(filter(screen, 1, 0), list, 4);
        // Reset and the refresh menu item each drop the filter and reload page one.
        click(dialog(), R.id.btnResetFilter);
        showsAllAgain(screen, list, api, "teret");

        search(filter(screen, 1, 0), list, 4);
        menu(screen, R.id.actionRefresh);
        showsAllAgain(screen, list, api, "teret");
    }

    @Test
    public void sortReloadsTheListInTheChosenOrder() {
        // rbAddedAsc sends spreman_od ASC, and the rows come back in a different order.
        sort(screen, list, R.id.rbAddedAsc);
        assertEquals("spreman_od ASC", last(api, "teret").get("sortiranje"));
        assertTrue(row(list, 0).startsWith("Od: Ljubljana 1000, Slovenija"));
        assertTrue(row(list, 1).startsWith("Od: Zemun 11080, Srbija"));
    }

    @Test
    public void saveSearchNeedsANameAndReloadsTheSavedSearches() {
        search(filter(screen, 1, 0), list, 4);
        // With a blank name, the field gets an error and no dodaj_pretragu call is sent.
        Dialog save = saveSearch(screen, "");
        assertEquals("Obavezno polje", ((EditText) save.findViewById(R.id.edtSearchName)).getError());
        assertEquals(0, calls(api, "dodaj_pretragu").size());

        type(save, R.id.edtSearchName, "Iz Srbije");
        click(save, R.id.btnSave);
        AppHost.await(() -> !save.isShowing());
        // The saved text lists every field as key=value joined by "*", empty ones included. -1
        // stands for no country and kamion=svi for no truck type; tip u marks a cargo search.
        assertEquals("kategorija=utovar*drzava_od=1*regija_od=*grad_od=*pbroj_od=*drzava_do=-1*regija_do=*grad_do=*pbroj_do="
                + "*kamion=svi*nadgradnja=*datum_od=*duzina=*tezina=", last(api, "dodaj_pretragu").get("pretraga"));
        assertEquals("u", last(api, "dodaj_pretragu").get("tip"));
        // A successful save reloads the saved-search list, so pretrage is called a second time.
        AppHost.await(() -> calls(api, "pretrage").size() == 2);

        // The ApiServer refuses saves from user 99; the error toast shows and the dialog stays
        // open, keeping the name.
        openAs("{\"ID\":99,\"tip_korisnika\":1}");
        search(filter(screen, 1, 0), list, 4);
        Dialog refused = saveSearch(screen, "Iz Srbije");
        AppHost.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Došlo je do greške", ShadowToast.getTextOfLatestToast());
        assertTrue(refused.isShowing());
    }

    @Test
    public void aSavedSearchIsAppliedAndTheListCloses() {
        // The ApiServer holds one saved search for this user; tapping it applies its filter and
        // closes the dialog.
        menu(screen, R.id.actionSavedSearches);
        Dialog saved = dialog();
        RecyclerView searches = saved.findViewById(R.id.recycler_searches);
        AppHost.await(() -> searches.getChildCount() == 1);
        assertEquals("Iz Zagreba", ((TextView) searches.getChildAt(0)).getText().toString());
        click(searches.getChildAt(0));
        rows(list, 1);
        // Only the fields the saved text sets turn into conditions.
        assertEquals("zemlja=2 AND regija='Grad Zagreb' AND mesto LIKE '%Zagreb%' AND ", last(api, "teret").get("filter"));
        assertFalse(saved.isShowing());
    }

    @Test
    public void withoutARegisteredUserThereAreNoSavedSearchesToLoadOrSave() {
        // When the stored user is blanked, the screen makes no pretrage call, and a filter shows
        // its summary but no save button.
        openAs("");
        assertEquals(1, calls(api, "pretrage").size()); // only from the registered user before
        search(filter(screen, 1, 0), list, 4);
        assertEquals(View.VISIBLE, visibility(R.id.txtFilter));
        assertEquals(View.GONE, visibility(R.id.fabSaveSearch));
    }

    @Test
    public void quotesTypedInThePlaceDialogStaySearchText() {
        Dialog filter = filter(screen, 0, 0);
        Dialog place = moreFrom(api, filter, 2);
        // A quote in the postal code is doubled inside the quoted condition, so it stays part of
        // the searched text and no load matches.
        type(place, R.id.edtPostalCode, "10'000");
        click(place, R.id.btnSave);
        search(filter, list, 0);
        assertEquals("zemlja=2 AND pbroj='10''000' AND ", last(api, "teret").get("filter"));
        assertEquals("Nema dodanih tereta", text(R.id.txtFilterMessage));
    }

    @Test
    public void aDecimalCommaIsReadAndAClearedOrLonePointSizeDropsThatFilter() {
        Dialog filter = filter(screen, 0, 0);
        // A decimal comma is read as a point, so 24,0 is sent as 24.0.
        sizes(filter, "13.6", "24,0");
        search(filter, list, 2);
        assertEquals("duzina=13.6 AND tezina=24.0 AND ", last(api, "teret").get("filter"));

        filter = filter(screen, 0, 0);
        // A blank length and a lone point each add no condition, which leaves the full first page.
        sizes(filter, "", ".");
        search(filter, list, 10);
        assertEquals("", last(api, "teret").get("filter"));
    }

    @Test
    public void scrollingWhileASearchLoadsKeepsTheListWhole() {
        // Clicks without waiting and scrolls while the search reply is still pending; the list
        // must end with just the search's four rows and no appended page.
        filter(screen, 1, 0).findViewById(R.id.btnSearch).performClick();
        list.scrollBy(0, 2000);
        rows(list, 4);
    }

    @Test
    public void scrollingWhileAResetLoadsKeepsTheListWhole() {
        // The same as above for reset: the list ends with exactly the ten rows of page one.
        filter(screen, 0, 0).findViewById(R.id.btnResetFilter).performClick();
        list.scrollBy(0, 2000);
        rows(list, 10);
    }

    @Test
    public void aViewMadeAgainFromTheBackStackShowsEachLoadAndBodyTypeOnce() {
        FragmentManager fragments = screen.getSupportFragmentManager();
        // Replacing the screen and popping it back destroys the fragment's view and builds it
        // again; the body-type spinner must still have five entries and no repeated set.
        fragments.beginTransaction().replace(android.R.id.content, new Fragment()).addToBackStack(null).commit();
        AppHost.await(() -> screen.findViewById(R.id.rvCargo) == null);
        fragments.popBackStack();
        AppHost.await(() -> screen.findViewById(R.id.rvCargo) != null);
        list = screen.findViewById(R.id.rvCargo);
        rows(list, 10);
        settle(api);
        click(filter(screen, 0, 0), R.id.btnTruck);
        assertEquals(5, ((Spinner) dialog().findViewById(R.id.spnUpgrade)).getCount());

        // an empty answer that comes after the view is gone
        filter(screen, 4, 3).findViewById(R.id.btnSearch).performClick();
        // commitNow removes the view before the empty reply arrives; settle then lets the reply
        // land with no view, and the test passes if nothing throws.
        fragments.beginTransaction().replace(android.R.id.content, new Fragment()).commitNow();
        settle(api);
    }

    @Test
    public void theTruckDialogSavesBeforeItsListsHaveCome() throws Exception {
        // With the server stopped no lookup lists arrive; saving the truck dialog with nothing
        // entered must leave the button's default text.
        api.stop();
        screen = AppHost.launch(MainActivity.class);
        Dialog filter = filter(screen, 0, 0);
        sizes(filter, "", "");
        assertEquals("Informacije o kamionu", ((TextView) filter.findViewById(R.id.btnTruck)).getText().toString());
    }
}
