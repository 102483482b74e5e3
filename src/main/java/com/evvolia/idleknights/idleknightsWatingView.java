/*
 * Shows a black placeholder screen with white loading text while the game is not yet running. Each
 * draw requests another, and after ten draws the view asks the activity to start the game and
 * stops scheduling redraws.
 */
package com.evvolia.idleknights;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.Button;
import android.widget.LinearLayout;

import game.util.game_tool;

class idleknightsWatingView  extends LinearLayout {

    idleknights mContext;
    Bitmap    gameicon;    
    Button StartButton;
    private String mGameDir = game_tool.DATA_FOLDER;
    int view_count;
    
    public idleknightsWatingView(Context context) {
        super(context);
        mContext = (idleknights) context;	
        setBackgroundColor(Color.BLACK);
		setFocusable(true);

		gameicon = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.icon);
		
		// Queues the first draw, which starts the redraw count in onDraw.
		invalidate();
    }
    
    @Override
    public void onDraw(Canvas canvas) {
    	Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(32);
		paint.setColor(Color.WHITE);
    	canvas.drawText("Loading...", 32, 40, paint);
    	// start the game after a few redraws
    	view_count++;
    	// Fires on exactly the tenth draw; any later redraw pushes the counter past 10, so
    	// GameStart is not called again.
    	if(view_count == 10)
    	{
    		mContext.GameStart();
    	}
    	else invalidate();
	}
}
