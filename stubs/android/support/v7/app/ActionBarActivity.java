package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;

/** Stand-in for the support library's ActionBarActivity: a plain Activity whose support action bar is the framework's own. */
public class ActionBarActivity extends Activity {

    /**
     * The library returns its own support ActionBar type.
     */
    public ActionBar getSupportActionBar() {
        return getActionBar();
    }
}
