package platform

import random.PerThreadRandom
import random.RandomSource

/**
 * What the platform supplies to the library parts.
 */
class Platform {
    fun defaultRandom(): RandomSource = PerThreadRandom()

    companion object {
        val implementation: Platform = Platform()
    }
}
