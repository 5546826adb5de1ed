// Stand-in for the Material colour schemes: the fixed light and dark schemes.
package q

object c_2 {
    fun d(): b_2 = b_2.of(0xFFFEFBFF.toInt(), 0xFF1B1B1F.toInt(), 0xFF3F51B5.toInt())

    fun b(): b_2 = b_2.of(0xFF1B1B1F.toInt(), 0xFFE4E1E6.toInt(), 0xFFB9C3FF.toInt())
}
