/*
 * Shows a three-column grid of designs for the category named by the "type" extra that
 * CategoriesActivity sends. onCreate initializes the Audience Network SDK, sets up the toolbar and
 * navigation drawer, and hands the type to PatternAdapter. Drawer items go through
 * MenuHelper.openItem as they do on the categories screen. The settings menu opens a store search
 * with a web fallback.
 */
package com.melvetra.mehndidesigns

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bluebrain.mehndidesigns.R
import com.facebook.ads.AudienceNetworkAds
import com.google.android.material.navigation.NavigationView
import pager.MenuHelper
import pager.PatternAdapter

class GridActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {

    /**
     * The item's title text is the keyword passed on, then the drawer is closed and the item
     * reported as handled.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val keyword= item.title.toString()
        MenuHelper.openItem(this,keyword ,this)


        val drawer =
            findViewById<View>(R.id.drawer_layout) as DrawerLayout
        drawer.closeDrawer(GravityCompat.START)

        return true
    }

    /**
     * An open drawer is closed first; otherwise back leaves this grid.
     */
    override fun onBackPressed() {
        val drawer =
            findViewById<View>(R.id.drawer_layout) as DrawerLayout

        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }


    /** Called when the activity is first created.  */
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        AudienceNetworkAds.initialize(this)
        setContentView(R.layout.activity_grid)

       val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        val drawer =
            findViewById<View>(R.id.drawer_layout) as DrawerLayout
        // Links the toolbar icon to the drawer; syncState brings the icon in line with the
        // drawer's state.
        val toggle = ActionBarDrawerToggle(
            this, drawer, toolbar,
            R.string.navigation_drawer_open, R.string.navigation_drawer_close
        )
        drawer.addDrawerListener(toggle)
        toggle.syncState()
        val navigationView = findViewById<View>(R.id.nav_view) as NavigationView

        navigationView.setNavigationItemSelectedListener(this)

        // Any exception while building the grid is caught here, so the screen stays open.
        try {
            // This is null when the extra is absent, as when CategoriesActivity's fallback branch
            // starts this activity, and the null goes to PatternAdapter as is.
            val type =intent.getStringExtra("type")
            val gridView =findViewById<View>(R.id.gridView) as RecyclerView

            gridView.adapter=PatternAdapter(type ,this)
            // Three columns per row.
            gridView.layoutManager = GridLayoutManager(this, 3)


        } catch (e: Exception) {
            // The error message is shown as a long toast rather than ending the activity.
            Toast.makeText(this, e.message, Toast.LENGTH_LONG).show()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.grid, menu)
        return true
    }

    /** Called when leaving the activity  */
    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        return when (item.itemId) {
            // The market: URI is tried first; if no app can open it, ActivityNotFoundException
            // leads to the web URL below.
            R.id.action_settings -> {
                try {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://search?q=pub:Sample+Studio")
                        )
                    )
                } catch (anfe: android.content.ActivityNotFoundException) {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio")
                        )
                    )
                }
                // Returning true marks the settings item as consumed.
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }


}
