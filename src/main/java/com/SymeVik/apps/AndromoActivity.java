package com.SymeVik.apps;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's activities: sets the layout, makes the layout's toolbar the action bar and,
 * where the theme allows it, sends Up to the parent named by getParentClassNamesArray().
 */
public abstract class AndromoActivity extends AppCompatActivity {
    private Class<?> parentClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();

        if (isToolbarEnabled()) {
            setSupportActionBar(findViewById(R.id.toolbar));
        }

        if (isParentReachable()) {
            try {
                Class<?> candidate = Class.forName(getParentClassNamesArray()[0]);

                if (candidate != getClass()) {
                    parentClass = candidate;
                }
            } catch (ClassNotFoundException e) {
            }
        }

        if (parentClass != null && getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && parentClass != null) {
            Intent intent = new Intent(this, parentClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ActivityLauncher.start(this, intent);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    protected void setToolbarTitle(int titleId) {
        setTitle(titleId);
    }

    /**
     * Called when an ad may be loaded again; subclasses reload theirs.
     */
    public void onDelayedAdLoad() {
    }

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    protected abstract void setContentView();

    public static class ThemeHelper {
        /**
         * True when the app's theme, the string resource app_theme, is the one asked for.
         */
        public boolean isTheme(Context context, String theme) {
            return theme.equals(context.getString(R.string.app_theme));
        }
    }
}
