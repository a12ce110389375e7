/*
 * Draws a six-pixel blue border around a rectangle given by setXY on a SurfaceView. Each draw()
 * call erodes the border one step, clockwise from the top edge, over a screen-sized background
 * bitmap. surfaceCreated scales that bitmap to the view and paints it. setXY resets the erosion
 * state and makes the next draw() repaint the whole surface; after that, each draw() locks only
 * the frame region, restores the background there and repaints what remains of the border.
 * clearDraw stops border drawing, so later draw() calls only restore the background.
 */
package com.belmeto.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.pack.Function;
import com.belmeto.poker.R;

public class CoperationCountDown extends SurfaceView implements  SurfaceHolder.Callback{
	private final static String Tag="CoperationCountDown";
	
	private Bitmap bg = null;
	
	private SurfaceHolder mHolder = null;
	private Paint paint = null;
	private int screenH;
	private int screenW;
	/**
	 * wtop, hright, wbottom and hleft count the pixels already removed from the top, right, bottom
	 * and left edges.
	 */
	private int X,Y,H,W,wtop,wbottom,hleft,hright;//X视为visiblefarme的x,Y视为y，W视为visibleframe的宽，H为visibleframe的高
	/**
	 * These are the start angles of the top-right, bottom-right, bottom-left and top-left corner
	 * wedges; sweepAngle narrows only the last of them.
	 */
	private float angle1,angle2,angle3,angle4,sweepAngle;
	/**
	 * This is the border thickness in pixels and the radius of each corner wedge; the locked dirty
	 * rectangle is widened by it on every side.
	 */
	private final int StrokeWidth=6;
	/**
	 * clearDraw sets flag to stop border drawing; drawall asks the next draw() for a full-surface
	 * repaint.
	 */
	private boolean flag,drawall;
	private final static int space=1;
	/**
	 * A corner wedge advances this many degrees per call; it divides 90, so each corner takes six
	 * calls and the exact == tests on the angles are reached.
	 */
	private final static int range=15;
	
