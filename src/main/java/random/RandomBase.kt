package random

import java.util.Random

/**
 * [RandomSource] that draws from [impl].
 */
abstract class RandomBase : RandomSource() {
    abstract val impl: Random

    override fun nextInt(): Int = impl.nextInt()
}
