/*
 * Runs a home-screen widget that shows one stored counter and changes it when tapped. Counters
 * live as a JSON array under "counters" in the shared preferences, and each widget's id, used as a
 * key, holds the id of the counter it shows. Taps send broadcasts back to this provider: the URI
 * host names the action and the query carries the counter id and widget id. onReceive applies the
 * change, appends a History entry to "all_history", writes the array back and redraws that widget
 * through updateWidget. updateWidget builds the RemoteViews, wires the tap intents, hides controls
 * on small sizes, then applies the colours.
 */
package com.weldefen.d.counter_flutter

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.RemoteViews

import androidx.core.net.toUri

import com.example.counter_flutter.MainActivity

import com.google.gson.Gson

import app.counter.ui.AppearanceMode

import material.ColorConversion
import material.ColorScheme
import material.FixedColorSchemes
import material.SystemColorSchemes

import homewidget.ActivityLauncher
import homewidget.AppPreferences

class CounterWidgetProvider : AppWidgetProvider() {
    /**
     * Reads the whole stored list, appends one entry and writes the list back. commit() writes
     * synchronously, so the entry is stored before onReceive writes the counters array. A missing
     * key decodes the "[]" default to an empty list.
     */
    fun saveHistory(history: History, context: Context) {
        val prefs = AppPreferences.getPreferences(context)

        val existingJson = prefs.getString("all_history", "[]")

        val gson = Gson()
        // Generic type arguments are erased at runtime, so the TypeToken subclass supplies
        // List<History> and Gson builds History objects rather than maps.
        val historyList = gson.fromJson<MutableList<History>>(existingJson, HistoryListToken().type)
        historyList.add(history)

        val updatedJson = gson.toJson(historyList)

        prefs.edit().putString("all_history", updatedJson).commit()
    }

