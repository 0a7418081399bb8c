package com.esri.arcgis.discovery.routers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedTransferQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * This implementation supports this router as SmallestMailboxRouter. The
 * SmallestMailboxRouter will check it's router (think "mail box") and will
 * route a task to the one with the least number of pending or waiting tasks.
 * 
 *
 */
public class SmallestMailboxRouter implements ArcGISServiceRouter {

	
	private List<BlockingQueue<Runnable>> queues;
	private List<ThreadPoolExecutor> executors;
	private ThreadFactory threadFactory;
	private int coreSize;
	private int maxSize;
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
	public SmallestMailboxRouter(int corePoolSize, int maxPoolSize, long idleTimeout, TimeUnit idleTimeoutUnit, ThreadFactory threadFactory, boolean startAllCorePoolThreads) {
		this.coreSize = corePoolSize;
		this.maxSize = maxPoolSize;
		this.idleTimeout = idleTimeout;
		this.idleTimeoutUnit = idleTimeoutUnit;
		this.threadFactory = threadFactory;
		
		this.executors = new ArrayList<ThreadPoolExecutor>();
		this.queues = new ArrayList<BlockingQueue<Runnable>>();
		
		if (startAllCorePoolThreads) {
			startCoreExecutors();
		}
	}
	
	@Override
	public synchronized <T> Future<T> submit(Callable<T> task) {
		return selectExecutor().submit(task);
	}

	@Override
	public synchronized void execute(Runnable command) {
		selectExecutor().execute(command);		
	}

	@Override
	public synchronized void shutdown() {
		for (ThreadPoolExecutor executor : executors) {
			executor.shutdown();
		}	
	}

	@Override
	public synchronized List<Runnable> shutdownNow() {
		List<Runnable> notExecuted = new ArrayList<Runnable>();
		for (ThreadPoolExecutor executor : executors) {
			notExecuted.addAll(executor.shutdownNow());	
		}
		return notExecuted;
	}

	private void startCoreExecutors() {
		// Start core threads
		if (coreSize > 0) {
			for (int i = 0; i < coreSize; i += 1) {
				addExecutor(true);   
			}	
		}
	}
	
	private void addExecutor(boolean startCore) {
			LinkedTransferQueue<Runnable> queue = new LinkedTransferQueue<Runnable>();
			queues.add(queue);
			
			// Each executor has exactly one thread, so the number of executors is the number of
			// workers and maxSize caps it.
			ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, idleTimeout, idleTimeoutUnit, queue, threadFactory);
			// Core executors keep their thread; executors added on demand let it end after
			// idleTimeout, or keep it too when idleTimeout is 0, while the executor itself stays in
			// the list.
			executor.allowCoreThreadTimeOut(!startCore && idleTimeout > 0);
				
			if (startCore) {
				executor.submit(new Callable<Void>() {

					@Override
					public Void call() throws Exception {
						return null;
					}
					
				});
			}
			
			executors.add(executor);

	}
	
	/**
	 * Must run under the instance lock, because it reads and may grow the shared lists. With no
	 * executors and maxSize of 0, get(0) throws.
	 */
	private ThreadPoolExecutor selectExecutor() {
		
		int minLoad = Integer.MAX_VALUE;
		int i = 0;
		int k = 0;
		while (i < queues.size()) {
			// Load counts queued plus running tasks, so the first fully idle executor is taken at
			// once.
			if (getLoad(i) == 0) {
				return executors.get(i);
			}
			// The fallback choice compares queue size only, ignoring the running task, so ties go
			// to the lowest index.
			if (queues.get(i).size() < minLoad) {
				k = i;
				minLoad = queues.get(i).size();
			}
			i += 1;
		}
				
		// A new executor is added only when none was idle, until maxSize is reached. It replaces
		// the least-queued choice.
		if (executors.size() < maxSize) {
			addExecutor(false);
			k = executors.size() - 1;
		}
		
		return executors.get(k);
	}
	
    /**
     * Queues and executors share an index, as addExecutor appends to both together.
     */
    private int getLoad(int i) {
        return queues.get(i).size() + executors.get(i).getActiveCount();
    }
}
