/*
 * An abstract IntentService that is both the client entry point and the event dispatcher for push
 * registration, blocking, group subscription and message delivery. The static methods (register,
 * block, unblock, subscribe, unsubscribe, connected, disconnected) only build an intent and start
 * the app's configured service class. onHandleIntent then dispatches each intent by action on the
 * worker thread. Requests become transactions in PushTransactionManager; a later complete or
 * aborted signal takes the result and routes it to the abstract callbacks a subclass implements.
 * Registration continues by reflectively registering every channel class listed in PushState and
 * tracking pending channels per transaction id in a shared static set, until a commit yields
 * onRegistered or the last channel error yields onError.
 */
package com.cysanix.pushplanet;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.cysanix.pushplanet.util.collections.BoundedSet;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Subclasses implement the seven abstract callbacks; each call to them from this class is wrapped
 * in a catch of Throwable, so a failing callback only logs a warning and never stops the dispatch.
 */
public abstract class PushMessageCenter extends IntentService {
// system constants
	private static final int NOTIFICATION_RETRY = 3;
    /**
     * Timeout passed with a repeat count to every submitRequest call in this class.
     */
    private static final int TRANSACTION_TIMEOUT = 60000; //ms
    /**
     * Repeat count for request and channel-registered transactions, and also the capacity of
     * registerCallbackSet.
     */
    private static final int TRANSACTION_REPEAT = 5;
    /**
     * Longest wait in takeResult for a finished transaction's result, used by both complete and
     * aborted signals.
     */
    private static final int TAKE_TIMEOUT = 5000; //ms	    	
	/**
	 * Passed to acquire as a timeout, so each wake lock hold ends on its own after this many
	 * milliseconds.
	 */
	private static final long WAKELOCK_DURATION = 1000l;

	private static final String TAG = PushMessageCenter.class.getSimpleName();
    
	/**
	 * Maps a registration transaction id to the channel types still pending for it;
	 * registerChannel adds entries, handleErrorEvent removes or marks them with an _inprogress
	 * suffix, and handleCompleteChannelRegisteration clears them.
	 */
	private static BoundedSet registerCallbackSet = BoundedSet.create(TRANSACTION_REPEAT);
	private static final Object callBackSetLock = new Object();

	/**
	 * The class object serves as the monitor for the one-time creation of wakeLock.
	 */
	private static final Object lock = PushMessageCenter.class;
	/**
	 * Volatile so the unlocked null check in wakeAwhile sees a wake lock built by another thread.
	 */
	private static volatile PowerManager.WakeLock wakeLock = null;
	
	/**
	 * Action names built from the class name; only connected and disconnected send them, and only
	 * onHandleIntent matches them.
	 */
	private static final String SYS_CONNECTED_EVENT = PushMessageCenter.class.getName() + ".SYSTEM.CONNECTED";
	private static final String SYS_DISCONNECTED_EVENT = PushMessageCenter.class.getName() + ".SYSTEM.DISCONNECTED";

	/**
	 * Start registration to PushMessageCenter triggered by a system event.
	 * @param context 
	 * @return transaction id used for callback
	 */
	public static String registerBySystemEvent(Context context) {
		// Passes true for addSystemReceiver, which is stored on the request intent.
		return register(context, true, false);
	}

	/**
	 * Start registration to PushMessageCenter triggered by a SIM state change.
	 * @param context
	 * @return transaction id used for callback
	 */
	public static String registerBySimChangeEvent(Context context) {
		return register(context, true, true);
	}
	
	/**
	 * Start registration to PushMessageCenter.
	 * @param context
	 * @return transaction id used for callback
	 */
	public static String register(Context context) {
		return register(context, false, false);
	}

	/**
	 * The PushEndpoint already holds its transaction id when constructed, so the id can be logged
	 * and returned before the service runs. The outcome arrives later through onRegistered or
	 * onError.
	 */
	private static String register(Context context, boolean addSystemReceiver, boolean if_sim) {
		Context appContext = context.getApplicationContext();
		PushEndpoint intent = new PushEndpoint();

		PushUtils.debug(TAG, String.format("register(%s)", intent.getTransactionId()));
		intent.setAction(PushEndpoint.ACTION_REGISTER);
		intent.setClass(appContext, PushState.getInstance(appContext).serviceClass);
		intent.setAddSystemReceiver(addSystemReceiver);
		appContext.startService(intent);
		return intent.getTransactionId();
	}

