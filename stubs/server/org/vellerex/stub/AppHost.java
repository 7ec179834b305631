/*
 * The start: runs the app under Robolectric, its host here, against the API stand-in
 * (ApiServer on a free port), opens each screen from its launcher entry in the manifest and
 * prints what it shows: its title and its list rows. Run with
 *   mvn -q test-compile exec:exec@start
 */
package org.vellerex.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.vellerex.R;
import org.vellerex.activities.MainActivity;
import org.vellerex.activities.VehicleActivity;
import org.vellerex.network.RetroClass;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppHost.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        ApiServer api = startApi();
        show(launch(MainActivity.class), R.id.rvCargo);
        show(launch(VehicleActivity.class), R.id.rvVehicle);
        api.stop();
    }

    private static void show(AppCompatActivity screen, int list) {
        RecyclerView rows = screen.findViewById(list);
        await(() -> rows.getChildCount() > 0);
        System.out.println("== " + screen.getSupportActionBar().getTitle() + " (" + rows.getAdapter().getItemCount() + " rows loaded, " + rows.getChildCount() + " on screen)");
        for (int i = 0; i < rows.getChildCount(); i++) {
            System.out.println(String.join(" | ", texts(rows.getChildAt(i))));
        }
    }

    /** Starts the API stand-in on a free port and points the app's API setting at it. */
    public static ApiServer startApi() throws Exception {
        ApiServer api = new ApiServer(0);
        System.setProperty(RetroClass.API_URL_SETTING, "http://localhost:" + api.port() + "/");
        return api;
    }

    /** Opens a screen as the launcher does: through its launcher entry in the manifest. */
    public static <T extends Activity> T launch(Class<T> screen) {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (ResolveInfo entry : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0)) {
            if (entry.activityInfo.name.equals(screen.getName())) {
                Intent intent = new Intent(launcher).setClassName(entry.activityInfo.packageName, entry.activityInfo.name);
                return Robolectric.buildActivity(screen, intent).setup().get();
            }
        }
        throw new AssertionError(screen.getName() + " has no launcher entry");
    }

    /** Runs the main thread, where the API's answers arrive, until the condition holds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the screen");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts of the text views in a view and under it. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
