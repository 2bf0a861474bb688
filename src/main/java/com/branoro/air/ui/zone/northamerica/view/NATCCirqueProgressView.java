/*
 * A custom View that draws a round dial. It shows a background disc picked by a color index, an
 * optional drag thumb on an arc that runs mTotalAngle degrees from mStartAngle, and centered
 * temperature text above a humidity icon and text. Progress maps linearly to mCurrentAngle in the
 * range 0 to mTotalAngle. setProgress sets that angle directly or by animation, and a thumb drag
 * turns the touch position back into an angle and a progress through updateCurrentAngle and
 * updateProgress, reporting to OnCirqueProgressChangeListener. Taps are sent to
 * OnCirqueClickListener instead. onSizeChanged sets the center and radius that drawing and hit
 * tests rely on, so it must run before either.
 */
package com.branoro.air.ui.zone.northamerica.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.branoro.air.ui.R;
import com.branoro.air.ui.version4.view.utils.BitmapUtils;
import com.branoro.air.ui.version4.view.utils.ChartUtils;
import com.branoro.air.ui.version4.view.utils.DensityUtils;
import com.branoro.basic.utils.NumberFormatUtil;
import com.branoro.util.L;

public class NATCCirqueProgressView extends View {

    /**
     * Indices accepted by setCirqueColor and setDragThumbColor; setDragThumbColor has no case for
     * TRANSPARENT_INDEX or GREY_INDEX and leaves the thumb unchanged for them.
     */
    public static final int BLUE_INDEX = 0;
    public static final int RED_INDEX = 1;
    public static final int BLUE_AND_RED_INDEX = 2;
    public static final int TRANSPARENT_INDEX = 3;
    public static final int GREY_INDEX = 4;
    /**
     * Last index passed to setCirqueColor, kept so setEnableCirqueAlpha can reapply the same color
     * with or without the alpha bitmaps.
     */
    private int mCurrentIndex = BLUE_INDEX;

    private Context mContext;

    /**最大进度**/
    private int mMaxProgress;
    private int mMinProgress;
    /**
     * 是否需要加载模拟Anim
     */
    private boolean mIsAnim;
    /**
     * Thumb bitmap currently drawn; it points at one of the three 25dp thumb bitmaps below, all
     * the same size, so onSizeChanged gets the same radius whichever is selected.
     */
    private Bitmap mDragBitmap;
    private Bitmap mBlueDragBitmap;
    private Bitmap mRedDragBitmap;
    private Bitmap mAutoDragBitmap;

    private Bitmap mBlueCircleBgBitmap;
    private Bitmap mRedCircleBgBitmap;
    private Bitmap mAutoCircleBgBitmap;
    private Bitmap mGreyCircleBgBitmap;

    /**
     * Backgrounds currently drawn: the large one when the thumb is hidden, the small one when it
     * is shown.
     */
    private Bitmap mCircleBgBitmap;
    private Bitmap mCircleBgSmallBitmap;
    private Bitmap mBlueCircleBgSmallBitmap;
    private Bitmap mRedCircleBgSmallBitmap;
    private Bitmap mAutoCircleBgSmallBitmap;
    private Bitmap mBlueCircleBgBitmapAlpha;
    private Bitmap mBlueCircleBgSmallBitmapAlpha;
    private Bitmap mRedCircleBgBitmapAlpha;
    private Bitmap mRedCircleBgSmallBitmapAlpha;
    private int mCircleWidth;
    private int mCircleSmallWidth;

    private Bitmap mHumidityIconBitmap;
    private int mHumidityIconWidth;
    //bitmap需要在的大bitmap中展示的区域
    private Rect mBitmapRect;
    //画笔
    private Paint mBitmapPaint;
    //View宽度
    private int mWidth;
    //View高度
    private int mHeight;
    //当前进度
    private int mCurrentProgress;
    //圆心Y坐标
    private int mCenterY;
    //圆心X坐标
    private int mCenterX;
    //大圆弧的半径
    private int mRadius;

