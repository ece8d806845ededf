/*
 * Base for a task whose work() runs on a WorkerThread. start stops any running task, calls onStart
 * on the caller's thread and launches the thread. When work returns, onStopped is posted to the
 * Handler's thread, but this does not happen when stop() is already waiting; stop then returns
 * without it.
 */
package unnamed;

import android.os.Handler;

public abstract class BackgroundWorker {
	protected Object lock = new Object();
	protected volatile int state = 0;
	protected Thread thread = null;
	protected Handler handler = new Handler();
	protected Runnable stopRunnable = new StopRunnable(this);

	protected abstract void work();

	public void start() {
		if (state == 1) {
			stop();
		}
		state = 0;
		onStart();
		thread = new WorkerThread(this);
		try {
			thread.start();
			state = 1;
		} catch (Exception ignored) {
		}
	}

	protected void onStart() {
	}

	protected void onStopped() {
	}

	public void stop() {
		synchronized (lock) {
			if (state == 0) {
				return;
			}
			handler.removeCallbacks(stopRunnable);
			try {
				state = 2;
				while (state == 2) {
					lock.wait();
				}
			} catch (Exception ignored) {

			}
			state = 0;
			thread = null;
		}
	}
}
