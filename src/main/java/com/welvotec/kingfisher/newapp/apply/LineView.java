/*
 * Draws grey 5-pixel connector lines between two rows of buttons placed elsewhere: four segments
 * across the upper row, the last ending at the parent layout's current width, and one on the lower
 * row. setParameters must be called before the first draw.
 */
package com.welvotec.kingfisher.newapp.apply;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.RelativeLayout;

public class LineView extends View{
	//按钮X值
	private int[] btnX=null;
	//上面一排按钮Y
	private int btnYRow1=0;	
	//下面一排按钮Y
	private int btnYRow2=0;	
	//按钮宽度
	private int btnWidth=0;
	//跟布局
	private RelativeLayout pLayout = null;
	
	public LineView(Context context) {
		super(context);
	}
	
	/**
	 * 设置参数
	 * @param btnX 按钮X
	 * @param btnYRow1 上面一排按钮Y
	 * @param btnYRow2 下面一排按钮Y
	 * @param btnWidth 按钮宽度
	 * @param pLayout 跟布局
	 */
	public void setParameters(int[] btnX,int btnYRow1,int btnYRow2,int btnWidth,RelativeLayout pLayout) {
		
		this.btnX=btnX;
		this.btnYRow1=btnYRow1;
		this.btnYRow2=btnYRow2;
		this.btnWidth=btnWidth;
		this.pLayout = pLayout;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		Paint paint = new Paint();
		//宽度
		paint.setStrokeWidth(5);
		//颜色
		paint.setColor(Color.rgb(174,174,175));
		//抗锯齿
		paint.setAntiAlias(false);
		//上面一排线四条
		canvas.drawLine(0,btnYRow1,btnX[0],btnYRow1, paint);
		// Each segment runs from one button's right edge, its x plus btnWidth, to the next
		// button's x; btnX needs at least five entries, 0 to 2 for the upper row and 3 and 4 for
		// the lower.
		canvas.drawLine(btnX[0]+btnWidth,btnYRow1,btnX[1],btnYRow1, paint);
		canvas.drawLine(btnX[1]+btnWidth,btnYRow1,btnX[2],btnYRow1, paint); 
		canvas.drawLine(btnX[2]+btnWidth,btnYRow1,pLayout.getWidth(), btnYRow1, paint);
		//下面一排线一条
		canvas.drawLine(btnX[3]+btnWidth,btnYRow2,btnX[4],btnYRow2, paint);
		
	}

		
}
