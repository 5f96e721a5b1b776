/*
 * Runs a coin-toss screen: each toss flips two coins, or three in hexagram mode, with random
 * booleans and plays a flip animation for each. onCreate wires the views, ad banner, sound pool
 * and shake detector, creates the two EnumMaps, and ends with reset(). reset() sets the
 * mode-specific views and line arrays, then calls loadCoinDrawables to build one frame animation
 * per CoinState. A touch on any coin view calls toss(), which turns each random flip into a
 * transition through stateFromFlip. That method's shared previousHeadsFlag makes each coin start
 * from the side the coin before it ended on. onResume rebuilds the animations and starts listening
 * to the accelerometer, and onPause stops it.
 */
package com.zensavo.android.tuvi;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import androidx.appcompat.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.zensavo.android.device.AdConfig;
import com.zensavo.android.device.Device;
import com.zensavo.android.tuvi.util.CodeValidator;
import com.zensavo.android.widget.CoinDrawable;
import com.zensavo.android.widget.ShakeDetector;

import java.security.SecureRandom;
import java.util.EnumMap;
import java.util.Random;
import java.util.Timer;

/**
 * The lint check for Handler leaks is silenced for the whole class, which holds two Handler fields
 * built with a reference to this activity.
 */
@SuppressLint("HandlerLeak")
public class YiActivity extends AppCompatActivity implements View.OnTouchListener {
	
	/** Labels */
	final String[] labels = { "chủ: ", "hỗ: ", "biến: " };
	
	/** Coin image views */
	private ImageView coin1View, coin2View, coin3View;
	
	/** Result texts */
	TextView coin1ResultView, coin2ResultView, coin3ResultView, summaryView, resultHintView;
	
	/** Hexagram generator button */
	ImageButton tossButton;
	
	/** Ad views */
	AdView adView;
	
	/** Flag for initialization progress */
	private boolean initialized = false;
	
	/** Animation of the shuffling coins */
	private CoinDrawable coin1Drawable, coin2Drawable, coin3Drawable;
	
	/** Animations of states */
	private EnumMap animationsByState, stateIcons;
	
	/** Toss counter */
	int totalTosses = 0, tossesThisRound = 0, coin3Tosses = 0;
	
	/** Dialog shown when all six lines are done */
	private AlertDialog resetDialog;
	
	/**
	 * Wall-clock time in ms of the last toss that passed the 300 ms gap check in toss(); it starts
	 * at 0, so the first toss passes.
	 */
	long lastTossTime;
	
	/**
	 * Created in onCreate with room for one stream, so only one roll sound plays at a time;
	 * released in onDestroy.
	 */
	SoundPool soundPool;
    /**
     * Id returned by SoundPool.load for the roll sound; playRollSound passes it to play.
     */
    int rollSoundId;
	
	/**
	 * Used to register shakeDetector on the accelerometer in onResume and to unregister it in
	 * onPause.
	 */
	private SensorManager sensorManager;
	
	/**
	 * Buzzes 150 ms at the start of every toss() call, even one that is then throttled or shows
	 * the reset dialog.
	 */
	Vibrator vibrator;
	
	/** Result strings */
	String[] resultLabels = { "", "", "" };
	
	/** Current and previous flip results, true for heads */
	private Boolean headsFlag = true, previousHeadsFlag = true;
	
	/** Shake detect object */
	private ShakeDetector shakeDetector = new ShakeDetector();
	
	/** If true - generate hexagram else generate yin/yang line */
	boolean yijingMode = true;
	
	/** Toss result string */
	String summary = "";
	
	/** Random source for coin flips */
	private SecureRandom random = new SecureRandom();
	
	/** Hexagram being generated */
	int[] currentLines = new int[6], previousLines = new int[6], savedLines = new int[6];
	
	/** Timer to track toss time */
	Timer timer = new Timer();
	/** Handler for the tracking timer */
	Handler timerHandler = new TossTimerHandler(this);
	
	/** Count toss count */
	int lineCount = 0;
	/** Frame tick counter */
	int tick = 0;
	
	/** Frame handler */
	Handler frameHandler = new FrameHandler(this);
	
