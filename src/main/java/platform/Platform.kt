package platform

import random.PerThreadRandom
import random.RandomSource

/**
 * What the platform supplies to the library parts.
 */
open class Platform {
    open fun defaultRandom(): RandomSource = PerThreadRandom()

    companion object {
        val implementation: Platform = Platform()
    }
}