	/**
	 * Every channel class is registered under the same key, the response's transaction id. Each
	 * class needs a public register(Context, PushEndpoint) method, a public no-argument
	 * constructor and a public static CHANNEL_TYPE field. With channels A and B, if A throws while
	 * no entry exists yet, onError fires; if B then succeeds, (tid, B) is still recorded.
	 */
	private void registerChannel (PushState pushstate, PushIntent response) {
		String channelTID = response.getTransactionId();
	    for (Class c : pushstate.channelClasses) {
			synchronized (callBackSetLock) {
				try {
                    Method register = c.getMethod("register", Context.class, PushEndpoint.class);
					// Each channel gets its own copy of the response, addressed back to this
					// service's class and tagged with the channel transaction id.
					PushEndpoint intent = new PushEndpoint(PushIntent.copyOf((Intent) response));
					intent.setClass(getApplicationContext(), pushstate.serviceClass);
					intent.setChannelTransactionId(channelTID);
                    register.invoke(c.newInstance(), this, intent);
                    // CHANNEL_TYPE is read only after register has returned, so a missing field
                    // still leaves the channel registered but adds no entry for it.
                    Field channel_type = c.getField("CHANNEL_TYPE");
                    String ch_type = channel_type.get(null).toString();
					registerCallbackSet.add(channelTID, ch_type);
					PushUtils.debug(TAG, String.format("++ registerChannel(%s, %s)", channelTID, ch_type));					
				} catch (Throwable e) {
					PushUtils.error(TAG, String.format("%s.register()", c.getName()), e);

					// An error is reported only while no channel for this id has been recorded;
					// after any earlier success, a later channel's failure is only logged.
					if (!registerCallbackSet.containsKey(channelTID)) {
						PushError error = new PushError(response, "Call channel register fail. Please try again.");
						try {
                            PushUtils.debug(TAG, String.format("--%s.onError(%s): %s", pushstate.serviceClass.getName(), error.getTransactionId(), error.getReason()));
                            onError(error);
                        } catch (Throwable e1) {
                            PushUtils.warning(TAG, String.format("%s.onError(%s)", pushstate.serviceClass.getName(), error.getReason()), e1);
                        }
                    }
                }
            }
        }
	}

	/**
	 * Handles a channel's commit. The key test and its removal happen together under the lock, so
	 * only the first commit for a transaction id calls onRegistered; later commits for that id
	 * only log. onRegistered runs outside the lock.
	 */
	private void handleCompleteChannelRegisteration (PushNotification notification) {
		String endpoint_id = notification.getChannelTransactionId();
		String channel_type = notification.getChannelType();
		boolean success = false;

		synchronized(callBackSetLock) {
			if (registerCallbackSet.containsKey(endpoint_id)) {
				registerCallbackSet.removeKey(endpoint_id);
				// Also drops the _inprogress marker that handleErrorEvent may have set for this
				// channel type.
				registerCallbackSet.removeValue(channel_type+"_inprogress");
				success =true ;
			}
		}

		if(success) {

			PushUtils.debug(TAG, String.format("-- registerChannel(%s)", endpoint_id));

 			PushState pushstate = PushState.getInstance(this);

			try {
				onRegistered(notification);
				PushUtils.debug(TAG, String.format("--%s.onRegistered(%s): %s, Push channel is ready to use",
					pushstate.serviceClass.getName(), endpoint_id, notification.getEndpointId()));
			} catch (Throwable e) {
				PushUtils.warning(TAG, String.format("%s.onRegistered(%s) fail", pushstate.serviceClass.getName(), endpoint_id), e);
			}
		} else {
			PushUtils.debug(TAG, String.format("registerChannel(%s) is already processed.", endpoint_id));
		}
	}

	/**
	 * 
	 * @param context
	 * @return tid
	 */
	public static String block(Context context) {
		// Same pattern as register: the returned id matches the one later seen in onBlocked or
		// onError.
		Context app_context = context.getApplicationContext();
		PushEndpoint intent = new PushEndpoint();
		PushUtils.debug(TAG, String.format("block(%s)", intent.getTransactionId()));
		intent.setAction(PushEndpoint.ACTION_BLOCK);
		intent.setClass(app_context, PushState.getInstance(app_context).serviceClass);
		app_context.startService(intent);
		return intent.getTransactionId();
	}