	/**
	 * Restart the toss timer, firing after 400 ms
	 */
	void restartTossTimer() {
		// A cancelled java.util.Timer cannot take new tasks, so a fresh Timer is made after
		// cancelling. The cancel also drops any task still pending, so of calls closer than 400 ms
		// apart only the last task runs.
		timer.cancel();
		timer = new Timer();
		TossTimerTask task = new TossTimerTask(this);
		timer.schedule(task, 400L);
	}
	
	/**
	 * Line value from the coin results: an odd number of results
	 * containing "M" gives 1, an even number gives 0
	 * @param results coin results
	 * @return line value, or -1 for more than three matches
	 */
	int lineFromResults(String[] results) {
		// Counts entries containing an upper- or lower-case M; a null entry would throw
		// NullPointerException at contains.
		int count = 0;
		for (String result : results) {
			if (result.contains("M") || result.contains("m")) {
				count++;
			}
		}
		int line;
		// For up to three matches the switch maps the count to its parity: for example two
		// matching entries give 0 and three give 1.
		switch (count) {
		case 0:
			line = 0;
			break;
		case 1:
			line = 1;
			break;
		case 2:
			line = 0;
			break;
		case 3:
			line = 1;
			break;
		default:
			line = -1;
			break;
		}
		return line;
	}
	
