// Stand-in for the Material colour schemes: light and dark schemes read from the device's
// system palette (API 31 and later).
package material

import android.content.Context

object SystemColorSchemes {
    fun light(context: Context): ColorScheme = ColorScheme.of(
        context.getColor(android.R.color.system_neutral1_10),
        context.getColor(android.R.color.system_accent1_700),
        context.getColor(android.R.color.system_accent1_600)
    )

    fun dark(context: Context): ColorScheme = ColorScheme.of(
        context.getColor(android.R.color.system_neutral1_900),
        context.getColor(android.R.color.system_accent1_100),
        context.getColor(android.R.color.system_accent1_200)
    )
}