	/**
	 * 
	 * @param context
	 * @return tid
	 */
	public static String unblock(Context context) {
		Context app_context = context.getApplicationContext();
		PushEndpoint intent = new PushEndpoint();
		PushUtils.debug(TAG, String.format("unblock(%s)", intent.getTransactionId()));
		intent.setAction(PushEndpoint.ACTION_UNBLOCK);
		intent.setClass(app_context, PushState.getInstance(app_context).serviceClass);
		app_context.startService(intent);
		return intent.getTransactionId();
	}

	/**
	 * 
	 * @param context
	 * @param groupId group identifier
	 * @return tid
	 */
	public static String subscribe(Context context, String groupId) {
		// The group id travels inside the PushGroup intent; the result arrives in onSubscribed or
		// onError.
		Context app_context = context.getApplicationContext();
		PushGroup intent = new PushGroup(groupId);
		PushUtils.debug(TAG, String.format("subscribe(%s, %s)", intent.getTransactionId(), groupId));
		intent.setAction(PushGroup.ACTION_SUBSCRIBE);
		intent.setClass(app_context, PushState.getInstance(app_context).serviceClass);
		app_context.startService(intent);
		return intent.getTransactionId();
	}

	/**
	 * 
	 * @param context
	 * @param groupId group identifier
	 * @return tid
	 */
	public static String unsubscribe(Context context, String groupId) {
		Context app_context = context.getApplicationContext();
		PushGroup intent = new PushGroup(groupId);
		PushUtils.debug(TAG, String.format("unsubscribe(%s, %s)", intent.getTransactionId(), groupId));
		intent.setAction(PushGroup.ACTION_UNSUBSCRIBE);
		intent.setClass(app_context, PushState.getInstance(app_context).serviceClass);
		app_context.startService(intent);
		return intent.getTransactionId();
	}

	/**
	 * The name given to IntentService labels its worker thread.
	 */
	protected PushMessageCenter() {
		super(PushMessageCenter.class.getName());
	}

	/**
	 * notify blocked result
	 * @param endpoint indicate which endpoint is blocked
	 */
	protected abstract void onBlocked(PushEndpoint endpoint);

	/**
	 * notify unblocked result
	 * @param endpoint indicate which endpoint is unblocked
	 */
	protected abstract void onUnblocked(PushEndpoint endpoint);

	/**
	 * notify subscribed result
	 * @param pushGroup
	 */
	protected abstract void onSubscribed(PushGroup pushGroup);

	/**
	 * notify unsubscribed result
	 * @param pushGroup
	 */
	protected abstract void onUnsubscribed(PushGroup pushGroup);

	/**
	 * notify push notification received
	 * @param message
	 */
	protected abstract void onNotified(PushNotification message);

	/**
	 * notify error
	 * @param error
	 */
	protected abstract void onError(PushError error);

	/**
	 * notify success registration
	 * @param endpoint
	 */
	protected abstract void onRegistered(PushEndpoint endpoint);
	


