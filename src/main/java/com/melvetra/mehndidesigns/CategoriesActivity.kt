/*
 * Shows a menu of thirteen mehndi category cards, each of which starts GridActivity with a
 * category keyword and then shows an interstitial ad. onCreate inflates the layout, creates and
 * loads the interstitial, loads the bottom banner, wires each card to openCategory and sets up the
 * navigation drawer, whose items go to MenuHelper.openItem. On API 23 and up it also asks for
 * storage write permission. The overflow menu's settings item opens a store search, falling back
 * to a web page. The interstitial must be created in onCreate before any card click, since each
 * click dereferences it with !!.
 */
package com.melvetra.mehndidesigns

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.bluebrain.mehndidesigns.R
import com.facebook.ads.AudienceNetworkAds
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.material.navigation.NavigationView
import ads.InterstitialHelper
import pager.MenuHelper

class CategoriesActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {
    /**
     * Maps the clicked card's view id to the "type" extra that GridActivity reads, e.g. a tap on
     * R.id.cFullHand sends "full" and on R.id.cBabyGirl sends "babygirl". A view with any other id
     * still starts GridActivity, but with no "type" extra.
     */
    private fun openCategory(view: View) {
        val intent = Intent(this, GridActivity::class.java)
        when {
            view.id== R.id.cArabic -> {
                intent.putExtra("type","arabic")
                startActivity(intent)
            }
            view.id== R.id.cBabyGirl -> {
                intent.putExtra("type","babygirl")
                startActivity(intent)
            }
            view.id== R.id.cBackHand -> {
                intent.putExtra("type","backhand")
                startActivity(intent)
            }
            view.id== R.id.cBridal -> {
                intent.putExtra("type","bridal")
                startActivity(intent)
            }
            view.id== R.id.cIndian -> {
                intent.putExtra("type","indian")
                startActivity(intent)
            }
            view.id== R.id.cUnique -> {
                intent.putExtra("type","unique")
                startActivity(intent)
            }
            view.id== R.id.cFinger -> {
                intent.putExtra("type","finger")
                startActivity(intent)
            }
            view.id== R.id.cFoot -> {
                intent.putExtra("type","foot")
                startActivity(intent)
            }
            view.id== R.id.cFullHand -> {
                intent.putExtra("type","full")
                startActivity(intent)
            }
            view.id== R.id.cPalm -> {
                intent.putExtra("type","palm")
                startActivity(intent)
            }
            view.id== R.id.cStylish -> {
                intent.putExtra("type","stylish")
                startActivity(intent)
            }
            view.id== R.id.cTikki -> {
                intent.putExtra("type","tikki")
                startActivity(intent)
            }
            view.id== R.id.cWhite -> {
                intent.putExtra("type","white")
                startActivity(intent)
            }
            else -> startActivity(intent)
        }


    }

    /**
     * Nullable until onCreate assigns it; the click listeners rely on that assignment having run
     * first.
     */
    private var interstitial: InterstitialHelper? = null
    /**
     * Kept as a field, not a local, so onDestroy can release the banner.
     */
    private var adView: AdView? = null

