/*
 * Draws the strip of bookshelf columns for a library location, numbering each one and marking the
 * current column in blue with a translucent overlay. All positions are given on a virtual 1200 by
 * 900 canvas and scaled to the view's real size by getPixSizeW and getPixSizeH. Up to four columns
 * are drawn side by side; with more, five slots show the first two, one middle column and the last
 * two, and "..." marks the gaps.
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
import android.view.View;

import mmm.slpck.gyeongin.R;
import mmm.slpck.gyeongin.util.CLog;

public class LibraryColumnView extends View {

	private Context		context;
	private Bitmap		imgColumn;
	private Paint		paint     = new Paint();
	private Paint		fontPaint = new Paint();
	
	/**
	 * Virtual canvas size that every drawing coordinate in this class is scaled from.
	 */
	private final float MAX_WIDTH = 1200;
	private final float MAX_HEIGH = 900;

	private int			totalColumn	= -1;
	private int			curColumn	= 0;


	public LibraryColumnView(Context context) {
		super(context);
		init(context);
	}


	public LibraryColumnView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}


	public LibraryColumnView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}


	private void init(Context context) {
		this.context = context;
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The column image is decoded once per view; if decoding yields null, drawImage skips it
		// and only the labels and overlay are drawn.
		imgColumn = BitmapFactory.decodeResource(getResources(), R.drawable.column6, options);
	}

	
	/**
	 * Values are zero-based and only stored here, so they appear on the next draw pass; while
	 * totalColumn stays -1 onDraw paints just the white background.
	 */
	public void setColumnData(int totalColumn, int curColumn) {
		this.totalColumn = totalColumn;
		this.curColumn = curColumn;
	}
	

	@Override
	protected void dispatchDraw(Canvas canvas) {
		CLog.error("####### dispatchDraw");
	}

	
	@Override
	protected void onDraw(Canvas canvas) {
		paint.setColor(Color.WHITE);
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		
		if(totalColumn >= 0) {
			fontPaint.setAntiAlias(true);
			fontPaint.setTextAlign(Paint.Align.CENTER);
			fontPaint.setTextSize(getPixSizeH(60));
			
			//전체 기둥 수가 4개 보다 많으면 처음 2개, 가운데 1개(현재 기둥), 마지막 2개를 보여준다.
			if(totalColumn > 4) {
				int column;
				// Slots 0 and 1 show the first two columns, slot 2 the middle one and slots 3 and
				// 4 the last two, e.g. 10 columns with current 5 give labels 1, 2, 6, 9, 10.
				for(int i = 0; i < 5; i++) {
					
					if(i == 2) {
						// When the current column is among the first three or the last two, it
						// already has a slot, so the middle slot falls back to column 2, the
						// third.
						if(curColumn <= 2 || curColumn >= totalColumn-2) {
							column = i;
						} else { 
							column = curColumn;
						}
						
						if(totalColumn > 5) {
							//생략된 기둥이 있는 쪽에 ... 기호를 표시한다.
							fontPaint.setColor(0xffa3a3a3);
							// Slot 2 spans virtual x 500 to 700, so "..." at 700 marks a gap on
							// its right and at 500 a gap on its left; with current column 7 of 10,
							// the skipped columns 2 to 6 sit on the left.
							if(column == 2) {
								drawString(canvas, "...", 700, 40, fontPaint);
							} else if(column == totalColumn-3) {
								drawString(canvas, "...", 500, 40, fontPaint);
							} else {
								drawString(canvas, "...", 700, 40, fontPaint);
								drawString(canvas, "...", 500, 40, fontPaint);
							}
						} 
						
					} else {
						if(i > 2) {
							// Slot 3 maps to totalColumn - 2 and slot 4 to totalColumn - 1, e.g.
							// columns 8 and 9 out of 10.
							column = totalColumn - (5-i);
						} else {
							column = i;
						}
					}
					
					if(curColumn == column) {
						fontPaint.setColor(0xff1565c0);
					} else {
						fontPaint.setColor(0xffa3a3a3);
					}
					
					// Labels are one-based while column indexes are zero-based.
					String column_string = column+1 + "" ;
					drawString(canvas, column_string, 100+i*200+100, 50, fontPaint);
					drawImage(canvas, imgColumn, 100+i*200, 100, 200, 800, paint);
					if(curColumn == column) {
						fillRect(canvas, 100+i*200, 100, 200, 800, paint);
					}
					
				}
				
			} else {
				// With four or fewer columns each gets a 250-wide slot starting at x 100, so four
				// columns end at 1100, the same right edge as the five 200-wide slots.
				for(int i = 0; i < totalColumn; i++) {
					if(curColumn == i) {
						fontPaint.setColor(0xff1565c0);
					} else {
						fontPaint.setColor(0xffa3a3a3);
					}
					
					String column_string = i+1 + "" ;
					drawString(canvas, column_string, 100+i*250+125, 50, fontPaint);
					drawImage(canvas, imgColumn, 100+i*250, 100, 250, 800, paint);
					if(curColumn == i) {
						fillRect(canvas, 100+i*250, 100, 250, 800, paint);
					}
				}
			}
			
		}
		

	}
	
	
	private void fillRect(Canvas canvas, float x, float y, float w, float h, Paint paint) {
		paint.setColor(0x5000c6ff);
		canvas.drawRect(getPixSizeW(x), getPixSizeH(y), getPixSizeW(x + w), getPixSizeH(y + h), paint);
		// The paint is shared with drawImage, so the columns drawn after this one stay opaque.
		paint.setAlpha(0xff);
	}
	
	
	private void drawString(Canvas canvas, String string, float x, float y, Paint paint) {
		canvas.drawText(string, getPixSizeW(x), getPixSizeH(y), paint);
	}

	
	private void drawImage(Canvas canvas, Bitmap bitmap, float x, float y,float width, float height, Paint paint) {
		if(bitmap == null) return;
			
		canvas.drawBitmap(bitmap, null, new RectF(getPixSizeW(x), getPixSizeH(y), getPixSizeW(x + width), getPixSizeH(y + height)), paint);
	}
	

	/**
	 * The virtual coordinate is multiplied by the view-to-1200 ratio, e.g. in a 600-pixel-wide
	 * view x 300 becomes 150.
	 */
	private float getPixSizeW(float pixel) {
		if(pixel == 0) return 0;

		float ratio = getWidth() / MAX_WIDTH;

		return pixel * ratio;
	}
	

	private float getPixSizeH(float pixel) {
		if(pixel == 0) return 0;

		float ratio = getHeight() / MAX_HEIGH;

		return pixel * ratio;
	}
	
	
}
