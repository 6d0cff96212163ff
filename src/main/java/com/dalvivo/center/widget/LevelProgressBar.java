/*
 * Draws a horizontal bar with a background strip, a fill whose length follows progress/max, and
 * seven level icons spread across the view. The constructors read the styled attributes once and
 * then build the two paints and the two icon bitmaps. The setters store new values and, except
 * setProgressColor and setLevelIcons, request a redraw. onDraw paints the strip, then the fill,
 * then the icons, so the icons end up on top. The icons follow currentLevel, which only
 * setProgress computes, so they are separate from the fill ratio.
 */
package com.dalvivo.center.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.DrawableRes;

import com.dalvivo.center.R;

public class LevelProgressBar extends View {
    private int max;
    private int progress;
    /**
     * Index of the last hollow icon, where -1 means none. Only setProgress changes it, so a
     * progress value read from XML leaves it at -1 until setProgress is called.
     */
    private int currentLevel=-1;
    private int bgColor;
    private int progressColor;
    private int padding;
    private int progressHeight; // 进度条高度（线的粗细）
    private Paint progressPaint, bgPaint;
    private Bitmap solidBitmap;
    private Bitmap hollowBitmap;

    public LevelProgressBar(Context context) {
        super(context);
        init(context, null);
    }

    public LevelProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LevelProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Attributes must be read first because initResources copies bgColor into bgPaint when it
     * creates the paint.
     */
    private void init(Context context, AttributeSet attrs) {
        readAttributes(context, attrs);
        initResources();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LevelProgressBar);
        max = typedArray.getInteger(R.styleable.LevelProgressBar_pb_max, 100);
        progress = typedArray.getInteger(R.styleable.LevelProgressBar_pb_progress, 0);
        bgColor = typedArray.getColor(R.styleable.LevelProgressBar_pb_bg_color, 0xFF3F51B5);
        progressColor = typedArray.getColor(R.styleable.LevelProgressBar_pb_pb_color, 0xFFFF4081);
        // These defaults are raw pixels, not dp, because getDimensionPixelSize returns its default
        // unchanged.
        padding = typedArray.getDimensionPixelSize(R.styleable.LevelProgressBar_pb_padding, 2);
        progressHeight = typedArray.getDimensionPixelSize(R.styleable.LevelProgressBar_pb_progress_height, 3);
        typedArray.recycle();
    }

    public int getBgColor() {
        return bgColor;
    }

    public int getMax() {
        return max;
    }

    public int getPadding() {
        return padding;
    }

    /**
     * The product is computed in double, so it cannot overflow int, and the cast then truncates:
     * progress 1 of max 3 gives 33. A max of 0 returns 0 instead of dividing by zero.
     */
    public int getPercentage(){
        if (max == 0) return 0;
        return (int) ((double) (progress)*100/max);
    }

    public int getProgress() {
        return progress;
    }

    public int getProgressColor() {
        return progressColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The order matters: each call paints over the previous one.
        drawBackground(canvas);
        drawProgress(canvas);
        drawLevels(canvas);
    }

    private void drawProgress(Canvas canvas) {
        // The color is applied on every draw, so a new progressColor shows up at the next redraw.
        progressPaint.setColor(progressColor);
        int width = getWidth();

        // An odd width drops its last pixel so the halving below stays exact.
        int ww = width % 2 == 0 ? width : width - 1;

        // A max of 0 gives an empty fill.
        float ratio = max == 0 ? 0 : (float) progress * 1.0f / max;

        // 计算进度部分的高度
        int ph = progressHeight - padding * 2; // 减去内边距
        // Example: progressHeight 12 and padding 2 give ph 8. At width 300 and ratio 0.5 the fill
        // runs from x 6 to x 150.
        ph = ph % 2 == 0 ? ph : ph - 1; // 确保偶数

        // 计算进度部分的长度
        float end = (ww - padding * 2 - ph) * ratio;

        // 绘制进度条矩形
        canvas.drawRect(
                new RectF(padding + ph / 2, getHeight() / 2 - ph / 2, padding + end + ph / 2, getHeight() / 2 + ph / 2),
                progressPaint
        );
    }

    /**
     * Example: progressHeight 12 and width 301 give ph 12 and pw 300, so the strip runs from x 6
     * to x 294 and is 12 pixels tall, centred on half the view height.
     */
    private void drawBackground(Canvas canvas) {
        // 确保进度条高度为偶数
        int ph = progressHeight % 2 == 0 ? progressHeight : progressHeight - 1;

        // 确保宽度为偶数
        int pw = getWidth() % 2 == 0 ? getWidth() : getWidth() - 1;

        // 绘制背景矩形
        canvas.drawRect(
                new RectF(ph / 2, getHeight() / 2 - ph / 2, pw - ph / 2, getHeight() / 2 + ph / 2),
                bgPaint
        );
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        // bgPaint keeps its own copy of the color from initResources, so the paint has to be
        // updated here too.
        bgPaint.setColor(bgColor);
        invalidate();
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    /**
     * This overload leaves the View's own padding alone and only changes the inset of the fill
     * inside the strip.
     */
    public void setPadding(int padding) {
        this.padding = padding;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;

        // Uses a 0 to 100 scale regardless of max. Net result: currentLevel is progress*6/100,
        // raised to 1 for progress 1 to 16, and -1 for no progress. Example: 50 gives 3.
        currentLevel=progress*6/100;
        if (currentLevel == 0 && progress > 0) {
            currentLevel = 1;
        }else if (currentLevel == 0){
            currentLevel=-1;
        }
        Log.e("setProgress","=="+currentLevel);
        invalidate();
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
    }

    private void initResources() {
        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setAntiAlias(true);

        bgPaint = new Paint();
        bgPaint.setColor(this.bgColor);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setAntiAlias(true);
        solidBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_bronze_solid);
        hollowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_bronze_hollow);
    }

    /**
     * Example: a view 400 wide with a 40-wide icon gives usableWidth 360, so the icons start at x
     * 0, 60, 120 and so on up to 360. The last icon therefore ends at the right edge.
     */
    private void drawLevels(Canvas canvas) {
        int bitmapWidth = solidBitmap.getWidth();
        int usableWidth = getWidth() - bitmapWidth;

        for (int i = 0; i <= 6; i++) {
            // Icons with an index up to currentLevel are hollow. Level -1 leaves every icon solid,
            // and a level above 6 makes every icon hollow.
            if (i <= currentLevel) {
                canvas.drawBitmap(hollowBitmap, usableWidth * i / 6, 0, null);
            } else {
                canvas.drawBitmap(solidBitmap, usableWidth * i / 6, 0, null);
            }
        }
    }

    /**
     * Nothing is redrawn here, and the icon spacing follows the width of the new solid icon.
     */
    public void setLevelIcons(@DrawableRes int solidBitmapResId, @DrawableRes int hollowBitmapResId) {
        solidBitmap = BitmapFactory.decodeResource(getResources(), solidBitmapResId);
        hollowBitmap = BitmapFactory.decodeResource(getResources(), hollowBitmapResId);
    }
}
