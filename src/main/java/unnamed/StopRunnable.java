/*
 * Runs on the worker's handler once work ends with no stop waiting. It clears the thread reference
 * and then calls onStopped.
 */
package unnamed;

class StopRunnable implements Runnable {

    final BackgroundWorker worker;

    StopRunnable(BackgroundWorker worker) {
        this.worker = worker;
    }

    @Override
    public void run() {
        worker.thread = null;
        worker.onStopped();
    }
}
