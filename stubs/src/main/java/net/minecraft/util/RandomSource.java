// Stand-in for Minecraft (not the real code): random numbers backed by java.util.Random.
package net.minecraft.util;

import java.util.Random;

/**
 * Only two draws are offered, while Minecraft's interface also has integer, long, boolean,
 * gaussian and forking methods.
 */
public interface RandomSource {
    double m_188500_();

    float m_188501_();

    static RandomSource m_216335_(long seed) {
        return new Backed(new Random(seed));
    }

    final class Backed implements RandomSource {
        private final Random random;

        Backed(Random random) {
            this.random = random;
        }

        @Override
        public double m_188500_() {
            return random.nextDouble();
        }

        @Override
        public float m_188501_() {
            return random.nextFloat();
        }
    }
}
