package random

import java.io.Serializable
import platform.Platform

public abstract class RandomSource {

    /**
     * Returns the next random [Int] value from the generator.
     */
    public abstract fun nextInt(): Int

    /**
     * Default source, delegating to the random source supplied by the platform.
     */
    public companion object Default : RandomSource(), Serializable {
        /**
         * Resolved once, when Default is first used. Every later nextInt call reuses this
         * instance.
         */
        private val defaultRandom: RandomSource = Platform.implementation.defaultRandom()

        override fun nextInt(): Int = defaultRandom.nextInt()
    }
}
