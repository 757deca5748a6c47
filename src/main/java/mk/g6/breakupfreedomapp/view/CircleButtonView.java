/*
 * Draws a day button as a filled, outlined circle that a horizontal band can join to neighbours on
 * the left, the right or both sides. Colors are kept as resource ids and resolved on each draw,
 * and the mark methods switch the whole color set at once. Animation runs on a background thread.
 * It posts an invalidate, then waits on a semaphore that onDraw releases before it posts the next
 * one. resume starts that loop and pause stops it. scaleIN and scaleOUT shrink or grow the circle
 * through scaleCanvas while the loop runs.
 */
package mk.g6.breakupfreedomapp.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Button;

import java.util.concurrent.Semaphore;

import mk.g6.breakupfreedomapp.R;

@SuppressLint("ResourceAsColor")
public class CircleButtonView extends Button {

	private Paint paint;
	private RectF rect;

	private Typeface typefaceRoboto;

	private MediaPlayer player;

	private int animationTime = 0;
	long updateAnimationTime = 0;

	/**
	 * Color fields hold resource ids, not color values; the getters resolve them through
	 * Resources.getColor on each call.
	 */
	private int circleColor = R.color.white;
	private int circlePressedColor = circleColor;

	private int circleRadius;

	private int textSize;

	private int arcColor;

	private Rect boundsText = new Rect();

	private String bottomText = "";

	/**
	 * scaleFor is the scale change per 150 ms; zero means no scaling is in progress.
	 */
	private float scaleFor;
	private float scale = 1.0f;
	private long scaleUpdateTime;

	private Canvas canvas;

	private int circleStrokeColor = R.color.white;

	private boolean isGreen = false, isRed = false;
	private boolean showLeft, showRight, showBoth;
	private int txtColor = R.color.lightgray;

	/**
	 * initializes main ui objects and params
	 * 
	 * @param context
	 * @param attrs
	 */
	public CircleButtonView(final Context context, final AttributeSet attrs) {

		super(context, attrs);

		initMain();
	}

	/**
	 * create paint and calculate params from resources
	 */
	private void initMain() {
		typefaceRoboto = Typeface.create("sans-serif-condensed", Typeface.NORMAL);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		// The radius is half the circle_radius dimension, in pixels.
		circleRadius = getResources().getDimensionPixelSize(R.dimen.circle_radius) / 2;

		textSize = getResources().getDimensionPixelSize(R.dimen.text_size);

	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// The rect uses the view's own coordinates, as the canvas does, so scaleCanvas pivots on
		// the view's center.
		rect = new RectF(0, 0, right - left, bottom - top);

		this.postInvalidate();

		super.onLayout(changed, left, top, right, bottom);
	}

	private int mLeft;
	private int mRight;

