/*
 * Keeps one process-wide registry of push transactions keyed by transaction id, runs each on a
 * two-thread executor, and lets a caller later block on its result. submitRequest either starts a
 * transaction, drops one that duplicates a pending task, or resubmits an existing task with a
 * longer delay; takeResult waits for the outcome and always removes the entry. pause and resume,
 * chosen by refreshState from the connected flag, hold work back: tasks created or retried while
 * paused get no future, and resume submits them. A wake lock is held from the first running
 * submission until the map empties or pause drops it.
 */
package com.cysanix.pushplanet;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class PushTransactionManager
{
    private static final String tag =
        PushTransactionManager.class.getSimpleName();
    
    static final String confirmConnectivityAction =
        PushTransactionManager.class.getName() + ".CONFIRM_CONNECTIVITY";
    
    /**
     * The class object serves as the lock for creating the singleton and for the connected flag;
     * the task map and paused flag are guarded by the map's own monitor instead.
     */
    private static final Object lock = PushTransactionManager.class;
    
    /**
     * volatile is what makes the double-checked locking in getInstance hand other threads a fully
     * constructed instance.
     */
    private static volatile PushTransactionManager instance = null;
    
    public static PushTransactionManager getInstance(Context context)
    {
        if (PushTransactionManager.instance == null) {
            synchronized (PushTransactionManager.lock) {
                if (PushTransactionManager.instance == null) {
                    // Stores the application context rather than the caller's own context.
                    PushTransactionManager.instance =
                        new PushTransactionManager(context.getApplicationContext());
                }
            }
        }
        return PushTransactionManager.instance;
    }
    
    private ScheduledThreadPoolExecutor executor =
        new ScheduledThreadPoolExecutor(2);
    
    /**
     * Maps transaction id to Task; an entry lives from submitRequest until takeResult removes it,
     * and the wake lock is released only once the map is empty.
     */
    private HashMap tasks =
        new HashMap();
    
    private Context context;
    private boolean connected;
    private boolean paused;
    private PowerManager.WakeLock wakeLock;
    private boolean wakeLockHeld;
    
    /**
     * Returns the existing transaction's id when the request is dropped as a duplicate, and null
     * in every other case. retries must be at least 1 and counts this attempt, so a submitted task
     * is stored with retries - 1.
     */
    public String submitRequest(final PushIntent intent, int type, int retries)
    {
        String rc = null;
        synchronized (tasks) {
            PushUtils.debug(tag, String.format(
            	"submitRequest(%s, %d, %d)",
            	intent.getTransactionId(),
                type, retries));
            if (retries > 0) {
                final String txnId = intent.getTransactionId();
                
                // A known id means a retry of the same transaction; an unknown id is checked
                // against every pending intent before a new task is made.
                Task task = (Task)tasks.get(txnId);
                if (task == null) {
                    for (Iterator i = tasks.values().iterator();
                        i.hasNext(); )
                    {
                        Task t = (Task)i.next();
                        
                        if (intent.isDuplicateOf(t.intent)) {
                            PushUtils.debug(tag, "--dropping redundant request");
                            
                            return t.intent.getTransactionId();
                        }
                    }
                    
                    Future future = null;
                    if (paused) {
                        // kept without a future until resume() submits it
                        task = new Task(intent, type, retries, 15000, null);
                    } else {
                    	// Fresh transactions start with a 15000 ms delay; e.g. retries 3 submits
                    	// the work with 2 retries left and records 2 in the task.
                    	future = executor.submit(new PushTransaction(context, intent, type, retries - 1, 15000));
                        task = new Task(intent, type, retries - 1, 15000, future);
                    	
                        acquireWakeLock();
                    }
                    tasks.put(txnId, task);
                } else if (paused) {
                    // While paused, an existing task loses its future so resume resubmits it; its
                    // type and retries keep their earlier values.
                    task.future = null;
                } else {
                    // retry with doubled delay, capped at five minutes
                    task.type = type;
                    task.retries = retries - 1;
                    // e.g. a task started at 15000 ms retries at 30000, 60000, 120000, 240000,
                    // then 300000 for every later retry, since 480000 is clipped.
                    task.delay *= 2;
                    if (task.delay > 300000) {
                        task.delay = 300000;
                    }
                    // The new future replaces the stored one, so takeResult waits on whichever
                    // attempt was submitted last.
                    task.future = executor.submit(new PushTransaction(context, intent, task.type, task.retries, task.delay));
                    
                    acquireWakeLock();
                }
            } else {
                // Requests with zero or negative retries are only logged; nothing is queued and
                // null is returned.
                PushUtils.error(tag, String.format(
                    "submitRequest(%d): not allowed", retries));
            }
        }
        return rc;
    }
    
    /**
     * Blocks up to timeout milliseconds for the result while holding the map's monitor, so
     * submitRequest, pause and resume wait too. Returns a PushError for an unknown id, and null
     * when the task has no future yet, times out or fails; in each case the entry is removed, so a
     * second call with the same id gets the not-found error.
     */
    public PushIntent takeResult(String id, int timeout)
    {
        PushIntent rc = null;
        synchronized (tasks) {
            try {
                PushUtils.debug(tag, String.format("takeResult(%s)", id));
                Task task = (Task)tasks.get(id);
                if (task != null) {
                    if (task.future != null) {
                        rc = (PushIntent)task.future.get(timeout, TimeUnit.MILLISECONDS);
                    }
                } else {
                    rc = new PushError(id, "transaction not found");
                }
            } catch (Throwable e) {
                PushUtils.debug(tag, "--", e);
            } finally {
                tasks.remove(id);
                // Runs after the removal so the emptiness check in releaseWakeLock sees the map
                // drained.
                releaseWakeLock();
            }
        }
        return rc;
    }
    
    public void pause()
    {
        synchronized (tasks) {
            PushUtils.debug(tag, "pause()");
            
            paused = true;
            // Drops the wake lock even while tasks remain; futures already running keep going and
            // keep their entries.
            forceReleaseWakeLock();
        }
    }
    
    public void resume()
    {
        synchronized (tasks) {
            PushUtils.debug(tag, "resume()");
            paused = false;
            // submitRequest must not add or remove map entries from inside this loop, or the
            // iterator throws ConcurrentModificationException.
            for (Iterator i = tasks.values().iterator(); i.hasNext(); ) {
                Task task = (Task)i.next();
                
                // Only tasks parked without a future are resubmitted. The nested submitRequest
                // re-enters the same monitor, which Java allows, and when it finds the id in the
                // map it takes the retry branch: a task parked with retries 3 and delay 15000 then
                // runs with 2 retries and a 30000 ms delay.
                if (task.future == null) {
                    if (task.intent instanceof PushEndpoint) {
                        PushEndpoint endpoint =
                            new PushEndpoint(task.intent);
                        // The copy carries the endpoint state read at resume time rather than the
                        // state from when the task was parked.
                        endpoint.updateState(PushState.getEndpointState(context));
                        task.intent = endpoint;
                    }
                    
                    submitRequest(task.intent, task.type, task.retries);
                }
            }
        }
    }
    
    /**
     * Acts only on a change from disconnected, then asks the alarm manager to start a service with
     * the given intent, relabelled with confirmConnectivityAction, three seconds later, waking the
     * device if needed. FLAG_CANCEL_CURRENT cancels an earlier matching pending intent, so quick
     * toggles leave only the latest confirmation; setAction changes the caller's intent object.
     */
    void handleConnected(Intent intent)
    {
        synchronized (PushTransactionManager.lock) {
        	if (!connected) {
	            PushUtils.debug(tag, "handleConnected()");
	            connected = true;
	            
	            AlarmManager am = (AlarmManager)context.getSystemService(
	                Context.ALARM_SERVICE);
	            PendingIntent pi = PendingIntent.getService(context, 0,
	                intent.setAction(confirmConnectivityAction),
	                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	            am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 3000,
	                pi);
        	}
        }
    }
    
    /**
     * Mirror of handleConnected: acts only when the state changes and schedules the same delayed
     * confirmation.
     */
    void handleDisconnected(Intent intent)
    {
        synchronized (PushTransactionManager.lock) {
        	if (connected) {
	            PushUtils.debug(tag, "handleDisconnected()");
	            connected = false;
	            
	            AlarmManager am = (AlarmManager)context.getSystemService(
	                Context.ALARM_SERVICE);
	            PendingIntent pi = PendingIntent.getService(context, 0,
	                intent.setAction(confirmConnectivityAction),
	                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	            am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 3000,
	                pi);
        	}
        }
    }
    
    /**
     * Not synchronized itself; pause and resume each take the map's monitor.
     */
    void refreshState()
    {
        if (connected) {
            resume();
        } else {
            pause();
        }
    }
    
    /**
     * Reads the active network once to seed connected and paused.
     */
    protected PushTransactionManager(Context context)
    {
        super();
        
        this.context = context;
        NetworkInfo networkInfo = ((ConnectivityManager)context.getSystemService(
            Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Starts paused when no network is up, so early requests wait for resume.
        if ((networkInfo != null) && networkInfo.isConnected()) {
            connected = true;
            paused = false;
        } else {
            connected = false;
            paused = true;
        }
        PowerManager pm = (PowerManager)context.getSystemService(
            Context.POWER_SERVICE);
        // The lock is only created here; acquireWakeLock takes it when work is submitted.
        wakeLock = pm.newWakeLock(1, tag);
    }
    
    /**
     * The wakeLockHeld flag makes repeated calls acquire once, so a single release frees the lock.
     */
    private void acquireWakeLock()
    {
        synchronized (wakeLock) {
            if (!wakeLockHeld) {
                PushUtils.debug(tag, "acquireWakeLock()");
                
                wakeLock.acquire();
                wakeLockHeld = true;
            }
        }
    }
    
    private void releaseWakeLock()
    {
        synchronized (wakeLock) {
            // Keeps the lock while any task remains, e.g. with two tasks pending the first
            // takeResult leaves it held and the second releases it.
            if (wakeLockHeld && tasks.isEmpty()) {
                PushUtils.debug(tag, "releaseWakeLock()");
                
                wakeLock.release();
                wakeLockHeld = false;
            }
        }
    }
    
    private void forceReleaseWakeLock()
    {
        synchronized (wakeLock) {
            if (wakeLockHeld) {
                PushUtils.debug(tag, "forceReleaseWakeLock()");
                
                wakeLock.release();
                wakeLockHeld = false;
            }
        }
    }
    
    /**
     * future is null while the task waits for resume to submit it.
     */
    private static class Task
    {
        public PushIntent intent =
            null;
        public int type;
        public int retries;
        /**
         * Delay in milliseconds handed to PushTransaction: 15000 at creation, doubled on each
         * retry up to 300000.
         */
        public int delay;
        public Future future =
            null;
        
        public Task(PushIntent intent, int type, int retries, int delay,
            Future future)
        {
        	super();
            this.intent = intent;
            this.type = type;
            this.retries = retries;
            this.delay = delay;
            this.future = future;
        }
    }
}
