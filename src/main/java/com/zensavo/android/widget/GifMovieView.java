/*
 * Plays an animated GIF from a raw resource named in the view's styled attributes, scaled down to
 * fit and centered. The constructor decodes the stream into a Movie. onMeasure picks the scale and
 * size, and onLayout turns them into centering offsets. Each onDraw picks a frame from the time
 * elapsed since the first draw, wrapped by the duration. While playing and visible, it asks for
 * another frame. The visibility and screen callbacks update visible, which gates those redraw
 * requests.
 */
package com.zensavo.android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.zensavo.android.tuvi.R;

/**
 * A simple GIF viewer.
 */
public class GifMovieView extends View {

    /**
     * Stays null if no resource was given or decoding failed. Drawing and measuring then skip the
     * movie.
     */
    private Movie movie;
    private int movieResId;

    private volatile boolean paused;
    private boolean visible;

    private float scale;
    private int measuredMovieWidth;
    private int measuredMovieHeight;

    /**
     * Uptime of the first playing draw; 0 means playback has not started.
     */
    private long m_movieStart;
	private int movieTime;

	private float left;
	private float top;
    
    public GifMovieView(Context context) {
        this(context, null);
    }

    public GifMovieView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

	public GifMovieView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        movieTime = 0;
        paused = false;
        visible = true;
        
        // the Movie is drawn with a software layer
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Index 0 is the GIF resource and index 1 the initial paused flag. -1 means no resource.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.GifMovieView, defStyle, R.style.Widget_GifMoviewView);
        movieResId = array.getResourceId(0, -1);
        paused = array.getBoolean(1, false);
        array.recycle();
        
        if (movieResId != -1) {
        	// try-with-resources closes the stream. A read failure leaves movie null.
        	try (java.io.InputStream stream = getResources().openRawResource(movieResId)) {
        		movie = Movie.decodeStream(stream);
        	} catch (java.io.IOException e) {
        	}
        }
    }

    @SuppressLint("NewApi")
	private void invalidateView() {
        if (visible) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                postInvalidateOnAnimation();
            } else {
                invalidate();
            }
        }
    }

    /**
     * draw current frame of animated GIF
     */
    private void drawMovieFrame(Canvas canvas){
        
        movie.setTime(movieTime);
        canvas.save(Canvas.MATRIX_SAVE_FLAG);
        canvas.scale(scale, scale);
        // The canvas is scaled, so the pixel offsets are divided by scale. For example, left 50 at
        // scale 0.5 becomes 100 in scaled units and lands at 50 pixels.
        movie.draw(canvas, left / scale, top / scale);
        canvas.restore();
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
    	if (movie != null) {
	        if (!paused) { // playing
	            final long now = SystemClock.uptimeMillis();
	     
	            if (m_movieStart == 0) { // first time
	                m_movieStart = now;
	            }
	            
	            int dur = movie.duration();
	            // A duration of 0 is replaced by 1000 so the modulo below never divides by zero.
	            if (dur == 0) {
	                dur = 1000;
	            }
	     
	            // Position in the loop, for example 2500 ms elapsed with a 1000 ms duration gives
	            // frame time 500.
	            movieTime = (int) ((now - m_movieStart) % dur);
	            drawMovieFrame(canvas);
	            // Requests the next frame, which keeps the animation running only while visible is
	            // true.
	            invalidateView();
	        } else { // paused, show current frame
	        	drawMovieFrame(canvas);
	        }
    	}
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Centers the movie using the size set in onMeasure. A smaller view gives negative
        // offsets.
        left = (getWidth() - measuredMovieWidth) / 2.0f;
        top = (getHeight() - measuredMovieHeight) / 2.0f;
        visible = getVisibility() == View.VISIBLE;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	if (movie != null) {
	        int movieWidth = movie.width();
	        int movieHeight = movie.height();
	     
	        float widthScale = 1.0f;
	        float heightScale = 1.0f;
	     
	        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
	        	int widthMeasureSize = MeasureSpec.getSize(widthMeasureSpec);
	            if (movieWidth > widthMeasureSize) {
	                widthScale = (float) movieWidth / widthMeasureSize;
	            }
	        }
	        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
	        	int heightMeasureSize = MeasureSpec.getSize(heightMeasureSpec);
	            if (movieHeight > heightMeasureSize) {
	                heightScale = (float) movieHeight / heightMeasureSize;
	            }
	        }
	     
	        // Shrinks to fit but never enlarges. For example, a 400x300 GIF with width limit 200
	        // and unspecified height gives widthScale 2 and scale 0.5, so the view measures
	        // 200x150.
	        scale = 1.0f / Math.max(widthScale, heightScale);
	     
	        measuredMovieWidth = (int) (movieWidth * scale);
	        measuredMovieHeight = (int) (movieHeight * scale);
	        setMeasuredDimension(measuredMovieWidth, measuredMovieHeight);
        } else {
        	setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
        }
    }
    
    @SuppressLint("NewApi")
	@Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
     
        // Only SCREEN_STATE_ON counts as visible, so the animation stops while the screen is off.
        visible = screenState == SCREEN_STATE_ON;
        invalidateView();
    }

    @SuppressLint("NewApi")
	@Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
     
        visible = visibility == VISIBLE;
        invalidateView();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
     
        visible = (visibility == VISIBLE);
        invalidateView();
    }
}
