/*
 * Shows a swipeable gallery of one design category, starting at the image the caller picked, and
 * lets the user save or share the visible image from a floating action menu. onCreate reads the
 * "type" and "id2" extras, turns the type into a typed array through designs and hands that array
 * to ImagePagerAdapter. The save and share buttons ask the adapter for the resource id of the
 * current page. The menu button flips menuOpen, which chooses the animations and whether the two
 * child buttons take clicks. An interstitial ad is requested at startup and shown as soon as it
 * loads; failed loads are retried after growing delays.
 */
package com.melvetra.mehndidesigns

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.TypedArray
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.bluebrain.mehndidesigns.R
import com.google.android.material.floatingactionbutton.FloatingActionButton

import ads.InterstitialHelper
import pager.ImagePagerAdapter

import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow

class ViewPagerActivity : AppCompatActivity(), MaxAdListener {
    private var viewPager: ViewPager? = null
    private var adapter: ImagePagerAdapter? = null
    private var fabMenu: FloatingActionButton? = null
    private var fabSave: FloatingActionButton? = null
    private var fabShare: FloatingActionButton? = null

    private var openAnimation: Animation? = null
    private var closeAnimation: Animation? = null
    private var rotateClockAnimation: Animation? = null
    private var rotateAntiClockAnimation: Animation? = null
    private var saveLabel: TextView? = null
    private var shareLabel: TextView? = null
    private var images: TypedArray? = null
    /**
     * True while the save and share buttons are expanded; only the menu button's click handler
     * reads or changes it.
     */
    private var menuOpen = false
    private var interstitialAd: MaxInterstitialAd? = null
    /**
     * Consecutive load failures since the last successful load; sets the retry delay in
     * onAdLoadFailed.
     */
    private var retryCount = 0

    private fun saveImage(imageResId: Int) {
        val bitmap = BitmapFactory.decodeResource(resources, imageResId)
        // insertImage returns the new image's URI string, or null when the insert fails, so a null
        // result means nothing was saved. The title is the current date's string form.
        val saved = MediaStore.Images.Media.insertImage(contentResolver, bitmap, Date().toString(), null) != null
        Toast.makeText(this, if (saved) "Image is saved successfully." else "Image could not be saved.", Toast.LENGTH_LONG).show()
    }

    private fun shareImage(imageResId: Int) {
        val bitmap = BitmapFactory.decodeResource(resources, imageResId)
        // Sharing goes through the same MediaStore insert, so each share also adds a copy to the
        // gallery. A null insert result returns early with no chooser and no message.
        val uri = Uri.parse(
            MediaStore.Images.Media.insertImage(
                contentResolver,
                bitmap,
                Date().toString(),
                null
            ) ?: return
        )
        val sendIntent = Intent(Intent.ACTION_SEND)
        sendIntent.type = "image/*"
        sendIntent.putExtra(Intent.EXTRA_STREAM, uri)
        startActivity(Intent.createChooser(sendIntent, "Share Image using"))
    }

    // MAX Ad Listener
    override fun onAdLoaded(maxAd: MaxAd) {
        // Each load displays at once. The counter is reset so a later run of failures starts again
        // at the shortest delay.
        interstitialAd!!.showAd()
        retryCount = 0
    }

