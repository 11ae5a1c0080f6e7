/*
 * Holds one animation keyframe: start and end values, the frames they span, and either one
 * interpolator or separate x and y interpolators. Progress values express the keyframe's frames as
 * fractions of the owning composition's duration. Both the progress values and the unboxed start
 * and end numbers are computed on first request and cached in the sentinel-initialised fields.
 * Keyframes built without a composition span the whole timeline, with progress fixed at 0 to 1.
 */
package animation;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import androidx.annotation.Nullable;

import core.Composition;
import model.ScaleValue;

public class Keyframe<T> {
  private final @Nullable Composition composition;
  public @Nullable final T startValue;
  /**
   * endValue and endFrame are not final and may be set after construction, but once a getter has
   * cached an end result, later changes here are not reflected.
   */
  public @Nullable T endValue;
  public @Nullable final Interpolator interpolator;
  public @Nullable final Interpolator xInterpolator;
  public @Nullable final Interpolator yInterpolator;

  public PointF startPoint = null;
  public PointF endPoint = null;
  public final float startFrame;
  public @Nullable Float endFrame;
  // Sentinel values mark cached values that have not been computed yet
  private float cachedStartFloatValue = -3987645.8f;
  private float cachedEndFloatValue = -3987645.8f;
  private float cachedStartProgress = Float.MIN_VALUE;
  private float cachedEndProgress = Float.MIN_VALUE;
  private int cachedStartIntValue = 784923401;
  private int cachedEndIntValue = 784923401;

  public Keyframe(Composition composition, @Nullable T startValue,
      @Nullable T endValue, @Nullable Interpolator interpolator, float startFrame,
      @Nullable Float endFrame) {
    this.composition = composition;
    this.startValue = startValue;
    this.endValue = endValue;
    this.interpolator = interpolator;
    this.xInterpolator = null;
    this.yInterpolator = null;
    this.startFrame = startFrame;
    this.endFrame = endFrame;
  }

  /**
   * Two-axis form: only xInterpolator and yInterpolator are set, and endFrame is null, so
   * getEndProgress reports 1.
   */
  public Keyframe(Composition composition, @Nullable Object startValue,
      @Nullable Object endValue, @Nullable Interpolator xInterpolator,
      @Nullable Interpolator yInterpolator, float startFrame) {
    this.composition = composition;
    this.startValue = (T) startValue;
    this.endValue = (T) endValue;
    this.interpolator = null;
    this.xInterpolator = xInterpolator;
    this.yInterpolator = yInterpolator;
    this.startFrame = startFrame;
    this.endFrame = null;
  }

  protected Keyframe(Composition composition, @Nullable PointF startValue,
      @Nullable PointF endValue, @Nullable Interpolator interpolator,
      @Nullable Interpolator xInterpolator, @Nullable Interpolator yInterpolator,
      float startFrame, @Nullable Float endFrame) {
    this.composition = composition;
    this.startValue = (T) startValue;
    this.endValue = (T) endValue;
    this.interpolator = interpolator;
    this.xInterpolator = xInterpolator;
    this.yInterpolator = yInterpolator;
    this.startFrame = startFrame;
    this.endFrame = endFrame;
  }

  /**
   * Static keyframe with equal start and end values and no interpolators, so isHold is true and
   * progress runs from 0 to 1.
   */
  public Keyframe(T value) {
    this.composition = null;
    this.startValue = value;
    this.endValue = value;
    this.interpolator = null;
    this.xInterpolator = null;
    this.yInterpolator = null;
    this.startFrame = Float.MIN_VALUE;
    this.endFrame = Float.MAX_VALUE;
  }

  private Keyframe(ScaleValue startValue, ScaleValue endValue) {
    this.composition = null;
    this.startValue = (T) startValue;
    this.endValue = (T) endValue;
    this.interpolator = null;
    this.xInterpolator = null;
    this.yInterpolator = null;
    this.startFrame = Float.MIN_VALUE;
    this.endFrame = Float.MAX_VALUE;
  }

  /**
   * Builds a keyframe between two scale values with no composition, so it covers the whole
   * timeline like the single-value constructor.
   */
  public static Keyframe fromVectors(ScaleValue start,
        ScaleValue end) {
      return new Keyframe<>(start, end);
  }

  /**
   * Without a composition this returns 1. Otherwise it adds the span divided by the composition
   * length to the start progress: with a composition that starts at 0 and lasts 100 frames,
   * startFrame 20 and endFrame 50 give 0.2 + 0.3 = 0.5.
   */
  public final float getEndProgress() {
      if (composition == null) {
          return 1f;
      } else if (cachedEndProgress == Float.MIN_VALUE) {
          if (endFrame == null) {
              cachedEndProgress = 1f;
          } else {
              float startProgress = getStartProgress();
              float endValueStartProgressDelta = (endFrame - startFrame) / composition.getDurationFrames();
              cachedEndProgress = startProgress + endValueStartProgressDelta;
          }
      }
      return cachedEndProgress;
  }

  /**
   * Requires endValue to hold a Float; the unboxed value is cached, so later calls skip the cast.
   */
  public final float getEndFloatValue() {
      if (cachedEndFloatValue == -3987645.8f) {
          cachedEndFloatValue = (Float) endValue;
      }
      return cachedEndFloatValue;
  }

  public final int getEndIntValue() {
      if (cachedEndIntValue == 784923401) {
          cachedEndIntValue = (Integer) endValue;
      }
      return cachedEndIntValue;
  }

  public final float getStartProgress() {
      if (composition == null) {
          return 0f;
      } else if (cachedStartProgress == Float.MIN_VALUE) {
          // Measured from the composition's first frame, so a keyframe at the composition start
          // has progress 0.
          cachedStartProgress = (startFrame - composition.getStartFrame()) / composition.getDurationFrames();
      }
      return cachedStartProgress;
  }

  public final float getStartFloatValue() {
      if (cachedStartFloatValue == -3987645.8f) {
          cachedStartFloatValue = (Float) startValue;
      }
      return cachedStartFloatValue;
  }

  public final int getStartIntValue() {
      if (cachedStartIntValue == 784923401) {
          cachedStartIntValue = (Integer) startValue;
      }
      return cachedStartIntValue;
  }

  /**
   * True only when all three interpolators are null, as for keyframes from the single-value and
   * scale-value constructors.
   */
  public final boolean isHold() {
      return interpolator == null && xInterpolator == null && yInterpolator == null;
  }

  @Override
  public final String toString() {
    return "Keyframe{" + "startValue=" + startValue + ", endValue=" + endValue + ", startFrame=" +
        startFrame + ", endFrame=" + endFrame + ", interpolator=" + interpolator + '}';
  }
}
