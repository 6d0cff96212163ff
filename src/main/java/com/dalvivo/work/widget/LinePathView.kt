/*
 * Records finger strokes as a freehand drawing. Each touch builds a smoothed Path; onDraw paints
 * the offscreen bitmap and then the live path on top. On finger up the path is stamped into the
 * bitmap through bufferCanvas, but it is not reset, so it keeps every stroke since the last clear.
 * The bitmap is created and filled with backColor in onSizeChanged, so drawing and saving need a
 * size first. saveToFile writes the bitmap as a PNG, optionally cropped to the pixels that differ
 * from backColor.
 */
package com.dalvivo.work.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.annotation.ColorInt
import com.dalvivo.base.util.ImageUtils
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

@Suppress("unused", "MemberVisibilityCanBePrivate")
class LinePathView : View {
    /**
     * A single stroke Paint draws the path and also serves as the paint for drawBitmap in onDraw.
     */
    private val paint = Paint()

    /**
     * 背景色
     */
    @setparam:ColorInt
    var backColor: Int = Color.WHITE

    /**
     * 笔迹宽度
     */
    var paintWidth = 10.0f
        set(value) {
            // Zero or negative widths fall back to 10 before reaching the paint.
            field = if (value > 0) value else 10.0f
            paint.strokeWidth = field
        }

    /**
     * 自定义画笔颜色
     */
    var penColor = Color.BLACK
        set(value) {
            field = value
            paint.color = value
        }

    /**
     * The previous touch point becomes the control point of the next curve segment.
     */
    private var lastX: Float = 0.toFloat()
    private var lastY: Float = 0.toFloat()

    val path = Path()
    private var bitmap: Bitmap? = null
    private var bufferCanvas: Canvas? = null


