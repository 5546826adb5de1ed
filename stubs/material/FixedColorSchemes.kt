// Stand-in for the Material colour schemes: the fixed light and dark schemes.
package material

object FixedColorSchemes {
    fun light(): ColorScheme = ColorScheme.of(0xFFFEFBFF.toInt(), 0xFF1B1B1F.toInt(), 0xFF3F51B5.toInt())

    fun dark(): ColorScheme = ColorScheme.of(0xFF1B1B1F.toInt(), 0xFFE4E1E6.toInt(), 0xFFB9C3FF.toInt())
}
