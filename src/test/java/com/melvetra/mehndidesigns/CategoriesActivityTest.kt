/*
 * Robolectric tests of the home screen: starting it the way the launcher does, then checking its
 * cards, banner, drawer, permission request, interstitial and "more apps" action. Cards and drawer
 * items both open GridActivity with a "type" extra, and the tests check the same extra for each.
 * JUnit makes a new test instance per test, so each test that reads `home` gets a newly set-up
 * screen. The drawer's slide is stepped by hand through settle, because Robolectric draws no
 * frames.
 */
package com.melvetra.mehndidesigns

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.view.menu.MenuBuilder
import androidx.cardview.widget.CardView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.ads.MaxInterstitialAd
import com.bluebrain.mehndidesigns.R
import com.google.android.gms.ads.AdView
import com.google.android.material.navigation.NavigationView
import java.lang.reflect.Proxy
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CategoriesActivityTest {
    /**
     * Built on first use, so the launcher test, which never reads it, creates only its own
     * activity.
     */
    private val home by lazy { Robolectric.buildActivity(CategoriesActivity::class.java).setup().get() }

    /** The README's start command: the launcher activity that the manifest names, set going. */
    @Test
    fun launcherOpensTheHomeScreen() {
        val app = RuntimeEnvironment.getApplication()
        // This is null if the manifest names no launcher activity, and the `!!` then fails the
        // test.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val start = Class.forName(launch.component!!.className) as Class<Activity>
        // The cast fails unless the launcher activity is the home screen.
        val activity = Robolectric.buildActivity(start, launch).setup().get() as CategoriesActivity

        assertNotNull(activity.supportActionBar)
        // The cards are found through the Arabic card's parent, so the list covers every child of
        // that container in layout order. Each child must be a CardView whose first child is its
        // TextView label.
        val cards = activity.findViewById<View>(R.id.cArabic).parent as ViewGroup
        val names = (0 until cards.childCount).map { ((cards.getChildAt(it) as CardView).getChildAt(0) as TextView).text.toString() }
        assertEquals(listOf("Arabic", "Baby Girl", "Back Hand", "Bridal", "Indian", "Unique", "Finger", "Foot",
            "Full Hand", "Palm", "Stylish", "Tikki", "White"), names)
        // AdView.loadAd clears the banner and adds one placeholder, so one child means the screen
        // loaded the banner.
        assertEquals(1, activity.findViewById<AdView>(R.id.adView).childCount)
        // One drawer item for each of the 13 cards.
        assertEquals(13, activity.findViewById<NavigationView>(R.id.nav_view).menu.size())
        // If the screen never asked for a permission, this is null and the next line fails.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), request.requestedPermissions.toList())
    }

    @Test
    fun cardOpensItsGridThenShowsTheInterstitial() {
        val callbacks = mutableListOf<String>()
        // Reads the screen's private InterstitialHelper, then the MaxInterstitialAd inside it.
        val ad = home.field("interstitial").field("interstitialAd") as MaxInterstitialAd
        // A dynamic proxy implements every MaxAdListener method by recording the method's name.
        // This gives the order of the callbacks and replaces whatever listener was set before.
        ad.setListener(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(MaxAdListener::class.java)) { _, method, _ ->
            callbacks.add(method.name)
        } as MaxAdListener)

        home.findViewById<View>(R.id.cFullHand).performClick()
        // Runs the onAdLoaded that the helper's reload posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle()

        val next = shadowOf(home).nextStartedActivity
        assertEquals(GridActivity::class.java.name, next.component!!.className)
        assertEquals("full", next.getStringExtra("type"))
        // InterstitialHelper.show calls showAd, which reports onAdDisplayed at once, and then
        // calls loadAd, whose onAdLoaded runs only when the looper idles. So the ad must already
        // have been ready at the tap.
        assertEquals(listOf("onAdDisplayed", "onAdLoaded"), callbacks)
    }

    /** Robolectric draws no frames, so the drawer's slide is stepped here as a frame would step it. */
    private fun settle(drawer: DrawerLayout) {
        // Moving the clock lets the slide's time pass. computeScroll then moves the drawer to its
        // end position, and the last idle runs whatever that move posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        drawer.computeScroll()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun drawerOpensCategoryGridsOnBothScreensAndBackClosesIt() {
        // No extras are given, so this grid's type is null. Only its drawer is used here.
        val grid = Robolectric.buildActivity(GridActivity::class.java).setup().get()
        for (activity in listOf(home, grid)) {
            val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout)
            val menu = activity.findViewById<NavigationView>(R.id.nav_view).menu as MenuBuilder
            for ((title, type) in listOf("Full Hand" to "full", "Baby Girl" to "babygirl")) {
                // Passing false opens the drawer without animation, so it counts as open at once.
                drawer.openDrawer(GravityCompat.START, false)
                // The item is picked by its title, and MenuHelper turns that title into the type:
                // "Full Hand" becomes "full", and "Baby Girl" becomes "BabyGirl", then "babygirl".
                menu.performItemAction((0 until menu.size()).map { menu.getItem(it) }.first { it.title == title }, 0)
                settle(drawer)

                val next = shadowOf(activity).nextStartedActivity
                assertEquals(GridActivity::class.java.name, next.component!!.className)
                assertEquals(type, next.getStringExtra("type"))
                assertFalse(drawer.isDrawerOpen(GravityCompat.START))
            }
            drawer.openDrawer(GravityCompat.START, false)
            // Back with the drawer open must close the drawer, not finish the screen.
            activity.onBackPressed()
            settle(drawer)
            assertFalse(drawer.isDrawerOpen(GravityCompat.START))
            assertFalse(activity.isFinishing)
        }
    }

    @Test
    fun moreAppsOpensTheMarketOrElseTheWebsite() {
        // Robolectric does not yet check that an activity can take the market link, so that link
        // is started as it is.
        shadowOf(home).clickMenuItem(R.id.action_settings)
        assertEquals("market://search?q=pub:Sample+Studio", shadowOf(home).nextStartedActivity.dataString)

        // Once activity checks are on, nothing resolves the market link. Only this web link has a
        // match, so the screen must fall back to it.
        val web = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio"))
        // A ResolveInfo counts as a match only once it has an activityInfo with a package name and
        // a class name.
        val browser = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } }
        shadowOf(home.packageManager).addResolveInfoForIntent(web, browser)
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        shadowOf(home).clickMenuItem(R.id.action_settings)
        assertEquals(web.dataString, shadowOf(home).nextStartedActivity.dataString)
    }
}