	/**
	 * IntentService runs this on one worker thread, one intent at a time, so the handlers below do
	 * not run concurrently with each other within one service instance. Final so subclasses cannot
	 * bypass the dispatch.
	 */
	@Override
	public final void onHandleIntent(Intent intent) {
		if (intent != null) {
			String action = intent.getAction();
			// Client requests, transaction signals, channel events and connectivity events are
			// told apart only by the action string; unknown actions and null intents are logged
			// and ignored.
			if (PushEndpoint.ACTION_REGISTER.equals(action)) {
				handleRegisterRequest(new PushEndpoint(intent));
			} else if (PushEndpoint.ACTION_BLOCK.equals(action) || PushEndpoint.ACTION_UNBLOCK.equals(action)) {
				handleBlockingRequest(new PushEndpoint(intent));
			} else if (PushGroup.ACTION_SUBSCRIBE.equals(action) || PushGroup.ACTION_UNSUBSCRIBE.equals(action)) {
				handleSubscriptionRequest(new PushGroup(intent));
			} else if (PushSignal.ACTION_COMPLETE.equals(action)) {
				handleCompleteSignal(new PushSignal(intent));
			} else if (PushSignal.ACTION_ABORTED.equals(action)) {
				handleAbortedSignal(new PushSignal(intent));
			} else if ("com.cysanix.pushplanet.PushNotification.RECEIVED".equals(action)) {
				handleReceivedEvent(new PushNotification(intent));
			} else if ("com.cysanix.pushplanet.PushNotification.ERROR".equals(action)) {
				handleErrorEvent(new PushNotification(intent));
			} else if ("com.cysanix.pushplanet.PushNotification.REGISTERED".equals(action)) {
				handleRegisteredEvent(new PushNotification(intent));
			} else if ("com.cysanix.pushplanet.PushNotification.COMMITTED".equals(action)) {
				handleCompleteChannelRegisteration(new PushNotification(intent));
			} else if (SYS_CONNECTED_EVENT.equals(action)) {
				// The transaction manager is told first; then each channel class gets
				// handleConnected on a fresh instance. A failing channel is logged and the rest
				// still run.
				PushTransactionManager mgr = PushTransactionManager.getInstance(this);
				mgr.handleConnected(intent);
				PushState pushState = PushState.getInstance(this);
				for (Class c : pushState.channelClasses) {
					try {
						c.getMethod("handleConnected", Context.class).invoke(c.newInstance(), this);
					}
					catch (Throwable e) {
						PushUtils.error(TAG, String.format("%s.handleConnected()", c.getName()), e);
					}
				}
			} else if (SYS_DISCONNECTED_EVENT.equals(action)) {
				PushTransactionManager mgr = PushTransactionManager.getInstance(this);
				mgr.handleDisconnected(intent);
				PushState pushState = PushState.getInstance(this);
				for (Class c : pushState.channelClasses) {
					try {
						c.getMethod("handleDisconnected", Context.class).invoke(c.newInstance(), this);
					}
					catch (Throwable e) {
						PushUtils.error(TAG, String.format("%s.handleDisconnected()", c.getName()), e);
					}
				}
			} else if (PushTransactionManager.confirmConnectivityAction.equals(action)) {
				// Asks the transaction manager to recheck its connectivity state.
				PushTransactionManager mgr = PushTransactionManager.getInstance(this);
				mgr.refreshState();
			} else {
				PushUtils.warning(TAG, String.format("onHandleIntent(%s): unknown action", intent.getAction()));
			}
		} else {
			PushUtils.warning(TAG, "onHandleIntent: intent == null");
		}
	}
	
	/**
	 * checkInfoStatus picks the path after prepare has filled the request. NO_CHANGE skips the
	 * server transaction and registers channels directly, with the request itself as the response.
	 * The other two cases start a transaction, and channel registration follows in
	 * handleCompleteSignal; APP_INFO_CHANGED also marks the request first.
	 */
	private void handleRegisterRequest(PushEndpoint intent) {
	    PushUtils.debug(TAG, String.format("handleRegisterRequest(%s)", intent.getTransactionId()));
	    
	    PushState pushstate = PushState.getInstance(this);
	    pushstate.prepare(intent);

	    switch (pushstate.checkInfoStatus(intent)) {
	    case NO_CHANGE:
	    	registerChannel(pushstate, intent);
	        break;
	    case APP_INFO_CHANGED:
	    	intent.markAppInfoChanged();
	    	startTransaction(intent);
	        break;
	    case FIRST_REGISTER_OR_ENDPOINT_INFO_CHANGED:
	    	startTransaction(intent);
	    	break;
	    }
	}
	
	private void handleBlockingRequest(PushEndpoint intent) {
	    PushUtils.debug(TAG, String.format("handleBlockingRequest(%s)", intent.getTransactionId()));

	    PushState pushstate = PushState.getInstance(this);

	    // An empty registrationId means the app is not yet registered, so the request fails at
	    // once through onError without starting a transaction.
	    if (pushstate.registrationId.length() > 0) {
	        pushstate.prepare(intent);
			startTransaction(intent);
		} else {
	    	PushError error = new PushError(intent, "not registered");
	    	try {
		        PushUtils.debug(TAG, String.format("--%s.onError(%s): %s", pushstate.serviceClass.getName(), error.getTransactionId(), error.getReason()));
	    		onError(error);
	    	} catch (Throwable e1) {
	    	    PushUtils.warning(TAG, String.format("%s.onError(%s)", pushstate.serviceClass.getName(), error.getReason()), e1);	    		
	    	}
	    }
	}
	
