/*
 * Draws a circular background with a shadow behind an image. On Lollipop and later it uses a plain
 * oval and view elevation. On older versions it draws the shadow itself through ShadowOvalShape
 * with a software layer, pads the content by the shadow radius and grows the measured size to make
 * room. mShadowRadius, computed from screen density, is shared by the constructor, onMeasure and
 * the inner shape. Animation start and end go to an optional listener, and setBackgroundColor
 * recolors the circle.
 */
package com.norvezo.common.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.Shader
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.os.Build
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewCompat
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation

@SuppressWarnings("FloatMath")
class CircleImageView : AppCompatImageView {

    internal var mShadowRadius: Int = 0
    private var animationListener: Animation.AnimationListener? = null

    private val isElevationSupported: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        // Example at density 2.0: the shadow radius is 3.5 * 2 = 7 px, the y offset is 1.75 * 2 =
        // 3.5, truncated to 3 px, the x offset is 0, and the elevation is 4 * 2 = 8 px.
        val screenDensity = getContext().resources.displayMetrics.density

        val yOffset = (SHADOW_DY * screenDensity).toInt()
        val xOffset = (SHADOW_DX * screenDensity).toInt()

        mShadowRadius = (SHADOW_RADIUS_DP * screenDensity).toInt()

        var circle: ShapeDrawable

        if (isElevationSupported) {
            circle = ShapeDrawable(OvalShape())
            ViewCompat.setElevation(this, ELEVATION_DP * screenDensity)
        } else {
            val oval = ShadowOvalShape(mShadowRadius)

            circle = ShapeDrawable(oval)
            // Shadow layers on shapes are not drawn by hardware acceleration on these older
            // versions, so the view's layer is switched to software rendering with the circle's
            // paint.
            setLayerType(View.LAYER_TYPE_SOFTWARE, circle.paint)
            circle.paint.setShadowLayer(mShadowRadius.toFloat(), xOffset.toFloat(), yOffset.toFloat(),
                    SHADOW_COLOR)

            // Equal padding on every side keeps the image inside the shadow ring.
            val padding = mShadowRadius
            setPadding(padding, padding, padding, padding)
        }
        // Default fill; setBackgroundColor later replaces this color on the same paint.
        circle.paint.color = 0xfffafafa.toInt()
        ViewCompat.setBackground(this, circle)

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (!isElevationSupported) {
            // Example: 40 x 40 content with a 7 px shadow radius is measured as 54 x 54.
            setMeasuredDimension(measuredWidth + mShadowRadius * 2,
                    measuredHeight + mShadowRadius * 2)
        }
    }

    fun setAnimationListener(listener: Animation.AnimationListener) {
        this.animationListener = listener
    }

    /**
     * animation is the view's current Animation; only start and end are forwarded, never repeat.
     */
    override fun onAnimationStart() {
        super.onAnimationStart()
        if (animationListener != null) {
            animationListener!!.onAnimationStart(animation)
        }
    }

    override fun onAnimationEnd() {
        super.onAnimationEnd()
        if (animationListener != null) {
            animationListener!!.onAnimationEnd(animation)
        }
    }


    fun setBackgroundColorRes(resId: Int) {
        setBackgroundColor(ContextCompat.getColor(getContext(), resId))
    }

    /**
     * Recolors the circle's paint instead of replacing the background; if the background is not a
     * ShapeDrawable, the call changes nothing.
     */
    override fun setBackgroundColor(color: Int) {
        if (background is ShapeDrawable) {
            (background as ShapeDrawable).paint.color = color
        }
    }

    private inner class ShadowOvalShape(shadowRadius: Int) : OvalShape() {

        private val shadowPaint = Paint()
        private var gradient: RadialGradient? = null

        init {
            // Writes the outer view's field, which draw and updateGradient then read.
            this@CircleImageView.mShadowRadius = shadowRadius

            updateGradient(rect().width().toInt())
        }

        /**
         * The gradient is rebuilt on every resize so that its center follows the shape's width.
         */
        override fun onResize(width: Float, height: Float) {
            super.onResize(width, height)
            updateGradient(width.toInt())
        }

        override fun draw(canvas: Canvas, paint: Paint) {
            val viewWidth = this@CircleImageView.width
            val viewHeight = this@CircleImageView.height

            // Example: 54 px wide with a 7 px shadow gives an outer radius of 27 and an inner
            // radius of 20, which leaves a 7 px band painted only by shadowPaint.
            val outerRadius = viewWidth / 2
            val innerRadius = outerRadius - mShadowRadius

            canvas.drawCircle(outerRadius.toFloat(), (viewHeight / 2).toFloat(), outerRadius.toFloat(),
                    shadowPaint)

            canvas.drawCircle(outerRadius.toFloat(), (viewHeight / 2).toFloat(), innerRadius.toFloat(), paint)
        }

        private fun updateGradient(size: Int) {
            // Centered at half the size on both axes and spanning mShadowRadius from there; CLAMP
            // keeps the transparent edge color beyond that radius.
            val gradientRadius = (size / 2).toFloat()

            gradient = RadialGradient(gradientRadius, gradientRadius,
                    mShadowRadius.toFloat(), intArrayOf(GRADIENT_COLOR, Color.TRANSPARENT), null, Shader.TileMode.CLAMP)

            shadowPaint.setShader(gradient)
        }
    }

    companion object {

        private val SHADOW_COLOR = 0x1E000000
        private val GRADIENT_COLOR = 0x3D000000
        /**
         * Offsets and radius are in dp, and the constructor multiplies them by screen density.
         */
        private val SHADOW_DX = 0f
        private val SHADOW_DY = 1.75f
        private val SHADOW_RADIUS_DP = 3.5f
        private val ELEVATION_DP = 4
    }
}
