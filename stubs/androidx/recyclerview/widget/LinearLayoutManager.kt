// Stand-in for androidx LinearLayoutManager (Google's Maven can't be reached here): the rows
// of the RecyclerView stand-in are always laid out vertically.
package androidx.recyclerview.widget

import android.content.Context

open class LinearLayoutManager(context: Context) : RecyclerView.LayoutManager() {
    open fun canScrollVertically(): Boolean = true
}