    /**
     * 起始角度
     */
    private float mStartAngle;
    /**
     * 需要展示的角度
     */
    private float mTotalAngle = 240;
    private float mEndAngle;
    /**
     * Field initializers run before the constructor body, so mStartAngle is still 0 here and the
     * dial starts at angle 0, the arc start.
     */
    private float mCurrentAngle = mStartAngle;
    private Paint mTempPaint;
    private String mTempText = "26.5";
    private int mTextSizeForInteger;
    private int mTextSizeForFloat;
    private float mTemperature = 70;
    private Paint mHumidityPaint;
    private int mPaddingTempToHumidity;
    private int mPaddingTempToCenter;
    private String mHumidityText = "46%";
    private int mDragBitmapRes;
    /**
     * Inner and outer radius, measured from the view center, of a touch band around the arc; set
     * in onSizeChanged and read only by isTouchArc.
     */
    private int mMinValidateTouchArcRadius;
    private int mMaxValidateTouchArcRadius;
    private OnCirqueProgressChangeListener mOnCirqueProgressChangeListener;
    private OnCirqueClickListener mOnCirqueClickListener;
    /**
     * 是否需要绘制圆盘背景
     */
    private boolean mNeedDrawCircleBg = true;
    /**
     * 开始和结束于实际的位置相反
     */
    private boolean mIsStartEndRevert = false;

    /**
     * 是否支持透明度
     */
    private boolean mIsEnableAlpha = false;

    /**
     * 是否绘制拖动点
     */
    private boolean mIsDrawDrag = false;


    /**
     * When false, dispatchTouchEvent returns false before onTouchEvent, so no gesture reaches the
     * view.
     */
    private boolean mIsTouchEnable = true;

    public NATCCirqueProgressView(Context context) {
        this(context, null);
    }

