/*
 * Shows short messages through one shared Toast instance instead of creating one per call. A new
 * message replaces the text of the toast already on screen rather than queueing behind it. init
 * builds the toast once and records its default vertical offset. Every show overload ends in the
 * four-argument form, which initializes lazily from the caller's context when needed.
 */
package com.zenreren.remoteconference.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class SimplexToast {
    private static Toast mToast;
    private static long nextTimeMillis;
    private static int yOffset = 0;
    private SimplexToast(Context context){}
    public static Toast init(Context context){
        if(context == null){
            throw new IllegalArgumentException("Context should not be null!!!");
        }
        if(mToast == null){
            // Created with no text; the text is set on each show. The toast's default y offset is
            // saved so that later gravity changes keep the same distance from the edge.
            mToast = Toast.makeText(context,null,Toast.LENGTH_SHORT);
            yOffset = mToast.getYOffset();
        }
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.BOTTOM,0, yOffset);
        mToast.setMargin(0,0);
        return mToast;
    }
    public static void  show(String message){
        SimplexToast.show(message, Toast.LENGTH_SHORT);
    }
    public static void show(String message,int duration){
        // Passes a null context, so init or a context-taking show must have run before; otherwise
        // the lazy init below has no context to use.
        SimplexToast.show(null,message, Gravity.BOTTOM, duration);
    }
    public static void show(Context context, int resId){
        SimplexToast.show(context,context.getResources().getString(resId));
    }
    public static void show(Context context,String message){
        SimplexToast.show(context,message,Gravity.BOTTOM);
    }
    public static void  show(Context context,String message,int gravity){
        SimplexToast.show(context,message, gravity,Toast.LENGTH_SHORT);
    }
    public static void show(Context context, String message, int gravity, int duration){
        long currentTimeMillis = System.currentTimeMillis();
        if(mToast == null){
            // Uses the application context, so the static toast does not hold the caller's own
            // context.
            init(context.getApplicationContext());
        }
        mToast.setText(message);
        mToast.setDuration(duration);
        mToast.setGravity(gravity,0, yOffset);
        nextTimeMillis = currentTimeMillis + (duration == Toast.LENGTH_LONG ? 3500 : 2000);
        mToast.show();
    }


}
