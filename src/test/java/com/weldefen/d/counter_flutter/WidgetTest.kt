package com.weldefen.d.counter_flutter

import android.appwidget.AppWidgetManager
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WidgetTest {
    private val context = RuntimeEnvironment.getApplication()
    private val widgets = shadowOf(AppWidgetManager.getInstance(context))

    @Test
    fun placedWidgetWithoutChoiceShowsEmptyState() {
        val id = widgets.createWidget(CounterWidgetProvider::class.java, R.layout.counter_layout)
        val shown = widgets.getViewFor(id).findViewById<TextView>(R.id.tv_counter).text
        assertEquals(context.getString(R.string.no_counter_selected), shown.toString())
    }
}