	/**
	 * Build the animation for a transition
	 * @param headsFull full heads image
	 * @param headsThreeQuarter three-quarter heads
	 * @param headsHalf half heads
	 * @param headsQuarter quarter heads
	 * @param tailsFull full tails image
	 * @param tailsThreeQuarter three-quarter tails
	 * @param tailsHalf half tails
	 * @param tailsQuarter quarter tails
	 * @param edge edge image
	 * @param state transition to animate
	 * @return the animation created
	 */
	private AnimationDrawable buildAnimation(BitmapDrawable headsFull, BitmapDrawable headsThreeQuarter, BitmapDrawable headsHalf,
			BitmapDrawable headsQuarter, BitmapDrawable tailsFull, BitmapDrawable tailsThreeQuarter, BitmapDrawable tailsHalf,
			BitmapDrawable tailsQuarter, BitmapDrawable edge, CoinState state) {
		// One frame length between 15 and 24 ms is drawn per call and used for every frame. The
		// four animations built by loadCoinDrawables therefore each run at their own speed until
		// they are rebuilt.
		int duration = new Random().nextInt(10) + 15;
		AnimationDrawable ad = new AnimationDrawable();
		ad.setOneShot(true);
		switch (state) {
		// A half turn runs full, three-quarter, half, quarter, edge and then back out to the other
		// side's full image, 8 frames. This case lists 49 frames, three full turns from heads back
		// to heads, about 735 to 1176 ms in total.
		case HEADS_HEADS:
			// new heads->heads
			ad.addFrame(headsFull, duration);
			ad.addFrame(headsThreeQuarter, duration);
			ad.addFrame(headsHalf, duration);
			ad.addFrame(headsQuarter, duration);
			ad.addFrame(edge, duration);
			ad.addFrame(tailsQuarter, duration);
			ad.addFrame(tailsHalf, duration);
			ad.addFrame(tailsThreeQuarter, duration);				
			ad.addFrame(tailsFull, duration);
			ad.addFrame(tailsThreeQuarter, duration);
			ad.addFrame(tailsHalf, duration);
			ad.addFrame(tailsQuarter, duration);
			ad.addFrame(edge, duration);
			ad.addFrame(headsQuarter, duration);
			ad.addFrame(headsHalf, duration);
			ad.addFrame(headsThreeQuarter, duration);					
			ad.addFrame(headsFull, duration);
			ad.addFrame(headsThreeQuarter, duration);
			ad.addFrame(headsHalf, duration);
			ad.addFrame(headsQuarter, duration);
			ad.addFrame(edge, duration);
			ad.addFrame(tailsQuarter, duration);
			ad.addFrame(tailsHalf, duration);
			ad.addFrame(tailsThreeQuarter, duration);				
			ad.addFrame(tailsFull, duration);
			ad.addFrame(tailsThreeQuarter, duration);
			ad.addFrame(tailsHalf, duration);
			ad.addFrame(tailsQuarter, duration);
			ad.addFrame(edge, duration);
			ad.addFrame(headsQuarter, duration);
			ad.addFrame(headsHalf, duration);
			ad.addFrame(headsThreeQuarter, duration);				
			ad.addFrame(headsFull, duration);
			ad.addFrame(headsThreeQuarter, duration);
			ad.addFrame(headsHalf, duration);
			ad.addFrame(headsQuarter, duration);
			ad.addFrame(edge, duration);
			ad.addFrame(tailsQuarter, duration);
			ad.addFrame(tailsHalf, duration);
			ad.addFrame(tailsThreeQuarter, duration);				
			ad.addFrame(tailsFull, duration);
			ad.addFrame(tailsThreeQuarter, duration);
			ad.addFrame(tailsHalf, duration);
			ad.addFrame(tailsQuarter, duration);
			ad.addFrame(edge, duration);
			ad.addFrame(headsQuarter, duration);
			ad.addFrame(headsHalf, duration);
			ad.addFrame(headsThreeQuarter, duration);				
			ad.addFrame(headsFull, duration);
			break;
		// Two and a half turns, 41 frames, ending on the full tails image, which is where the next
		// transition starting from tails picks up.
		case HEADS_TAILS:
			// new heads->tails
			ad.addFrame(headsFull, duration);
			ad.addFrame(headsThreeQuarter, duration);
			ad.addFrame(headsHalf, duration);
			ad.addFrame(headsQuarter, duration);
			ad.addFrame(edge, duration);
			ad.addFrame(tailsQuarter, duration);
			ad.addFrame(tailsHalf, duration);
			ad.addFrame(tailsThreeQuarter, duration);	
			ad.addFrame(tailsFull, duration);
			ad.addFrame(tailsThreeQuarter, duration);
			ad.addFrame(tailsHalf, duration);
			ad.addFrame(tailsQuarter, duration);
			ad.addFrame(edge, duration);
			ad.addFrame(headsQuarter, duration);
			ad.addFrame(headsHalf, duration);
			ad.addFrame(headsThreeQuarter, duration);				
			ad.addFrame(headsFull, duration);
			ad.addFrame(headsThreeQuarter, duration);
			ad.addFrame(headsHalf, duration);
			ad.addFrame(headsQuarter, duration);
			ad.addFrame(edge, duration);
			ad.addFrame(tailsQuarter, duration);
			ad.addFrame(tailsHalf, duration);
			ad.addFrame(tailsThreeQuarter, duration);	
			ad.addFrame(tailsFull, duration);
			ad.addFrame(tailsThreeQuarter, duration);
			ad.addFrame(tailsHalf, duration);
			ad.addFrame(tailsQuarter, duration);
			ad.addFrame(edge, duration);
			ad.addFrame(headsQuarter, duration);
			ad.addFrame(headsHalf, duration);
			ad.addFrame(headsThreeQuarter, duration);				
			ad.addFrame(headsFull, duration);
			ad.addFrame(headsThreeQuarter, duration);
			ad.addFrame(headsHalf, duration);
			ad.addFrame(headsQuarter, duration);
			ad.addFrame(edge, duration);
			ad.addFrame(tailsQuarter, duration);
			ad.addFrame(tailsHalf, duration);
			ad.addFrame(tailsThreeQuarter, duration);	
			ad.addFrame(tailsFull, duration);
			break;
		// Mirror of the heads-to-tails case: 41 frames starting on tails and ending on heads.
		case TAILS_HEADS:
			// new tails->heads
			ad.addFrame(tailsFull, duration);
			ad.addFrame(tailsThreeQuarter, duration);
			ad.addFrame(tailsHalf, duration);
			ad.addFrame(tailsQuarter, duration);
			ad.addFrame(edge, duration);
			ad.addFrame(headsQuarter, duration);
			ad.addFrame(headsHalf, duration);
			ad.addFrame(headsThreeQuarter, duration);						
			ad.addFrame(headsFull, duration);
			ad.addFrame(headsThreeQuarter, duration);
			ad.addFrame(headsHalf, duration);
			ad.addFrame(headsQuarter, duration);
			ad.addFrame(edge, duration);
			ad.addFrame(tailsQuarter, duration);
			ad.addFrame(tailsHalf, duration);
			ad.addFrame(tailsThreeQuarter, duration);					
			ad.addFrame(tailsFull, duration);
			ad.addFrame(tailsThreeQuarter, duration);
			ad.addFrame(tailsHalf, duration);
			ad.addFrame(tailsQuarter, duration);
			ad.addFrame(edge, duration);
			ad.addFrame(headsQuarter, duration);
			ad.addFrame(headsHalf, duration);
			ad.addFrame(headsThreeQuarter, duration);						
			ad.addFrame(headsFull, duration);
			ad.addFrame(headsThreeQuarter, duration);
			ad.addFrame(headsHalf, duration);
			ad.addFrame(headsQuarter, duration);
			ad.addFrame(edge, duration);
			ad.addFrame(tailsQuarter, duration);
			ad.addFrame(tailsHalf, duration);
			ad.addFrame(tailsThreeQuarter, duration);					
			ad.addFrame(tailsFull, duration);
			ad.addFrame(tailsThreeQuarter, duration);
			ad.addFrame(tailsHalf, duration);
			ad.addFrame(tailsQuarter, duration);
			ad.addFrame(edge, duration);
			ad.addFrame(headsQuarter, duration);
			ad.addFrame(headsHalf, duration);
			ad.addFrame(headsThreeQuarter, duration);						
			ad.addFrame(headsFull, duration);
			break;
		// Same three full turns as heads to heads, but starting and ending on the full tails
		// image.
		case TAILS_TAILS:
			// new tails->tails
			ad.addFrame(tailsFull, duration);
			ad.addFrame(tailsThreeQuarter, duration);
			ad.addFrame(tailsHalf, duration);
			ad.addFrame(tailsQuarter, duration);
			ad.addFrame(edge, duration);
			ad.addFrame(headsQuarter, duration);
			ad.addFrame(headsHalf, duration);
			ad.addFrame(headsThreeQuarter, duration);						
			ad.addFrame(headsFull, duration);
			ad.addFrame(headsThreeQuarter, duration);
			ad.addFrame(headsHalf, duration);
			ad.addFrame(headsQuarter, duration);
			ad.addFrame(edge, duration);
			ad.addFrame(tailsQuarter, duration);
			ad.addFrame(tailsHalf, duration);
			ad.addFrame(tailsThreeQuarter, duration);					
			ad.addFrame(tailsFull, duration);
			ad.addFrame(tailsThreeQuarter, duration);
			ad.addFrame(tailsHalf, duration);
			ad.addFrame(tailsQuarter, duration);
			ad.addFrame(edge, duration);
			ad.addFrame(headsQuarter, duration);
			ad.addFrame(headsHalf, duration);
			ad.addFrame(headsThreeQuarter, duration);						
			ad.addFrame(headsFull, duration);
			ad.addFrame(headsThreeQuarter, duration);
			ad.addFrame(headsHalf, duration);
			ad.addFrame(headsQuarter, duration);
			ad.addFrame(edge, duration);
			ad.addFrame(tailsQuarter, duration);
			ad.addFrame(tailsHalf, duration);
			ad.addFrame(tailsThreeQuarter, duration);					
			ad.addFrame(tailsFull, duration);
			ad.addFrame(tailsThreeQuarter, duration);
			ad.addFrame(tailsHalf, duration);
			ad.addFrame(tailsQuarter, duration);
			ad.addFrame(edge, duration);
			ad.addFrame(headsQuarter, duration);
			ad.addFrame(headsHalf, duration);
			ad.addFrame(headsThreeQuarter, duration);						
			ad.addFrame(headsFull, duration);
			ad.addFrame(headsThreeQuarter, duration);
			ad.addFrame(headsHalf, duration);
			ad.addFrame(headsQuarter, duration);
			ad.addFrame(edge, duration);
			ad.addFrame(tailsQuarter, duration);
			ad.addFrame(tailsHalf, duration);
			ad.addFrame(tailsThreeQuarter, duration);					
			ad.addFrame(tailsFull, duration);
			break;
		// Any other state, such as UNKNOWN, calls reset() and returns an animation with no frames.
		default:
			reset();
		}
		ad.setOneShot(true);
		return ad;
	}

