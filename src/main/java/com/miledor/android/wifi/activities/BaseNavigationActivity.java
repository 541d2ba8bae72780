/*
 * Shared base for the app's screens: it wires the support toolbar, an optional navigation drawer,
 * toolbar back navigation and the search widget in the options menu. A subclass calls setupToolbar
 * after setContentView, then passes the returned toolbar to setupNavigationDrawer or to
 * setupBackNavigation. Setting checkedMenuItemId before setupNavigationDrawer marks the current
 * screen in the drawer. Drawer picks and hotspot picks both start activities with
 * FLAG_ACTIVITY_REORDER_TO_FRONT, so a running instance is brought forward rather than stacked
 * again. Only setupNavigationDrawer creates the drawer toggle, so the lifecycle hooks skip it
 * while it is null.
 */
package com.miledor.android.wifi.activities;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.miledor.android.wifi.R;

public abstract class BaseNavigationActivity extends AppCompatActivity {
    /**
     * Menu item id to show as checked in the drawer; null leaves the check state as it is. It is
     * read only inside setupNavigationDrawer, so it must be set before that call.
     */
    protected Integer checkedMenuItemId;
    /**
     * Stays null on screens that never call setupNavigationDrawer; onConfigurationChanged and
     * onPostCreate check for that.
     */
    private ActionBarDrawerToggle drawerToggle;

    /**
     * Maps a drawer item id to its target screen; an unknown id gives a null target, and then
     * nothing happens and the drawer stays open.
     */
    private void navigateToMenuItem(MenuItem menuItem) {
        NavigationTarget target;
        switch (menuItem.getItemId()) {
            case R.id.menu_item_nearme:
                target = NavigationTarget.NEAR_ME;
                break;
            case R.id.menu_item_directory:
                target = NavigationTarget.DIRECTORY;
                break;
            case R.id.menu_item_support:
                target = NavigationTarget.SUPPORT;
                break;
            default:
                target = null;
                break;
        }

        if (target != null) {
            ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawers();
            // REORDER_TO_FRONT reuses an existing instance of the target in this task instead of
            // creating a second one.
            startActivity(new Intent(this, target.getActivityClass()).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
        }
    }

    /**
     * Fixed set of drawer destinations; each constant ties a menu entry to the activity class it
     * starts.
     */
    private enum NavigationTarget {
        NEAR_ME(0, "Near Me", NearmeActivity.class),
        DIRECTORY(1, "Directory", DirectoryActivity.class),
        SUPPORT(2, "Support", SupportActivity.class);

        private int index;
        private String title;
        private Class activityClass;

        NavigationTarget(int index, String title, Class activityClass) {
            this.index = index;
            this.title = title;
            this.activityClass = activityClass;
        }

        public Class getActivityClass() {
            return activityClass;
        }
    }

    /**
     * Must run after setContentView, since it looks up app_toolbar in the current layout;
     * getSupportActionBar is non-null only after setSupportActionBar.
     */
    protected Toolbar setupToolbar() {
        Toolbar appToolbar = (Toolbar) findViewById(R.id.app_toolbar);
        setSupportActionBar(appToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        
        return appToolbar;
    }

    protected void setupNavigationDrawer(Toolbar appToolbar) {
        NavigationView navigationView = (NavigationView) findViewById(R.id.navView);
        if (checkedMenuItemId != null) {
            navigationView.setCheckedItem(checkedMenuItemId);
        }
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                navigateToMenuItem(menuItem);
                // Returning false leaves the drawer's own check mark unchanged, so the highlighted
                // item stays the one set from checkedMenuItemId.
                return false;
            }
        });

        // Set up the drawer
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Passing the toolbar lets the toggle drive its navigation icon; opening and closing each
        // invalidate the options menu so it is rebuilt.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, appToolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View view) {
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                invalidateOptionsMenu();
            }
        };
        // The toggle reacts to drawer slides only once registered; syncState in onPostCreate then
        // sets its initial icon state.
        drawerLayout.addDrawerListener(drawerToggle);
    }

    /**
     * The title is the only key the details screen receives, under the extra name
     * com.miledor.android.wifi.location.title.
     */
    protected void openHotspotDetails(String hotspotTitle) {
        Intent intent = new Intent(this, HotspotDetailsActivity.class).putExtra("com.miledor.android.wifi.location.title", hotspotTitle)
                .setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    protected void setupBackNavigation(Toolbar appToolbar) {
        appToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (drawerToggle != null) {
            drawerToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Nothing is inflated here, so action_search exists only if the menu was filled earlier;
        // when it is absent, only an error is logged.
        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        if (searchMenuItem != null) {
            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
            if (searchView != null) {
                // Binds the search view to the searchable configuration registered for this
                // activity's component.
                searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            } else {
                Log.e(getClass().getSimpleName(), "Couldn't retrieve search view.");
            }
        } else {
            Log.e(getClass().getSimpleName(), "Couldn't retrieve search item.");
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Runs after any restored state is applied, so the toggle icon matches a drawer restored
        // as open.
        if (drawerToggle != null) {
            drawerToggle.syncState();
        }
    }
}
