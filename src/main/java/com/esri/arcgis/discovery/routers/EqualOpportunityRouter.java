package com.esri.arcgis.discovery.routers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedTransferQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * This implementation supports this router as EqualOpportunityRouter. The
 * EqualOpportunityRouter has all routes share one queue from which all workers
 * (actors) pull work. If the number of requests exceed the number of workers,
 * they get queued and all get an equal chance of being assigned work.
 *
 */
public class EqualOpportunityRouter implements ArcGISServiceRouter {

	private BlockingQueue<Runnable> taskQueue;
	private ThreadPoolExecutor executor;
	private ThreadFactory threadFactory;
	private int corePoolSize;
	private int maxPoolSize;
	private long idleTimeout;
	private TimeUnit idleTimeoutUnit;

	
	/**
	 * Constructor
	 * @param corePoolSize Core size of the pool of threads for the job
	 * @param maxPoolSize Maximum size of the pool of threads
	 * @param idleTimeout When the number of threads is greater than the core, this is the maximum time that excess idle threads will wait for new tasks before terminating.
	 * @param idleTimeoutUnit Unit for idleTimeout parameter
	 * @param threadFactory The factory to use when creating new threads
	 * @param startAllCorePoolThreads Denotes if all pooled threads should be created at start up
	 */
	public EqualOpportunityRouter(int corePoolSize, int maxPoolSize, long idleTimeout, TimeUnit idleTimeoutUnit, ThreadFactory threadFactory, boolean startAllCorePoolThreads) {
		
    	this.corePoolSize = corePoolSize;
		this.maxPoolSize = maxPoolSize;
		this.threadFactory = threadFactory;
		this.idleTimeout = idleTimeout;
		this.idleTimeoutUnit = idleTimeoutUnit;
		
		// Offer succeeds only when an idle worker is already waiting to take the task. A failed
		// offer makes the executor grow toward maxPoolSize before anything is queued, which a
		// plain unbounded queue would prevent.
		this.taskQueue = new LinkedTransferQueue<Runnable>() {
	        @Override
			public boolean offer(Runnable e) {
	            return tryTransfer(e);
	        }
	    };
	    
		this.executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, idleTimeout, idleTimeoutUnit, taskQueue, threadFactory);
		// Once maxPoolSize threads are busy, the executor rejects the task; this handler then
		// blocks the caller with put so the task waits in the shared queue instead of failing.
		// After shutdown the task fails.
		this.executor.setRejectedExecutionHandler(new RejectedExecutionHandler() {
			public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
				if (executor.isShutdown()) {
					throw new RejectedExecutionException();
				}
				try {
					executor.getQueue().put(r);
				} catch (InterruptedException e) {
					// Restores the interrupt flag; the task is dropped and the caller gets no
					// exception.
					Thread.currentThread().interrupt();
				} 
			}
		});
		
		// Each no-op task makes the executor create one more core thread, since fewer than
		// corePoolSize threads exist. With corePoolSize 4, four threads start here.
		if (startAllCorePoolThreads) {
			Callable<Void> task = new Callable<Void>() {

				@Override
				public Void call() throws Exception {
					return null;
				}
				
			};
			
			// Start threads
			List<Future<Void>> futures = new ArrayList<Future<Void>>();
			// The futures are kept but never awaited; the tasks do nothing.
			for (int i = 1; i <= corePoolSize; i += 1) {
				futures.add(executor.submit(task));
			}
		}
	}
	
	@Override
	public <T> Future<T> submit(Callable<T> task) {
		return executor.submit(task);
	}

	@Override
	public void execute(Runnable command) {
		executor.execute(command);
	}

	@Override
	public void shutdown() {
		executor.shutdown();

	}

	@Override
	public List<Runnable> shutdownNow() {
		return executor.shutdownNow();
	}
}
