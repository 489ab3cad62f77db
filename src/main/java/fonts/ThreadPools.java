/*
 * Runs font-fetch work on background pools. One helper creates a single-thread pool whose worker
 * applies an Android thread priority. Another runs a callable on an executor and posts its result
 * to a handler as a Consumer call, and a third waits for a callable with a time limit. A failure
 * in the callable reaches executeWithCallback's consumer as null. awaitWithTimeout reports a
 * timeout as InterruptedException and other failures as RuntimeException.
 */
package fonts;

import android.os.Handler;

import androidx.core.util.Consumer;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

abstract class ThreadPools {

    /**
     * Internal helper method that runs the callable on the executor and posts the reply
     * to the main thread {@link Handler}.
     */
    static void executeWithCallback(Executor executor, Callable mainThreadHandler, final Consumer reply) {
        // The handler comes from MainHandlerHolder, so the reply runs on that handler's looper
        // thread rather than on the executor's thread.
        Handler callbackHandler = MainHandlerHolder.get();
        CallbackRunnable cr = new CallbackRunnable(callbackHandler, mainThreadHandler, reply);
		executor.execute(cr);
    }

    /**
     * Creates a thread pool for handling requests with priority.
     * @param basename Name of the thread pool.
     * @param priority Priority of the pool threads.
     * @param timeoutMs Timeout.
     * @return ThreadPoolExecutor
     */
    static ThreadPoolExecutor createThreadPool(String basename, int priority, int timeoutMs) {
        PriorityThreadFactory fontThreadFactory = new PriorityThreadFactory(basename, priority);
        // With core size 0, a maximum of 1 and an unbounded queue, the pool starts at most one
        // thread and runs tasks one at a time in submission order. allowCoreThreadTimeOut and the
        // keep-alive let that thread end after timeoutMs of idleness, for example 10000 ms as
        // passed by FontLoader.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(0 /* 스레드 갯수 */,
                1 /* 최대스레드 갯수 */,
                timeoutMs, /* keepAlive */
                TimeUnit.MILLISECONDS,
                new LinkedBlockingDeque(),
                fontThreadFactory);
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    private static class PriorityThreadFactory implements ThreadFactory {
		private String threadName;
		private int priority;

        PriorityThreadFactory(String threadName, int priority) {
            this.threadName = threadName;
            this.priority = priority;
        }

        public Thread newThread(Runnable r) {
            return new PriorityThread(r, threadName, priority);
        }

        private static class PriorityThread extends Thread {
            private final int priority;

            PriorityThread(Runnable r, String threadName, int priority) {
                super(r, threadName);
                this.priority = priority;
            }

            @Override
            public void run() {
                // Process.setThreadPriority with one argument changes the calling thread, so it is
                // called inside run, on the new thread, before the task starts.
                android.os.Process.setThreadPriority(priority);
                super.run();
            }
        }
    }

    private static class CallbackRunnable implements Runnable {
		private Callable callback;
		private Consumer result;
		private Handler handler;

        CallbackRunnable(Handler handler, Callable callback, Consumer result) {
        	this.callback = callback;
        	this.result = result;
        	this.handler = handler;
        }

        /**
         * The callable runs on the executor thread; only the consumer call is posted to the
         * handler.
         */
        public void run() {
            Object r = null;
            try {
                // An Exception from the callable leaves r null, so the consumer receives null; an
                // Error is not caught here.
                r = callback.call();
            } catch (Exception e) {
                // the reply gets null
            }
            final Consumer reply = result;
            final Object res = r;
            
            handler.post(new Runnable() {
				@Override
				public void run() {
					reply.accept(res); // reply runs on the handler's thread
				}
			});
        }
    }

    /**
     * Submits the callable and waits up to timeoutMs. A timeout is rethrown as
     * InterruptedException with message "timeout", so callers cannot tell it from a real
     * interrupt. An exception thrown by the callable comes out wrapped in RuntimeException.
     */
    static Object awaitWithTimeout(ExecutorService service, Callable mainThreadHandler, int timeoutMs) throws InterruptedException {
        final Future<Object> submit = service.submit(mainThreadHandler);
        
        try {
            Object result = submit.get(timeoutMs, TimeUnit.MILLISECONDS);
            return result;
        } catch (ExecutionException e) {
            throw new RuntimeException(e);
        } catch (InterruptedException e) {
            throw e;
        } catch (TimeoutException e) {
            throw new InterruptedException("timeout");
        }
    }
}
