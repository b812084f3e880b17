/*
 * Animates a two-axis scroll position over time, either as a timed linear scroll or as a fling
 * with room to overshoot its bounds. A start method sets up one AxisScroller per axis. The caller
 * then polls computeScrollOffset each frame and reads getCurrX and getCurrY. In fling mode each
 * axis moves through its own phases: a table-driven spline slowdown, an overshoot under constant
 * acceleration when the fling is clamped at a bound, and an eased return to that bound. advance
 * switches phases and finish snaps the axis to its end; the scroll counts as finished only when
 * both axes are.
 */
package com.lenovo.browser.core.ui;

import android.content.Context;
import android.util.Log;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

public class Scroller {
    /**
     * 0 selects the timed linear scroll and 1 the fling in computeScrollOffset; each axis keeps
     * its own phase number in AxisScroller.mode.
     */
    private int mode;
    /**
     * When null, the timed scroll is eased with viscousFluid instead.
     */
    private Interpolator interpolator;
    /**
     * When true, a fling started while another is still running adds the running per-axis
     * velocity, as done in startFlingBounded.
     */
    private final boolean mixVelocity;
    private final Scroller.AxisScroller xAxis;
    private final Scroller.AxisScroller yAxis;
    /**
     * Java runs static initializers in text order, so both fields already hold these values when
     * the static block below calls viscousFluid.
     */
    private static float viscosity = 8.0F;
    private static float viscousNorm = 1.0F;

    static {
        // viscousNorm is still 1 here, so this takes the raw curve value at input 1. x = 8 gives
        // (1 - e^-7) * 0.632 + 0.368, about 0.99942, so the norm is about 1.00058 and
        // viscousFluid(1) becomes 1.
        viscousNorm = 1.0F / viscousFluid(1.0F);
    }

    public Scroller(Context context) {
        this(context, (Interpolator)null);
    }

    public Scroller(Context context, Interpolator interpolator) {
        this(context, interpolator, true);
    }

    public Scroller(Context context, Interpolator interpolator, boolean mixVelocity) {
        this.interpolator = interpolator;
        this.mixVelocity = mixVelocity;
        this.xAxis = new Scroller.AxisScroller(context);
        this.yAxis = new Scroller.AxisScroller(context);
    }

    /**
     * Maps progress 0..1 to an eased fraction. The input is stretched by viscosity, so the first
     * eighth of progress (x < 1) speeds up from rest and the remainder eases exponentially toward
     * the end.
     */
    static float viscousFluid(float input) {
        float x = input * viscosity;
        float result;
        if(x < 1.0F) {
            result = x - (1.0F - (float)Math.exp((double)(-x)));
        } else {
            // At x = 1 both branches give about 0.3679, so the curve has no jump where they meet.
            result = (1.0F - (float)Math.exp((double)(1.0F - x))) * 0.63212055F + 0.36787945F;
        }

        return result * viscousNorm;
    }

    public void startScroll(int startX, int startY, int dx, int dy) {
        // The default duration is 150 ms.
        this.startScrollDuration(startX, startY, dx, dy, 150);
    }

    public void startScrollDuration(int startX, int startY, int dx, int dy, int duration) {
        // Both axes receive the same start time and duration; computeScrollOffset times the linear
        // scroll from xAxis alone.
        this.mode = 0;
        this.xAxis.startLinear(startX, dx, duration);
        this.yAxis.startLinear(startY, dy, duration);
    }

