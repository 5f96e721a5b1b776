/*
 * Declares a class with no fields or behavior beyond a no-argument constructor.
 */
package com.zensavo.android.function;

public final class FlipviewMenuFragment {

	public FlipviewMenuFragment() {
	}
}
