package geometry

/**
 * Packed pair of fractional coordinates.
 * [center] holds 0.5 on each axis.
 */
@JvmInline
value class Center(val value: Long) {
    /**
     * Built once, when the companion object is first accessed.
     */
    companion object { val center = centerOf(0.5f, 0.5f) }
}

/**
 * Packs the raw bits of [x] into the high 32 bits and those of [y] into the low 32 bits.
 */
fun centerOf(x: Float, y: Float): Center =
    Center((x.toRawBits().toLong() shl 32) or (y.toRawBits().toLong() and 0xFFFFFFFFL))
