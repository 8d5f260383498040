/*
 * Draws line segments on a surface, lets the user tap up to two of them, and reports where the two
 * selected lines cross. Line coordinates are in a source space multiplied by suX and suY for
 * drawing and hit tests, while reported points stay unscaled. drawLines(List) loads the lines and
 * clears the selection; each touch then toggles nearby lines and calls drawLines(), which finds
 * the crossing, tests it against getFrameRect and passes it, or null, to the listener. Each draw
 * locks the canvas, clears, paints and posts; lists, canvas and holder are static and shared.
 */
package com.ad.adas.adasaid.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ad.adas.adasaid.R;
import com.ad.adas.adasaid.listener.OnFocusPointListener;
import com.ad.adas.adasaid.model.MyLine;
import com.ad.adas.adasaid.model.Point;

import java.util.ArrayList;
import java.util.List;

public class DrawAndGuessView extends SurfaceView implements SurfaceHolder.Callback{

    /**
     * A touch hits a line when its perpendicular distance to it, in view pixels, is under this
     * value.
     */
    private static final int TOUCH_LINE_SIZE = 20;
    private static final int SPACE = 2;
    /**
     * Both line colours are overwritten with R.color.main in the constructor, so these initial
     * values only hold until the first view is built.
     */
    private static int LINE_COLOR =  0x5000ff00;
    private static int LINE_COLOR_ff =  0xff00ff00;
    private static final int SELECT_LINE_COLOR =  0x50ff0000;
    private static final int SELECT_LINE_COLOR_ff =  0xffff0000;
    private static final int CHECK_POINT_COLOR =  0xffff0000;
    /**
     * Half the arm length of the cross marking a point, so each arm spans 24 units.
     */
    private static final int CHECK_POINT_SIZE = 12;
    private static final int CHECK_POINT_WIDTH = 2;
    private static final int FRAMERECT_COLOR =  0xffff0000;
    private static final int FRAMERECT_BORDERWIDTH =  3;
    /**
     * Inset of the frame from the edges given by framerect_width and framerect_height.
     */
    private static final int FRAMERECT_RATIO =  1;

    private Paint p = new Paint();
    /**
     * Static, so building a second view replaces the canvas, holder and lists used by the first.
     */
    private static Canvas canvas;
    private static SurfaceHolder holder;
    private static ArrayList<MyLine> selectedLines ;
    private static ArrayList<MyLine> lines ;
    private Rect frameRect ;
    /**
     * suX and suY scale source coordinates to view pixels; framerect_width and framerect_height
     * size the frame built by getFrameRect.
     */
    private float suX =1f,suY=1f,framerect_width,framerect_height;

    /**
     * error makes drawLines() outline the frame; ischeck records whether the last crossing fell
     * inside it.
     */
    private boolean error = false,ischeck = false;

    private OnFocusPointListener onFocusPointListener ;

    private boolean isOnTouch =true;

