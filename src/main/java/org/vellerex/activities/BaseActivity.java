/*
 * Common superclass for the app's screens; adds nothing to AppCompatActivity.
 */
package org.vellerex.activities;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
}
