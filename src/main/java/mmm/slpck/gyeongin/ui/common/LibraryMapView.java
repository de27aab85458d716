/*
 * Draws a floor-map bitmap centred in the view with one red shelf rectangle over it, and lets the
 * user pan with one finger and pinch-zoom between 1x and 3x. All sizes go through getPixSize,
 * which fits the 1500-wide map to the view, and getScalSize, which multiplies that by scaleFactor,
 * so the background and the shelf share one origin and scale. Touch input changes moveX, moveY and
 * scaleFactor and calls invalidate. onDraw first runs varify to clamp the pan offset to the
 * current zoom, then paints. isScaled is set when a pinch starts and cleared on the next
 * ACTION_DOWN, so panning pauses for the rest of a pinch gesture.
 */
package mmm.slpck.gyeongin.ui.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.util.CLog;
import mmm.slpck.gyeongin.util.FloorUtil;

public class LibraryMapView extends View {

    private Context         context;
    private Paint           paint = new Paint();

    /**
     * Logical map size that the shelf coordinates are placed in; drawBg stretches the bitmap to
     * these proportions whatever its pixel size.
     */
    private final float     IMG_WIDTH  = 1500;
    private final float     IMG_HEIGHT =  842;
    private Bitmap          imgBg;

    private ScaleGestureDetector scaleGesture;

    private boolean         isScaled   = false;
    /**
     * Zoom multiplier, kept between 1 and 3 by onScale; 1 means the map exactly fits the view.
     */
    private float           scaleFactor = 1F;
    /**
     * Pan offset in screen pixels from the centred position, limited by varify before each draw.
     */
    private float       moveX     = 0F;
    private float       moveY     = 0F;

    /**
     * Reference size that getPixSize divides the view size by.
     */
    private final float     MAX_WIDTH  = 1500;
    private final float     MAX_HEIGH  =  854;

    public LibraryMapView(Context context) {
        super(context);
        init(context);
    }

    public LibraryMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LibraryMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        BitmapFactory.Options options = new BitmapFactory.Options();
        imgBg = BitmapFactory.decodeResource(getResources(), R.drawable.floor_2, options);

        scaleGesture = new ScaleGestureDetector(context, new MyScaleGesture());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        CLog.error("####### dispatchDraw");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Clamp before drawing, since zooming out shrinks the allowed pan range and the old offset
        // could otherwise push the map past its edge.
        varify();

