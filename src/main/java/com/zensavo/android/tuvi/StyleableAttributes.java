package com.zensavo.android.tuvi;

/** The attribute sets of the app's own views, as R.styleable gives them. */
public final class StyleableAttributes {
	/** GifMovieView's attributes: 0 gif (the movie's raw resource), 1 paused. */
	public static final int[] gifMovieView = R.styleable.GifMovieView;

	private StyleableAttributes() {
	}
}
