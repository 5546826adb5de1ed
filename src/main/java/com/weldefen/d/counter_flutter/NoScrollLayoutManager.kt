package com.weldefen.d.counter_flutter

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * Vertical list that does not scroll; it sits in the screen's own scrolling.
 */
class NoScrollLayoutManager(context: Context) : LinearLayoutManager(context) {
    override fun canScrollVertically(): Boolean = false
}