	private BitmapDrawable scaleDrawable(BitmapDrawable res, int scaledW, int scaledH) {
		// The output is a square frame scaledH on a side, with the narrowed image drawn centred
		// horizontally at the top. For a 200 by 200 source at half width, the texture is 100 by
		// 200 and is drawn 50 pixels in, so all frames share one size.
		Bitmap bg = Bitmap.createBitmap(scaledH, scaledH, Bitmap.Config.ARGB_4444);
		Bitmap texture = Bitmap.createScaledBitmap(res.getBitmap(), scaledW, scaledH, true);
		Bitmap tmp = Bitmap.createBitmap(bg.getWidth(), bg.getHeight(), Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(tmp);
		canvas.drawBitmap(bg, 0, 0, null);
		canvas.drawBitmap(texture, (bg.getWidth() - texture.getWidth()) / 2, 0, null);			
		BitmapDrawable result = new BitmapDrawable(getResources(), tmp);
		// Only the intermediate bitmaps are recycled; tmp is kept because the returned drawable
		// draws from it.
		bg.recycle();
		texture.recycle();
		return result;
	}

	/**
	 * Return the state of coins
	 * @param isHeads whether the flip came up heads
	 * @return state
	 */
	private CoinState stateFromFlip(boolean isHeads) {
		CoinState state = CoinState.UNKNOWN;
		headsFlag = isHeads;
		// Exactly one of these four tests matches. headsFlag comes from a primitive, and
		// previousHeadsFlag starts true and only ever takes headsFlag's value, so UNKNOWN is not
		// returned.
		if (previousHeadsFlag && headsFlag)
			state = CoinState.HEADS_HEADS;
		if (previousHeadsFlag && !headsFlag)
			state = CoinState.HEADS_TAILS;
		if (!previousHeadsFlag && headsFlag)
			state = CoinState.TAILS_HEADS;
		if (!previousHeadsFlag && !headsFlag)
			state = CoinState.TAILS_TAILS;
		// Storing the result makes the next call start from this side, which chains the coins of
		// one toss and carries over between tosses. With previous heads, flips false then true
		// give HEADS_TAILS then TAILS_HEADS.
		previousHeadsFlag = headsFlag;
		return state;
	}

	/**
	 * Label for the side a coin ended on
	 * @param state coin state
	 * @return solar day label for heads, lunar day label for tails
	 */
	String dayLabel(CoinState state) {
		String label;
		// The second half of the state name is the side the coin ended on, so HEADS_HEADS and
		// TAILS_HEADS both give the solar day label.
		switch (state) {
		case HEADS_HEADS:
		case TAILS_HEADS:
			label = getString(R.string.solarday);
			break;
		case HEADS_TAILS:
		case TAILS_TAILS:
			label = getString(R.string.lunarday);
			break;
		default:
			label = "uknown";
			break;
		}
		return label;
	}

	/**
	 * Show the ads unless the ad key code is set
	 * @param visible unused
	 */
	void updateAdVisibility(boolean visible) {
		// CodeValidator judges the key_code_ads string: when it is not valid the banner field is
		// shown, otherwise the view with id adView is hidden.
		if (!CodeValidator.isValid(getResources().getString(R.string.key_code_ads))) {
			adView.setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.adView).setVisibility(View.GONE);
		}
	}

