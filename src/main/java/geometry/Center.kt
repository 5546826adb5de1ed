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
