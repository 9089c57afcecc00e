package pager

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.melvetra.mehndidesigns.GridActivity

object MenuHelper {
    /**
     * Opens the grid of the category that a drawer item's title names. The "type" is the one that
     * the same category's card sends: the title in lower case without spaces, but "full" for
     * "Full Hand".
     */
    fun openItem(activity: Activity, keyword: String, context: Context) {
        val type = if (keyword == "Full Hand") "full" else keyword.replace(" ", "").lowercase()
        activity.startActivity(Intent(context, GridActivity::class.java).putExtra("type", type))
    }
}
