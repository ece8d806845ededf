/*
 * Runs a BackgroundWorker's work and swallows any Exception from it. Then, under the worker's
 * lock, it sets state to 0. If stop() is waiting (state 2), it wakes that call; otherwise it posts
 * stopRunnable so onStopped runs on the handler's thread.
 */
package unnamed;

class WorkerThread extends Thread {

    final BackgroundWorker worker;

    WorkerThread(BackgroundWorker worker) {
        this.worker = worker;
    }

    @Override
    public void run() {
        try {
            worker.work();
        } catch (Exception ignored) {
        }
        synchronized (worker.lock) {
            try {
                if (worker.state == 2) {
                    worker.state = 0;
                    worker.lock.notify();
                } else {
                    worker.state = 0;
                    worker.handler.post(worker.stopRunnable);
                }
            } catch (Exception ignored) {
            }
        }
    }
}