    public void startFling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
        // Passes no overscroll allowance to either axis.
        this.startFlingBounded(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, 0, 0);
    }

    public void startFlingBounded(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY, int overXDist, int overYDist) {
        int newVelocityY = velocityY;
        int newVelocityX = velocityX;
        // Adds the running velocity when flinging again in the same direction
        if(this.mixVelocity) {
            // Velocities are combined only while the previous motion is still running, and only
            // when both axes keep their sign.
            if(!this.isFinished()) {
                float oldVelocityX = this.xAxis.currVelocity;
                float floatVelocityX = (float)velocityX;
                // Math.signum returns 0 for 0, so a zero component matches only a zero running
                // velocity. Example: running (1200, -300) plus new (800, -500) gives (2000, -800),
                // while new (800, 500) stays (800, 500).
                if(Math.signum(floatVelocityX) == Math.signum(oldVelocityX)) {
                    float oldVelocityY = this.yAxis.currVelocity;
                    float floatVelocityY = (float)velocityY;
                    if(Math.signum(floatVelocityY) == Math.signum(oldVelocityY)) {
                        newVelocityY = (int)(floatVelocityY + oldVelocityY);
                        newVelocityX = (int)(floatVelocityX + oldVelocityX);
                    }
                }
            }
        }

        // Switches computeScrollOffset to per-axis fling handling.
        this.mode = 1;
        this.xAxis.startSplineScroll(startX, newVelocityX, minX, maxX, overXDist);
        this.yAxis.startSplineScroll(startY, newVelocityY, minY, maxY, overYDist);
    }

    public final boolean isFinished() {
        // A fling can end earlier on one axis; the scroll is done only when both have finished.
        return this.xAxis.finished && this.yAxis.finished;
    }

    public final int getCurrX() {
        return this.xAxis.curr;
    }

    public final int getCurrY() {
        return this.yAxis.curr;
    }

    /**
     * Returns false only when called after both axes had already finished. The frame on which the
     * animation ends still returns true, with the final positions in place.
     */
    public boolean computeScrollOffset() {
        if(this.isFinished()) {
            return false;
        }
        switch(this.mode) {
            case 0:
                // The shared linear timing lives on xAxis; yAxis is moved by the same fraction.
                long elapsed = AnimationUtils.currentAnimationTimeMillis() - this.xAxis.startTime;
                int duration = this.xAxis.duration;
                if(elapsed < (long)duration) {
                    float progress = (float)elapsed / (float)duration;
                    Interpolator interpolator = this.interpolator;
                    float fraction;
                    if(interpolator == null) {
                        // Example: 75 ms into a 150 ms scroll gives progress 0.5 and
                        // viscousFluid(0.5) of about 0.969, so the axes are nearly at their ends
                        // halfway through the time.
                        fraction = viscousFluid(progress);
                    } else {
                        fraction = interpolator.getInterpolation(progress);
                    }

                    this.xAxis.updatePosition(fraction);
                    this.yAxis.updatePosition(fraction);
                    break;
                }
                // Once elapsed reaches the duration, both axes jump to their exact end values.
                this.abortAnimation();
                break;
            case 1:
                // For each axis, the current phase continues while it has time left; otherwise
                // advance starts the next phase, and the axis finishes only when advance has none
                // left.
                if(!this.xAxis.finished && !this.xAxis.updateAnimation() && !this.xAxis.advance()) {
                    this.xAxis.finish();
                }

                if(!this.yAxis.finished && !this.yAxis.updateAnimation() && !this.yAxis.advance()) {
                    this.yAxis.finish();
                }
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * Does not stop in place: each axis jumps to its end value and is marked finished.
     */
    public void abortAnimation() {
        this.xAxis.finish();
        this.yAxis.finish();
    }

    /**
     * Holds the position, timing and phase of one axis. mode 0 is the spline fling, 1 a
     * smoothstep-style cubic ease between two points, and 2 motion under constant acceleration,
     * used for overshoot.
     */
    static class AxisScroller {
        /**
         * About 2.358; splineFlingDistance and splineFlingDuration derive their exponents from it.
         */
        private static final float SPLINE_POW;
        /**
         * splineX gives the fraction of fling distance covered at each hundredth of the fling
         * time, and splineY gives the fraction of time at each hundredth of distance. Both are
         * read with linear interpolation between neighbouring entries.
         */
        private static final float[] splineX;
        private static final float[] splineY;
        private int start;
        private int curr;
        private int end;
        private int velocity;
        private float currVelocity;
        private float acceleration;
        private long startTime;
        private int duration;
        private int splineDuration;
        private int splineDistance;
        private int distance;
        private float deceleration = 0.015F;
        private int mode = 0;
        private boolean finished = true;
        private float physicalCoef;

        static {
            SPLINE_POW = (float)(Math.log(0.78D) / Math.log(0.9D));
            splineX = new float[101];
            splineY = new float[101];
            // The lower bisection bounds carry over from one index to the next
            float xMin = 0.0F;
            float yMin = 0.0F;

            // Entries 0 to 99 are solved here; entry 100 is set after the loop.
            for(int index = 0; index < 100; ++index) {
                float alpha = (float)index / 100.0F;
                float xMax = 1.0F;

                while(true) {
                    // Bisects on the curve parameter x until the curve's time coordinate is within
                    // 1e-5 of alpha.
                    float x = (xMax - xMin) / 2.0F + xMin;
                    float oneMinusX = 1.0F - x;
                    float coef = x * 3.0F * oneMinusX;
                    float cube = x * x * x;
                    // tx is the cubic's time coordinate at parameter x; once it matches alpha, the
                    // distance coordinate at the same x is stored.
                    float tx = (oneMinusX * 0.175F + x * 0.35000002F) * coef + cube;
                    if((double)Math.abs(tx - alpha) < 1.0E-5D) {
                        splineX[index] = coef * (oneMinusX * 0.5F + x) + cube;
                        break;
                    }

                    if(tx > alpha) {
                        xMax = x;
                    } else {
                        xMin = x;
                    }
                }

                float yMax = 1.0F;

                while(true) {
                    float y = (yMax - yMin) / 2.0F + yMin;
                    float oneMinusY = 1.0F - y;
                    float coef = y * 3.0F * oneMinusY;
                    float cube = y * y * y;
                    // The same search with the coordinates swapped: dy is the distance coordinate,
                    // and the matching time coordinate goes into splineY, making it the inverse
                    // table.
                    float dy = (oneMinusY * 0.5F + y) * coef + cube;
                    if((double)Math.abs(dy - alpha) < 1.0E-5D) {
                        splineY[index] = coef * (oneMinusY * 0.175F + y * 0.35000002F) + cube;
                        break;
                    }

                    if(dy > alpha) {
                        yMax = y;
                    } else {
                        yMin = y;
                    }
                }
            }

            // Both curves end at 1, and lookups at index 99 read index 100 as their upper
            // neighbour.
            splineX[100] = splineY[100] = 1.0F;
        }

        AxisScroller(Context context) {
            // Grows linearly with display density and feeds every spline distance and duration
            // calculation.
            this.physicalCoef = context.getResources().getDisplayMetrics().density * 160.0F * 386.0878F * 0.84F;
        }

        /**
         * Sets the position to the planned end, so a finished axis reports its end.
         */
        void finish() {
            this.curr = this.end;
            this.finished = true;
        }

        void updatePosition(float fraction) {
            // Example: start 100, end 300 and fraction 0.25 give 150.
            this.curr = this.start + Math.round(fraction * (float)(this.end - this.start));
        }

        /**
         * Sets up a timed move for the linear mode; currVelocity and mode are left as they were.
         */
        void startLinear(int start, int delta, int duration) {
            this.finished = false;
            this.start = start;
            this.end = start + delta;
            this.startTime = AnimationUtils.currentAnimationTimeMillis();
            this.duration = duration;
            this.acceleration = 0.0F;
            this.velocity = 0;
        }

        void startSplineScroll(int start, int velocity, int min, int max, int over) {
            // distance holds the overscroll allowance until adjustSplineDuration replaces it with
            // the overshoot length.
            this.distance = over;
            this.finished = false;
            this.currVelocity = (float) velocity;
            this.velocity = velocity;
            this.duration = 0;
            this.splineDuration = 0;
            this.startTime = AnimationUtils.currentAnimationTimeMillis();
            this.curr = start;
            this.start = start;
            double totalDistance;
            // Inside the range, bounds included, a normal spline fling starts; outside it,
            // startAfterEdge decides how to come back.
            if(start <= max && start >= min) {
                this.mode = 0;
                totalDistance = 0.0D;
                // A zero velocity skips the logarithm of zero and leaves a zero-length,
                // zero-duration fling whose end equals start.
                if(velocity != 0) {
                    this.duration = this.splineFlingDuration(velocity);
                    // The clamps below may shorten duration, while splineDuration keeps the full
                    // spline length; advance uses that difference to detect a clamped fling.
                    this.splineDuration = this.splineFlingDuration(velocity);
                    totalDistance = this.splineFlingDistance(velocity);
                }

                // The spline distance is unsigned, so the velocity's sign gives the direction.
                this.splineDistance = (int)(totalDistance * Math.signum(this.currVelocity));
                this.end = this.start + this.splineDistance;
                // Clamping at a bound also shortens duration to the time the spline takes to reach
                // that bound.
                if(this.end < min) {
                    this.adjustDuration(this.start, this.end, min);
                    this.end = min;
                }

                if(this.end > max) {
                    this.adjustDuration(this.start, this.end, max);
                    this.end = max;
                }

            } else {
                this.startAfterEdge(start, min, max, velocity);
            }
        }

        /**
         * Handles a fling that starts beyond min or max. edge is the bound on that side, and
         * overDistance is the signed distance past it.
         */
        private void startAfterEdge(int start, int min, int max, int velocity) {
            // Only a start strictly between the bounds is refused here; a start exactly on a bound
            // passes through.
            if(start > min && start < max) {
                Log.e("OverScroller", "startAfterEdge called from a valid position");
                this.finished = true;
            } else {
                boolean pastMax = start > max;
                int edge = pastMax ? max : min;
                int overDistance = start - edge;
                // A zero velocity, or one pointing further away from the range, gives a
                // springback. Only a velocity heading back toward the range reaches the fling
                // branch, so velocity is non-zero there.
                if(overDistance * velocity >= 0) {
                    this.startSpringback(start, edge, velocity);
                } else {
                    double flingDistance = this.splineFlingDistance(velocity);
                    // Example: start 1100, max 1000, velocity -500. If the fling would travel more
                    // than 100 px, it restarts as a normal fling with the range widened to [min,
                    // 1100], so the start lies on the upper limit.
                    if(flingDistance > (double)Math.abs(overDistance)) {
                        int minLimit;
                        if(pastMax) {
                            minLimit = min;
                        } else {
                            minLimit = start;
                        }

                        int maxLimit;
                        if(pastMax) {
                            maxLimit = start;
                        } else {
                            maxLimit = max;
                        }

                        this.startSplineScroll(start, velocity, minLimit, maxLimit, this.distance);
                    } else {
                        // Too weak to reach the range, so the axis eases from start back to the
                        // edge instead.
                        this.startDeceleration(start, edge, velocity);
                    }
                }
            }

        }

        /**
         * Rescales duration to the time spent reaching newFinal. Example: a planned 1000 px fling
         * clamped after 250 px gives a fraction of 0.25 and index 25, so duration is multiplied by
         * splineY[25].
         */
        private void adjustDuration(int start, int oldFinal, int newFinal) {
            float fraction = Math.abs((float)(newFinal - start) / (float)(oldFinal - start));
            int index = (int)(fraction * 100.0F);
            // A fraction of 1 or more leaves duration unchanged.
            if(index < 100) {
                float lower = (float)index / 100.0F;
                int next = index + 1;
                float value = splineY[index];
                float scale = value + (fraction - lower) / ((float)next / 100.0F - lower) * (splineY[next] - value);
                this.duration = (int)((float)this.duration * scale);
            }
        }

        /**
         * A zero velocity takes its acceleration direction from the offset to the edge instead.
         */
        private void startSpringback(int start, int end, int velocity) {
            this.acceleration = accelerationFor(velocity == 0 ? start - end : velocity);
            this.startSplineBounce(start, end, velocity);
            this.adjustSplineDuration();
        }

        private void startSplineBounce(int start, int end, int velocity) {
            float acceleration = this.acceleration;
            // totalTime is the time needed, starting from rest at this acceleration, to cover the
            // stopping distance v²/(2|a|) plus the gap between start and end.
            float totalTime = (float)Math.sqrt((double)((float)(velocity * velocity) / 2.0F / Math.abs(acceleration) + (float)Math.abs(end - start)) * 2.0D / (double)Math.abs(this.acceleration));
            // startTime is moved into the past by totalTime minus -velocity/acceleration seconds,
            // converted to ms. The motion then restarts from end, with the velocity reached after
            // totalTime.
            this.startTime -= (long)((int)((totalTime - (float)(-velocity) / acceleration) * 1000.0F));
            this.start = end;
            this.velocity = (int)(-this.acceleration * totalTime);
        }

        /**
         * Turns the current velocity into an overshoot of at most distance pixels. Example:
         * velocity 3000 with acceleration -2000 would stop after 2250 px; with distance 100, the
         * acceleration becomes -45000, the overshoot 100 px and the duration 66 ms.
         */
        private void adjustSplineDuration() {
            int velocity = this.velocity;
            float stopDistance = (float)(velocity * velocity) / (Math.abs(this.acceleration) * 2.0F);
            float sign = Math.signum((float)this.velocity);
            int maxDistance = this.distance;
            if(stopDistance > (float)maxDistance) {
                int currentVelocity = this.velocity;
                this.acceleration = -sign * (float)currentVelocity * (float)currentVelocity / ((float)maxDistance * 2.0F);
                stopDistance = (float)maxDistance;
            }

            this.distance = (int)stopDistance;
            this.mode = 2;
            this.end = this.start + (int)(this.velocity > 0?stopDistance:-stopDistance);
            // Time in ms for the velocity to fall to zero; both callers give velocity and
            // acceleration opposite signs, so the negation makes it positive.
            this.duration = -((int)((float)this.velocity * 1000.0F / this.acceleration));
        }

        /**
         * Distance in px for a fling at this speed: deceleration * physicalCoef * e^(SPLINE_POW /
         * (SPLINE_POW - 1) * l), with l from splineDeceleration. It grows with speed and is
         * unsigned.
         */
        private double splineFlingDistance(int velocity) {
            double decel = this.splineDeceleration(velocity);
            float pow = SPLINE_POW;
            return (double)(this.deceleration * this.physicalCoef) * Math.exp((double)pow / ((double)pow - 1.0D) * decel);
        }

        /**
         * Duration in ms: e^(l / (SPLINE_POW - 1)) seconds times 1000, so faster flings last
         * longer.
         */
        private int splineFlingDuration(int velocity) {
            double decel = this.splineDeceleration(velocity);
            return (int)(Math.exp(decel / ((double)SPLINE_POW - 1.0D)) * 1000.0D);
        }

        /**
         * l = ln(|v| * 0.35 / (deceleration * physicalCoef)); callers keep v non-zero, since ln(0)
         * is negative infinity.
         */
        private double splineDeceleration(int velocity) {
            return Math.log((double)((float)Math.abs(velocity) * 0.35F / (this.deceleration * this.physicalCoef)));
        }

        /**
         * Starts the next phase once the current one has run out, and returns false when none is
         * left. startTime moves forward by the finished phase's duration, so the new phase is
         * timed from when the old one ended rather than from now.
         */
        boolean advance() {
            switch(this.mode) {
                case 0:
                    // A clamped fling (duration shorter than splineDuration) reaches the bound
                    // while still moving, so it continues as an overshoot from that bound at its
                    // current speed; an unclamped fling just ends.
                    if(this.duration < this.splineDuration) {
                        this.start = this.end;
                        this.velocity = (int)this.currVelocity;
                        this.acceleration = accelerationFor(this.velocity);
                        this.startTime += (long)this.duration;
                        this.adjustSplineDuration();
                        break;
                    }
                    return false;
                case 1:
                    return false;
                case 2:
                    // Once the overshoot is done, the axis eases from its far point back to the
                    // bound where it began.
                    this.startTime += (long)this.duration;
                    this.startDeceleration(this.end, this.start, 0);
                    break;
                default:
                    break;
            }

            // Recomputes curr at once, so the frame that switched phase already shows the new
            // position.
            this.updateAnimation();
            return true;
        }

        /**
         * Eases from start to end. Example: start 1100 and end 1000 give delta 100, acceleration
         * -2000 and a duration of sqrt(200 / 2000) s, about 316 ms.
         */
        private void startDeceleration(int start, int end, int velocity) {
            this.finished = false;
            this.mode = 1;
            this.start = start;
            this.end = end;
            int delta = start - end;
            this.acceleration = accelerationFor(delta);
            this.velocity = -delta;
            this.distance = Math.abs(delta);
            this.duration = (int)(Math.sqrt((double)delta * -2.0D / (double)this.acceleration) * 1000.0D);
        }

        /**
         * Returns an acceleration whose sign opposes value; zero maps to +2000.
         */
        private static float accelerationFor(int value) {
            float result;
            if(value > 0) {
                result = -2000.0F;
            } else {
                result = 2000.0F;
            }

            return result;
        }

        /**
         * Recomputes curr and currVelocity from the time since startTime; once that time exceeds
         * duration, it returns false and changes nothing.
         */
        boolean updateAnimation() {
            long elapsed = AnimationUtils.currentAnimationTimeMillis() - this.startTime;
            int duration = this.duration;
            if(elapsed > (long)duration) {
                return false;
            }
            double distance = 0.0D;
            switch(this.mode) {
                case 0: {
                    // Spline progress is measured against the full splineDuration rather than the
                    // possibly clamped duration, so a clamped fling stops part-way along the same
                    // curve.
                    float progress = (float)elapsed / (float)this.splineDuration;
                    int index = (int)(progress * 100.0F);
                    float position = 1.0F;
                    float slope = 0.0F;
                    // Past the table end, position is 1 and slope is 0.
                    if(index < 100) {
                        float lower = (float)index / 100.0F;
                        int next = index + 1;
                        float value = splineX[index];
                        slope = (splineX[next] - value) / ((float)next / 100.0F - lower);
                        position = value + (progress - lower) * slope;
                    }

                    int splineDistance = this.splineDistance;
                    // slope is distance fraction per time fraction, so this converts it to px per
                    // second; for example, slope 2 on a 600 px, 800 ms spline gives 1500 px/s.
                    this.currVelocity = slope * (float)splineDistance / (float)this.splineDuration * 1000.0F;
                    distance = (double)(position * (float)splineDistance);
                    break;
                }
                case 1: {
                    // A smoothstep-style ease: distance * (3p² - 2p³) runs from 0 to the full
                    // distance, in the direction of velocity's sign.
                    float progress = (float)elapsed / (float)duration;
                    float progressSq = progress * progress;
                    float sign = Math.signum((float)this.velocity);
                    int overDistance = this.distance;
                    this.currVelocity = sign * (float)overDistance * 6.0F * (-progress + progressSq);
                    distance = (double)((float)overDistance * sign * (3.0F * progressSq - 2.0F * progress * progressSq));
                    break;
                }
                case 2: {
                    // Constant-acceleration motion, v t + a t² / 2, with t in seconds.
                    float seconds = (float)elapsed / 1000.0F;
                    int velocity = this.velocity;
                    float acceleration = this.acceleration;
                    this.currVelocity = (float)velocity + acceleration * seconds;
                    distance = (double)((float)velocity * seconds + acceleration * seconds * seconds / 2.0F);
                    break;
                }
                default:
                    break;
            }

            // The rounded offset is added to this phase's start position.
            this.curr = this.start + (int)Math.round(distance);
            return true;
        }
    }
}
