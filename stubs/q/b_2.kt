// Stand-in for the Material colour scheme: background, title and counter colours, each a Long
// with its ARGB in the high 32 bits.
package q

class b_2(private val background: Long, private val title: Long, private val counter: Long) {
    fun a(): Long = background

    fun u(): Long = title

    fun s(): Long = counter

    companion object {
        fun of(background: Int, title: Int, counter: Int): b_2 =
            b_2(pack(background), pack(title), pack(counter))

        private fun pack(argb: Int): Long = (argb.toLong() and 0xFFFFFFFFL) shl 32
    }
}
