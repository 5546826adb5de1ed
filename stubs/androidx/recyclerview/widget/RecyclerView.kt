// Stand-in for androidx RecyclerView (Google's Maven can't be reached here): a vertical
// LinearLayout that makes and binds one holder per item, with only the members this project calls.
package androidx.recyclerview.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

open class RecyclerView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
    }

    var layoutManager: LayoutManager? = null

    var adapter: Adapter<*>? = null
        set(value) {
            field = value
            removeAllViews()
            value?.attachTo(this)
        }

    abstract class Adapter<VH : ViewHolder> {
        private val holders = mutableListOf<VH>()

        abstract fun getItemCount(): Int

        abstract fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH

        abstract fun onBindViewHolder(holder: VH, position: Int)

        internal fun attachTo(parent: ViewGroup) {
            holders.clear()
            repeat(getItemCount()) {
                holders += onCreateViewHolder(parent, 0).also { parent.addView(it.itemView) }
            }
            notifyDataSetChanged()
        }

        /** Rebinds every row. */
        fun notifyDataSetChanged() {
            holders.forEachIndexed { position, holder -> onBindViewHolder(holder, position) }
        }
    }

    abstract class ViewHolder(val itemView: View)

    abstract class LayoutManager
}
