/*
 * Robolectric tests of the design viewer: paging, the floating save and share menu, saving and
 * sharing through MediaStore under the storage permission, and loading and retrying the
 * interstitial. Every test gets its own viewer opened from `second`, at the second bridal design.
 * shownDesign asks the pager's ImagePagerAdapter for the resource of the current page.
 */
package com.melvetra.mehndidesigns

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.bluebrain.mehndidesigns.R
import java.io.IOException
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import pager.ImagePagerAdapter

@RunWith(RobolectricTestRunner::class)
class ViewPagerActivityTest {
    /**
     * Position 1, as PatternAdapter would send it for the second cell.
     */
    private val second = Intent().putExtra("type", "bridal").putExtra("id2", "Image#1")
    private val viewer = Robolectric.buildActivity(ViewPagerActivity::class.java, second).setup().get()
    private val pager = viewer.findViewById<ViewPager>(R.id.view_pager)

    private fun tap(id: Int) = viewer.findViewById<View>(id).performClick()

    private fun grantStorage() =
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)

    private fun shownDesign() = (pager.adapter as ImagePagerAdapter).getImageResId(pager.currentItem)

    @Test
    fun pagerStartsAtTheTappedDesignAndSwipes() {
        assertEquals(2, pager.adapter!!.count)
        // Position 1 shows bridal_2, so design numbers start at 1 while positions start at 0.
        assertEquals(R.drawable.bridal_2, shownDesign())

        pager.beginFakeDrag()
        // Dragging right by most of a page width brings in the previous page, so the pager moves
        // from position 1 to 0.
        pager.fakeDragBy(pager.width * 0.8f)
        pager.endFakeDrag()
        assertEquals(R.drawable.bridal_1, shownDesign())
    }

    @Test
    fun menuButtonOpensAndClosesSaveAndShare() {
        val buttons = listOf(R.id.fab1, R.id.fab2).map { viewer.findViewById<View>(it) }
        val labels = listOf(R.id.textview_save, R.id.textview_share).map { viewer.findViewById<View>(it) }
        tap(R.id.fab)
        // A set animation shows that the open animation started on both buttons.
        assertTrue(buttons.all { it.isClickable && it.animation != null })
        assertTrue(labels.all { it.visibility == View.VISIBLE })
        tap(R.id.fab)
        assertTrue(buttons.none { it.isClickable })
        assertTrue(labels.all { it.visibility == View.INVISIBLE })
    }

    @Test
    fun saveAsksForStorageFirstThenStoresTheShownDesign() {
        tap(R.id.fab1)
        // Without the grant, a tap only asks for the permission, so no toast appears and nothing
        // is written.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(viewer).lastRequestedPermission.requestedPermissions.single())
        assertNull(ShadowToast.getLatestToast())

        grantStorage()
        tap(R.id.fab1)
        assertEquals("Image is saved successfully.", ShadowToast.getTextOfLatestToast())
        // Exactly one row goes into the external images collection.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(viewer.contentResolver).insertStatements.single().uri)
    }

    @Test
    fun shareSendsTheShownDesignsMediaStoreUri() {
        grantStorage()
        tap(R.id.fab2)

        val chooser = shadowOf(viewer).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val stream = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM).toString()
        // The shared URI is a child of the images collection, which is the row that the insert
        // made.
        assertTrue(stream.startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString() + "/"))
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(viewer.contentResolver).insertStatements.single().uri)
    }

    @Test
    fun shareSendsNothingWhenTheMediaStoreCannotTakeTheDesign() {
        grantStorage()
        // The test relies on the resolver giving the first inserted row id 1. This URI is then
        // where the design's bytes are written, and the supplier makes that write throw.
        val firstEntry = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")
        shadowOf(viewer.contentResolver).registerOutputStreamSupplier(firstEntry) { throw IOException("No space left") }
        tap(R.id.fab2)
        // When the write fails, no chooser is started.
        assertNull(shadowOf(viewer).nextStartedActivity)
    }

    @Test
    fun interstitialLoadsOnOpenAndShowsOnceLoaded() {
        // Only create() runs, so a ready ad here shows that onCreate called loadAd.
        val created = Robolectric.buildActivity(ViewPagerActivity::class.java, second).create().get()
        val ad = created.field("interstitialAd") as MaxInterstitialAd
        assertTrue(ad.isReady)
        // Idling delivers the posted onAdLoaded. The viewer shows the ad then, so it is no longer
        // ready.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(ad.isReady)
        // With none ready, showing fails, and the viewer loads the next.
        ad.showAd()
        assertTrue(ad.isReady)
    }

    @Test
    fun failedLoadsRetryAfterGrowingDelaysUntilOneLoads() {
        val looper = shadowOf(Looper.getMainLooper())
        val error = object : MaxError {}
        looper.idle()
        // All delays below are measured from this time, taken after the startup work has run.
        val start = SystemClock.uptimeMillis()

        viewer.onAdLoadFailed("unit", error)
        // After the first failure, the retry waits 2000 ms.
        assertEquals(start + 2000, looper.nextScheduledTaskTime.toMillis())
        viewer.onAdLoadFailed("unit", error)
        looper.idleFor(Duration.ofMillis(2000))
        // The second failure, before any retry has run, doubles the wait to 4000 ms. After 2000
        // ms, only that retry is left.
        assertEquals(start + 4000, looper.nextScheduledTaskTime.toMillis())

        // Both retries have loaded, so the next failure waits 2 s again.
        looper.idleFor(Duration.ofMillis(2000))
        viewer.onAdLoadFailed("unit", error)
        // The count was reset when the retry at start+4000 loaded, so this failure waits 2000 ms
        // again: 4000 + 2000 = 6000.
        assertEquals(start + 6000, looper.nextScheduledTaskTime.toMillis())
    }
}