	public CoperationCountDown(Context context,AttributeSet attrs){
		super(context,attrs);
		bg = BitmapFactory.decodeResource(getResources(), R.drawable.game_bg);
		Log.e(Tag,bg.getWidth()+"==="+bg.getHeight());
		mHolder=getHolder();
		mHolder.addCallback(this);
		paint=new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.BLUE);
		paint.setStrokeWidth(0);
		
	}
	/**
	 * Sets the full border: no edge pixels are removed, each corner wedge is at its starting
	 * quarter, and the last wedge sweeps a full 90 degrees.
	 */
	private void restore(){
		
		wtop=0;
		wbottom=0;
		hleft=0;
		hright=0;
		angle1=270;
		angle2=0;
		angle3=90;
		angle4=180;
		sweepAngle=90;
		
	}
	/**
	 * Only sets flag; the border disappears on the next draw(), which still restores the
	 * background inside the frame region.
	 */
	public void clearDraw(){
		flag=true;
	}
	public void setXY(int x,int y,int h,int w){//X视为visiblefarme的x,Y视为y，W视为visibleframe的宽，H为visibleframe的高
		X=x;
		Y=y;
		H=h;
		W=w;
		// The order matters: restore resets the counters, flag=false turns the border back on, and
		// drawall makes the next draw() repaint the full background first, which wipes a border
		// drawn earlier at another position.
		restore();
		flag=false;
		drawall=true;
	}
	public void setPaintColor(int color){
		paint.setColor(color);
	}
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.e(Tag,"surfaceCreated");
		screenH=getHeight();
		screenW=getWidth();
		Log.e(Tag,screenW+"==="+screenH);
		// surfaceDestroyed recycles the background, so a surface created again decodes it anew.
		if (bg == null) {
			bg = BitmapFactory.decodeResource(getResources(), R.drawable.game_bg);
		}
		// Scales the background to the view size so its pixels line up one-to-one with surface
		// pixels; the partial redraw in draw() relies on this when it copies the same rectangle
		// from the bitmap to the canvas.
		if (( screenW!=bg.getWidth()) || (screenH!=bg.getHeight()))
		{
			bg=Function.zoomBitmap(bg, screenW, screenH);
			Log.e(Tag,bg.getWidth()+"==="+bg.getHeight());
		}
		
		// Paints the scaled background at once, so the surface shows it before any draw() call.
		Canvas canvas =mHolder.lockCanvas();
		canvas.drawBitmap(bg, new Rect(0,0,bg.getWidth(),bg.getHeight()),new Rect(0,0,screenW,screenH),paint);
		mHolder.unlockCanvasAndPost(canvas);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		Log.e(Tag,"surfaceChanged");
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.e(Tag,"surfaceDestroyed");
		bg.recycle();
		bg=null;
	}
	/**
	 * Renders one animation step and returns false only when the canvas cannot be locked,
	 * otherwise true. The border takes 2W + 2H + 24 calls to run out; for example, W=100 and H=50
	 * give 324 calls, and the 325th draws only background.
	 */
	public boolean draw(){
			boolean ret=true;
			Canvas canvas;
			// For a full repaint after setXY, the whole surface is locked and drawall is cleared,
			// so later calls take the partial path.
			if (drawall){
				canvas = mHolder.lockCanvas();
				if(canvas== null||mHolder==null)
				{
					Log.e("gv", "return");
					return false;
				}
				drawall=false;
				if(bg!=null)
				{
				
					canvas.drawBitmap(bg,new Rect(0,0,bg.getWidth(),bg.getHeight()),new Rect(0,0,screenW,screenH),paint);
				}
			}else
			{
				// Only the frame plus the stroke margin is locked; for example, X=10, Y=20, W=100
				// and H=50 lock (4,14) to (116,76).
				canvas = mHolder.lockCanvas(new Rect(X - StrokeWidth, Y - StrokeWidth, X + W +StrokeWidth, Y + H+ StrokeWidth));
				if(canvas== null||mHolder==null)
				{
					Log.e("gv", "return");
					return false;
				}
				if(bg!=null)
				{
				
					// Copies the same rectangle from the background to erase the previous step's
					// border before redrawing.
					canvas.drawBitmap(bg,new Rect(X - StrokeWidth, Y - StrokeWidth, X + W +StrokeWidth, Y + H+ StrokeWidth),new Rect(X - StrokeWidth, Y - StrokeWidth, X + W +StrokeWidth, Y + H+ StrokeWidth),null);
				}
			}
			
			// Phase 1: the top bar shrinks from its left end one pixel per call while the other
			// edges and corners are drawn whole.
			if(!flag&&wtop<W){
				canvas.drawRect(new Rect(X+wtop,Y-StrokeWidth,X+W,Y), paint);
				canvas.drawArc(new RectF(X+W-StrokeWidth, Y-StrokeWidth, X+W+StrokeWidth,Y+StrokeWidth), angle1, 90, true, paint);
				canvas.drawRect(new Rect(X+W,Y+hright,X+W+StrokeWidth,Y+H), paint);
				canvas.drawArc(new RectF(X+W-StrokeWidth,Y+H-StrokeWidth,X+W+StrokeWidth,Y+H+StrokeWidth), angle2, 90, true, paint);
				canvas.drawRect(new Rect(X,Y+H,X+W-wbottom,Y+H+StrokeWidth), paint);
				canvas.drawArc(new RectF(X-StrokeWidth,Y+H-StrokeWidth,X+StrokeWidth,Y+H+StrokeWidth), angle3, 90, true, paint);
				canvas.drawRect(new Rect(X-StrokeWidth,Y,X,Y+H-hleft), paint);
				canvas.drawArc(new RectF(X-StrokeWidth, Y-StrokeWidth, X+StrokeWidth,Y+StrokeWidth), angle4, 90, true, paint);
				wtop++;
			}
			else if(!flag&&wtop>=W){
				// Phase 2: the top-right wedge's start angle advances 15 degrees per call, from
				// 270 until it reaches 360.
				if(angle1<360){
					canvas.drawArc(new RectF(X+W-StrokeWidth, Y-StrokeWidth, X+W+StrokeWidth,Y+StrokeWidth), angle1, 90, true, paint);
					canvas.drawRect(new Rect(X+W,Y+hright,X+W+StrokeWidth,Y+H), paint);
					canvas.drawArc(new RectF(X+W-StrokeWidth,Y+H-StrokeWidth,X+W+StrokeWidth,Y+H+StrokeWidth), angle2, 90, true, paint);
					canvas.drawRect(new Rect(X,Y+H,X+W-wbottom,Y+H+StrokeWidth), paint);
					canvas.drawArc(new RectF(X-StrokeWidth,Y+H-StrokeWidth,X+StrokeWidth,Y+H+StrokeWidth), angle3, 90, true, paint);
					canvas.drawRect(new Rect(X-StrokeWidth,Y,X,Y+H-hleft), paint);
					canvas.drawArc(new RectF(X-StrokeWidth, Y-StrokeWidth, X+StrokeWidth,Y+StrokeWidth), angle4, 90, true, paint);
					angle1+=range;
				}
				else if(angle1==360){
					
					// Phase 3: the right bar shrinks from its top end.
					if(hright<H){
						canvas.drawRect(new Rect(X+W,Y+hright,X+W+StrokeWidth,Y+H), paint);
						canvas.drawArc(new RectF(X+W-StrokeWidth,Y+H-StrokeWidth,X+W+StrokeWidth,Y+H+StrokeWidth), angle2, 90, true, paint);
						canvas.drawRect(new Rect(X,Y+H,X+W-wbottom,Y+H+StrokeWidth), paint);
						canvas.drawArc(new RectF(X-StrokeWidth,Y+H-StrokeWidth,X+StrokeWidth,Y+H+StrokeWidth), angle3, 90, true, paint);
						canvas.drawRect(new Rect(X-StrokeWidth,Y,X,Y+H-hleft), paint);
						canvas.drawArc(new RectF(X-StrokeWidth, Y-StrokeWidth, X+StrokeWidth,Y+StrokeWidth), angle4, 90, true, paint);
						hright++;
					}
					else if(hright>=H){
						
						// Phase 4: the bottom-right wedge advances from 0 to 90 degrees.
						if(angle2<90){
							canvas.drawArc(new RectF(X+W-StrokeWidth,Y+H-StrokeWidth,X+W+StrokeWidth,Y+H+StrokeWidth), angle2, 90, true, paint);
							canvas.drawRect(new Rect(X,Y+H,X+W-wbottom,Y+H+StrokeWidth), paint);
							canvas.drawArc(new RectF(X-StrokeWidth,Y+H-StrokeWidth,X+StrokeWidth,Y+H+StrokeWidth), angle3, 90, true, paint);
							canvas.drawRect(new Rect(X-StrokeWidth,Y,X,Y+H-hleft), paint);
							canvas.drawArc(new RectF(X-StrokeWidth, Y-StrokeWidth, X+StrokeWidth,Y+StrokeWidth), angle4, 90, true, paint);
							angle2+=range;
						}
						else if(angle2==90){
							// Phase 5: the bottom bar shrinks from its right end.
							if(wbottom<W){
								canvas.drawRect(new Rect(X,Y+H,X+W-wbottom,Y+H+StrokeWidth), paint);
								canvas.drawArc(new RectF(X-StrokeWidth,Y+H-StrokeWidth,X+StrokeWidth,Y+H+StrokeWidth), angle3, 90, true, paint);
								canvas.drawRect(new Rect(X-StrokeWidth,Y,X,Y+H-hleft), paint);
								canvas.drawArc(new RectF(X-StrokeWidth, Y-StrokeWidth, X+StrokeWidth,Y+StrokeWidth), angle4, 90, true, paint);
								wbottom++;
							}
							else if(wbottom>=W){
								// Phase 6: the bottom-left wedge advances from 90 to 180 degrees.
								if(angle3<180){
									canvas.drawArc(new RectF(X-StrokeWidth,Y+H-StrokeWidth,X+StrokeWidth,Y+H+StrokeWidth), angle3, 90, true, paint);
									canvas.drawRect(new Rect(X-StrokeWidth,Y,X,Y+H-hleft), paint);
									canvas.drawArc(new RectF(X-StrokeWidth, Y-StrokeWidth, X+StrokeWidth,Y+StrokeWidth), angle4, 90, true, paint);
									angle3+=range;
								}
								else if(angle3==180){
									// Phase 7: the left bar shrinks from its bottom end.
									if(hleft<H){
										canvas.drawRect(new Rect(X-StrokeWidth,Y,X,Y+H-hleft), paint);
										canvas.drawArc(new RectF(X-StrokeWidth, Y-StrokeWidth, X+StrokeWidth,Y+StrokeWidth), angle4, 90, true, paint);
										hleft++;
									}
									else if(hleft>=H){
										// Last phase: the top-left wedge both advances and narrows
										// through 90, 75 and on down to 15 degrees, so after six
										// calls nothing is drawn and later calls only restore the
										// background.
										if(angle4<270){
											canvas.drawArc(new RectF(X-StrokeWidth, Y-StrokeWidth, X+StrokeWidth,Y+StrokeWidth), angle4, sweepAngle, true, paint);
											sweepAngle-=range;
											angle4+=range;
										}
									}
								}
							}
						}
					}
				}
			}
			mHolder.unlockCanvasAndPost(canvas);
			return ret;
	}

}
