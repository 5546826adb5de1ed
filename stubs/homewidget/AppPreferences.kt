// Stand-in for the phone app's home-widget plugin bridge: the preferences file that the phone
// app and the widget share.
package homewidget

import android.content.Context
import android.content.SharedPreferences

object AppPreferences {
    fun getPreferences(context: Context): SharedPreferences =
        context.getSharedPreferences("HomeWidgetPreferences", Context.MODE_PRIVATE)
}
