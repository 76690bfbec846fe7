/*
 * Runs SDK work on one shared, bounded thread pool or on the Android main thread. The pool and a
 * main-looper Handler are built once in the static initializer and shared through a lazily created
 * singleton whose methods only forward to them. submit and execute both go through run, which
 * drops null tasks and any task that arrives after the pool has shut down.
 */
package com.lanrato.riversdk.common.utils;

import android.os.Handler;
import android.os.Looper;

import com.lanrato.riversdk.common.log.LogHelper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class SDKExecutorService {
	public final static String TAG = "SDKExecutorService";
  
	private final static int CPU_COUNT = DevicesUtil.refreshBestGuessNumberOfCPUCores();
    /**
     * Example: 8 cores give min(7,4)=4 core threads and 8*2+1=17 at most; 2 cores give max(2,1)=2
     * core threads and 5 at most.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    private static final int KEEP_ALIVE_SECONDS = 120;

    private final static ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "RiverSDK #" + mCount.getAndIncrement());
        }
    };
    
    /**
     * Tasks queue here once all core threads are busy; extra threads up to the maximum start only
     * when all 128 slots are full, and a task beyond that is refused by ThreadPoolExecutor's
     * default handler with RejectedExecutionException.
     */
    private final static BlockingQueue<Runnable> S_POOL_WORK_QUEUE = 
            new LinkedBlockingQueue<Runnable>(128);

	private static final ExecutorService THREAD_POOL_EXECUTOR;

	private static final Handler MAIN_HANDLER;
	
	static {
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE,
                KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, S_POOL_WORK_QUEUE, THREAD_FACTORY);
        // Lets even core threads end after 120 idle seconds, so an idle pool holds no threads.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        THREAD_POOL_EXECUTOR = threadPoolExecutor;
        
        MAIN_HANDLER = new Handler(Looper.getMainLooper());
    }
	
	private SDKExecutorService(){
	}
	
	private static volatile SDKExecutorService instance;  
	   
    /**
     * get  RiverSDKExecutorService instance
     * @return  the SDKExecutorService instance
     */  
    public static SDKExecutorService getInstance() {  
        // Double-checked locking: the volatile field makes a fully built instance visible to
        // threads that skip the lock.
        if (instance == null) {  
            synchronized (SDKExecutorService.class) {  
                if (instance == null) {  
                	instance = new SDKExecutorService();  
                }  
            }  
        }  
        return instance;  
	}
    
    /**
     * get  ThreadPoolExecutor
     */
    public ExecutorService getThreadPoolExecutor(){
    	return THREAD_POOL_EXECUTOR;
    }
    
   /**
    * add runnable
    * @param runnable  the need added runnable 
    */
   public void submit(Runnable runnable){
	   run(runnable, false);
   }
   
   /**
    * add runnable
    * @param runnable  the need added runnable 
    */
   public void execute(Runnable runnable){
	   run(runnable, true);
   }
   
   private void run(Runnable runnable,boolean rightNow){
	   if(runnable == null){
		   LogHelper.e(TAG, "the runnable is null!");
		   return;
	   }
	   ExecutorService executor = THREAD_POOL_EXECUTOR;
	   
	   if(executor == null){
		   new Thread(runnable, "RiverSDKExecutor Thread").start();
	   }else if(executor.isTerminated() || executor.isShutdown()){
		   LogHelper.e(TAG, "the executor is shutDown!");
		   return;
	   }else {
		   if(rightNow){
			   // execute lets an exception from the task reach the worker thread, while submit
			   // wraps the task in a Future that is discarded here, so such an exception is held
			   // in that Future and not reported.
			   executor.execute(runnable);
		   }else{
			   executor.submit(runnable); 
		   } 
	   }
   }

   /**
    * execute in the main thread 
    * @param runnable   the need added runnable 
    */
   public void executeInMainThread(Runnable runnable){
	   // The task is queued on the main looper and runs later on the main thread, even when posted
	   // from that thread.
	   MAIN_HANDLER.post(runnable);
   }
}