    override fun onAdDisplayed(maxAd: MaxAd) {}
    override fun onAdHidden(maxAd: MaxAd) {}
    override fun onAdClicked(maxAd: MaxAd) {}

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        // Retry with exponentially growing delays, capped at 64 seconds
        retryCount++
        val delayMillis: Long = TimeUnit.SECONDS.toMillis(2.0.pow(min(6, retryCount).toDouble()).toLong())
        // The reload is posted to a Handler on the current thread's looper.
        Handler().postDelayed({ interstitialAd!!.loadAd() }, delayMillis)
    }

    override fun onAdDisplayFailed(maxAd: MaxAd, error: MaxError) {
        // Interstitial ad failed to display; load the next ad
        interstitialAd!!.loadAd()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_pager)
        val type = intent.getStringExtra("type")
        // The array must exist before the adapter is built below, because the adapter holds it for
        // every page lookup.
        images = resources.obtainTypedArray(designs(type))
        // get the "id2" extra from the intent
        val id = intent.getStringExtra("id2")
        // parse the string to get the integer value
        val position = id!!.replace("Image#", "").toInt()
        adapter = ImagePagerAdapter(this, images!!)
        viewPager = findViewById(R.id.view_pager)
        viewPager!!.adapter = adapter
        // Set after the adapter is attached so that the index is checked against the adapter's
        // item count.
        viewPager!!.currentItem = position
        fabMenu = findViewById(R.id.fab)
        fabSave = findViewById(R.id.fab1)
        fabShare = findViewById(R.id.fab2)

        // Loaded once and reused on every toggle; the same open and close animations run on both
        // child buttons.
        closeAnimation = AnimationUtils.loadAnimation(applicationContext, R.anim.fab_close)
        openAnimation = AnimationUtils.loadAnimation(applicationContext, R.anim.fab_open)
        rotateClockAnimation = AnimationUtils.loadAnimation(applicationContext, R.anim.fab_rotate_clock)
        rotateAntiClockAnimation = AnimationUtils.loadAnimation(applicationContext, R.anim.fab_rotate_anticlock)

        saveLabel = findViewById<View>(R.id.textview_save) as TextView
        shareLabel = findViewById<View>(R.id.textview_share) as TextView

        fabMenu!!.setOnClickListener {
            if (menuOpen) {
                saveLabel!!.visibility = View.INVISIBLE
                shareLabel!!.visibility = View.INVISIBLE
                fabShare!!.startAnimation(closeAnimation)
                fabSave!!.startAnimation(closeAnimation)
                fabMenu!!.startAnimation(rotateAntiClockAnimation)
                // Turning off clicks while the menu is closed keeps the hidden buttons from
                // acting.
                fabShare!!.isClickable = false
                fabSave!!.isClickable = false
                menuOpen = false
            } else {
                saveLabel!!.visibility = View.VISIBLE
                shareLabel!!.visibility = View.VISIBLE
                fabShare!!.startAnimation(openAnimation)
                fabSave!!.startAnimation(openAnimation)
                fabMenu!!.startAnimation(rotateClockAnimation)
                fabShare!!.isClickable = true
                fabSave!!.isClickable = true
                menuOpen = true
            }
        }

        fabShare!!.setOnClickListener {
            // The page index is read when the button is tapped, so the image shared is the one
            // currently on screen.
            val currentImageResId = adapter!!.getImageResId(viewPager!!.currentItem)
            // On API 23 and above without storage permission, this tap only requests it with
            // request code 1; nothing is shared until the button is tapped again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1)
            } else {
                shareImage(currentImageResId)
            }
        }

        fabSave!!.setOnClickListener {
            val currentImageResId = adapter!!.getImageResId(viewPager!!.currentItem)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1)
            } else {
                saveImage(currentImageResId)
            }
        }

        // The activity listens to its own ad, so the load, failure and display callbacks above
        // drive the retry loop.
        interstitialAd = MaxInterstitialAd(InterstitialHelper.AD_UNIT_ID, this)
        interstitialAd!!.setListener(this)
        interstitialAd!!.loadAd()
    }

    companion object {
        /** The designs of a category's "type"; PatternAdapter shows the same ones in its grid. */
        fun designs(type: String?): Int {
            // Null and any unlisted type fall through to R.array.white.
            return when (type) {
                "arabic" -> R.array.arabic
                "stylish" -> R.array.stylish
                "bridal" -> R.array.bridal
                "finger" -> R.array.finger
                "indian" -> R.array.indian
                "unique" -> R.array.unique
                "foot" -> R.array.foot
                "full" -> R.array.fullhand
                "palm" -> R.array.palm
                "tikki" -> R.array.tikki
                "babygirl" -> R.array.babygirl
                "backhand" -> R.array.backhand
                else -> R.array.white
            }
        }
    }
}
