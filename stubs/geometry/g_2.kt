// Stand-in for the Material colour conversion: a colour Long holds its ARGB in the high 32 bits.
package geometry

object g_2 {
    fun g(color: Long): Int = (color ushr 32).toInt()
}
