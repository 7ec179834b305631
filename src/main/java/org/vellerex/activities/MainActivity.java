/*
 * Shows the cargo list by placing a CargoListFragment over the whole activity content.
 */
package org.vellerex.activities;

import android.os.Bundle;

import org.vellerex.fragments.cargo.CargoListFragment;

public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only on a fresh start: after recreation the fragment manager restores the fragment, and
        // adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new CargoListFragment())
                    .commit();
        }
    }
}