	/**
	 * Build and load all animation
	 */
	private void loadCoinDrawables() {
		// The three images are cast to BitmapDrawable, so these resources must decode to bitmaps
		// or the casts throw ClassCastException.
		Drawable result = getResources().getDrawable(R.drawable.heads);
		Drawable result1 = getResources().getDrawable(R.drawable.tails);
		Drawable result2 = getResources().getDrawable(R.drawable.edge);
		int w1 = ((BitmapDrawable) result).getBitmap().getWidth();
		int h1 = ((BitmapDrawable) result).getBitmap().getHeight();
		int w2 = ((BitmapDrawable) result1).getBitmap().getWidth();
		int h2 = ((BitmapDrawable) result1).getBitmap().getHeight();
		BitmapDrawable heads0 = (BitmapDrawable) result;
		// Widths are truncated to int while the height stays full: a 101-pixel-wide image gives
		// widths of 75, 50 and 25 pixels.
		BitmapDrawable heads1 = scaleDrawable(heads0, (int) (w1 * 0.75), h1);
		BitmapDrawable heads2 = scaleDrawable(heads0, (int) (w1 * 0.5), h1);
		BitmapDrawable heads3 = scaleDrawable(heads0, (int) (w1 * 0.25), h1);
		BitmapDrawable tails0 = (BitmapDrawable) result1;
		BitmapDrawable tails1 = scaleDrawable(tails0, (int) (w2 * 0.75), h2);
		BitmapDrawable tails2 = scaleDrawable(tails0, (int) (w2 * 0.5), h2);
		BitmapDrawable tails3 = scaleDrawable(tails0, (int) (w2 * 0.25), h2);
		BitmapDrawable edge = (BitmapDrawable) result2;
		System.gc();
		
		CoinState state = CoinState.HEADS_HEADS;
		// EnumMap.put replaces any existing entry. Calling this again, as onResume does after
		// onCreate's reset, rebuilds the four animations with new frame lengths rather than adding
		// to them.
		animationsByState.put(
				state,
				buildAnimation(heads0, heads1, heads2, heads3,
						tails0, tails1, tails2, tails3, edge, state));
		state = CoinState.HEADS_TAILS;
		animationsByState.put(
				state,
				buildAnimation(heads0, heads1, heads2, heads3,
						tails0, tails1, tails2, tails3, edge, state));
		state = CoinState.TAILS_HEADS;
		animationsByState.put(
				state,
				buildAnimation(heads0, heads1, heads2, heads3,
						tails0, tails1, tails2, tails3, edge, state));
		state = CoinState.TAILS_TAILS;
		animationsByState.put(
				state,
				buildAnimation(heads0, heads1, heads2, heads3,
						tails0, tails1, tails2, tails3, edge, state));
		// Icons are keyed by the side a transition ends on, matching dayLabel: heads for states
		// ending in HEADS, tails for the others.
		stateIcons.put(CoinState.HEADS_HEADS,
				getResources().getDrawable(R.drawable.heads));
		stateIcons.put(CoinState.HEADS_TAILS,
				getResources().getDrawable(R.drawable.tails));
		stateIcons.put(CoinState.TAILS_HEADS,
				getResources().getDrawable(R.drawable.heads));
		stateIcons.put(CoinState.TAILS_TAILS,
				getResources().getDrawable(R.drawable.tails));
	}

