/*
 * Feeds a ViewPager one page per entry of a TypedArray of drawable references. instantiateItem
 * inflates pager_item, loads the entry's image and returns the view itself as the page key, which
 * isViewFromObject compares and destroyItem removes. getImageResId repeats the same lookup for
 * callers outside the pager.
 */
package pager

import android.content.Context
import android.content.res.TypedArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter

import com.bluebrain.mehndidesigns.R

class ImagePagerAdapter(private val context: Context, private val images: TypedArray) : PagerAdapter() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun getCount(): Int {
        return images.length()
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = inflater.inflate(R.layout.pager_item, container, false)
        val imageView = view.findViewById<View>(R.id.item_image) as ImageView
        imageView.setImageResource(images.getResourceId(position, -1))
        container.addView(view, 0)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    fun getImageResId(position: Int): Int {
        // Gives -1 when the entry at that position is not a resource reference.
        return images.getResourceId(position, -1)
    }
}