	private void handleSubscriptionRequest(PushGroup intent) {
	    PushUtils.debug(TAG, String.format("handleSubscriptionRequest(%s)", intent.getTransactionId()));

        PushState pushstate = PushState.getInstance(this);
	    if (pushstate.registrationId.length() > 0) {
	        pushstate.prepare(intent);
	    	startTransaction(intent);
	    } else {
	    	PushError error = new PushError(intent, "not registered");
	    	try {
		        PushUtils.debug(TAG, String.format("--%s.onError(%s): %s", pushstate.serviceClass.getName(), error.getTransactionId(), error.getReason()));
	    		onError(error);
	    	} catch (Throwable e1) {
	    	    PushUtils.warning(TAG, String.format("%s.onError(%s)", pushstate.serviceClass.getName(), error.getReason()), e1);
	    	}
	    }
	}
	
	/**
	 * Addresses the request back to the service class before submitting it, so the transaction's
	 * later signals come here. A conflict is reported to onError with the busy transaction's id,
	 * and no new transaction is tracked for this request.
	 */
	private void startTransaction(PushIntent intent) {
	    PushState pushstate = PushState.getInstance(this);
	    intent.setClass(getApplicationContext(), pushstate.serviceClass);
	    // a non-null result is the id of a conflicting transaction still in progress
	    String conflictTID = PushTransactionManager.getInstance(this).submitRequest(intent, TRANSACTION_TIMEOUT, TRANSACTION_REPEAT);
	    if (conflictTID != null) {
	        PushError error = new PushError(intent, String.format("tid = %s in progress", conflictTID));
	        try {
	            PushUtils.debug(TAG, String.format("--%s.onError(%s): %s", pushstate.serviceClass.getName(), error.getTransactionId(), error.getReason()));
	            onError(error);
	        } catch (Throwable e1) {
	            PushUtils.warning(TAG, String.format("%s.onError(%s)", pushstate.serviceClass.getName(), error.getReason()), e1);            
	        }
	    }
	}
	