	/**
	 * Draws the circle and its side connectors on the same canvas
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		this.canvas = canvas;
		// save and restore wrap the draw so the scale set in scaleCanvas does not carry over to
		// later drawing on the same canvas.
		canvas.save();

		// The flags are checked in the order left, right, both, so the first one set wins. With
		// none set, mLeft equals mRight and the band has zero width.
		if (showLeft) {
			mLeft = 0;
			mRight = getWidth() / 2;
		} else if (showRight) {
			mLeft = getWidth() / 2;
			mRight = getWidth();
		} else if (showBoth) {
			mLeft = 0;
			mRight = getWidth();
		} else {
			mLeft = getWidth() / 2;
			mRight = getWidth() / 2;
		}

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(getCircleColor());
		// The outer band covers the middle half of the height and the inner, stroke-colored band
		// the middle third. A height of 120 gives 30 to 90 and 40 to 80, and integer division
		// rounds each edge down.
		canvas.drawRect(mLeft, getHeight() / 4, mRight, getHeight() / 4 * 3, paint);

		paint.setColor(getCircleStrokeColor());
		canvas.drawRect(mLeft, getHeight() / 3, mRight, getHeight() / 3 * 2, paint);

		// Scaling comes after the bands, so only the circle grows or shrinks while the connectors
		// stay full size.
		scaleCanvas(canvas);

		paint.setStyle(Paint.Style.FILL);
		// Disabled buttons also use the pressed color.
		paint.setColor(isEnabled() ? (isPressed() ? getCirclePressedColor() : getCircleColor()) : getCirclePressedColor());

		setTextColor(getTxtColor());

		canvas.drawCircle(getWidth() / 2, getHeight() / 2, circleRadius, paint);

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2f);

		paint.setColor(getCircleStrokeColor());

		canvas.drawCircle(getWidth() / 2, getHeight() / 2, circleRadius, paint);

		// Releasing lets the redraw thread, blocked in acquire, go on to its next frame. semaphore
		// is null until a redraw thread has started.
		if (semaphore != null)
			semaphore.release();

		super.onDraw(canvas);
		canvas.restore();
	}

	/**
	 * Scales canvas for sliding in/out animation
	 * 
	 * @param canvas
	 */
	private void scaleCanvas(Canvas canvas) {
		if (scaleFor != 0) {
			// deltaTime counts 150 ms units since the last frame.
			float deltaTime = (System.currentTimeMillis() - scaleUpdateTime) / 150f;

			scale = scale + scaleFor * deltaTime;
			scaleUpdateTime = System.currentTimeMillis();

			// Growth stops at 1.0, and shrinking stops at 1.0 + scaleFor, so scaleIN bottoms out
			// at 0.9. From 1.0, 300 ms of scaleIN gives 0.8; that is clamped to 0.9 and scaleFor
			// drops to zero.
			if (scale > 1.0f && scaleFor > 0) {
				scale = 1.0f;
				scaleFor = 0;
			} else if (scale < 1.0f + scaleFor && scaleFor < 0) {
				scale = 1.0f + scaleFor;
				scaleFor = 0;
			}
		}
		// Pivots on the view center, which needs rect from onLayout.
		canvas.scale(scale, scale, rect.centerX(), rect.centerY());
	}

	private Semaphore semaphore;

