/*
 * A custom view that paints a list of Meteor drawables, each moved to its own x and y. As a
 * ValueAnimator update listener, it invalidates on every update, so onDraw repaints the meteors at
 * their current positions and alpha. BallXYHolder exposes one meteor's position and alpha through
 * getter and setter pairs that an animation can drive.
 */
package com.lenovo.browser.explornic;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ShapeDrawable;
import android.os.Build;
import android.view.View;

import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class LeMeteorAnimation extends View implements ValueAnimator.AnimatorUpdateListener {
    public class Position {
        private float x;
        private float y;

        public Position(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }
    }
    private int top,bottom,left,right;

    public class Meteor {
        private float x;
        private float y;
        private ShapeDrawable drawable;
        private float alpha;

        public float getX() {
            return x;
        }

        public void setX(float x) {
            this.x = x;
        }

        public float getY() {
            return y;
        }

        public void setY(float y) {
            this.y = y;
        }

        public ShapeDrawable getDrawable() {
            return drawable;
        }

        /**
         * Alpha runs from 0 to 1 and is scaled to the drawable's 0 to 255 range with rounding: 0.5
         * gives 127.5 + 0.5 = 128.
         */
        public void setAlpha2(float alpha) {
            this.alpha = alpha;
            drawable.setAlpha((int) (alpha * 255 + 0.5f));
        }
    }

    public class BallXYHolder {
        private Meteor ball;

        public Position getXY() {
            // Returns a new Position snapshot on each call, not a live view of the meteor.
            return new Position(ball.getX(), ball.getY());
        }

        public void setAlpha(float alpha) {
            ball.setAlpha2(alpha);
        }

        /**
         * Copies the coordinates out of the Position, so later draws read the meteor's own fields.
         */
        public void setXY(Position xy) {
            ball.setX(xy.getX());
            ball.setY(xy.getY());
        }
    }

    public interface MeteorListener {

    }
    private long speed,startOffset;
    private ArrayList<Meteor> balls = new ArrayList<Meteor>();
    private MeteorListener listener;

    public LeMeteorAnimation(Context context) {
        super(context);
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        super.layout(l, t, r, b);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        invalidate();
    }

    public void setMeteorListener(MeteorListener listener) {
        this.listener = listener;
    }

    public void setSpeed(long speed){
        this.speed= speed;
    }

    public void setStartOffset(long offsettime){
        this.startOffset= offsettime;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < balls.size(); i++) {
            Meteor ball = balls.get(i);
            // Saving and restoring around each translate keeps offsets from adding up, so every
            // meteor is drawn relative to the view origin.
            canvas.save();
            canvas.translate(ball.getX(), ball.getY());
            ball.getDrawable().draw(canvas);
            canvas.restore();
        }
    }

}
