package random

import java.util.Random

/**
 * [RandomBase] that takes its [Random] from [implStorage].
 */
class PerThreadRandom : RandomBase() {
    private val implStorage = RandomStorage()

    /**
     * Resolved through implStorage on every access and never cached in this class.
     */
    override val impl: Random
        get() = implStorage.get()
}