    /**
     * The item's title text, not its id, is the keyword handed to MenuHelper, so changing a
     * title's string changes what is opened. Returning true marks the item as handled.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val keyword= item.title.toString()
        MenuHelper.openItem(this,keyword,this)


        val drawer =
            findViewById<View>(R.id.drawer_layout) as DrawerLayout
        drawer.closeDrawer(GravityCompat.START)

        return true
    }
    /**
     * Back first closes an open drawer; only when the drawer is closed does it leave the activity.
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
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The Audience Network SDK is initialized before the layout and ad views are set up.
        AudienceNetworkAds.initialize(this)
        setContentView(R.layout.activity_categories)
        // Loaded right away so an ad may be ready by the time a card is tapped.
        interstitial= InterstitialHelper(this@CategoriesActivity)
        interstitial!!.load()
        adView = findViewById<View>(R.id.adView) as AdView
        // A default AdRequest with no targeting is enough for the banner.
        val adRequest = AdRequest.Builder().build()
        adView!!.loadAd(adRequest)
        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        // The casts throw if the layout lacks these ids or uses another view type.
        val imgArabic= findViewById<View>(R.id.cArabic) as CardView
        val imgBridal=findViewById<View>(R.id.cBridal) as CardView
        val imgBabygirl=findViewById<View>(R.id.cBabyGirl) as CardView
        val imgBackHand=findViewById<View>(R.id.cBackHand) as CardView
        val imgIndian=findViewById<View>(R.id.cIndian) as CardView
        val imgUnique=findViewById<View>(R.id.cUnique) as CardView
        val imgFinger=findViewById<View>(R.id.cFinger) as CardView
        val imgFoot=findViewById<View>(R.id.cFoot) as CardView
        val imgFullHand=findViewById<View>(R.id.cFullHand) as CardView
        val imgPalm=findViewById<View>(R.id.cPalm) as CardView
        val imgStylish=findViewById<View>(R.id.cStylish) as CardView
        val imgTikki=findViewById<View>(R.id.cTikki) as CardView
        val imgWhite=findViewById<View>(R.id.cWhite) as CardView
        val navigationView = findViewById<View>(R.id.nav_view) as NavigationView


        // Each card opens its category first and then shows the interstitial. All thirteen cards
        // use this same pattern.
        imgArabic.setOnClickListener { v ->
            openCategory(v)
            interstitial!!.show()
        }
        imgBridal.setOnClickListener { v ->
            openCategory(v)
            interstitial!!.show()
        }
        imgBabygirl.setOnClickListener { v ->
            openCategory(v)
            interstitial!!.show()

        }
        imgBackHand.setOnClickListener { v ->
            openCategory(v)
            interstitial!!.show()
        }
        imgIndian.setOnClickListener { v ->
            openCategory(v)
            interstitial!!.show()

        }
        imgUnique.setOnClickListener { v ->
            openCategory(v)
            interstitial!!.show()
        }
        imgFinger.setOnClickListener { v ->
            openCategory(v)
            interstitial!!.show()
        }
        imgFoot.setOnClickListener { v ->
            openCategory(v)
            interstitial!!.show()

        }
        imgFullHand.setOnClickListener { v ->
            openCategory(v)
            interstitial!!.show()

        }
        imgPalm.setOnClickListener { v ->
            openCategory(v)
            interstitial!!.show()

        }
        imgStylish.setOnClickListener { v ->
            openCategory(v)
            interstitial!!.show()

        }
        imgTikki.setOnClickListener { v ->
            openCategory(v)
            interstitial!!.show()

        }
        imgWhite.setOnClickListener { v ->
            openCategory(v)
            interstitial!!.show()

        }


        val drawer =
            findViewById<View>(R.id.drawer_layout) as DrawerLayout
        // The toggle links the toolbar's icon to the drawer; syncState after adding the listener
        // makes the icon match the drawer's current state.
        val toggle = ActionBarDrawerToggle(
            this, drawer, toolbar,
            R.string.navigation_drawer_open, R.string.navigation_drawer_close
        )
        drawer.addDrawerListener(toggle)
        toggle.syncState()
        navigationView.setNavigationItemSelectedListener(this)


        // On API 23 and up, storage permission is requested at runtime with request code 1.
        // onCreate does not wait for the answer.
        try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1)
            }
        }
    }catch ( e : Exception) {
            // Failures here are only logged, so the screen still opens.
            Log.d("CategoriesActivity",e.message!!)
    }
    }
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.categories, menu)
        return true
    }

    /** Called when leaving the activity  */
    override fun onDestroy() {
        // The banner is destroyed before super.onDestroy.
        adView?.destroy()
        super.onDestroy()
    }

    /**
     * The settings item opens a store search; any other item goes to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        return when (item.itemId) {
            R.id.action_settings -> {
                try {
                    startActivity(
                            Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("market://search?q=pub:Sample+Studio")
                            )
                    )
                } catch (anfe: android.content.ActivityNotFoundException) {
                    // Used when no app can handle the market: URI, so the search opens as a web
                    // page instead.
                    startActivity(
                            Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio")
                            )
                    )
                }
                // true tells the framework that the item was consumed.
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