    public DrawAndGuessView(Context context, AttributeSet attributeSet){
        super(context, attributeSet);
        LINE_COLOR=getResources().getColor(R.color.main);
        LINE_COLOR_ff=getResources().getColor(R.color.main);
        p.setColor(LINE_COLOR);
        p.setTextSize(10f);
        p.setStrokeWidth(1f);
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.FILL_AND_STROKE);
        holder = getHolder();
        canvas = holder.lockCanvas();
        holder.addCallback(this);
        selectedLines = new ArrayList<MyLine>();
        lines = new ArrayList<MyLine>();
    }

    public void draw(MyLine mypoint, Canvas canvas,int[] shaders){
        draw(mypoint, canvas, shaders,2);
    }

    /**
     * Fills a thin triangle from the start point to the end point widened by one pixel either
     * side, shaded by a gradient over the shaders colours along the line; at unit scale,
     * (10,20)-(30,40) gives corners (10,20), (29,40) and (31,40).
     */
    public void draw(MyLine mypoint, Canvas canvas,int[] shaders,int width){
        Path path = new Path();
        path.moveTo(mypoint.getStartPoint().getX()*suX,mypoint.getStartPoint().getY()*suY);

        path.lineTo(mypoint.getEndPoint().getX()*suX-1,mypoint.getEndPoint().getY()*suY);
        path.lineTo(mypoint.getEndPoint().getX()*suX+1,mypoint.getEndPoint().getY()*suY);
        path.close();
        p.setColor(shaders[1]);
        p.setStrokeWidth(width);
        Shader shader = new LinearGradient(mypoint.getStartPoint().getX()*suX,mypoint.getStartPoint().getY()*suY,mypoint.getEndPoint().getX()*suX,mypoint.getEndPoint().getY()*suY, shaders,null,Shader.TileMode.REPEAT);
        p.setShader(shader);
        canvas.drawPath(path, p);
    }
    /**
     * Plain two-pixel straight segment in one colour, scaled like draw.
     */
    public void drawLine(MyLine mypoint, Canvas canvas,int shaders){

        p.setColor(shaders);
        p.setStrokeWidth(2);
        canvas.drawLine(mypoint.getStartPoint().getX()*suX,mypoint.getStartPoint().getY()*suY,mypoint.getEndPoint().getX()*suX,mypoint.getEndPoint().getY()*suY, p);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        isOnTouch=enabled;
    }

    /**
     * Clears the surface, outlines a fixed rectangle scaled by suX and suY, and draws the given
     * line, if any, in yellow at width 4; with suX = 2 and suY = 1.5 the rectangle becomes
     * (0,150)-(1280,420). Nothing is drawn when no canvas can be locked.
     */
    public void drawEqualHgithLine(MyLine myLine){

        error = false;
        canvas = holder.lockCanvas();
        if (canvas != null) {
            Paint paint = new Paint();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawPaint(paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            invalidate();
            int[] dbws =new int[]{0,100,640,280};

            frameRect =new Rect((int)(dbws[0]*suX),(int)(dbws[1]*suY),(int)(dbws[2]*suX),(int)(dbws[3]*suY));
            drawRect(FRAMERECT_COLOR);
            if(myLine!=null)
                draw(myLine, canvas, new int[]{0xffffff00, 0xffffff00},4);
            getHolder().unlockCanvasAndPost(canvas);
        }
    }

    /**
     * Replaces the line set, clears the selection and redraws every line unselected; the listener,
     * if set, is told there is no point even when no canvas could be locked.
     */
    public void drawLines(List<MyLine> mpList){
        selectedLines.clear();
        error = false;
        canvas = holder.lockCanvas();
        if (canvas != null) {
            Paint paint = new Paint();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawPaint(paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            invalidate();

            if(mpList!=null) {
                // The cast keeps the caller's list object, so the argument must be an ArrayList
                // and later changes to it show up here.
                lines = (ArrayList<MyLine>) mpList;

                for (MyLine mypoint : lines) {
                    draw(mypoint, canvas, new int[]{LINE_COLOR, LINE_COLOR_ff});
                }
            }

            getHolder().unlockCanvasAndPost(canvas);
        }

        if(onFocusPointListener!=null){
            setCheck(false);
            onFocusPointListener.onFocusPointListener(null);
        }
    }

    /**
     * Draws onto the static canvas, so it only works between a lockCanvas and its
     * unlockCanvasAndPost.
     */
    private void drawRect(int strokeColor){
        Paint p = new Paint();
        //设置空心
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(FRAMERECT_BORDERWIDTH);
        p.setColor(strokeColor);
        if(canvas!=null&& frameRect !=null)
            canvas.drawRect(frameRect,p);
    }


    /**
     * dbws holds left, top, right and bottom in source units; the frame is replaced and drawn on a
     * cleared surface.
     */
    public void drawRectFace(int strokeColor,int[] dbws){


        canvas = holder.lockCanvas();
        if (canvas != null) {
            Paint paint = new Paint();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawPaint(paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            invalidate();
        }



        frameRect =new Rect((int)(dbws[0]*suX),(int)(dbws[1]*suY),(int)(dbws[2]*suX),(int)(dbws[3]*suY));
        drawRect(strokeColor);
        if (canvas != null)
            getHolder().unlockCanvasAndPost(canvas);
    }

    /**
     * x and y are source units, scaled by drawLine, and the cross replaces whatever was drawn
     * before.
     */
    public void drawPoint(int color,int x,int y){
        canvas = holder.lockCanvas();
        // Nothing is drawn before the surface exists or after it is gone.
        if (canvas == null)
            return;
        if (canvas != null) {
            Paint paint = new Paint();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawPaint(paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            invalidate();
        }
        drawLine(new MyLine(new Point(x-CHECK_POINT_SIZE,y), new Point(x+CHECK_POINT_SIZE,y)), canvas, color);
        drawLine(new MyLine(new Point(x,y-CHECK_POINT_SIZE), new Point(x,y+CHECK_POINT_SIZE)), canvas, color);

        getHolder().unlockCanvasAndPost(canvas);
    }


    /**
     * Redraws after the selection changes. With two selected lines it computes their crossing,
     * marks it valid when inside the frame, and draws the selected lines from the crossing to
     * their end points with a cross; otherwise it draws the selected lines whole plus the
     * unselected ones. The listener gets the crossing or null and is called without a null check,
     * so setOnFocusPointListener must run before any touch.
     */
    public void drawLines( ){

        canvas = holder.lockCanvas();
        if (canvas != null) {
            Paint paint = new Paint();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawPaint(paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            invalidate();

            if (!selectedLines.isEmpty()){

                if(selectedLines.size()>=2) {
                    MyLine left = selectedLines.get(0);
                    MyLine right = selectedLines.get(1);
                    // A vertical or horizontal line is shifted by one pixel so calculateX and
                    // calculateY never divide by zero. This mutates the stored start point
                    // permanently.
                    if (left.getStartPoint().getX() == left.getEndPoint().getX()) {
                        int x = left.getStartPoint().getX() + 1;
                        left.getStartPoint().setX(x);
                    }
                    if (right.getStartPoint().getX() == right.getEndPoint().getX()) {
                        int x = right.getStartPoint().getX() + 1;
                        right.getStartPoint().setX(x);
                    }
                    if (left.getStartPoint().getY() == left.getEndPoint().getY()) {
                        left.getStartPoint().setY(left.getStartPoint().getY() + 1);
                    }
                    if (right.getStartPoint().getY() == right.getEndPoint().getY()) {
                        right.getStartPoint().setY(right.getStartPoint().getY() + 1);
                    }

                    int x = (int) calculateX(left.getStartPoint(), left.getEndPoint(), right.getStartPoint(), right.getEndPoint());
                    int y = (int) calculateY(left.getStartPoint(), left.getEndPoint(), right.getStartPoint(), right.getEndPoint());
                    // getFrameRect rebuilds the frame from framerect_width and framerect_height,
                    // replacing any rect from drawRectFace; the crossing is scaled to view pixels
                    // for the test while the listener gets it unscaled.
                    setCheck(getFrameRect().contains((int) (x*suX), (int) (y*suY)));
                    setError(!isCheck());
                    onFocusPointListener.onFocusPointListener(new Point(x,y));
                    if(ischeck){
                        for (MyLine mypoint : selectedLines) {

                                draw(new MyLine(new Point(x, y), mypoint.getEndPoint()), canvas, new int[]{SELECT_LINE_COLOR, SELECT_LINE_COLOR_ff});
                            drawLine(new MyLine(new Point(x-CHECK_POINT_SIZE,y), new Point(x+CHECK_POINT_SIZE,y)), canvas, SELECT_LINE_COLOR_ff);
                            drawLine(new MyLine(new Point(x,y-CHECK_POINT_SIZE), new Point(x,y+CHECK_POINT_SIZE)), canvas, SELECT_LINE_COLOR_ff);
                        }
                    }else{
                        for (MyLine mypoint : selectedLines) {
                            draw(mypoint, canvas, new int[]{SELECT_LINE_COLOR, SELECT_LINE_COLOR_ff});
                        }
                    }

                }else{
                    setCheck(false);
                    onFocusPointListener.onFocusPointListener(null);
                    for (MyLine mypoint : selectedLines) {
                        draw(mypoint, canvas, new int[]{SELECT_LINE_COLOR, SELECT_LINE_COLOR_ff});
                    }
                }
            }else{
                setCheck(false);
                onFocusPointListener.onFocusPointListener(null);
            }

            // Unselected lines are hidden once a valid crossing is shown.
            if(!ischeck&&!lines.isEmpty()){
                for (MyLine mypoint : lines) {
                    if(!selectedLines.contains(mypoint))
                         draw(mypoint, canvas, new int[]{LINE_COLOR, LINE_COLOR_ff});
                }
            }
            // error is set only when two lines are selected, so the outline marks a crossing
            // outside the frame and otherwise keeps its last state.
            if(error){
                drawRect(FRAMERECT_COLOR);
            }

            getHolder().unlockCanvasAndPost(canvas);

        }else{
            onFocusPointListener.onFocusPointListener(null);
        }

    }
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }



    /**
     * Each delivered event toggles every line within reach of the touch, then redraws; returns
     * false while disabled and true without redrawing when no lines are loaded.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(!isOnTouch)
            return false;
        float x = event.getX();
        float y = event.getY();
        if (!lines.isEmpty()) {
            for (MyLine line : lines) {
                if (isInLine(line.getStartPoint(), line.getEndPoint(), x, y)) {
                    if(!selectedLines.contains(line)) {
                        // Once two lines are selected, further lines are ignored until one is
                        // deselected.
                        if(selectedLines.size()<2)
                            selectedLines.add(line);
                    }else {
                        selectedLines.remove(line);
                    }
                }
            }
            drawLines( );
            return super.onTouchEvent(event);
        }
        return true;
    }

    /**
     * 点击线时,检验点击点是否在线上
     * @param start     点击线开始坐标
     * @param end       点击线结束坐标
     * @param x         用户点击X坐标
     * @param y         用户点击Y坐标
     * @return          判断此时点击的点是否在线上
     */
    private boolean isInLine(Point start, Point end,float x, float y){
        // The test uses the infinite line through the scaled points, not the segment: for
        // (0,0)-(100,0) at unit scale, A = 0, B = -100 and C = 0, so a touch at (50,15) or
        // (500,15) is 15 away and hits. If both points coincide, A and B are 0 and the distance is
        // NaN, which never counts as a hit.
        boolean isInLine = false;

        //两点式公式得出方程AX+BY+C=0
        float A = end.getY()*suY-start.getY()*suY;
        float B = start.getX()*suX-end.getX()*suX;
        float C = end.getX()*suX * start.getY()*suY-start.getX()*suX * end.getY()*suY;
        double distanceA = (Math.abs((A * x + B * y + C))) / (Math.sqrt(Math.pow(A, 2.0) + Math.pow(B, 2.0)));
        if(distanceA<TOUCH_LINE_SIZE)
            isInLine = true;
        return isInLine;
    }

    /**
     * 两条直线交点的X坐标
     */
    private float calculateX(Point left1, Point left2, Point right1, Point right2){

        // Uses slopes dy/dx in point-slope form; for (0,0)-(10,10) and (0,10)-(10,0), left_k = 1
        // and right_k = -1, giving (0 - 0 - 0 + 10) / 2 = 5.
        float left_k = ((float) (left2.getY() - left1.getY())/(float) (left2.getX() - left1.getX()));
        float right_k = ((float) (right2.getY() - right1.getY())/(float) (right2.getX() - right1.getX()));

        return (left1.getX() * left_k - left1.getY() - right1.getX() * right_k + right1.getY())/(left_k - right_k);
    }
    /**
     * 两条直线交点的Y坐标
     */
    private float calculateY(Point left1, Point left2, Point right1, Point right2){

        // Mirrors calculateX with the axes swapped, using dx/dy; the same two lines give (0 - 0 +
        // 10 + 0) / 2 = 5, so they cross at (5,5).
        float left_k = ((float) (left2.getX() - left1.getX())/(float) (left2.getY() - left1.getY()));
        float right_k = ((float) (right2.getX() - right1.getX())/(float) (right2.getY() - right1.getY()));

        return (left1.getY()  * left_k - left1.getX() - right1.getY() * right_k + right1.getX())/(left_k-right_k);
    }

    public void setOnFocusPointListener(OnFocusPointListener onFocusPointListener) {
        this.onFocusPointListener = onFocusPointListener;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public Rect getFrameRect() {
        // The frame is rebuilt on every call, inset by FRAMERECT_RATIO; a 640 by 360 frame gives
        // (1,1)-(639,359).
        frameRect =new Rect(FRAMERECT_RATIO,FRAMERECT_RATIO,(int)getFramerect_width()-FRAMERECT_RATIO,(int)getFramerect_height()-FRAMERECT_RATIO);
        return frameRect;
    }

    public void setFrameRect(Rect frameRect) {
        this.frameRect = frameRect;
    }


    public float getSuX() {
        return suX;
    }

    public void setSuX(float suX) {
        this.suX = suX;
    }

    public float getSuY() {
        return suY;
    }

    public void setSuY(float suY) {
        this.suY = suY;
    }

    public boolean isCheck() {
        return ischeck;
    }

    public void setCheck(boolean ischeck) {
        this.ischeck = ischeck;
    }

    public float getFramerect_width() {
        return framerect_width;
    }

    public void setFramerect_width(float framerect_width) {
        this.framerect_width = framerect_width;
    }

    public float getFramerect_height() {
        return framerect_height;
    }

    public void setFramerect_height(float framerect_height) {
        this.framerect_height = framerect_height;
    }
}
