/*
 * Counts down a whole number of seconds with Android's CountDownTimer and only calls the
 * subclass's timeEnd at the end.
 */
package com.evrimex.inter.a;

import android.os.CountDownTimer;

public abstract class AReuseTimer extends CountDownTimer {
    public AReuseTimer(int time){
        // Seconds become milliseconds, so 3 gives 3000 ms, with ticks every 500 ms.
        super(time*1000,500L);
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {
        timeEnd();
    }

    abstract  public void timeEnd();
}
