/*
 * Shared parent of the app's activities; it adds nothing to AppCompatActivity.
 */
package io.ellefen.amaretto.ui._base;

import android.support.v7.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {
}
