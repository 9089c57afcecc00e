package pager

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bluebrain.mehndidesigns.R
import com.melvetra.mehndidesigns.ViewPagerActivity

/** The grid of one category's designs. A tap opens the viewer at the tapped design. */
class PatternAdapter(private val type: String?, private val context: Context) :
    RecyclerView.Adapter<PatternAdapter.ViewHolder>() {
    private val images = context.resources.obtainTypedArray(ViewPagerActivity.designs(type))

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image = view.findViewById<View>(R.id.item_image) as ImageView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.pager_item, parent, false))
    }

    override fun getItemCount(): Int {
        return images.length()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.image.setImageResource(images.getResourceId(position, -1))
        holder.image.setOnClickListener {
            // ViewPagerActivity maps "type" as the grid did and reads the position back from "id2".
            val intent = Intent(context, ViewPagerActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("id2", "Image#$position")
            context.startActivity(intent)
        }
    }
}
