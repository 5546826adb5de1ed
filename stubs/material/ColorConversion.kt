// Stand-in for the Material colour conversion: a colour Long holds its ARGB in the high 32 bits.
package material

object ColorConversion {
    fun toArgb(color: Long): Int = (color ushr 32).toInt()
}
