/*
 * Shared steps for the screen tests. Each acts on a view or dialog as a user would, then uses
 * AppHost.await to let the app run until the action's effects are in place. Dialogs are found as
 * the latest one Robolectric recorded, so each step must run right after the action that opens its
 * dialog. API checks read the server's received list, which holds one map per call with a path key
 * and the request's parameters, in the order they came in.
 */
package org.vellerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.vellerex.stub.ApiServer;
import org.vellerex.stub.AppHost;

/** Drives the screens and their dialogs as a user does. */
final class Ui {

    private Ui() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Fails the test instead of returning null when no dialog has been shown yet.
     */
    static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return dialog;
    }

    static void menu(Activity screen, int item) {
        shadowOf(screen).clickMenuItem(item);
        AppHost.await(() -> true);
    }

    static void click(View view) {
        view.performClick();
        AppHost.await(() -> true);
    }

    static void click(Dialog dialog, int id) {
        click(dialog.findViewById(id));
    }

    /**
     * Sets the text without waiting; the click or search that follows does the waiting.
     */
    static void type(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    static void select(Dialog dialog, int spinner, int position) {
        ((Spinner) dialog.findViewById(spinner)).setSelection(position, false);
        AppHost.await(() -> ((Spinner) dialog.findViewById(spinner)).getSelectedItemPosition() == position);
    }

    /** Lets the answers to the calls made so far arrive, so that none comes after a later choice. */
    static void settle(ApiServer api) {
        // First waits until the answered count matches the number of calls received, then lets 200
        // ms more pass on the clock.
        AppHost.await(() -> api.answered.get() == api.received.size());
        long end = System.currentTimeMillis() + 200;
        AppHost.await(() -> System.currentTimeMillis() > end);
    }

    /** Runs the main thread's tasks one by one until the condition holds, before any later task runs. */
    static void runUntil(BooleanSupplier condition) {
        // Gives up after 100 tasks; if the condition still fails, the assertion below fails the
        // test.
        for (int task = 0; task < 100 && !condition.getAsBoolean(); task++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Picks a city in the place dialog's city field as a user does: types its start, taps the first match. */
    static void pickCity(Dialog place, String start) {
        AutoCompleteTextView city = place.findViewById(R.id.edtCity);
        city.setText(start);
        // The dropdown has entries only after the typed text has matched loaded cities.
        AppHost.await(() -> city.getAdapter().getCount() > 0);
        city.showDropDown();
        ListView choices = shadowOf(app()).getLatestListPopupWindow().getListView();
        // Taps through the list's own item click, so the field's item listener runs and fills in
        // the postal code.
        choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);
    }

    /** Waits until the list has that many rows and no load is pending. */
    static void rows(RecyclerView list, int count) {
        View screen = list.getRootView();
        // Chooses the progress bar by list: rvVehicle checks pbRVVEHICLE, and any other list
        // checks pbRVCARGO.
        View loading = screen.findViewById(list.getId() == R.id.rvVehicle ? R.id.pbRVVEHICLE : R.id.pbRVCARGO);
        AppHost.await(() -> list.getAdapter().getItemCount() == count && loading.getVisibility() == View.GONE);
    }

    static String row(RecyclerView list, int position) {
        // Creates and binds a new holder instead of reading a laid-out child, so rows that are off
        // screen can be read too.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        ((RecyclerView.Adapter) list.getAdapter()).bindViewHolder(holder, position);
        return String.join(" | ", AppHost.texts(holder.itemView));
    }

    /** Opens the filter dialog from the menu and picks the countries from and to. */
    static Dialog filter(Activity screen, int from, int to) {
        menu(screen, R.id.actioFilter);
        Dialog filter = dialog();
        select(filter, R.id.btnFrom, from);
        select(filter, R.id.btnTo, to);
        return filter;
    }

    static void search(Dialog filter, RecyclerView list, int count) {
        click(filter, R.id.btnSearch);
        rows(list, count);
    }

    /** Checks that "more" waits for the cities of the country picked, then opens the place dialog. */
    static Dialog moreFrom(ApiServer api, Dialog filter, int country) {
        ProgressBar loading = filter.findViewById(R.id.pbLoadingFilters);
        Button fromMore = filter.findViewById(R.id.btnFromMore);
        settle(api);
        ((Spinner) filter.findViewById(R.id.btnFrom)).setSelection(country, false);
        runUntil(() -> !fromMore.isEnabled());
        // While cities load, the bar shows; once they arrive, the button is enabled and the bar is
        // gone.
        assertEquals(View.VISIBLE, loading.getVisibility());
        AppHost.await(fromMore::isEnabled);
        assertEquals(View.GONE, loading.getVisibility());
        click(fromMore);
        return dialog();
    }

    /** Fills in the truck dialog: truck type, body type, the date from the date picker, length and weight. */
    static void truck(Dialog filter, int truckType, int body, int year, int month, int day, String length, String weight) {
        click(filter, R.id.btnTruck);
        Dialog truck = dialog();
        select(truck, R.id.spnTruckType, truckType);
        select(truck, R.id.spnUpgrade, body);
        click(truck, R.id.btnDate);
        // The date button opens a DatePickerDialog, which becomes the latest dialog; its month is
        // zero-based.
        DatePickerDialog date = (DatePickerDialog) dialog();
        date.updateDate(year, month, day);
        // The positive button writes the chosen date back into the truck dialog.
        click(date.getButton(DialogInterface.BUTTON_POSITIVE));
        type(truck, R.id.edtLength, length);
        type(truck, R.id.edtWeight, weight);
        click(truck, R.id.btnSave);
    }

    /** Types length and weight in the truck dialog and saves it. */
    static void sizes(Dialog filter, String length, String weight) {
        click(filter, R.id.btnTruck);
        Dialog truck = dialog();
        type(truck, R.id.edtLength, length);
        type(truck, R.id.edtWeight, weight);
        click(truck, R.id.btnSave);
    }

    /** Taps the save-search button and saves under the name; the dialog stays open if the save fails. */
    static Dialog saveSearch(Activity screen, String name) {
        click(screen.findViewById(R.id.fabSaveSearch));
        Dialog save = dialog();
        type(save, R.id.edtSearchName, name);
        click(save, R.id.btnSave);
        return save;
    }

    /** Checks that the whole list is back: its first page, with no filter, no summary and no save button. */
    static void showsAllAgain(Activity screen, RecyclerView list, ApiServer api, String path) {
        rows(list, 10);
        assertEquals(View.GONE, screen.findViewById(R.id.txtFilter).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.fabSaveSearch).getVisibility());
        // A blank filter parameter means the list was asked for with no conditions.
        assertEquals("", last(api, path).get("filter"));
    }

    /** Chooses an order in the sort dialog and saves it. */
    static void sort(Activity screen, RecyclerView list, int order) {
        menu(screen, R.id.actionSort);
        Dialog sort = dialog();
        click(sort, order);
        click(sort, R.id.btnSave);
        // A new order reloads the list from page one, with ten rows.
        rows(list, 10);
    }

    static String pages(ApiServer api, String path) {
        // Gives "[1, 2]" after the first page and one more.
        return calls(api, path).stream().map(call -> call.get("page")).collect(Collectors.toList()).toString();
    }

    static List<Map<String, String>> calls(ApiServer api, String path) {
        // Keeps the order of receipt, so last() returns the most recent call to that path.
        return api.received.stream().filter(call -> call.get("path").equals(path)).collect(Collectors.toList());
    }

    static Map<String, String> last(ApiServer api, String path) {
        List<Map<String, String>> calls = calls(api, path);
        // Throws if no call was made to that path.
        return calls.get(calls.size() - 1);
    }
}