        paint.setColor(Color.WHITE);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);

        drawBg(canvas, imgBg, IMG_WIDTH, IMG_HEIGHT, paint);
        drawBookShelf(canvas, FloorUtil.getBookShelfX(65), FloorUtil.getBookShelfY(65), FloorUtil.getBookShelfW(65), FloorUtil.getBookShelfH(65), paint);
    }

    private void drawBookShelf(Canvas canvas, float x, float y, float w, float h, Paint paint) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.RED);

        // Top-left of the drawn map is the view centre minus half the scaled map size, plus the
        // pan offset, which is the same rectangle drawBg uses.
        float fx = getWidth() >> 1;
        float fy = getHeight() >> 1;

        fx -= getScalSize(IMG_WIDTH / 2);
        fy -= getScalSize(IMG_HEIGHT / 2);

        fx += moveX;
        fy += moveY;

        // Shelf corners are map coordinates scaled the same way as the map, so the box stays on
        // its spot while zooming and panning.
        canvas.drawRect(fx+getScalSize(x),fy+getScalSize(y), fx+getScalSize(x+w), fy+getScalSize(y+h), paint);
    }

    private void drawBg(Canvas canvas, Bitmap bitmap, float w, float h, Paint paint) {
        if (bitmap == null) {
            return;
        }

        float fx = getWidth() >> 1;
        float fy = getHeight() >> 1;

        fx += moveX;
        fy += moveY;

        // Rectangle centred on the panned centre; with a null source rect the whole bitmap is
        // stretched into it.
        RectF rectF = new RectF((fx-getScalSize(w/2)), (fy-getScalSize(h/2)), (fx+getScalSize(w/2)), (fy+getScalSize(h/2)));
        canvas.drawBitmap(bitmap, null, rectF, paint);
    }

    /**
     * Converts a map length to pixels so the whole map fits the view. Example: a 1000x1000 view
     * has aspect 1.0, below 1500/842 ≈ 1.78, so the width ratio 1000/1500 is used and 1500 becomes
     * 1000 px; a wider view uses height/854 instead. Zero returns 0 at once.
     */
    private float getPixSize(float size) {
        if (size == 0) return 0;

        float result = size;
        float wRatio = (float) getWidth() / MAX_WIDTH;
        float hRatio = (float) getHeight() / MAX_HEIGH;

        // 화면이 이미지보다 가로로 넓으면 세로 기준, 아니면 가로 기준으로 맞춘다.
        boolean isWidthFocus = ((float) getWidth() / (float) getHeight()) > (IMG_WIDTH / IMG_HEIGHT);

        result *= isWidthFocus ? hRatio : wRatio;

        return result;
    }

    private float getScalSize(float size) {
        return getPixSize(size) * scaleFactor;
    }

    /**
     * Limits the pan to half the extra size the zoom adds. Example: a fitted width of 1000 px at
     * scaleFactor 2 becomes 2000 px, so moveX stays within ±500; at scaleFactor 1 the limit is 0
     * and the map cannot move.
     */
    private void varify() {
        if (moveX > (getScalSize(IMG_WIDTH)-getPixSize(IMG_WIDTH))/2) {
            moveX = (getScalSize(IMG_WIDTH)-getPixSize(IMG_WIDTH))/2;
        } else if (moveX < -((getScalSize(IMG_WIDTH)-getPixSize(IMG_WIDTH))/2)) {
            moveX = -((getScalSize(IMG_WIDTH)-getPixSize(IMG_WIDTH))/2);
        }

        if (moveY > (getScalSize(IMG_HEIGHT)-getPixSize(IMG_HEIGHT))/2) {
            moveY = (getScalSize(IMG_HEIGHT)-getPixSize(IMG_HEIGHT))/2;
        } else if (moveY < -((getScalSize(IMG_HEIGHT)-getPixSize(IMG_HEIGHT))/2)) {
            moveY = -((getScalSize(IMG_HEIGHT)-getPixSize(IMG_HEIGHT))/2);
        }
    }

    private float prevX = 0f;
    private float prevY = 0f;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int eventAction = event.getAction();

        float clickX = event.getX();
        float clickY = event.getY();

        switch (eventAction) {
            case MotionEvent.ACTION_DOWN:
                // A new touch clears the pinch flag so single-finger panning works again.
                isScaled = false;

                prevX = clickX;
                prevY = clickY;
                break;

            case MotionEvent.ACTION_MOVE:
                if (isScaled) {
                    break;
                }

                // Adds only the finger movement since the last event, because prevX and prevY are
                // updated right after.
                moveX += clickX - prevX;
                moveY += clickY - prevY;

                prevX = clickX;
                prevY = clickY;

                invalidate();
                break;
        }

        // The detector is fed every event, including ones already used for panning, so it can
        // start a pinch when a second finger lands.
        scaleGesture.onTouchEvent(event);

        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * 손가락 제스쳐를 진행해주는 클래스
     */
    public class MyScaleGesture extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Multiplying lets the zoom build up over the gesture; for example 2.5 × 1.5 = 3.75,
            // which the next line clamps to 3.
            scaleFactor *= detector.getScaleFactor();

            // 화면의 배율은 1배에서 3배 사이로 제한한다.
            scaleFactor = Math.max(1f, Math.min(scaleFactor, 3.0f));

            invalidate();
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Stops ACTION_MOVE panning until the next ACTION_DOWN, so pinching fingers do not
            // also drag the map.
            isScaled = true;

            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {

        }
    }

}