	/**
	 * Dispatch follows the action of the stored result, not of the signal. If no result appears
	 * within TAKE_TIMEOUT, the transaction is only logged as not found and no callback runs.
	 */
	private void handleCompleteSignal(PushSignal signal) {
		String tid = signal.getTransactionId();
		PushUtils.debug(TAG, String.format("handleCompleteSignal(%s)", tid));

		PushTransactionManager mgr = PushTransactionManager.getInstance(this);
		PushIntent response = mgr.takeResult(tid, TAKE_TIMEOUT);
		if (response != null) {
			String action = response.getAction();
			if (PushEndpoint.ACTION_REGISTER.equals(action)) {
				PushUtils.debug(TAG, "--registered");
				PushEndpoint intent = new PushEndpoint(response);
				PushState pushstate = PushState.getInstance(this);
	    		// The registration result is saved to PushState before the channels are registered
	    		// from it.
	    		pushstate.save(intent);

				registerChannel(pushstate, response);
			} else if (PushEndpoint.ACTION_BLOCK.equals(action)) {
				PushUtils.debug(TAG, "--blocked");
	    	    PushState pushstate = PushState.getInstance(this);
	    	    try {
	    	        PushUtils.debug(TAG, String.format("--%s.onBlocked(%s)", pushstate.serviceClass.getName(), tid));
	    	        onBlocked(new PushEndpoint(response));
	    	    } catch (Throwable e1) {
	    	        PushUtils.warning(TAG, String.format("%s.onBlocked()", pushstate.serviceClass.getName()), e1);
	    	    } 
	    	} else if (PushEndpoint.ACTION_UNBLOCK.equals(action)) {
	    		PushUtils.debug(TAG, "--unblocked");
	    	    PushState pushstate = PushState.getInstance(this);
	    	    try {
	    	        PushUtils.debug(TAG, String.format("--%s.onUnblocked(%s)", pushstate.serviceClass.getName(), tid));
	    	        onUnblocked(new PushEndpoint(response));
	    	    } catch (Throwable e1) {
	    	        PushUtils.warning(TAG, String.format("%s.onUnblocked()", pushstate.serviceClass.getName()), e1);
	    	    }
	    	} else if (PushGroup.ACTION_SUBSCRIBE.equals(action)) {
	    		PushUtils.debug(TAG, "--subscribed");
	    	    PushState pushstate = PushState.getInstance(this);
	    	    try {
	    	        PushUtils.debug(TAG, String.format("--%s.onSubscribed(%s)", pushstate.serviceClass.getName(), tid));
	    	        onSubscribed(new PushGroup(response));
	    	    } catch (Throwable e1) {
	    	        PushUtils.warning(TAG, String.format("%s.onSubscribed()", pushstate.serviceClass.getName()), e1);
	    	    } 
	    	} else if (PushGroup.ACTION_UNSUBSCRIBE.equals(action)) {
	    		PushUtils.debug(TAG, "--unsubscribed");
	    	    PushState pushstate = PushState.getInstance(this);
	    	    try {
	    	        PushUtils.debug(TAG, String.format("--%s.onUnsubscribed(%s)", pushstate.serviceClass.getName(), tid));
	    	        onUnsubscribed(new PushGroup(response));
	    	    } catch (Throwable e) {
	    	        PushUtils.warning(TAG, String.format("%s.onUnsubscribed()", pushstate.serviceClass.getName()), e);
	    	    } 
	    	} else if ("com.cysanix.pushplanet.PushNotification.REGISTERED".equals(action)) {
	    		PushUtils.debug(TAG, "--channel registered");
	    		PushNotification intent = new PushNotification(response);
	    		String channel = intent.getChannelClassName();
	    		PushState pushstate = PushState.getInstance(this);
	    		pushstate.save(intent);

	    		for (Class c : pushstate.channelClasses) {
	    			if (c.getName().equals(channel)) {
	    				try {
	    					c.getMethod("commit", Context.class, PushNotification.class).invoke(c.newInstance(), this, new PushNotification(response));
	    				} catch (Throwable e) {
	    					PushUtils.error(TAG, String.format("%s.commit()", channel), e);
	    				}
	    			}
	    		}
	    	} else if ("com.cysanix.pushplanet.PushNotification.RECEIVED".equals(action)) {
	    		PushUtils.debug(TAG, "--notification complete");
                PushNotification intent = new PushNotification(response);
                PushState pushstate = PushState.getInstance(this);
                pushstate.save(intent);

	    		try {
	    			// Messages of type management are saved but never reach onNotified.
	    			if ("management".equals(intent.getMessageType())) {
	    				PushUtils.debug(TAG, String.format("--management message: %s, drop", intent.getPayload()));
	    			} else {
	    				PushUtils.debug(TAG, String.format("--%s.onNotified(%s)", pushstate.serviceClass.getName(), intent.getTransactionId()));
                        onNotified(intent);
                    }
	    		} catch (Throwable e) {
	    			PushUtils.warning(TAG, String.format("%s.onNotified()", pushstate.serviceClass.getName()), e);
	    		}
	    	} else {
	    		PushUtils.error(TAG, String.format("handleCompleteSignal(%s): unknown action", action));
			}
		} else {
			PushUtils.error(TAG, String.format("handleCompleteSignal(): transaction %s not found", tid));
        }
	}
	
	/**
	 * Every aborted transaction ends in onError, built from whatever takeResult returns within
	 * TAKE_TIMEOUT.
	 */
	private void handleAbortedSignal(PushSignal signal) {
		PushUtils.debug(TAG, String.format("handleAbortedSignal(%s)", signal.getTransactionId()));	
		
		String tid = signal.getTransactionId();
		PushUtils.debug(TAG, String.format("--transaction %s aborted", tid));
		// The error is built from whatever takeResult returns, with no null check here.
		PushIntent response = PushTransactionManager.getInstance(this).takeResult(tid, TAKE_TIMEOUT);	
		PushError error = new PushError(response);
		try {
			PushUtils.debug(TAG, String.format("--%s.onError(%s)", PushState.getInstance(this).serviceClass.getName(), tid));
			onError(error);
		} catch (Throwable e1) {
			PushUtils.warning(TAG, String.format("%s.onError(%s)", PushState.getInstance(this).serviceClass.getName(), error.getReason()), e1);	    		
		}
	}

