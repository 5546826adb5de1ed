// Stand-in for the Material colour scheme: background, title and counter colours, each a Long
// with its ARGB in the high 32 bits.
package material

class ColorScheme(val background: Long, val title: Long, val counter: Long) {
    companion object {
        fun of(background: Int, title: Int, counter: Int): ColorScheme =
            ColorScheme(pack(background), pack(title), pack(counter))

        private fun pack(argb: Int): Long = (argb.toLong() and 0xFFFFFFFFL) shl 32
    }
}