	/**
	 * Reset the app
	 */
	final void reset() {
		// Set current draw states
		coin1View.setImageResource(R.drawable.heads);
		coin2View.setImageDrawable(getResources().getDrawable(R.drawable.tails));

		// Reset counters
		lineCount = 0;

		// Reset screen information
		summary = "";
		// The third coin's text is cleared even when that view is hidden in yin/yang mode.
		coin1ResultView.setText("");
		coin2ResultView.setText("");
		coin3ResultView.setText("");
		summaryView.setText("");

		// Mode specific logic
		if (yijingMode) {
			coin3View.setVisibility(View.VISIBLE);
			coin3ResultView.setVisibility(View.VISIBLE);
			resultHintView.setText(R.string.dich_warning);
			coin3View.setImageResource(R.drawable.heads);
			// -1 marks each of the six lines as not yet tossed before the button image is drawn
			// from them.
			currentLines = new int[] { -1, -1, -1, -1, -1, -1 };
			tossButton.setVisibility(View.VISIBLE);
			tossButton.setImageBitmap(com.zensavo.android.tuvi.util.AppUtils
					.hexagramBitmap(currentLines));
		} else {
			// Yin/yang mode hides the toss button and the third coin and uses the fixed pattern
			// 1,0,1,0,1,0 for the line arrays.
			tossButton.setVisibility(View.GONE);
			coin3View.setVisibility(View.GONE);
			coin3ResultView.setVisibility(View.GONE);
			resultHintView.setText(R.string.result_hint);
			currentLines = new int[] { 1, 0, 1, 0, 1, 0 };
			tossButton.setImageBitmap(com.zensavo.android.tuvi.util.AppUtils
					.hexagramBitmap(currentLines));
		}
		// Both copies take the new lines; previousLines and savedLines have length 6 like
		// currentLines, so arraycopy fits.
		System.arraycopy(currentLines, 0, previousLines, 0,
				currentLines.length);
		System.arraycopy(currentLines, 0, savedLines, 0, currentLines.length);

		// Load coin animations
		animationsByState.clear();
		stateIcons.clear();
		loadCoinDrawables();
	}

	boolean isInitialized() {
		return false;
	}

	/**
	 * Play the roll sound at the current music volume
	 */
	synchronized void playRollSound() {
		int soundId = rollSoundId;
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// The float cast keeps the division from being integer division. A stream volume of 7 out
		// of 15 gives about 0.47 rather than 0, and that value is used for both channels.
		float volume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
				/ audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Priority 1; loop 0 plays the sound once; rate 1.0 is normal speed.
		soundPool.play(soundId, volume, volume, 1, 0, 1.0F);
	}