	/**
	 * Incoming messages from a channel become transactions; handleCompleteSignal has the RECEIVED
	 * branch that handles the completed result.
	 */
	private void handleReceivedEvent(PushNotification notification) {
		PushUtils.debug(TAG, String.format("handleReceivedEvent(%s, %s, %s)",
				notification.getTransactionId(), notification.getChannelType(), notification.getMessageId()));
		
		PushState pushstate = PushState.getInstance(this);
		// Message ids already seen are dropped, so a redelivered message starts no second
		// transaction. Received messages retry NOTIFICATION_RETRY (3) times, not
		// TRANSACTION_REPEAT. The result of submitRequest is ignored here.
		if (pushstate.isNewMessage(notification.getMessageId())) {
			pushstate.prepare(notification);
			PushTransactionManager.getInstance(this).submitRequest(notification, TRANSACTION_TIMEOUT, NOTIFICATION_RETRY);
		} else {
			PushUtils.debug(TAG, String.format("--dropping duplicate message"));
		}
	}

	/**
	 * An inprogress reason only renames the channel's entry to type_inprogress and reports
	 * nothing. Any other reason removes the (tid, type) entry, and onError fires only when that
	 * removal succeeds and leaves no channel for the tid. Example: tid T with A and B; an error
	 * from A leaves B, so nothing is reported; a later error from B empties T, so onError runs
	 * once.
	 */
	private void handleErrorEvent(PushNotification notification) {
		String endpoint_id = notification.getChannelTransactionId();
		String channel_type = notification.getChannelType();
		String reason = notification.getMessage();
		PushError error;

		PushUtils.debug(TAG, String.format("handleErrorEvent(%s, %s): %s",
				endpoint_id, channel_type, reason));

		if("inprogress".equals(reason)) {
			registerCallbackSet.replace(endpoint_id, channel_type, channel_type+"_inprogress");
		} else if (registerCallbackSet.removeEntry(endpoint_id, channel_type)) {
			if (!registerCallbackSet.containsKey(endpoint_id)) {
				error = new PushError(notification, "There's no available channel. Please check.", endpoint_id);

  				try {
					PushUtils.debug(TAG, String.format("--%s.onError(%s): %s",
						PushState.getInstance(this).serviceClass.getName(), error.getTransactionId(), error.getReason()));
					onError(error);
				} catch (Throwable e1) {
        			PushUtils.warning(TAG, String.format("%s.onError(%s)", PushState.getInstance(this).serviceClass.getName(), error.getReason()), e1);
				}
			}
		}
	}
		
	/**
	 * Channel registrations are turned into transactions addressed to this service, and their
	 * completion is handled by handleCompleteSignal's REGISTERED branch. A conflicting transaction
	 * is only logged, unlike startTransaction, which reports it to onError.
	 */
	private void handleRegisteredEvent(PushNotification notification) {
		PushUtils.debug(TAG, String.format("handleRegisteredEvent(%s, %s)",
				notification.getTransactionId(), notification.getChannelType()));

		notification.setClass(getApplicationContext(), PushState.getInstance(this).serviceClass);

		String originTID = PushTransactionManager.getInstance(this).submitRequest(notification, TRANSACTION_TIMEOUT, TRANSACTION_REPEAT);
		if (originTID != null) {
		    PushUtils.debug(TAG, String.format("--tid = %s in progress", originTID));
		}
	}

	/**
	 * The event is sent to the service before the wake lock is taken, and the one-second hold
	 * gives the service a chance to start while the device stays awake.
	 */
	static void connected (Context context) {
		PushUtils.debug(TAG, "connected()");
		Intent intent = new Intent(SYS_CONNECTED_EVENT);
		intent.setClass(context, PushState.getInstance(context).serviceClass);
		context.startService(intent);
		wakeAwhile(context);
	}
	
	static void disconnected (Context context) {
		PushUtils.debug(TAG, "disconnected()");
		
		Intent intent = new Intent(SYS_DISCONNECTED_EVENT);
		intent.setClass(context, PushState.getInstance(context).serviceClass);
		context.startService(intent);
		wakeAwhile(context);
	}
	
	/**
	 * One partial wake lock is created lazily by double-checked locking and shared by all callers.
	 * Each call then takes it again with a timeout instead of releasing it explicitly.
	 */
	@SuppressLint("Wakelock")
	private static void wakeAwhile(Context context) {
		if (wakeLock == null) {
			synchronized (lock) {
				if (wakeLock == null) {
					PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
					wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
				}
			}
		}
		PushUtils.debug(TAG, String.format("wakeAwhile() for %s millisec", WAKELOCK_DURATION));
		// The timed acquire releases itself after WAKELOCK_DURATION, so no matching release call
		// is needed.
		wakeLock.acquire(WAKELOCK_DURATION);
	}	
}
