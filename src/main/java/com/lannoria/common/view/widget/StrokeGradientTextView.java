/*
 * Draws its text twice at the same spot: first with a solid-colour stroke paint as an outline,
 * then with a fill paint whose shader is a vertical linear gradient. The constructor reads
 * colours, stroke width and gradient height from styled attributes. initPaints converts the dip
 * values to pixels and builds the gradient, then passes everything to applyPaint, which configures
 * both paints. The text size is copied into the paints only inside applyPaint, so a later
 * text-size change is not drawn until applyPaint runs again. setShadow affects only the stroke
 * paint.
 */
package com.lannoria.common.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lannoria.zgsdk.R;
import com.zengamelib.utils.DeviceUtils;

/**
 * a text view with stroke color and gradient
 */

public class StrokeGradientTextView extends TextView {

    private final Paint mStrokePaint = new Paint();
    private final Paint mFillPaint = new Paint();
    /**
     * A value of 0 turns the outline off in onDraw.
     */
    private int mStrokeColor;
    private int mStartColor;
    /**
     * A value of 0 means the gradient uses only start and end colours.
     */
    private int mCenterColor;
    private int mEndColor;
    /**
     * In dip; converted to pixels in initPaints.
     */
    private float mStrokeWidth;
    /**
     * Gradient height in dip, measured from the top of the view.
     */
    private int mGradient;

    public StrokeGradientTextView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.strokeGradientTextViewStyle);
    }

    public StrokeGradientTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // In the layout editor no attributes are read and initPaints is skipped, so both paints
        // keep their defaults.
        if (!isInEditMode()) {
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.StrokeGradientTextView, defStyle, 0);
            mStrokeColor = typedArray.getColor(R.styleable.StrokeGradientTextView_gtv_stroke_color, 0);
            mStartColor = typedArray.getColor(R.styleable.StrokeGradientTextView_gtv_start_color, 0);
            mCenterColor = typedArray.getColor(R.styleable.StrokeGradientTextView_gtv_center_color, 0);
            mEndColor = typedArray.getColor(R.styleable.StrokeGradientTextView_gtv_end_color, 0);
            mStrokeWidth = typedArray.getFloat(R.styleable.StrokeGradientTextView_gtv_stroke_width, 0);
            mGradient = typedArray.getInteger(R.styleable.StrokeGradientTextView_gtv_gradient, 0);
            initPaints();
            typedArray.recycle();
        }
    }

    /**
     * Sets the shadow layer of the stroke paint
     *
     * @param radius float
     * @param dx     float
     * @param dy     float
     * @param color  string
     */
    public void setShadow(float radius, float dx, float dy, String color) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse. Because
        // only the stroke paint gets the shadow, it shows only when a stroke colour is set.
        mStrokePaint.setShadowLayer(radius, dx, dy, Color.parseColor(color));
    }

    /**
     * Set the object's paint
     *
     * @param strokeColor int
     * @param strokeWidth float
     * @param shader      Shader
     */
    public void applyPaint(int strokeColor, float strokeWidth, Shader shader) {

        // stroke paint settings
        mStrokePaint.setAntiAlias(true);
        mStrokePaint.setDither(true);
        mStrokePaint.setFilterBitmap(true);
        mStrokePaint.setStrokeWidth(strokeWidth);
        mStrokePaint.setColor(strokeColor);
        mStrokePaint.setStrokeJoin(Paint.Join.ROUND);
        mStrokePaint.setStrokeCap(Paint.Cap.ROUND);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setFakeBoldText(true);

        // fill painter settings
        mFillPaint.setAntiAlias(true);
        mFillPaint.setDither(true);
        mFillPaint.setFilterBitmap(true);
        mFillPaint.setShader(shader);
        mFillPaint.setFakeBoldText(true);
        mFillPaint.setStyle(Paint.Style.FILL);

        // copy text styles.
        float textSize = getTextSize();
        // Captures the text size at this moment; both paints need it for measureText and drawText
        // to match the TextView's size.
        mStrokePaint.setTextSize(textSize);
        mFillPaint.setTextSize(textSize);
    }

    /**
     * init the paints.
     */
    public void initPaints() {

        float strokeWidth = DeviceUtils.dip2px(getContext(), mStrokeWidth);
        float gradient = DeviceUtils.dip2px(getContext(), mGradient);

        int[] colors;
        // Because 0 is read as "no centre colour", fully transparent black cannot be used as a
        // middle stop. For example, start red, centre 0 and end blue gives {red, blue}.
        if (mCenterColor == 0) {
            colors = new int[]{mStartColor, mEndColor};
        } else {
            colors = new int[]{mStartColor, mCenterColor, mEndColor};
        }

        // The gradient spans y from 0 to the gradient height in pixels, with stops spaced evenly
        // because positions are null. With CLAMP, text below that height keeps the end colour. For
        // example, 20 dip at density 2 gives 40 px.
        applyPaint(mStrokeColor, strokeWidth, new LinearGradient(0, 0, 0, gradient, colors, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String drawText = getText().toString();
        // If the view has not been measured yet, it measures with an unspecified spec and widens
        // itself by twice the stroke width so the outline is not clipped on either side.
        if (getMeasuredWidth() == 0) {
            measure(0, 0);
            setWidth((int) (getMeasuredWidth() + mStrokePaint.getStrokeWidth() * 2));
        }

        // Centres the text horizontally using the stroke paint's width. For example, a measured
        // width of 200 and text 120 wide gives x = 40.
        float x = (getMeasuredWidth() - mStrokePaint.measureText(drawText)) / 2;
        float y = getBaseline();

        // draw text border.
        if (mStrokeColor != 0) {
            // The stroke is drawn first so the fill then covers its inner half, leaving only the
            // outer edge visible.
            canvas.drawText(drawText, x, y, mStrokePaint);
        }

        // draw text inside.
        canvas.drawText(drawText, x, y, mFillPaint);
    }

}
