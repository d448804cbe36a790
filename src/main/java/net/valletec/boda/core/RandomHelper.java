/*
 * Static random helpers that share one java.util.Random; randomLaneOffset picks the left, right or
 * centre lane with equal odds.
 */
package net.valletec.boda.core;

import java.util.Random;

public class RandomHelper {

	private static final Random random = new Random();
	
	public static float randomLaneOffset() {
		// randomInt(0,2) can return 0, 1 or 2: left, right or 0f for the centre.
		switch(randomInt(0,2)) {
		case 0: return GameState.sideOffset(true);
		case 1: return GameState.sideOffset(false);
		}
		return 0f;
	}
	
	public static float randomFloat( float min, float max  ) {
		return min + (random.nextFloat() * (max  - min ));
	}

	public static int randomInt( int min, int max ) {
		// Both bounds are inclusive: randomInt(0,2) calls nextInt(3) and adds 0.
		return random.nextInt(max - min + 1) + min;
	}
	
}
