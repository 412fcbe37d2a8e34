package evvirel.commons.ui;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the commons screens that use the app-compat action bar.
 */
public class GenericAppCompatActivity extends AppCompatActivity {
}
