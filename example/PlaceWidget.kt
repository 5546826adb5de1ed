// Starts the widget in its host, Robolectric: stores the counters of the JSON file that
// -Dcounters names, places one widget, configures it with the counter that -Dcounter names and
// prints what the widget shows. Run it as the README says.
package example

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.weldefen.d.counter_flutter.Counter
import com.weldefen.d.counter_flutter.CounterConfigurationActivity
import com.weldefen.d.counter_flutter.CounterWidgetProvider
import com.weldefen.d.counter_flutter.R
import homewidget.AppPreferences
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PlaceWidget {
    @Test
    fun run() {
        val context = RuntimeEnvironment.getApplication()
        val json = File(System.getProperty("counters")).readText()
        AppPreferences.getPreferences(context).edit().putString("counters", json).commit()

        val widgets = shadowOf(AppWidgetManager.getInstance(context))
        val widgetId = widgets.createWidget(CounterWidgetProvider::class.java, R.layout.counter_layout)
        val intent = Intent(context, CounterConfigurationActivity::class.java)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
        val activity = Robolectric.buildActivity(CounterConfigurationActivity::class.java, intent).setup().get()

        val row = Gson().fromJson(json, Array<Counter>::class.java).indexOfFirst { it.id == System.getProperty("counter") }
        activity.findViewById<RecyclerView>(R.id.counter_list).getChildAt(row).performClick()
        activity.findViewById<View>(R.id.bt_save).performClick()

        val view = widgets.getViewFor(widgetId)
        println("${view.findViewById<TextView>(R.id.tv_title).text}: ${view.findViewById<TextView>(R.id.tv_counter).text}")
    }
}