	/**
	 * Clearing thRedraw before the interrupt makes a later call skip the stop. The interrupt
	 * breaks the thread out of acquire or sleep, and join waits until it has finished. delay is
	 * only stored in startTimer, which resume overwrites.
	 */
	public void pause(long delay) {
		this.startTimer = delay;
		if (thRedraw != null) {
			Thread threadDraw = thRedraw;
			thRedraw = null;
			threadDraw.interrupt();

			try {
				threadDraw.join();
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * Calls onDraw() again when we ScaleIn object
	 */
	public void scaleIN() {
		scaleUpdateTime = System.currentTimeMillis();
		// A negative scaleFor shrinks the circle. Animation time -1 keeps the redraw loop going
		// with no time limit until pause is called.
		scaleFor = -0.1f;
		setAnimationTime(-1);
		resume();
	}

	/**
	 * Calls onDraw() again when we ScaleOut object
	 */
	public void scaleOUT() {
		scaleUpdateTime = System.currentTimeMillis();
		// Grows at 0.2 per 150 ms until 1.0; from 0.9 that takes about 75 ms.
		scaleFor = 0.2f;
		setAnimationTime(-1);
		resume();
	}

	/**
	 * Stops any running UpdateThread, then starts a new one, which invalidates ui
	 */
	public void resume() {
		pause(0);
		// This raises the priority of the calling thread, not of the new redraw thread.
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);
		startTimer = System.currentTimeMillis();
		thRedraw = new Thread(new Runnable() {

			@Override
			public void run() {

				// The semaphore starts with no permits, so each acquire waits for an onDraw
				// release.
				semaphore = new Semaphore(0);

				try {
					// The loop runs while the thread is not interrupted and either animationTime
					// is -1 or fewer than animationTime ms have passed since resume.
					// animateScale's 2000 ends it after about two seconds.
					while (!Thread.interrupted() && (getAnimationTime() == -1 || System.currentTimeMillis() - startTimer < getAnimationTime())) {

						long st = System.currentTimeMillis();
						CircleButtonView.this.postInvalidate();

						semaphore.acquire();

						// Sleeps out the rest of a 17 ms frame, about 60 frames per second; a
						// frame that took 17 ms or more starts the next one at once.
						int difference = 17 - (int) (System.currentTimeMillis() - st);

						if (difference > 0)
							Thread.sleep(difference);
					}
				} catch (Exception e) {
				}

				// On exit the thread calls pause on itself; thRedraw is already null if pause was
				// the cause, otherwise it is this thread, as resume stops an old thread before it
				// starts a new one.
				CircleButtonView.this.pause(0);
			}
		});
		thRedraw.start();
	}

	public int getCircleColor() {
		return getContext().getResources().getColor(circleColor);
	}

	public void setCircleColor(int circleColor) {
		this.circleColor = circleColor;
	}

	public void setCircleStrokeColor(int circleStrokeColor) {
		this.circleStrokeColor = circleStrokeColor;
	}

	public int getCircleStrokeColor() {
		return getContext().getResources().getColor(circleStrokeColor);
	}

	public int getCirclePressedColor() {
		return getContext().getResources().getColor(circlePressedColor);
	}

	public void setCirclePressedColor(int colorId) {
		circlePressedColor = colorId;
	}

	public void setUpdateAnimationTime(long startRecordTime) {
		updateAnimationTime = startRecordTime;
	}

	public long getUpdateAnimationTime() {
		return updateAnimationTime;
	}

	public void setAnimationTime(int animationTime) {
		this.animationTime = animationTime;
	}

	public int getAnimationTime() {
		return animationTime;
	}

	/**
	 * The mark methods change only the color ids and flags; the new look appears on the next draw.
	 */
	public void markAsRed() {
		setRed(true);
		setGreen(false);
		setCircleColor(R.color.circle_red);
		setCircleStrokeColor(R.color.circle_red_stroke);
		setCirclePressedColor(R.color.circle_red_pressed);
		setTxtColor(R.color.white);
	}

	public void markAsGreen() {
		setGreen(true);
		setRed(false);
		setCircleColor(R.color.circle_green);
		setCircleStrokeColor(R.color.circle_green_stroke);
		setCirclePressedColor(R.color.circle_green_pressed);
		setTxtColor(R.color.white);
	}

	public void markAsBlue() {
		setGreen(true);
		setRed(false);
		setCircleColor(R.color.circle_blue);
		setCircleStrokeColor(R.color.circle_blue_stroke);
		setCirclePressedColor(R.color.circle_blue_pressed);
		setTxtColor(R.color.white);
	}

	public void setGreen(boolean isGreen) {
		this.isGreen = isGreen;
	}

	public boolean isGreen() {
		return isGreen;
	}

	public void setRed(boolean isRed) {
		this.isRed = isRed;
	}

	public boolean isRed() {
		return isRed;
	}

	public void setShowLeft(boolean showLeft) {
		this.showLeft = showLeft;
		Log.d("LEFT", "..");
	}

	public void setShowRight(boolean showRight) {
		this.showRight = showRight;
	}

	public void setShowBoth(boolean showBoth) {
		this.showBoth = showBoth;
	}

	public boolean isShowLeft() {
		return showLeft;
	}

	public boolean isShowRight() {
		return showRight;
	}

	public boolean isShowBoth() {
		return showBoth;
	}

	/**
	 * Changes colors only; the red and green flags keep their values.
	 */
	public void markToday() {
		setCircleColor(R.color.white);
		setCircleStrokeColor(R.color.circle_today_stroke);
		setCirclePressedColor(R.color.white);
		setTxtColor(R.color.lightgray);
	}

	public void setTxtColor(int txtColor) {
		this.txtColor = txtColor;
	}

	public int getTxtColor() {
		return getContext().getResources().getColor(txtColor);
	}

	/**
	 * Stops any redraw thread and requests a single draw.
	 */
	public void animateDefault() {
		pause(0);
		this.postInvalidate();
	}

	public void animateScale(String centerText) {
		// The 2000 ms limit is set before resume, which resets startTimer and starts the loop.
		setAnimationTime(2000);
		setBottomText(centerText);
		resume();
	}

	public void setBottomText(String bottomText) {
		this.bottomText = bottomText;
	}

	public String getBottomText() {
		return bottomText;
	}

	/**
	 * The running redraw thread, or null when none runs.
	 */
	private Thread thRedraw;
	/**
	 * The time resume started the loop, measured against animationTime.
	 */
	private long startTimer;
}
