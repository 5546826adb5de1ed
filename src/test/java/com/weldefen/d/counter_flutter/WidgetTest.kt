/*
 * Drives the counter widget through Robolectric, acting as both the home screen and the phone app.
 * Each test writes counters into the shared preferences, places widgets, and then broadcasts
 * updates, clicks, resizes or deletions to CounterWidgetProvider. It can also run
 * CounterConfigurationActivity. It then reads the drawn views and the preferences back. Broadcasts
 * are only queued on the main looper, so every step that sends one calls idle() before it checks
 * anything.
 */
package com.weldefen.d.counter_flutter

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import homewidget.AppPreferences
import material.ColorConversion
import material.SystemColorSchemes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WidgetTest {
    private val context = RuntimeEnvironment.getApplication()
    private val manager = AppWidgetManager.getInstance(context)
    private val widgets = shadowOf(manager)
    /**
     * Uses the same preferences file that the provider and the configuration screen read and
     * write.
     */
    private val prefs = AppPreferences.getPreferences(context)
    private val provider = ComponentName(context, CounterWidgetProvider::class.java)

    /**
     * Cups counts up: a tap on the counter adds 1 and the second button takes 2. Days, the one
     * with true, counts down: a tap takes 3 and the second button adds 1.
     */
    private val cups = Counter("a", "Cups", 4, 0, false, 1, 2, "2026-01-01T10:00", "2026-01-01T10:00")
    private val days = Counter("b", "Days", 9, 10, true, 1, 3, "2026-01-01T10:00", "2026-01-01T10:00")

    /**
     * Stores both counters as one JSON array under "counters". commit() writes at once, so the
     * next broadcast already sees them.
     */
    private fun storeCounters() = prefs.edit().putString("counters", Gson().toJson(listOf(cups, days))).commit()

    /**
     * Falls back to an empty array when nothing is stored.
     */
    private fun storedCounters() = Gson().fromJson(prefs.getString("counters", "[]"), Array<Counter>::class.java)

    /**
     * Runs the queued main-looper work, such as a delivered broadcast and the redraw it causes.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The host places a widget, the app chooses its counter, and the host asks for an update. */
    private fun place(counterId: String?): View {
        val id = widgets.createWidget(CounterWidgetProvider::class.java, R.layout.counter_layout)
        // A null id stores no choice, which leaves the widget to draw its empty state.
        counterId?.let { prefs.edit().putString("$id", it).commit() }
        redraw(id)
        // The same view is checked again after later clicks, so the tests rely on each redraw
        // being applied to it.
        return widgets.getViewFor(id)
    }

    private fun redraw(id: Int) {
        // Targets the provider directly with one widget id, the way a host asks for a refresh.
        context.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id)))
        idle()
    }

    private fun View.text(viewId: Int) = findViewById<TextView>(viewId).text.toString()

    /**
     * Checks only this view's own visibility, not that of its parents.
     */
    private fun View.shown(viewId: Int) = findViewById<View>(viewId).visibility == View.VISIBLE

    private fun View.click(viewId: Int) {
        findViewById<View>(viewId).performClick()
        // A click fires the widget's pending intent, and the provider's broadcast runs only once
        // idle() is called.
        idle()
    }

    private fun configure(widgetId: Int?): Activity {
        val intent = Intent(context, CounterConfigurationActivity::class.java)
        // Leaving out the extra shows how the screen behaves when it is started without a widget.
        widgetId?.let { intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, it) }
        return Robolectric.buildActivity(CounterConfigurationActivity::class.java, intent).setup().get()
    }

    private fun Activity.rows() = findViewById<RecyclerView>(R.id.counter_list).let { list ->
        (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun View.checked() = findViewById<RadioButton>(R.id.radio_button).isChecked

    @Test
    fun configurationListsCountersWithStoredChoiceAndTapChecksRow() {
        storeCounters()
        // Widget 7 has already chosen counter "b", so that row must start checked.
        prefs.edit().putString("7", "b").commit()
        val rows = configure(7).rows()

        // Each row shows the counter's name as its title and its current value as its subtitle.
        assertEquals(listOf("Cups 4", "Days 9"), rows.map { "${it.text(R.id.title_textview)} ${it.text(R.id.subtitle_textview)}" })
        assertEquals(listOf(false, true), rows.map { it.checked() })
        rows[0].click(R.id.card_view)
        // Checking one row clears the row that was checked before, so only one choice is ever on.
        assertEquals(listOf(true, false), rows.map { it.checked() })
    }

    @Test
    fun configurationSaveStoresChoiceDrawsWidgetAndReturnsOk() {
        storeCounters()
        val widgetId = widgets.createWidget(CounterWidgetProvider::class.java, R.layout.counter_layout)
        val activity = configure(widgetId)
        activity.rows()[1].click(R.id.radio_button)
        // Position 1 is stored as "Dark", following the order of AppearanceMode.
        activity.findViewById<Spinner>(R.id.appearance_mode_spinner).setSelection(1)
        activity.findViewById<SwitchCompat>(R.id.themed_switch).isChecked = true
        activity.findViewById<Button>(R.id.bt_save).performClick()

        // The choice is stored under the bare widget id, and the options under that id plus a
        // suffix.
        assertEquals("b", prefs.getString("$widgetId", null))
        assertEquals("Dark", prefs.getString("${widgetId}_appearanceMode", null))
        assertTrue(prefs.getBoolean("${widgetId}_useThemedColors", false))
        val view = widgets.getViewFor(widgetId)
        assertEquals("Days 9", "${view.text(R.id.tv_title)} ${view.text(R.id.tv_counter)}")
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The result carries the widget id back so the host knows which widget was configured.
        assertEquals(widgetId, shadowOf(activity).resultIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun configurationRefusesSaveWithoutChoiceAndCancelsWithoutWidgetId() {
        storeCounters()
        val activity = configure(3)
        activity.findViewById<Button>(R.id.bt_save).performClick()
        // Saving with no row checked only shows a toast. The screen stays open and nothing is
        // stored.
        assertEquals(context.getString(R.string.no_counter_selected), ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        assertFalse(prefs.contains("3"))

        val noWidget = configure(null)
        assertTrue(noWidget.isFinishing)
        // With no widget id the screen finishes at once and returns RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(noWidget).resultCode)
    }

    @Test
    fun drawShowsChosenCounterAndCountdownGetsAddIcon() {
        storeCounters()
        val plain = place("a")
        assertEquals("Cups 4", "${plain.text(R.id.tv_title)} ${plain.text(R.id.tv_counter)}")
        val countdown = place("b")
        assertEquals("Days 9", "${countdown.text(R.id.tv_title)} ${countdown.text(R.id.tv_counter)}")

        // The resource id the drawable came from tells which icon the second button shows.
        fun icon(view: View) = shadowOf(view.findViewById<ImageView>(R.id.bt_second).drawable).createdFromResId
        assertEquals(R.drawable.ic_baseline_remove_circle_outline_24, icon(plain))
        // A countdown counter gets the add icon on its second button, since on it that button
        // counts up.
        assertEquals(R.drawable.ic_baseline_add_circle_outline_24, icon(countdown))
    }

    @Test
    fun drawShowsEmptyStateWithoutChoiceOrForAGoneCounter() {
        storeCounters()
        // Both the case with no stored choice and a choice naming no stored counter give the same
        // empty state.
        for (view in listOf(place(null), place("gone"))) {
            assertEquals(context.getString(R.string.no_counter_selected), view.text(R.id.tv_counter))
            // The message takes the place of the number, and the title and the three buttons are
            // hidden.
            assertEquals(listOf(false, false, false, false),
                listOf(R.id.tv_title, R.id.bt_refresh, R.id.bt_second, R.id.bt_open).map { view.shown(it) })
        }
    }

    @Test
    fun clicksCountWriteBackRecordHistoryAndRedraw() {
        storeCounters()
        val plain = place("a")
        // Cups goes 4 to 5 on a tap, 5 to 3 on the second button, and 3 to 0 on refresh.
        plain.click(R.id.tv_counter)
        assertEquals("5", plain.text(R.id.tv_counter))
        plain.click(R.id.bt_second)
        assertEquals("3", plain.text(R.id.tv_counter))
        plain.click(R.id.bt_refresh)
        assertEquals("0", plain.text(R.id.tv_counter))
        val countdown = place("b")
        countdown.click(R.id.tv_counter)
        // Days goes 9 to 6 on a tap, then 6 to 7 on the second button.
        countdown.click(R.id.bt_second)
        assertEquals("7", countdown.text(R.id.tv_counter))

        // Each click writes the new value back into the stored JSON, leaving Cups at 0 and Days at
        // 7.
        assertEquals(listOf(0, 7), storedCounters().map { it.value })
        // HistoryListToken supplies the full list type to Gson, because a plain class literal for
        // List would lose History to erasure.
        val history = Gson().fromJson<List<History>>(prefs.getString("all_history", "[]"), HistoryListToken().type)
        // Each entry records its old value, its new value and the kind of action, in the order the
        // clicks happened.
        assertEquals(
            listOf(CounterAction(4, 5, "increment"), CounterAction(5, 3, "decrement"), CounterAction(3, 0, "reset"),
                CounterAction(9, 6, "decrement"), CounterAction(6, 7, "increment")),
            history.map { it.counterAction })
        // The counter stored with each entry shows its value from before the action.
        assertEquals(listOf(4, 5, 3, 9, 6), history.map { it.counter.value })
    }

    @Test
    fun clickWithAnotherHostChangesNothing() {
        storeCounters()
        // The URI's host is double_counter and it names widget 1, which was never placed here.
        context.sendBroadcast(Intent("com.example.counterwidget.ACTION_WIDGET_CLICKED", Uri.parse("counterWidgetProvider://double_counter?id=a&widgetId=1"))
            .setComponent(provider))
        idle()
        assertEquals(listOf(4, 9), storedCounters().map { it.value })
        // Neither the stored values nor the history key are touched.
        assertFalse(prefs.contains("all_history"))
    }

    @Test
    fun openButtonAndRootStartMainActivity() {
        storeCounters()
        val view = place("a")
        // The open button passes the counter's id in its URI, while a tap elsewhere on the widget
        // opens without one.
        for ((target, expected) in listOf(R.id.bt_open to "counterWidgetProvider://openCounter?id=a",
            R.id.widget_root to "counterWidgetProvider://open")) {
            view.click(target)
            // The shadow records each started activity, so the loop takes one of them per click.
            val started = shadowOf(context).nextStartedActivity
            assertEquals("com.example.counter_flutter.MainActivity", started.component?.className)
            assertEquals(expected, started.dataString)
        }
    }

    @Test
    fun appearanceModesPickStoredOrThemedColours() {
        storeCounters()
        // Light colours use the plain keys and dark colours use the keys with the dark prefix.
        prefs.edit().putString("backgroundColor", "#ff112233").putString("darkbackgroundColor", "#ff445566")
            .putString("titleColor", "#ff778899").putString("darkcounterColor", "#ffaabbcc").commit()
        val widgetId = widgets.createWidget(CounterWidgetProvider::class.java, R.layout.counter_layout)
        prefs.edit().putString("$widgetId", "a").commit()

        fun drawn(mode: String, themed: Boolean = false): View {
            // Changes only this widget's mode and themed flag, then redraws it.
            prefs.edit().putString("${widgetId}_appearanceMode", mode).putBoolean("${widgetId}_useThemedColors", themed).commit()
            redraw(widgetId)
            return widgets.getViewFor(widgetId)
        }
        fun background(view: View) = (view.findViewById<View>(R.id.widget_root).background as ColorDrawable).color

        val light = drawn("Light")
        assertEquals(0xff112233.toInt(), background(light))
        assertEquals(0xff778899.toInt(), light.findViewById<TextView>(R.id.tv_title).currentTextColor)
        val dark = drawn("Dark")
        assertEquals(0xff445566.toInt(), background(dark))
        assertEquals(0xffaabbcc.toInt(), dark.findViewById<TextView>(R.id.tv_counter).currentTextColor)
        // With the default qualifiers, System resolves to light and uses the light background.
        assertEquals(0xff112233.toInt(), background(drawn("System")))
        RuntimeEnvironment.setQualifiers("+night")
        // Once night mode is set, System switches to the dark colours that are stored in the
        // preferences.
        assertEquals(0xff445566.toInt(), background(drawn("System")))
        // With themed on, the colours come from the system palette, and toArgb takes the ARGB from
        // the high 32 bits.
        assertEquals(ColorConversion.toArgb(SystemColorSchemes.dark(context).background), background(drawn("Dark", themed = true)))
        // Light with themed on still gives the light palette even while night mode is set.
        assertEquals(ColorConversion.toArgb(SystemColorSchemes.light(context).background), background(drawn("Light", themed = true)))
    }

    @Test
    fun resizeAppliesSizeRules() {
        storeCounters()
        place("a")
        val widgetId = manager.getAppWidgetIds(provider).single()

        fun resized(width: Int, height: Int): List<Boolean> {
            // The new options are read back without idle(), so the redraw they cause is already
            // done.
            manager.updateAppWidgetOptions(widgetId, Bundle().apply {
                putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, width)
                putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, height)
            })
            val view = widgets.getViewFor(widgetId)
            return listOf(R.id.tv_title, R.id.all_buttons, R.id.bt_refresh, R.id.bt_open).map { view.shown(it) }
        }

        // At 250 by 100 the widget shows everything. At a height of 40 it hides the title and the
        // row of buttons.
        assertEquals(listOf(true, true, true, true), resized(250, 100))
        assertEquals(listOf(false, false, true, true), resized(250, 40))
        // At a width of 70 the open button goes, and at a width of 60 the refresh button goes as
        // well.
        assertEquals(listOf(false, true, true, false), resized(70, 100))
        assertEquals(listOf(false, true, false, false), resized(60, 100))
    }

    @Test
    fun removingAWidgetDropsItsCounterKey() {
        storeCounters()
        place("a")
        val widgetId = manager.getAppWidgetIds(provider).single()
        context.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setComponent(provider)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId))
        idle()
        // Deleting the widget removes the key that held its chosen counter.
        assertFalse(prefs.contains("$widgetId"))
    }
}
