/*
 * Robolectric tests of the category grid: which designs a type shows and how they are laid out, a
 * tapped cell opening the viewer, and the "more apps" action. open starts GridActivity with the
 * given "type" extra, which may be null.
 */
package com.melvetra.mehndidesigns

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bluebrain.mehndidesigns.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GridActivityTest {
    private fun open(type: String?) =
        Robolectric.buildActivity(GridActivity::class.java, Intent().putExtra("type", type)).setup().get()

    @Test
    fun gridShowsTheCategoryDesignsInThreeColumns() {
        // Each type is paired with its first design. "full" reads the fullhand designs, and a null
        // type shows the white ones.
        for ((type, designs) in listOf("foot" to R.drawable.foot_1, "full" to R.drawable.fullhand_1, null to R.drawable.white_1)) {
            val activity = open(type)
            val grid = activity.findViewById<RecyclerView>(R.id.gridView)
            assertEquals(3, (grid.layoutManager as GridLayoutManager).spanCount)
            assertEquals(2, grid.childCount)
            val (first, second) = (0 until 2).map { grid.getChildAt(it) as ImageView }
            // The first two cells share a row, left to right, as a three-column grid places them.
            assertEquals(first.top, second.top)
            assertTrue(second.left >= first.right)
            val shown = (first.drawable as BitmapDrawable).bitmap
            // sameAs compares pixels, because each setImageResource decodes a new drawable.
            assertTrue(shown.sameAs((activity.getDrawable(designs) as BitmapDrawable).bitmap))
        }
    }

    @Test
    fun cellOpensTheViewerAtItsDesign() {
        val activity = open("foot")
        activity.findViewById<RecyclerView>(R.id.gridView).getChildAt(1).performClick()

        val next = shadowOf(activity).nextStartedActivity
        assertEquals(ViewPagerActivity::class.java.name, next.component!!.className)
        assertEquals("foot", next.getStringExtra("type"))
        // Cell 1 is sent in PatternAdapter's "Image#<position>" form.
        assertEquals("Image#1", next.getStringExtra("id2"))
    }

    @Test
    fun moreAppsOpensTheMarket() {
        val activity = open("foot")
        shadowOf(activity).clickMenuItem(R.id.action_settings)
        assertEquals("market://search?q=pub:Sample+Studio", shadowOf(activity).nextStartedActivity.dataString)
    }
}