    override fun onAppWidgetOptionsChanged(
        context: Context?,
        appWidgetManager: AppWidgetManager?,
        appWidgetId: Int,
        newOptions: Bundle?
    ) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)
        // The framework passes these as nullable here; without both there is nothing to render
        // with.
        if (context == null || appWidgetManager == null) return
        WidgetRenderer.updateWidget(context, appWidgetId, appWidgetManager)
    }

    /**
     * Putting a null string removes the widget's key, so a later widget that reuses the id starts
     * with no counter selected.
     */
    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        val prefs = AppPreferences.getPreferences(context)
        for (id in appWidgetIds) {
            prefs.edit().putString("$id", null).apply()
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)

        val receivedUri = intent.data ?: return
        val widgetId = receivedUri.getQueryParameter("widgetId")?.toIntOrNull() ?: return

        when (intent.action) {
            "com.example.counterwidget.ACTION_WIDGET_CLICKED" -> {
                val prefsFlutter = AppPreferences.getPreferences(context)
                val currentCountersString = prefsFlutter.getString("counters", "[]")
                val gson = Gson()
                val totalCounters = gson.fromJson(currentCountersString, Array<Counter>::class.java)
                // A missing counter id ends handling before anything is written.
                val counterId = receivedUri.getQueryParameter("id") ?: return

                // An unknown host returns before any write, so neither history nor counters
                // change.
                when (intent.data?.host) {
                    "increment_counter" -> {
                        var i = 0

                        // for-in over an array gives no index, so i follows the position for the
                        // in-place replacement. Every element with a matching id is updated and
                        // gets its own history entry.
                        for (item in totalCounters) {
                            if (item.id == counterId) {
                                val updatedCounter = item.incremented()
                                val history = History.createIncrementHistory(item, updatedCounter)
                                saveHistory(history, context)

                                totalCounters[i] = updatedCounter
                            }
                            i++
                        }
                    }

                    "decrement_counter" -> {
                        var i = 0

                        for (item in totalCounters) {
                            if (item.id == counterId) {
                                val updatedCounter = item.decremented()
                                val history = History.createDecrementHistory(item, updatedCounter)
                                saveHistory(history, context)

                                totalCounters[i] = updatedCounter
                            }
                            i++
                        }
                    }

                    "reset_counter" -> {
                        var i = 0

                        for (item in totalCounters) {
                            if (item.id == counterId) {
                                val updatedCounter = item.reset()
                                val history = History.createResetHistory(item, updatedCounter)
                                saveHistory(history, context)

                                totalCounters[i] = updatedCounter
                            }
                            i++
                        }
                    }

                    else -> return
                }

                // The whole array is written back after the history entries, replacing the stored
                // counters.
                prefsFlutter.edit().putString("counters", Gson().toJson(totalCounters)).commit()

                // Only the widget that was tapped is redrawn here.
                WidgetRenderer.updateWidget(context, widgetId, AppWidgetManager.getInstance(context))
            }

        }
    }

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        for (id in appWidgetIds) {
            WidgetRenderer.updateWidget(context, id, appWidgetManager)
        }
    }

    /**
     * Named companion, so both the WidgetRenderer.updateWidget calls and unqualified calls reach
     * these functions.
     */
    companion object WidgetRenderer {

        /**
         * With themed colours, the scheme's Long values are converted to ARGB. Otherwise both hex
         * strings are parsed, and !! throws if either is null. Both colours are computed before
         * isDark chooses one, so a bad hex for the unused mode still throws.
         */
        fun resolveColor(
            lightHex: String?,
            darkHex: String?,
            isDark: Boolean,
            useThemedColors: Boolean,
            lightThemed: Long,
            darkThemed: Long
        ): Int {
            val light = if (useThemedColors) ColorConversion.toArgb(lightThemed) else android.graphics.Color.parseColor(lightHex!!)
            val dark = if (useThemedColors) ColorConversion.toArgb(darkThemed) else android.graphics.Color.parseColor(darkHex!!)
            return if (isDark) dark else light
        }

        fun isSystemDarkMode(context: Context): Boolean {
            // Masking keeps only the night bits. An undefined night mode counts as light.
            val mode = context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
            return when (mode) {
                Configuration.UI_MODE_NIGHT_YES -> true
                Configuration.UI_MODE_NIGHT_NO -> false
                else -> false
            }
        }

        /**
         * The selected counter id is read under the widget id itself; widget 7 reads key "7". A
         * missing key gives "", which matches no counter and leads to the placeholder layout.
         */
        fun updateWidget(context: Context, appWidgetId: Int, appWidgetManager: AppWidgetManager) {
            val prefsFlutter = AppPreferences.getPreferences(context)
            val currentCountersString = prefsFlutter.getString("counters", "[]")
            val gson = Gson()
            val totalCounters = gson.fromJson(currentCountersString, Array<Counter>::class.java)

            val selectedCounterId = prefsFlutter.getString("$appWidgetId", "")

            val selectedCounter: Counter? = totalCounters.firstOrNull { it.id == selectedCounterId }

            val views = if (!selectedCounterId.isNullOrEmpty() && selectedCounter != null) {
                RemoteViews(context.packageName, R.layout.counter_layout).apply {
                    setViewVisibility(R.id.tv_title, View.VISIBLE)
                    setTextViewText(R.id.tv_counter, "${selectedCounter.value}")
                    setTextViewText(R.id.tv_title, selectedCounter.title)
                    setViewVisibility(R.id.bt_refresh, View.VISIBLE)
                    setViewVisibility(R.id.bt_second, View.VISIBLE)

                    // In a countdown the roles swap. A tap on the number decrements, and the
                    // second button shows an add icon and increments. Otherwise a tap on the
                    // number increments and the second button decrements.
                    if (selectedCounter.isCountdown)
                        setImageViewResource(R.id.bt_second, R.drawable.ic_baseline_add_circle_outline_24)
                    else
                        setImageViewResource(R.id.bt_second, R.drawable.ic_baseline_remove_circle_outline_24)

                    val openAppIntent = ActivityLauncher.getActivity(context, MainActivity::class.java, "counterWidgetProvider://openCounter?id=$selectedCounterId".toUri())

                    val appIntent = ActivityLauncher.getActivity(context, MainActivity::class.java, "counterWidgetProvider://open".toUri())

                    // All three broadcasts use request code 0 with FLAG_UPDATE_CURRENT. Their data
                    // URIs differ, and Intent equality compares data, so each button keeps its own
                    // PendingIntent instead of one overwriting another.
                    val incrementIntent = createClickIntent(context, "counterWidgetProvider://increment_counter?id=$selectedCounterId&widgetId=$appWidgetId".toUri())

                    val resetIntent = createClickIntent(context, "counterWidgetProvider://reset_counter?id=$selectedCounterId&widgetId=$appWidgetId".toUri())

                    val decrementIntent = createClickIntent(context, "counterWidgetProvider://decrement_counter?id=$selectedCounterId&widgetId=$appWidgetId".toUri())

                    setOnClickPendingIntent(R.id.bt_refresh, resetIntent)
                    setOnClickPendingIntent(R.id.bt_open, openAppIntent)
                    setOnClickPendingIntent(R.id.widget_root, appIntent)

                    if (selectedCounter.isCountdown) {
                        setOnClickPendingIntent(R.id.tv_counter, decrementIntent)
                        setOnClickPendingIntent(R.id.bt_second, incrementIntent)
                    } else {
                        setOnClickPendingIntent(R.id.tv_counter, incrementIntent)
                        setOnClickPendingIntent(R.id.bt_second, decrementIntent)
                    }

                    // This runs after the VISIBLE calls above, so the size rules have the final
                    // say over the title and the buttons.
                    updateVisibility(this, appWidgetManager, appWidgetId, context)
                }
            } else {
                // No counter is selected or the id is stale: every control is hidden and no tap
                // intent is set.
                RemoteViews(context.packageName, R.layout.counter_layout).apply {
                    setViewVisibility(R.id.bt_refresh, View.GONE)
                    setViewVisibility(R.id.bt_second, View.GONE)
                    setViewVisibility(R.id.bt_open, View.GONE)
                    setViewVisibility(R.id.tv_title, View.GONE)
                    setTextViewText(R.id.tv_counter, context.getString(R.string.no_counter_selected))
                }
            }

            // Colours are applied on both branches, so the placeholder follows the theme too.
            applyTheme(context, prefsFlutter, views, appWidgetId)

            appWidgetManager.updateAppWidget(appWidgetId, views)
        }

        fun createClickIntent(context: Context, data: Uri): PendingIntent {
            val intent = Intent(context, CounterWidgetProvider::class.java).apply {
                this.data = data
                action = "com.example.counterwidget.ACTION_WIDGET_CLICKED"
            }
            return PendingIntent.getBroadcast(
                context,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        }

    /**
     * useThemedColors and the appearance mode are stored per widget. The hex colour keys are
     * shared by all widgets. The title colour also tints the three buttons.
     */
    fun applyTheme(context: Context, prefs: SharedPreferences, views: RemoteViews, appWidgetId: Int, ) {
        val useThemedColors = prefs.getBoolean("${appWidgetId}_useThemedColors", false)
        val isDark = isDarkMode(context, appWidgetId)

        val lightColorScheme: ColorScheme
        val darkColorScheme: ColorScheme

        // Android 12 (S) and later read the system's dynamic colour schemes. Older versions use
        // fixed schemes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            lightColorScheme = SystemColorSchemes.light(context)
            darkColorScheme = SystemColorSchemes.dark(context)
        } else {
            lightColorScheme = FixedColorSchemes.light()
            darkColorScheme = FixedColorSchemes.dark()
        }

        // The literal hex values are used only when the preference is absent.
        val exampleBackgroundColor = prefs.getString("backgroundColor", "#ffedeff2")
        val exampleDarkBackgroundColor = prefs.getString("darkbackgroundColor", "#ff181a1d")

        val backgroundColor = resolveColor(exampleBackgroundColor, exampleDarkBackgroundColor, isDark, useThemedColors, lightColorScheme.background, darkColorScheme.background)

        val exampleTitleColor = prefs.getString("titleColor", "#ff223a5e")
        val exampleDarkTitleColor = prefs.getString("darktitleColor", "#ff748bac")

        val titleColor = resolveColor(exampleTitleColor, exampleDarkTitleColor, isDark, useThemedColors, lightColorScheme.title, darkColorScheme.title)

        val exampleCounterColor = prefs.getString("counterColor", "#ff223a5e")
        val exampleDarkCounterColor = prefs.getString("darkcounterColor", "#ff748bac")

        val counterColor = resolveColor(exampleCounterColor, exampleDarkCounterColor, isDark, useThemedColors, lightColorScheme.counter, darkColorScheme.counter)

        // setInt calls the named view method by reflection, so the name must match a method that
        // RemoteViews allows.
        views.setInt(R.id.widget_root, "setBackgroundColor", backgroundColor)
        views.setInt(R.id.bt_refresh, "setColorFilter", titleColor)
        views.setInt(R.id.bt_second, "setColorFilter", titleColor)

        views.setInt(R.id.bt_open, "setColorFilter", titleColor)
        views.setInt(R.id.tv_title, "setTextColor", titleColor)

        views.setInt(R.id.tv_counter, "setTextColor", counterColor)
    }

        /**
         * The option sizes are in dp. If the options bundle is null, both values are null and
         * every visibility is left as the caller set it.
         */
        fun updateVisibility(views: RemoteViews, appWidgetManager: AppWidgetManager, appWidgetId: Int, context: Context) {
            val options = appWidgetManager.getAppWidgetOptions(appWidgetId)
            // getInt returns 0 for a missing key, which counts as tiny and hides controls.
            val minWidth = options?.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH)
            val minHeight = options?.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT)
            var anyVisible = true

            val orientation = context.resources.configuration.orientation
            // Example: in portrait with minHeight 40, 40 < 45 hides all_buttons and the title and
            // clears anyVisible. A minWidth of 250 then does not bring the title back.
            val minHeightThreshold = if (orientation == Configuration.ORIENTATION_PORTRAIT) 45 else 102

            // Too short a widget shows only the counter value
            if (minHeight != null) {
                if (minHeight < minHeightThreshold) {
                    views.setViewVisibility(R.id.all_buttons, View.GONE)
                    views.setViewVisibility(R.id.tv_title, View.GONE)
                    anyVisible = false
                } else {
                    views.setViewVisibility(R.id.all_buttons, View.VISIBLE)
                    views.setViewVisibility(R.id.tv_title, View.VISIBLE)
                }
            }
            if (minWidth != null) {

                // A narrow widget always loses the title. Width restores it only if the height
                // check left it visible.
                if (minWidth < 203) {
                    views.setViewVisibility(R.id.tv_title, View.GONE)
                } else if (anyVisible) {
                    views.setViewVisibility(R.id.tv_title, View.VISIBLE)
                }

                if (minWidth < 80) {
                    views.setViewVisibility(R.id.bt_open, View.GONE)
                } else
                    views.setViewVisibility(R.id.bt_open, View.VISIBLE)

                // Uses <= where the other width checks use <, so exactly 60 hides refresh.
                if (minWidth <= 60) {
                    views.setViewVisibility(R.id.bt_refresh, View.GONE)
                } else
                    views.setViewVisibility(R.id.bt_refresh, View.VISIBLE)
            }
        }

        fun isDarkMode(context: Context, appWidgetId: Int): Boolean {
            // The mode is a per-widget AppearanceMode name, "System" by default. valueOf throws
            // IllegalArgumentException for a name that is not a constant.
            val mode = AppPreferences.getPreferences(context).getString("${appWidgetId}_appearanceMode", "System")
            return when (AppearanceMode.valueOf(mode!!)) {
                AppearanceMode.Light -> false
                AppearanceMode.Dark -> true
                AppearanceMode.System -> isSystemDarkMode(context)
            }
        }

    }
}