    public NATCCirqueProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads the CirqueView attributes by position in the styleable array, so reordering that array
     * changes which value lands where. Defaults: progress 0 to 100, start angle 150, sweep 240,
     * animation, thumb and touch all on.
     */
    public NATCCirqueProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        mContext = context;

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CirqueView,
                defStyleAttr, 0);
        // Progress bounds must be read before initParams and initPaint run, since the angle and
        // bitmap setup below depend on them; min must stay below max for the angle math in
        // setProgress and updateProgress.
        mMinProgress = typedArray.getInteger(5, 0);
        mMaxProgress = typedArray.getInteger(4, 100);
        mStartAngle = typedArray.getInteger(6, 150);
        mTotalAngle = typedArray.getInteger(7, 240);
        mDragBitmapRes = typedArray.getResourceId(0, R.drawable.ring_dot);
        mIsAnim = typedArray.getBoolean(1, true);
        mIsDrawDrag = typedArray.getBoolean(2, true);
        mIsTouchEnable = typedArray.getBoolean(3, true);
        typedArray.recycle();
        initParams();
        initPaint();
    }

    private void initParams() {
        // With the defaults, 150 + 240 gives 390, so the end angle can pass 360.
        mEndAngle = mStartAngle + mTotalAngle;
        mTextSizeForInteger = DensityUtils.dip2px(mContext, 94);
        mTextSizeForFloat = DensityUtils.dip2px(mContext, 70);
        mPaddingTempToHumidity = DensityUtils.dip2px(mContext, 10);
        mPaddingTempToCenter = DensityUtils.dip2px(mContext, 6);
    }


    private void initPaint() {
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        mBitmapPaint = new Paint();
        //防抖动
        mBitmapPaint.setDither(true);
        //双线性过滤
        mBitmapPaint.setFilterBitmap(true);
        mBitmapPaint.setAntiAlias(true);

        mTempPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTempPaint.setColor(Color.BLACK);
        mTempPaint.setTypeface(Typeface.DEFAULT);
        mTempPaint.setStyle(Paint.Style.FILL);
        mTempPaint.setStrokeWidth(1);
        mTempPaint.setTextSize(mTextSizeForInteger);
        mTempPaint.setAntiAlias(true);

        mHumidityPaint = new Paint();
        mHumidityPaint.setColor(Color.BLACK);
        mHumidityPaint.setTextSize(DensityUtils.dip2px(mContext, 16));

        mBlueDragBitmap = BitmapUtils.getBitmap(mContext, mDragBitmapRes);
        // Every thumb is scaled to a 25dp square, so the hit radius and arc radius below do not
        // change when the thumb color does.
        mBlueDragBitmap = BitmapUtils.conversionBitmap(mBlueDragBitmap, DensityUtils.dip2px(mContext, 25),
                DensityUtils.dip2px(mContext, 25));

        mRedDragBitmap = BitmapUtils.getBitmap(mContext, R.drawable.natc_icon_drag_red);
        mRedDragBitmap = BitmapUtils.conversionBitmap(mRedDragBitmap, DensityUtils.dip2px(mContext, 25),
                DensityUtils.dip2px(mContext, 25));

        mAutoDragBitmap = BitmapUtils.getBitmap(mContext, R.drawable.natc_icon_drag_auto);
        mAutoDragBitmap = BitmapUtils.conversionBitmap(mAutoDragBitmap, DensityUtils.dip2px(mContext, 25),
                DensityUtils.dip2px(mContext, 25));

        mDragBitmap = mBlueDragBitmap;

        // Large and small backgrounds are both scaled to 208dp, so the centering offsets in onDraw
        // and the hit size in isTouchCirqueBg come out the same whichever set is used.
        mCircleWidth = DensityUtils.dip2px(mContext, 208);
        mBlueCircleBgBitmap = BitmapUtils.getBitmap(mContext, R.drawable.natc_icon_circle_bg_cool);
        mBlueCircleBgBitmap = BitmapUtils.conversionBitmap(mBlueCircleBgBitmap, mCircleWidth, mCircleWidth);

        mRedCircleBgBitmap = BitmapUtils.getBitmap(mContext, R.drawable.natc_icon_circle_bg_heat);
        mRedCircleBgBitmap = BitmapUtils.conversionBitmap(mRedCircleBgBitmap, mCircleWidth, mCircleWidth);

        mAutoCircleBgBitmap = BitmapUtils.getBitmap(mContext, R.drawable.natc_icon_circle_bg_auto);
        mAutoCircleBgBitmap = BitmapUtils.conversionBitmap(mAutoCircleBgBitmap, mCircleWidth, mCircleWidth);

        mGreyCircleBgBitmap = BitmapUtils.getBitmap(mContext, R.drawable.natc_icon_circle_bg_grey);
        mGreyCircleBgBitmap = BitmapUtils.conversionBitmap(mGreyCircleBgBitmap, mCircleWidth, mCircleWidth);

        mBlueCircleBgBitmapAlpha = BitmapUtils.getBitmap(mContext, R.drawable.natc_icon_circle_bg_cool_alpha);
        mBlueCircleBgBitmapAlpha = BitmapUtils.conversionBitmap(mBlueCircleBgBitmapAlpha, mCircleWidth, mCircleWidth);
        mRedCircleBgBitmapAlpha = BitmapUtils.getBitmap(mContext, R.drawable.natc_icon_circle_bg_heat_alpha);
        mRedCircleBgBitmapAlpha = BitmapUtils.conversionBitmap(mRedCircleBgBitmapAlpha, mCircleWidth, mCircleWidth);

        // 圆盘Small Bg
        mCircleSmallWidth = DensityUtils.dip2px(mContext, 208);
        mBlueCircleBgSmallBitmap = BitmapUtils.getBitmap(mContext, R.drawable.natc_icon_circle_bg_cool);
        mBlueCircleBgSmallBitmap = BitmapUtils.conversionBitmap(mBlueCircleBgSmallBitmap, mCircleSmallWidth,
                mCircleSmallWidth);

        mRedCircleBgSmallBitmap = BitmapUtils.getBitmap(mContext, R.drawable.natc_icon_circle_bg_heat);
        mRedCircleBgSmallBitmap = BitmapUtils.conversionBitmap(mRedCircleBgSmallBitmap, mCircleSmallWidth,
                mCircleSmallWidth);

        mAutoCircleBgSmallBitmap = BitmapUtils.getBitmap(mContext, R.drawable.natc_icon_circle_bg_auto);
        mAutoCircleBgSmallBitmap = BitmapUtils.conversionBitmap(mAutoCircleBgSmallBitmap, mCircleSmallWidth,
                mCircleSmallWidth);

        mBlueCircleBgSmallBitmapAlpha = BitmapUtils.getBitmap(mContext, R.drawable.natc_icon_circle_bg_cool_alpha);
        mBlueCircleBgSmallBitmapAlpha = BitmapUtils.conversionBitmap(mBlueCircleBgSmallBitmapAlpha, mCircleSmallWidth,
                mCircleSmallWidth);
        mRedCircleBgSmallBitmapAlpha = BitmapUtils.getBitmap(mContext, R.drawable.natc_icon_circle_bg_heat_alpha);
        mRedCircleBgSmallBitmapAlpha = BitmapUtils.conversionBitmap(mRedCircleBgSmallBitmapAlpha, mCircleSmallWidth,
                mCircleSmallWidth);

        // Blue is the starting look, matching mCurrentIndex and mDragBitmap.
        mCircleBgBitmap = mBlueCircleBgBitmap;
        mCircleBgSmallBitmap = mBlueCircleBgSmallBitmap;

        mHumidityIconWidth = DensityUtils.dip2px(mContext, 20);
        mHumidityIconBitmap = BitmapUtils.getBitmap(mContext, R.drawable.natc_icon_humidity);
        mHumidityIconBitmap = BitmapUtils.conversionBitmap(mHumidityIconBitmap, mHumidityIconWidth, mHumidityIconWidth);

    }

    /**
     * Swaps the background bitmaps but only redraws for GREY_INDEX and TRANSPARENT_INDEX, through
     * setEnableDrag; other colors appear on the next invalidate. Indices with no case still reset
     * mNeedDrawCircleBg to true and are stored.
     */
    public void setCirqueColor(int colorIndex) {
        int previousIndex = mCurrentIndex;
        mNeedDrawCircleBg = true;
        switch (colorIndex) {
            // Only the large background is replaced, and the thumb is turned off, so onDraw takes
            // the large-bitmap branch and shows grey.
            case GREY_INDEX:
                mCircleBgBitmap = mGreyCircleBgBitmap;
                setEnableDrag(false);
                break;
            case BLUE_INDEX:
                if (mIsEnableAlpha) {
                    mCircleBgBitmap = mBlueCircleBgBitmapAlpha;
                    mCircleBgSmallBitmap = mBlueCircleBgSmallBitmapAlpha;
                } else {
                    mCircleBgBitmap = mBlueCircleBgBitmap;
                    mCircleBgSmallBitmap = mBlueCircleBgSmallBitmap;
                }
                break;
            case RED_INDEX:
                if (mIsEnableAlpha) {
                    mCircleBgBitmap = mRedCircleBgBitmapAlpha;
                    mCircleBgSmallBitmap = mRedCircleBgSmallBitmapAlpha;
                } else {
                    mCircleBgBitmap = mRedCircleBgBitmap;
                    mCircleBgSmallBitmap = mRedCircleBgSmallBitmap;
                }
                break;
            // Hides the background and the thumb; choosing another color later shows the
            // background again but does not turn the thumb back on.
            case TRANSPARENT_INDEX:
                mNeedDrawCircleBg = false;
                setEnableDrag(false);
                break;
            case BLUE_AND_RED_INDEX:
                mCircleBgBitmap = mAutoCircleBgBitmap;
                mCircleBgSmallBitmap = mAutoCircleBgSmallBitmap;
                break;
            default:
                break;
        }
        // After this check mCurrentIndex always equals colorIndex.
        if (previousIndex != colorIndex) {
            mCurrentIndex = colorIndex;
        }
    }

    /**
     * Changes only the thumb bitmap and does not redraw.
     */
    public void setDragThumbColor(int colorIndex) {
        switch (colorIndex) {
            case BLUE_INDEX:
                mDragBitmap = mBlueDragBitmap;
                break;
            case RED_INDEX:
                mDragBitmap = mRedDragBitmap;
                break;
            case BLUE_AND_RED_INDEX:
                mDragBitmap = mAutoDragBitmap;
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With the thumb shown, the small background and the thumb are drawn; otherwise only the
        // large background. Each is centered, for example a 546px disc in a 600px view gets a left
        // offset of 27.
        if (mIsDrawDrag) {
            if (mNeedDrawCircleBg) {
                canvas.drawBitmap(mCircleBgSmallBitmap, (mWidth - mCircleSmallWidth) / 2,
                        (mHeight - mCircleSmallWidth) / 2, mBitmapPaint);
            }
            drawDragBitmap(canvas);
        } else {
            if (mNeedDrawCircleBg)
                canvas.drawBitmap(mCircleBgBitmap, (mWidth - mCircleWidth) / 2,
                        (mHeight - mCircleWidth) / 2, mBitmapPaint);
        }
        if (!TextUtils.isEmpty(mTempText)) {
            // Text longer than three characters uses the smaller 70dp size, so "26.5" gets 70dp
            // while "72" and "--" get 94dp.
            if (mTempText.length() > 3) {
                mTempPaint.setTextSize(mTextSizeForFloat);
            } else {
                mTempPaint.setTextSize(mTextSizeForInteger);
            }
            Rect tempRect = new Rect();
            mTempPaint.getTextBounds(mTempText, 0, mTempText.length(), tempRect);
            float tempWidth = mTempPaint.measureText(mTempText);
            float tempHeight = tempRect.height();
            float xTemp = (mWidth - tempWidth) / 2;
            // The baseline sits half the text height below the center, minus 6dp, which centers
            // the digits vertically and lifts them a little to leave room for the humidity row.
            float yTemp = (mHeight + tempHeight) / 2 - mPaddingTempToCenter;
            canvas.drawText(mTempText, xTemp, yTemp, mTempPaint);

            // The humidity icon's top is 10dp below the temperature baseline, and the humidity
            // baseline is one text size below that. This row is drawn only when the temperature
            // text is not empty.
            float yHumidity = yTemp + mPaddingTempToHumidity;
            float humidityTextWidth = mHumidityPaint.measureText(TextUtils.isEmpty(mHumidityText) ? "--" : mHumidityText);

            float textSize = mHumidityPaint.getTextSize();
            float yHumidityText = yHumidity + textSize;
            float padding = 5;
            // Icon, a 5px gap and the text are centered together as one group, so a wider humidity
            // string moves the icon left.
            float startX = (mWidth - mHumidityIconWidth - padding - humidityTextWidth) / 2;
            float xHumidityText = startX + mHumidityIconWidth + padding;
            canvas.drawBitmap(mHumidityIconBitmap, startX, yHumidity, mBitmapPaint);

            if (TextUtils.isEmpty(mHumidityText)) {
                canvas.drawText("--", xHumidityText, yHumidityText, mHumidityPaint);
            } else {
                canvas.drawText(mHumidityText, xHumidityText, yHumidityText, mHumidityPaint);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning false here also skips the parent lock below.
        if (!mIsTouchEnable) {
            return false;
        }
        // Keeps scrolling parents from taking over gestures that start here; onTouchEvent releases
        // this on ACTION_UP or ACTION_CANCEL.
        this.getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(event);
    }

    /**
     * mIsTouchOnArc is true only while a drag that began on the thumb is in progress;
     * mIsTouchOnEmpty records that ACTION_DOWN hit neither the background nor the thumb.
     */
    private boolean mIsTouchOnArc;
    private boolean mIsTouchOnEmpty;

    public boolean isTouchOnArc() {
        return mIsTouchOnArc;
    }

    public void setTouchOnArc(boolean touchOnArc) {
        mIsTouchOnArc = touchOnArc;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float touchX = event.getX();
        float touchY = event.getY();
        switch (event.getAction()) {
            // Order of checks: the background hit counts only when the thumb is hidden, and the
            // thumb hit only when it is shown, so each gesture ends as a background press, a thumb
            // drag, or an empty press.
            case MotionEvent.ACTION_DOWN:
                this.getParent().requestDisallowInterceptTouchEvent(true);
                if (mOnCirqueProgressChangeListener != null) {
                    boolean isAbleToTouch = mOnCirqueProgressChangeListener.onChangeBefore();
                    // Returning false on ACTION_DOWN means this view gets no further events of the
                    // gesture, so the listener can veto a drag before it starts.
                    if (!isAbleToTouch) {
                        return false;
                    }
                }
                if (isTouchCirqueBg(touchX, touchY) && !mIsDrawDrag) {
                    mIsTouchOnEmpty = false;
                    return true;
                }
                // A press on the thumb moves it to the touch point at once, before any ACTION_MOVE
                // arrives.
                if (isTouchPointer(touchX, touchY)) {
                    setTouchOnArc(true);
                    updateCurrentAngle(touchX, touchY);
                    mIsTouchOnEmpty = false;
                    return true;
                } else {
                    mIsTouchOnEmpty = true;
                    return true;
                }
            // Only a drag that started on the thumb moves it; the listener is told the new
            // progress on every move event.
            case MotionEvent.ACTION_MOVE:
                if (mIsTouchOnArc) {
                    updateCurrentAngle(touchX, touchY);
                    if (mOnCirqueProgressChangeListener != null) {
                        mOnCirqueProgressChangeListener.onChange(mMinProgress, mMaxProgress, getCurrentProgress());
                    }
                }
                break;
            // The three branches are exclusive: a background click, an empty-area click, or else
            // the end of a change. An empty press with no click listener therefore reports
            // onChangeEnd.
            case MotionEvent.ACTION_UP:
                this.getParent().requestDisallowInterceptTouchEvent(false);
                setTouchOnArc(false);
                // The background test uses the release point, so a press that moves away from the
                // background before release is not a click.
                if (isTouchCirqueBg(touchX, touchY) && !mIsDrawDrag && !mIsTouchOnEmpty
                        && mOnCirqueClickListener != null) {
                    mOnCirqueClickListener.onClick();
                } else if (mIsTouchOnEmpty && mOnCirqueClickListener != null) {
                    mOnCirqueClickListener.onEmptyAreaClick();
                } else if (mOnCirqueProgressChangeListener != null) {
                    mOnCirqueProgressChangeListener.onChangeEnd(mMinProgress, mMaxProgress, getCurrentProgress());
                }
                break;
            // Cancel releases the parent lock and ends the drag without any listener call.
            case MotionEvent.ACTION_CANCEL:
                this.getParent().requestDisallowInterceptTouchEvent(false);
                setTouchOnArc(false);
                break;
            default:
                break;
        }
        //重绘
        invalidate();
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both sides come from the width spec, so the view is always square with the width as its
        // side.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 宽高都按宽度规格测量
        int widthSize = measure(widthMeasureSpec);
        int heightSize = measure(widthMeasureSpec);
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mHeight = h;
        mWidth = w;
        mCenterX = mWidth / 2;
        mCenterY = mHeight / 2;
        int minCenter = Math.min(mCenterX, mCenterY);
        // The radius is half the shorter side minus half the thumb, so the thumb stays inside the
        // view; a 600x600 view with a 75px thumb gives 300 - 37 = 263.
        mRadius = minCenter - mDragBitmap.getWidth() / 2;
        // With the same numbers the rect is the thumb's size at left 0 and top 263, on the left
        // edge and centered vertically.
        int left = (minCenter - mRadius) - (mDragBitmap.getWidth() / 2);
        int top = minCenter - mDragBitmap.getHeight() / 2;
        mBitmapRect = new Rect(left, top, left + mDragBitmap.getWidth(), top + mDragBitmap.getHeight());

        // The band is the radius plus or minus 1.5 half-thumbs; for radius 263 and half-thumb 37
        // it runs from 207 to 318 after the int casts.
        mMinValidateTouchArcRadius = (int) (mRadius - (mDragBitmap.getWidth() / 2) * 1.5f);
        mMaxValidateTouchArcRadius = (int) (mRadius + (mDragBitmap.getWidth() / 2) * 1.5f);
    }

    private void drawDragBitmap(Canvas canvas) {
        // The thumb is centered on the point ChartUtils.calcArcEndPointXY returns for the current
        // angle, which is an offset from mStartAngle.
        PointF pointF = ChartUtils.calcArcEndPointXY(mCenterX, mCenterY, mRadius, mCurrentAngle, mStartAngle);
        int left = (int) pointF.x - mDragBitmap.getWidth() / 2;
        int top = (int) pointF.y - mDragBitmap.getHeight() / 2;
        canvas.drawBitmap(mDragBitmap, left, top, mBitmapPaint);
    }


    private int measure(int measureSpec) {
        int result;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        int dimension = DensityUtils.dip2px(mContext, 200);
        // EXACTLY uses the given size; AT_MOST uses 200dp capped by the limit, so wrap_content in
        // a 150dp space gives 150dp; UNSPECIFIED uses 200dp.
        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else {
            result = dimension;
            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(result, size);
            }
        }
        return result;
    }

    /**
     * The quadrant of the previous touch, numbered 4 for lower right, 3 for lower left, 2 for
     * upper left and 1 for upper right in screen coordinates. 0 means no quadrant and lets the
     * next touch land anywhere, subject to the lastAngle checks. lastAngle is the clamped angle
     * from the previous update.
     */
    private int lastQuadrant = 1;// 上一次点所在的象限
    private float lastAngle;

    private void updateCurrentAngle(float x, float y) {
        // The user's touch wins over a sweep that is still running.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // Screen y grows downward, so a negative deltaY means the touch is above the center.
        float deltaX = x - mCenterX;
        float deltaY = y - mCenterY;

        // 第一象限
        if ((deltaX >= 0 && deltaY <= 0) && (lastQuadrant != 3) && lastAngle > 0) {
            // Upper right. atan gives the angle from straight up toward the right, and adding 270
            // turns it into a clockwise screen angle. This quadrant is not entered coming from 3,
            // or while the last angle is 0 or below. Example with start 150: a touch 45 degrees
            // up-right gives 45 + 270 - 150 = 165.
            mCurrentAngle = ((int) Math.toDegrees(Math.atan(deltaX / (deltaY * -1))))
                    + 90 + 180 - mStartAngle;
            lastQuadrant = 1;
        }

        // 第二象限
        if ((deltaX <= 0 && deltaY <= 0) && lastQuadrant != 4) {
            // Upper left, measured up from the left direction and added to 180; it is not entered
            // coming from 4. A touch straight left gives 0 + 180 - 150 = 30.
            mCurrentAngle = ((int) Math.toDegrees(Math.atan((deltaY * -1) / (deltaX * -1))))
                    + 180 - mStartAngle;
            lastQuadrant = 2;
        }

        // 第三象限
        if ((deltaX <= 0 && deltaY >= 0)
                && (lastQuadrant != 4 && lastQuadrant != 1)) {
            // Lower left, measured from straight down toward the left plus 90; it is entered only
            // from 2, 3 or 0, so the thumb cannot jump across the bottom gap from the far end. A
            // touch at screen angle 160 gives 70 + 90 - 150 = 10, and straight down gives -60,
            // clamped to 0.
            mCurrentAngle = ((int) Math.toDegrees(Math.atan((deltaX * -1) / deltaY)))
                    + 270 - 180 - mStartAngle;
            lastQuadrant = 3;
        }

        // 第四象限
        if ((deltaX >= 0 && deltaY >= 0)
                && lastQuadrant != 2 && lastAngle < 359 && lastQuadrant != 3) {
            // Lower right, screen angle plus 360; it is entered only from 1, 4 or 0. The lastAngle
            // < 359 test only bites if mTotalAngle is at least 359, since the angle is clamped.
            // Screen angle 30 gives 30 + 360 - 150 = 240, the end of the default arc.
            mCurrentAngle = ((int) Math.toDegrees(Math.atan((deltaY / deltaX)))) + 180
                    + 180 - mStartAngle;
            lastQuadrant = 4;
        }

        // Touches in the gap past either end pin the thumb to that end. The int casts above have
        // already truncated the angle to whole degrees.
        if (mCurrentAngle > mTotalAngle) {
            mCurrentAngle = mTotalAngle;
        } else if (mCurrentAngle < 0) {
            mCurrentAngle = 0;
        }
        updateProgress();
        lastAngle = mCurrentAngle;
    }

    /**
     * True when the touch lies within the radius band from onSizeChanged, measured from the view
     * center.
     */
    private boolean isTouchArc(float x, float y) {
        double touchRadius = getTouchRadius(x, y);
        return touchRadius >= mMinValidateTouchArcRadius && touchRadius <= mMaxValidateTouchArcRadius;
    }


    private boolean isTouchPointer(float x, float y) {
        if (!mIsDrawDrag) {
            return false;
        }
        // The thumb's hit area is a circle of 1.5 thumb widths around its center, for example
        // 112.5px for a 75px thumb.
        PointF pointF = ChartUtils.calcArcEndPointXY(mCenterX, mCenterY, mRadius, mCurrentAngle, mStartAngle);
        double pointRadius = getPointRadius(pointF, x, y);
        double bitmapRadius = mDragBitmap.getWidth() * 1.5;
        return pointRadius <= bitmapRadius;
    }

    private boolean isTouchCirqueBg(float x, float y) {
        PointF pointF = ChartUtils.calcArcEndPointXY(mCenterX, mCenterY, mRadius, mCurrentAngle, mStartAngle);
        double pointRadius = getPointRadius(pointF, x, y);
        // The background hit is a circle as wide as the small background bitmap, centered on the
        // thumb position rather than on the view center.
        double bitmapRadius = mCircleBgSmallBitmap.getWidth();
        return pointRadius <= bitmapRadius;
    }

    private double getPointRadius(PointF pointF, float x, float y) {
        return Math.hypot(x - pointF.x, y - pointF.y);
    }

    private double getTouchRadius(float x, float y) {
        return Math.hypot(x - getWidth() / 2, y - getHeight() / 2);
    }

    public void setProgress(int progress) {
        // Animates or not according to mIsAnim, set by the attribute or setIsAnim.
        setProgress(progress, mIsAnim);
    }

    public void setProgress(int currentProgress, boolean ifAnim) {
        // Out-of-range values are clamped to the progress bounds and never rejected.
        if (currentProgress < mMinProgress) {
            currentProgress = mMinProgress;
        }
        if (currentProgress > mMaxProgress) {
            currentProgress = mMaxProgress;
        }
        mCurrentProgress = currentProgress;

        // The cast applies before the division, so this is float math; with range 0 to 100 and a
        // 240 sweep, progress 25 gives 60 degrees.
        float angle = (float) (currentProgress - mMinProgress) / (mMaxProgress - mMinProgress) * mTotalAngle;
        // Reversed mode measures from the other end, so 60 becomes 180.
        if (mIsStartEndRevert) {
            angle = mTotalAngle - angle;
        }
        // The drag guards start from where the thumb is put, so it can be dragged from there.
        float screenAngle = (mStartAngle + angle) % 360;
        // Seeds the drag guards with the quadrant the thumb will sit in: 150 + 60 = 210 gives
        // quadrant 2, so a drag that starts at the thumb passes the checks in updateCurrentAngle.
        lastQuadrant = screenAngle < 90 ? 4 : screenAngle < 180 ? 3 : screenAngle < 270 ? 2 : 1;
        lastAngle = angle;
        // mCurrentProgress and lastAngle already hold the target, so while animating only the
        // drawn angle moves.
        if (ifAnim) {
            startAnim(angle);
        } else {
            mCurrentAngle = angle;
            postInvalidate();
        }
    }

    public int getCurrentProgress() {
        return mCurrentProgress;
    }

    private ValueAnimator mAnimator;

    private void startAnim(float angle) {
        // Always sweeps from 0, the arc start, to the target over 1500 ms, not from the current
        // angle. A sweep still running is cancelled first.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // Each frame writes only mCurrentAngle and redraws; progress is not touched during the
        // sweep.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, angle);
        mAnimator = valueAnimator;
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.setDuration(1500);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                mCurrentAngle = (float) valueAnimator.getAnimatedValue();
                postInvalidate();
            }
        });
        valueAnimator.start();
    }

    /**
     * Read only by the one-argument setProgress.
     */
    public void setIsAnim(boolean isAnim) {
        this.mIsAnim = isAnim;
    }


    public void setProgressRange(int minProgress, int maxProgress) {
        // A bad range is only logged; the bounds are stored anyway. The angle is not recomputed,
        // so call setProgress afterwards to place the thumb for the new range.
        if (minProgress >= maxProgress) {
            try {
                throw new RuntimeException("progress range anomaly");
            } catch (Exception e) {
                e.printStackTrace();
                L.e("NATCCirqueProgressView", e.getMessage());
            }
        }
        mMinProgress = minProgress;
        mMaxProgress = maxProgress;
    }

    /**
     * onClick fires on release after a press near the background while the thumb is hidden;
     * onEmptyAreaClick fires on release after a press that hit neither the background nor the
     * thumb.
     */
    public interface OnCirqueClickListener {
        void onClick();

        void onEmptyAreaClick();
    }

    public void setOnCirqueClickListener(OnCirqueClickListener onCirqueClickListener) {
        mOnCirqueClickListener = onCirqueClickListener;
    }


    /**
     * onChangeBefore is asked on each ACTION_DOWN and returning false drops the whole gesture.
     * onChange reports every move of a thumb drag, and onChangeEnd reports the final progress on
     * release when no click callback fired.
     */
    public interface OnCirqueProgressChangeListener {
        //开始滑动前
        boolean onChangeBefore();

        //滑动过程中
        void onChange(int minProgress, int maxProgress, int progress);

        //结束滑动
        void onChangeEnd(int minProgress, int maxProgress, int progress);
    }


    public void setOnCirqueProgressChangeListener(OnCirqueProgressChangeListener onCirqueProgressChangeListener) {
        mOnCirqueProgressChangeListener = onCirqueProgressChangeListener;
    }

    /**
     * This is the inverse of the mapping in setProgress: angle divided by degrees per unit,
     * rounded, plus the minimum. With a 240 sweep over 0 to 100 that is 2.4 degrees per unit, so
     * 60 degrees gives 25.
     */
    private void updateProgress() {
        int sumProgress = mMaxProgress - mMinProgress;
        if (mIsStartEndRevert) {
            // In reversed mode 60 degrees gives (240 - 60) / 2.4 = 75.
            mCurrentProgress = Math.round((mTotalAngle - mCurrentAngle) / (mTotalAngle / sumProgress)) + mMinProgress;
        } else {
            mCurrentProgress = Math.round(mCurrentAngle / (mTotalAngle / sumProgress)) + mMinProgress;
        }
    }

    public void setTemperature(float temperature) {
        mTemperature = temperature;
        // 32767 is shown as "--". Other values are converted to text and passed through
        // stripTrailingZeros, and the result's length picks the font size in onDraw. Nothing is
        // redrawn here.
        if (mTemperature == 32767) {
            mTempText = "--";
        } else {
            mTempText = NumberFormatUtil.stripTrailingZeros(String.valueOf(temperature));
        }
    }

    /**
     * An empty or null value is drawn as "--"; no redraw is requested here.
     */
    public void setHumidityText(String humidityText) {
        mHumidityText = humidityText;
    }

    /**
     * Turning the thumb on or off also ends any drag in progress and redraws.
     */
    public void setEnableDrag(boolean isEnable) {
        mIsDrawDrag = isEnable;
        setTouchOnArc(false);
        invalidate();
    }

    /**
     * Clearing lastQuadrant lifts the quadrant guards for the next touch; the current angle is not
     * remapped to the new direction.
     */
    public void setIsStartEndRevert(boolean isStartEndRevert) {
        mIsStartEndRevert = isStartEndRevert;
        lastQuadrant = 0;
    }


    /**
     * Reapplies the stored color so the blue or red alpha bitmaps are swapped in or out; for grey
     * or transparent this turns the thumb off again.
     */
    public void setEnableCirqueAlpha(boolean isEnable) {
        mIsEnableAlpha = isEnable;
        setCirqueColor(mCurrentIndex);
    }

    /**
     * After this the next touch is not blocked by the previous quadrant, only by the lastAngle
     * checks in updateCurrentAngle.
     */
    public void resetLastQuadrant() {
        lastQuadrant = 0;
    }
}