	/**
	 * Regenerate a hexagram
	 */
	protected final void toss() {
		CoinState state0, state1, state2;
		AnimationDrawable ad0, ad1, ad2;

		// Vibrate to alert the user
		vibrator.vibrate(150);

		// All six lines already tossed
		if (lineCount == 6)
			resetDialog.show();
		else {
			// The banner is hidden as soon as a toss is attempted, even when the time check below
			// then skips it.
			adView.setVisibility(View.GONE);
			// Prevent too much tossing
			if (System.currentTimeMillis() - lastTossTime >= 300) {
				// Only tosses at least 300 ms after the last accepted one update the time and
				// counters; faster touches do nothing beyond the vibration and hiding the ad.
				lastTossTime = System.currentTimeMillis();

				totalTosses++;
				tossesThisRound++;

				// This random will define states of toss
				state1 = stateFromFlip(random.nextBoolean());
				// coin1's flip is drawn before coin2's, so coin2's animation starts from the side
				// coin1 ended on.
				state2 = stateFromFlip(random.nextBoolean());

				// The fetched animations are the shared ones built by loadCoinDrawables; each toss
				// wraps them in new Coin1Animation and Coin2Animation objects.
				ad1 = (AnimationDrawable) animationsByState.get(state1);
				ad2 = (AnimationDrawable) animationsByState.get(state2);

				coin1Drawable = new Coin1Animation(this, ad1, state1);
				coin1Drawable.setOneShot(true);
				coin2Drawable = new Coin2Animation(this, ad2, state2);
				coin2Drawable.setOneShot(true);

				ImageView lv = (ImageView) findViewById(R.id.coin1);
				lv.setImageDrawable(coin1Drawable);
				lv = (ImageView) findViewById(R.id.coin2);
				lv.setImageDrawable(coin2Drawable);
				
				// Start the two coins in random order
				if (random.nextBoolean()) {
					coin1Drawable.start();
					coin2Drawable.start();
				} else {
					coin2Drawable.start();
					coin1Drawable.start();
				}

				// Third coin in hexagram mode
				if (yijingMode) {
					coin3Tosses++;
					// Flipped last, so coin3 starts from the side coin2 ended on.
					state0 = stateFromFlip(random.nextBoolean());
					ad0 = (AnimationDrawable) animationsByState.get(state0);
					coin3Drawable = new Coin3Animation(this, ad0, state0);
					coin3Drawable.setOneShot(true);
					lv = (ImageView) findViewById(R.id.coin3);
					lv.setImageDrawable(coin3Drawable);
					coin3Drawable.start();
				}
			}
		}
	}
	