    constructor(context: Context) : super(context) {
        initPaint(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initPaint(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initPaint(context)
    }

    private fun initPaint(context: Context) {
        paint.isAntiAlias = true
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = this.paintWidth
        paint.color = this.penColor
    }

    private fun addSmoothPoint(event: MotionEvent) {
        val endX = event.x
        val endY = event.y
        val deviationX = Math.abs(endX - lastX)
        val deviationY = Math.abs(endY - lastY)
        // Moves under 3 px on both axes are skipped. Otherwise a quadratic curve runs to the
        // midpoint: last (10,10) and event (20,14) end at (15,12), so the path trails the finger
        // by half a step.
        if (deviationX >= 3 || deviationY >= 3) {
            path.quadTo(lastX, lastY, (endX + lastX) / 2, (endY + lastY) / 2)
            lastX = endX
            lastY = endY
        }
    }

    /**
     * Called for every event, so scrolling parents cannot take over a stroke partway through.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        //禁止父布局拦截触摸事件
        parent.requestDisallowInterceptTouchEvent(true)
        return super.dispatchTouchEvent(event)
    }

    val bitMap: Bitmap
        get() {
            // Snapshots the whole rendered view, bitmap plus any stroke still in progress.
            // createBitmap copies the cache, so the cache can then be turned off.
            isDrawingCacheEnabled = true
            buildDrawingCache()
            val bitmap = Bitmap.createBitmap(drawingCache)
            isDrawingCacheEnabled = false
            return bitmap
        }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Requires onSizeChanged to have created the bitmap first.
        canvas.drawBitmap(bitmap!!, 0f, 0f, paint)
        canvas.drawPath(path, paint)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // A new bitmap is made on every size change, and earlier strokes in the bitmap are
        // discarded.
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bufferCanvas = Canvas(bitmap!!)
        bufferCanvas?.drawColor(backColor)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> startPath(event)
            MotionEvent.ACTION_MOVE -> addSmoothPoint(event)
            // Redraws the whole accumulated path into the bitmap; other actions such as cancel
            // only invalidate.
            MotionEvent.ACTION_UP -> bufferCanvas?.drawPath(path, paint)
        }
        invalidate()
        // Returning true keeps the following MOVE and UP events coming to this view.
        return true
    }

    private fun startPath(event: MotionEvent) {
        val startX = event.x
        val startY = event.y
        lastX = startX
        lastY = startY
        // moveTo starts a new subpath and keeps the earlier strokes in the same Path.
        path.moveTo(startX, startY)
    }

    /**
     * 清除画在布上的所有内容
     */
    fun clear() {
        // Does nothing before the bitmap exists. It repaints with backColor, restores the pen
        // colour and empties the path.
        if (bufferCanvas != null) {
            bufferCanvas?.drawColor(backColor)
            paint.color = penColor
            path.reset()
            invalidate()
        }
    }

    /**
     * 保存图片到本地文件
     *
     * @param path 文件路径
     * @return 保存后的文件
     */
    @Throws(IOException::class)
    @JvmOverloads
    fun saveToFile(path: String,isCrop:Boolean = false,paddingPixel:Int = 0): File? {
        // Saves the offscreen bitmap, so a stroke whose finger is still down is not included.
        var bitmap = bitmap!!
        if(isCrop)
            bitmap=cropBitmap(bitmap,paddingPixel)
        val baos = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos)
        val bytes = baos.toByteArray()
        if (bytes != null) {
            // Any existing file at the path is deleted first; use closes the stream even if the
            // write throws.
            val file = ImageUtils.createPhotoFile(path)
            if (file.exists()) {
                file.delete()
            }
            FileOutputStream(file).use { outputStream ->
                outputStream.write(bytes)
            }
            return file
        }
        return null
    }


    /**
     *
     *剪切[Bitmap]四周白边
     *@param[bitmap]需要被剪切的图
     *@param[paddingPixel]剪切后bitmap四周需要多加上的留边
     *@return 剪切后的bitmap
     */
    private fun cropBitmap(bitmap:Bitmap,paddingPixel:Int):Bitmap{
        val h=bitmap.height
        val w=bitmap.width
        val tmps =IntArray(w)
        /**
         * getPixels 是的一般是按像素行读取,像素点是从左到右,从上往下依次排列,读出来的pixels也是.
         * 0,0 ~    w * (h-1)
         *  |          |
         * -- -- -- -- --
         * .  .  .  .  .
         * -- -- -- -- --
         *  |          |
         * w-1,0 ~   w * h -1
         */
        //确定 top 位
        //x = 0 y = 0; 相当于位图中的像素 i,j点.
        var top = 0
        var right = 0
        // Scans rows top-down for the first pixel unequal to backColor. The comparison is exact,
        // so antialiased edge pixels count as content.
        loop@for (i in 0 until h) {
            bitmap.getPixels(tmps, 0, w,
                    0, i, w, 1)
            for (j in 0 until w) {
                if (tmps[j] != backColor) {
                    top = i  //从上到下
                    break@loop
                }
            }
        }

        //确定bottom 位
        var bottom = 0
        // Same row scan bottom-up; bottom stays 0 if no row differs.
        loop@for (i in h - 1 downTo 0) {
            bitmap.getPixels(tmps, 0, w,
                    0, i, w, 1)
            for (j in 0 until w) {
                if (tmps[j] != backColor) {
                    bottom = i  //从下到上
                    break@loop
                }
            }
        }

        //确定left位
        val pixels = IntArray(h)

        var left = 0
        // Reads one column at a time (stride 1, width 1, height h) to find the leftmost column
        // holding content.
        loop@for (i in 0 until w) {
            bitmap.getPixels(pixels, 0, 1,
                    i, 0, 1, h) //获取一列像素
            for (j in 0 until h) {
                if (pixels[j] != backColor) {
                    left = i //从左到右
                    break@loop
                }
            }
        }

        //确定right位
        loop@for(i in w - 1 downTo 1){
            // This scan stops at column 1, so column 0 is never checked and right stays 0 when
            // nothing is found.
            bitmap.getPixels(pixels, 0, 1,
                i, 0, 1, h) //获取一列像素
            for (j in 0 until h) {
                if (pixels[j] != backColor) {
                    right = i //从右到左
                    break@loop
                }
            }
        }

        var padding = paddingPixel
        if(padding<0){
            padding = 0
        }
        // The clamped padding widens the box and is kept inside the image: left 50 with padding 10
        // gives 40, and right 395 in a 400-wide image gives 405, clamped to 399.
        left -= padding
        left=if(left>0)left else 0
        top -= padding
        top=if(top>0)top else 0
        right += padding
        right = if(right<w-1)right else w-1
        bottom += padding
        bottom = if(bottom<h-1)bottom else h-1
        // When all four bounds end at 0, a fixed rectangle is used instead.
        if (left == 0 && top == 0 && right == 0 && bottom == 0) {
            left = 1
            top = 1
            right = 351
            bottom = 251
        }

        // The width is right-left, so the right and bottom edge lines are excluded: left 40 and
        // right 399 give a width of 359.
        return Bitmap.createBitmap(bitmap,left,top,right-left,bottom - top)
    }
}
