// Stand-in for the phone app's home-widget plugin bridge: a click that opens an activity.
package homewidget

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri

object ActivityLauncher {
    fun <T : Activity> getActivity(context: Context, activityClass: Class<T>, uri: Uri): PendingIntent {
        val intent = Intent(context, activityClass).apply { data = uri }
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE)
    }
}