	/** Called when the activity is first created. 
	 * @param savedInstanceState saved state */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// Fullscreen without title bar for small devices
		if (Device.isSmallScreen()) {
			// requestWindowFeature must run before any content is set, and setTheme before
			// super.onCreate, so this block comes first.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			
			// Set light theme
			setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
		}
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yi);
		
		// The dialog is built once here and shown by toss() when lineCount is 6; its two buttons
		// are handled by ResetConfirmListener and ResetCancelListener.
		resetDialog = new AlertDialog.Builder(this)
			.setPositiveButton("Quẻ mới", new ResetConfirmListener(this))
			.setNegativeButton(getString(R.string.no), new ResetCancelListener(this))
			.setTitle("Gieo quẻ mới?")
			.setIcon(android.R.drawable.ic_menu_view)
			.setMessage("Bạn muốn gieo lại quẻ mới?")
			.create();
		
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		// Initialize coin image views
		coin1View = (ImageView) findViewById(R.id.coin1);
		coin2View = (ImageView) findViewById(R.id.coin2);
		coin3View = (ImageView) findViewById(R.id.coin3);
		
		// Initialize hexagram image view
		tossButton = (ImageButton) findViewById(R.id.luchao);
		// These random lines only give the button an initial image; reset() at the end of onCreate
		// replaces both the lines and the image.
		currentLines = new int[] { random.nextInt(2), random.nextInt(2),
				random.nextInt(2), random.nextInt(2), random.nextInt(2),
				random.nextInt(2) };
		tossButton.setImageBitmap(com.zensavo.android.tuvi.util.AppUtils
				.hexagramBitmap(currentLines));
		tossButton.setOnClickListener(new TossClickListener(this));
		tossButton.setOnLongClickListener(new TossLongClickListener(this));

		// Initialize result texts
		coin1ResultView = (TextView) findViewById(R.id.coin1Res);
		coin2ResultView = (TextView) findViewById(R.id.coin2Res);
		coin3ResultView = (TextView) findViewById(R.id.coin3Res);

		// Add ads to the view
		adView = new AdView(this);
		// The banner size is set before loadAd is called.
		adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
		adView.loadAd(AdConfig.getAdRequest());
		((ViewGroup) findViewById(R.id.adViewHolder)).addView(adView);
		adView.setAdListener(AdConfig.getAdListener());

		// Initialize text views
		summaryView = (TextView) findViewById(R.id.textSummary);
		resultHintView = (TextView) findViewById(R.id.text_result_hint);
		resultHintView.setMovementMethod(new ScrollingMovementMethod());
		
		// Initialize shake detection
		shakeDetector.setCallback(new ShakeCallback(this));
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

		// Initialize animation holders
		animationsByState = new EnumMap(CoinState.class);
		stateIcons = new EnumMap(CoinState.class);
		
		// A touch listener for all image views
		coin1View.setOnTouchListener(this);
		coin2View.setOnTouchListener(this);
		coin3View.setOnTouchListener(this);
		
		// Initialize toss sound
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // From Lollipop on, the builder with audio attributes is used; older versions use the
            // constructor with the music stream. Both allow one stream.
            AudioAttributes attr = new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).setUsage(AudioAttributes.USAGE_GAME).build();
            soundPool = new SoundPool.Builder().setMaxStreams(1).setAudioAttributes(attr).build();
        }else{
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 100);
        }
        // load returns the id at once while the sound loads in the background.
        rollSoundId = soundPool.load(this, R.raw.roll2, 1);

		// reset() comes last because it needs every view, both maps and yijingMode in place.
		reset();
	}
	
	/** Create menu
	 * @param menu Option menu for the app */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.yi, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/** On select menu item */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The mode items set yijingMode before reset(), so the views and line arrays match the
		// chosen mode; the settings item opens PreferencesActivity.
		switch (item.getItemId()) {
		case R.id.menu_settings:
			startActivity(new Intent(this, PreferencesActivity.class));
			break;
		case R.id.menu_reset:
			reset();
			break;
		case R.id.menu_yijing:
			yijingMode = true;
			reset();
			break;
		case R.id.menu_yinyang:
			yijingMode = false;
			reset();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/** Pause the sensor when app is not foreground */
	@Override
	protected void onPause() {
		super.onPause();
		// Stops accelerometer updates while the activity is not in front.
		sensorManager.unregisterListener(shakeDetector);
		// Drops the background so its bitmap can be reclaimed; onResume decodes a new one.
		findViewById(R.id.yi_layout).setBackgroundDrawable(null);
	}

	/** Resume the sensor when app is foreground */
	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds the four flip animations, giving them new random frame lengths.
		loadCoinDrawables();
		sensorManager.registerListener(shakeDetector, sensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
		// setBackground exists only from Jelly Bean on; older versions use setBackgroundDrawable.
		// Either way the texture is requested at a third of the screen size, for example 360 by
		// 640 on a 1080 by 1920 screen.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			findViewById(R.id.yi_layout).setBackgroundDrawable(
					new BitmapDrawable(getResources(),
							com.zensavo.android.tuvi.util.AppUtils.decodeSampledBitmap(getResources(), R.drawable.bg_texture,
									Device.screenSize.width / 3, Device.screenSize.height / 3)).getCurrent());
		} else {
			findViewById(R.id.yi_layout).setBackground(new BitmapDrawable(getResources(),
					com.zensavo.android.tuvi.util.AppUtils.decodeSampledBitmap(getResources(), R.drawable.bg_texture, Device.screenSize.width / 3,
							Device.screenSize.height / 3)).getCurrent());
		}
		System.gc();
	}

	/** Free the toss sound and end the toss timer's thread when the activity goes */
	@Override
	protected void onDestroy() {
		soundPool.release();
		timer.cancel();
		super.onDestroy();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_DOWN tosses and is consumed, so one press gives one toss attempt. Returning
		// true also lets the view receive the rest of that gesture, while other actions return
		// false.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			toss();
			return true;
		} else
			return false;
	}
	
}
