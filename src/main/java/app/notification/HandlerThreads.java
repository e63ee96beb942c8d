/*
 * Hands out Handlers bound either to the main looper or to named background HandlerThreads.
 * Background threads are kept in a map keyed by name, started on first request and reused
 * afterwards. Every Handler made for the same name therefore posts to one thread.
 */
package app.notification;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import java.util.HashMap;

public final class HandlerThreads {

	private static HandlerThreads sharedInstance;
	private final HashMap<String, HandlerThread> threadMap;

	private HandlerThreads (){
		threadMap = new HashMap<String, HandlerThread>();
	}

	/**
	 * The lookup and the creation happen under the map lock, so two callers asking for the same
	 * new name cannot start two threads.
	 */
	private final HandlerThread obtainThread(String name) {
		synchronized (threadMap) {
			HandlerThread thread = threadMap.get(name);
			if(thread==null){
				String threadName = buildThreadName(name);
				thread = new HandlerThread(threadName);
				thread.start();
				threadMap.put(name, thread);
			}
			return thread;
		}
	}

	/**
	 * Creates a new main-looper Handler on every call, unlike sharedHandler.
	 */
	public static final Handler newHandler(Context context){
		return new Handler(context.getMainLooper());
	}

	private static Handler sharedHandlerCache;
	/**
	 * The cache is filled on the first call without locking. After that, every call returns that
	 * Handler whatever Context is passed.
	 */
	public static final Handler sharedHandler(Context context){
		if(sharedHandlerCache==null){
			sharedHandlerCache=new Handler(context.getMainLooper());
		}
		return sharedHandlerCache;
	}

	public static synchronized HandlerThreads sharedInstance() {
		if(sharedInstance==null){
			sharedInstance=new HandlerThreads();
		}
		return sharedInstance;
	}

	public final Handler newHandler(){
		return newHandler("Default");
	}

	public final Handler newHandler(String name){
		// Each call returns a new Handler, but Handlers for the same name share one looper, so
		// their messages run one after another.
		return new Handler(obtainThread(name).getLooper());
	}

	private static final String buildThreadName(String name){
		// Example: "Upload" becomes "HT-Upload". Null or empty names get "HT-Default", but the map
		// key stays the name as passed.
		return new StringBuilder().append("HT-").append(TextUtils.isEmpty(name)?"Default":name).toString();
	}

}
