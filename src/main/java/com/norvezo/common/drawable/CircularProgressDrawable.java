/*
 * Draws a spinning arc, optionally over a filled disc, driven by an endlessly repeating linear
 * ValueAnimator that runs from 0 to 360 degrees each second. Each animator frame stores the angle
 * in rotation and invalidates both this drawable and the parent CircleImageView. draw then uses
 * that angle as the arc's start. start and stop set running, which setVisible checks to resume the
 * animator after the drawable was hidden. The alpha from setAlpha scales both paints at draw time.
 */
package com.norvezo.common.drawable;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

import com.norvezo.common.widget.CircleImageView;

/**
 * Spinning progress indicator for a CircleImageView: an arc that turns once per second over an
 * optional background disc.
 */
public final class CircularProgressDrawable extends Drawable implements Animatable {
  public static final Companion Companion = new Companion();
  private static final int ARC_COLOR = 0xff757575;
  private static final float SWEEP_ANGLE = 270f;
  private static final long ROTATION_DURATION = 1000L;
  private static final float DIAMETER_DP = 40f;
  private static final float ARC_RADIUS_DP = 8.75f;
  private static final float STROKE_WIDTH_DP = 2.5f;

  private final CircleImageView parent;
  private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final RectF arcBounds = new RectF();
  private final ValueAnimator animator;
  private final float density;
  private float rotation;
  /**
   * Full opacity by default; draw multiplies it with each colour's own alpha instead of
   * overwriting that alpha.
   */
  private int alpha = 0xff;
  private int backgroundColor;
  /**
   * True from start() to stop(); a running drawable that is shown again resumes spinning.
   */
  private boolean running;

  public CircularProgressDrawable(Context context, CircleImageView parent) {
    this.parent = parent;
    // Pixels per dp, used to turn the dp constants into the stroke width and the intrinsic size.
    this.density = context.getResources().getDisplayMetrics().density;
    arcPaint.setStyle(Paint.Style.STROKE);
    arcPaint.setStrokeCap(Paint.Cap.ROUND);
    arcPaint.setStrokeWidth(STROKE_WIDTH_DP * density);
    arcPaint.setColor(ARC_COLOR);
    backgroundPaint.setStyle(Paint.Style.FILL);
    animator = ValueAnimator.ofFloat(0f, 360f);
    animator.setDuration(ROTATION_DURATION);
    animator.setRepeatCount(ValueAnimator.INFINITE);
    animator.setInterpolator(new LinearInterpolator());
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        rotation = (Float) animation.getAnimatedValue();
        invalidateSelf();
        CircularProgressDrawable.this.parent.invalidate();
      }
    });
  }

  /**
   * Colour of the disc drawn behind the arc. The alpha set through setAlpha applies on top.
   */
  public void setBackgroundColor(int color) {
    backgroundColor = color;
    invalidateSelf();
  }

  @Override
  public void draw(Canvas canvas) {
    Rect bounds = getBounds();
    float centerX = bounds.exactCenterX();
    float centerY = bounds.exactCenterY();
    // The shorter side sets the size, so the disc and the arc stay circular in bounds that are not
    // square.
    float size = Math.min(bounds.width(), bounds.height());
    // A colour of exactly 0 means no disc; a non-zero colour with zero alpha still goes through
    // drawCircle, but draws at alpha 0.
    if (backgroundColor != 0) {
      backgroundPaint.setColor(backgroundColor);
      // Example: alpha 128 with a colour alpha of 0xff gives round(128 * 255 / 255) = 128; with a
      // colour alpha of 0x80 it gives round(128 * 128 / 255) = 64.
      backgroundPaint.setAlpha(Math.round(alpha * (backgroundColor >>> 24) / 255f));
      canvas.drawCircle(centerX, centerY, size / 2f, backgroundPaint);
    }
    // The arc radius scales with the drawable, 8.75dp at the default 40dp.
    float radius = size * ARC_RADIUS_DP / DIAMETER_DP;
    arcBounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
    arcPaint.setAlpha(Math.round(alpha * (ARC_COLOR >>> 24) / 255f));
    // The arc starts at the animated angle and always sweeps 270 degrees, so the 90-degree gap is
    // what the eye sees turning.
    canvas.drawArc(arcBounds, rotation, SWEEP_ANGLE, false, arcPaint);
  }

  @Override
  public void setAlpha(int alpha) {
    this.alpha = alpha;
    invalidateSelf();
  }

  @Override
  public int getAlpha() {
    return alpha;
  }

  @Override
  public void setColorFilter(ColorFilter colorFilter) {
    arcPaint.setColorFilter(colorFilter);
    backgroundPaint.setColorFilter(colorFilter);
    invalidateSelf();
  }

  @Override
  public int getOpacity() {
    // Always translucent, because the arc and the disc leave transparent pixels around them.
    return PixelFormat.TRANSLUCENT;
  }

  @Override
  public int getIntrinsicWidth() {
    // Example: at density 2 this is round(40 * 2) = 80 pixels; at density 1.5 it is 60.
    return Math.round(DIAMETER_DP * density);
  }

  @Override
  public int getIntrinsicHeight() {
    return Math.round(DIAMETER_DP * density);
  }

  /**
   * The image view hides a drawable it replaces or that leaves the window; the spinning stops
   * then, so recycled rows leave no animator running, and goes on when it is shown again.
   */
  @Override
  public boolean setVisible(boolean visible, boolean restart) {
    boolean changed = super.setVisible(visible, restart);
    if (!visible) {
      animator.cancel();
    } else if (running && !animator.isStarted()) {
      animator.start();
    }
    return changed;
  }

  @Override
  public void start() {
    running = true;
    if (!animator.isStarted()) {
      animator.start();
    }
  }

  @Override
  public void stop() {
    running = false;
    animator.cancel();
    // Resetting rotation means a stopped drawable, when drawn, shows its arc from 0 degrees
    // instead of freezing wherever it stopped.
    rotation = 0f;
    invalidateSelf();
  }

  @Override
  public boolean isRunning() {
    // Reports the animator rather than running, so a drawable that was started but is hidden reads
    // as not running while running is still true.
    return animator.isRunning();
  }

  public static final class Companion {
    private Companion() {
    }
  }
}
