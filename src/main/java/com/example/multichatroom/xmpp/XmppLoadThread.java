/*
 * Runs the subclass's load() on a background AsyncTask as soon as the object is built, then passes
 * its return value to result() on the main thread unless cancel() came first. Errors thrown by
 * result() are caught and printed.
 */
package com.example.multichatroom.xmpp;

import android.content.Context;
import android.os.AsyncTask;

public abstract class XmppLoadThread {
	private AsyncTask<Void, Integer, Object> asyncTask;
	private Context context;
	boolean isHint = true;

	public XmppLoadThread(Context context) {
		this.context = context;
		// Because execute() is called here, instances must be created on the main thread.
		asyncTask = new AsyncTask<Void, Integer, Object>() {
			@Override
			protected void onPreExecute() {
				if (isHint) {

				}
			}

			@Override
			protected Object doInBackground(Void... params) {
				if (isCancelled()) {
					return null;
				}
				return load();
			}

			@Override
			protected void onPostExecute(Object obj) {
				if (isCancelled()) {
					return;
				}
				try {
					XmppLoadThread.this.result(obj);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}.execute();
	}

	public void cancel() {
		if (asyncTask != null) {
			asyncTask.cancel(true);
		}

	}

	protected abstract Object load();

	protected abstract void result(Object obj);
}
