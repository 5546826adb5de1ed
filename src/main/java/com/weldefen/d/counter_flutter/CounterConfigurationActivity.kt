/*
 * Configuration screen for a home-screen widget that loads the saved counters from shared
 * preferences and lists them with the widget's current counter preselected. On save it stores the
 * chosen counter id, the appearance mode and the themed-colours flag under keys built from the
 * widget id. It then redraws the widget through CounterWidgetProvider and returns RESULT_OK.
 * saveCounter depends on the preferences and list that onCreate sets up.
 */
package com.weldefen.d.counter_flutter

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.Toast
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import base.BaseActivity
import com.google.gson.Gson
import homewidget.AppPreferences
import app.counter.ui.AppearanceMode
import app.counter.ui.CounterAdapter

class CounterConfigurationActivity : BaseActivity() {

    /**
     * Stays INVALID_APPWIDGET_ID until onCreate reads the intent, and it prefixes each preference
     * key.
     */
    private var appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID
    private lateinit var sharedPreferences: SharedPreferences
    private lateinit var counters: List<Counter>
    private lateinit var recyclerView: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_counter_configuration)

        appWidgetId = intent?.extras?.getInt(
            AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID
        ) ?: AppWidgetManager.INVALID_APPWIDGET_ID

        // With no widget id the activity closes before any lateinit field is set.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish()
            return
        }

        sharedPreferences = AppPreferences.getPreferences(this)
        val jsonData = sharedPreferences.getString("counters", "[]")
        // The stored list is a JSON array, and with no stored entry the default "[]" gives an
        // empty list.
        counters = Gson().fromJson(jsonData, Array<Counter>::class.java).toList()

        val selectedCounterId = sharedPreferences.getString(appWidgetId.toString(), "")
        // find returns null when no counter has the stored id, so the list starts with nothing
        // selected.
        val selectedCounter = counters.find { it.id == selectedCounterId }

        val appearanceMode = sharedPreferences.getString(
            "${appWidgetId}_appearanceMode", "System"
        )

        recyclerView = findViewById<RecyclerView>(R.id.counter_list).apply {
            adapter = CounterAdapter(counters, selectedCounter)
            layoutManager = NoScrollLayoutManager(this@CounterConfigurationActivity)
            isNestedScrollingEnabled = false
        }

        findViewById<Button>(R.id.bt_save).setOnClickListener { saveCounter() }

        findViewById<SwitchCompat>(R.id.themed_switch).apply {
            this.isChecked = sharedPreferences.getBoolean("${appWidgetId}_useThemedColors", false)
        }
        // Below Android 12 (API S) the switch is hidden, but its stored value is still loaded and
        // saved.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            findViewById<LinearLayout>(R.id.themed_switch_container).visibility = View.GONE
        }

        findViewById<Spinner>(R.id.appearance_mode_spinner).apply {
            // indexOfFirst gives -1 when the stored name matches no AppearanceMode.
            setSelection(AppearanceMode.values().indexOfFirst { it.name == appearanceMode })
        }
    }

    private fun saveCounter() {
        val selectedCounter = (recyclerView.adapter as CounterAdapter).getSelectedCounter()

        if (selectedCounter == null) {
            Toast.makeText(this, R.string.no_counter_selected, Toast.LENGTH_SHORT).show()
            return
        }

        // The spinner position is used directly as an index into AppearanceMode.values(), so the
        // spinner entries must follow the enum's order.
        val selectedAppearanceMode = findViewById<Spinner>(R.id.appearance_mode_spinner)
            .selectedItemPosition
            .let { AppearanceMode.values()[it] }

        val useThemedColors = findViewById<SwitchCompat>(R.id.themed_switch).isChecked

        sharedPreferences.edit().putString(
            appWidgetId.toString(), selectedCounter.id
        ).apply()

        sharedPreferences.edit().putString(
            "${appWidgetId}_appearanceMode", selectedAppearanceMode.name
        ).apply()

        sharedPreferences.edit().putBoolean(
            "${appWidgetId}_useThemedColors", useThemedColors
        ).apply()

        val appWidgetManager = AppWidgetManager.getInstance(this@CounterConfigurationActivity)
        CounterWidgetProvider.updateWidget(
            this@CounterConfigurationActivity, appWidgetId, appWidgetManager
        )

        // Returning the widget id with RESULT_OK tells the host that configuration succeeded.
        Intent().apply {
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            setResult(Activity.RESULT_OK, this)
        }
        finish()
    }
}
