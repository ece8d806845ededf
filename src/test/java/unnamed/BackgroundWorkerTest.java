/*
 * Robolectric test of BackgroundWorker's two ways to end. It uses a Worker subclass whose work
 * sleeps for a set time and which records the thread that onStopped ran on.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackgroundWorkerTest {

    static class Worker extends BackgroundWorker {
        final long ms;
        volatile boolean done;
        Thread stoppedOn;

        Worker(long ms) {
            this.ms = ms;
        }

        @Override
        protected void work() {
            try {
                Thread.sleep(ms);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            done = true;
        }

        @Override
        protected void onStopped() {
            stoppedOn = Thread.currentThread();
        }
    }

    /** Work that ends by itself reports onStopped on the handler's thread; an explicit stop waits and reports nothing. */
    @Test
    public void endsByItselfOrByStop() throws Exception {
        // Zero-ms work ends at once. After join, onStopped has still not run because it is posted
        // to the main looper, and it runs only when that looper is idled.
        Worker ends = new Worker(0);
        ends.start();
        ends.thread.join();
        assertNull(ends.stoppedOn);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(Looper.getMainLooper().getThread(), ends.stoppedOn);
        assertEquals(0, ends.state);

        // The 300 ms work is still running when stop is called; done being true afterward shows
        // that stop waited, and idling the looper shows that no onStopped was posted.
        Worker stopped = new Worker(300);
        stopped.start();
        assertEquals(1, stopped.state);
        stopped.stop();
        assertTrue(stopped.done);
        assertEquals(0, stopped.state);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(stopped.stoppedOn);
    }
}
