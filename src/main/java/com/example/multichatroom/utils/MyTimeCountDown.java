package com.example.multichatroom.utils;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.widget.ImageView;

/**
 * The no-argument Handler binds to the Looper of the creating thread, so onTick and onFinish run
 * on that thread.
 */
public abstract class MyTimeCountDown {

	//声明一个用于区分handler的handlerMessage值
	private static final int MSG = 1;
	public ImageView voice;
	public boolean isOut;

	public long mMillisInFuture; //总的倒计时时间

	private long mStopTimeInFuture; //倒计时结束的时刻

	private long mCountdownInterval; //表示时间的间隔, 如每隔1s

	private boolean mCancelled = false; //当前倒计时是否被 cancel 掉的标记

	public MyTimeCountDown(){}
	/**
	 * @param millisInFuture 总的倒计时时间
	 * @param countDownInterval 每次倒计时间的间隔
	 */
	public MyTimeCountDown(long millisInFuture, long countDownInterval) {
		mMillisInFuture = millisInFuture; //获取倒计时的时间
		mCountdownInterval = countDownInterval; //每次倒计时的时间的间隔
	}

	public void setTime(long millisInFuture, long countDownInterval){
		mMillisInFuture = millisInFuture; //获取倒计时的时间
		mCountdownInterval = countDownInterval; //每次倒计时的时间的间隔
	}

	/**
	 * 取消当前倒计时
	 */
	public final synchronized void cancel() {
		// onFinish is called even on cancel, before the flag is set, so callers see it for both
		// completion and cancellation.
		onFinish();
		mCancelled = true;
		mHandler.removeMessages(MSG);
	}

	/**
	 * 开始计时
	 */
	public final synchronized MyTimeCountDown start() {
		mCancelled = false;
		// A total of zero or less finishes at once with no tick.
		if (mMillisInFuture <= 0) {
			onFinish();
			return this;
		}
		// elapsedRealtime is monotonic, so changing the wall clock does not shift the end time.
		mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture; //获取当前时刻的毫秒数 + 总的倒计时间 作为未来事件的时间
		mHandler.sendMessage(mHandler.obtainMessage(MSG)); //发送消息给handler,最终会引起handler的回调 handlerMessage();
		return this;
	}

	//抽象方法, 需要我们自定义实现的
	public abstract void onTick(long millisUntilFinished);

	//抽象方法
	public abstract void onFinish();


	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			synchronized (MyTimeCountDown.this) {
				if (mCancelled) { //如果当前倒计时被取消，直接返回，无需往下执行
					return;
				}

				final long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime(); //获取将来的某个时刻与当前时刻的差值

				if (millisLeft <= 0) { //如果相差已经是0, 也就是总的时间已经走完了，所以就是倒计时已经完成了
					onFinish(); //任务完成, 回调 onFinish()
			   	} else if (millisLeft < mCountdownInterval) { //如果相差不太完整，即小于 mCountdownInterval
					// no tick, just delay until done
					sendMessageDelayed(obtainMessage(MSG), millisLeft);  //稍后在继续倒计时 MSG

				} else { //如果相差足以完成1次倒计时，
					// A remainder shorter than one interval gets no tick, only a final wait before
					// onFinish.
					long lastTickStart = SystemClock.elapsedRealtime(); //获取开始倒计时的那一个时刻

					onTick(millisLeft); //进行倒计时任务

			   		// 计算此次定时间隔多长时间才开启下一次倒计时(单位为毫秒)
				    long delay = lastTickStart + mCountdownInterval - SystemClock.elapsedRealtime();

					// special case: user's onTick took more than interval to
					// complete, skip to next interval
					while (delay < 0) delay += mCountdownInterval;

					// If onTick overruns, whole intervals are added until the delay is positive.
					// With a 1000 ms interval and a 2500 ms onTick, -1500 becomes 500.
					sendMessageDelayed(obtainMessage(MSG), delay); //稍后在继续倒计时 MSG
				}
			}
		}
	};
}
