/*
 * Supplies the calling thread's ThreadLocalRandom as the Random implementation, fetched anew on
 * each getImpl call rather than stored.
 */
package randomsource;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import intrinsics.Intrinsics;
import random.AbstractPlatformRandom;

public final class ThreadLocalRandomSource extends AbstractPlatformRandom {
	@Override
	public Random getImpl() {
		ThreadLocalRandom current = ThreadLocalRandom.current();
		Intrinsics.checkNotNullExpressionValue(current, "current()");
		return current;
	}
}
