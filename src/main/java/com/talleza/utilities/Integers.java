package com.talleza.utilities;

import java.util.Random;

public class Integers {
    private static final Random random = new Random();

    /**
     * A random number from min to max, both included.
     */
    public static int rand(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }
}
