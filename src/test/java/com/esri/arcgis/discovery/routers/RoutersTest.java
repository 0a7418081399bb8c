/*
 * Runs the same checks on EqualOpportunityRouter and SmallestMailboxRouter, each built with a core
 * size of 1, a maximum of 2, a time of 1 second and the default thread factory. Each submitted
 * task must return its own result, at most two tasks may run at once, and shutdownNow must return
 * the queued tasks. A smallest-mailbox router with 0 as its time must still run a second task
 * while the first one blocks. Blocking tasks wait on latches that the tests count down, and every
 * test shuts its router down.
 */
package com.esri.arcgis.discovery.routers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class RoutersTest {

	/** Both routers with one core worker and at most two. */
	private static ArcGISServiceRouter router(String kind) {
		if (kind.equals("equalOpportunity")) {
			return new EqualOpportunityRouter(1, 2, 1, TimeUnit.SECONDS, Executors.defaultThreadFactory(), true);
		}
		return new SmallestMailboxRouter(1, 2, 1, TimeUnit.SECONDS, Executors.defaultThreadFactory(), true);
	}

	@ParameterizedTest
	@ValueSource(strings = { "equalOpportunity", "smallestMailbox" })
	void submittedTasksReturnTheirResults(String kind) throws Exception {
		ArcGISServiceRouter router = router(kind);
		try {
			List<Future<Integer>> futures = new ArrayList<>();
			for (int i = 0; i < 5; i++) {
				int value = i;
				futures.add(router.submit(() -> value * value));
			}
			for (int i = 0; i < 5; i++) {
				assertEquals(i * i, futures.get(i).get(5, TimeUnit.SECONDS));
			}
		} finally {
			router.shutdown();
		}
	}

	@ParameterizedTest
	@ValueSource(strings = { "equalOpportunity", "smallestMailbox" })
	void overlappingTasksRunOnUpToTheMaximumOfWorkersAndShutdownNowReturnsTheWaitingOnes(String kind)
			throws Exception {
		ArcGISServiceRouter router = router(kind);
		AtomicInteger running = new AtomicInteger();
		AtomicInteger mostRunning = new AtomicInteger();
		CountDownLatch twoStarted = new CountDownLatch(2);
		CountDownLatch release = new CountDownLatch(1);
		// Each task raises the running count, keeps the highest count seen in mostRunning, then
		// waits for release and lowers the count on the way out.
		Callable<Void> blocking = () -> {
			mostRunning.accumulateAndGet(running.incrementAndGet(), Math::max);
			twoStarted.countDown();
			try {
				release.await();
			} finally {
				running.decrementAndGet();
			}
			return null;
		};
		try {
			for (int i = 0; i < 4; i++) {
				router.submit(blocking);
			}
			assertTrue(twoStarted.await(5, TimeUnit.SECONDS), "two tasks should run at once");
			// The pause leaves time for a third task to start if a third worker were made, so a
			// peak of exactly 2 shows that the limit held.
			Thread.sleep(200);
			assertEquals(2, mostRunning.get());
		} finally {
			// Of the four tasks, two run and two wait in the queue, and shutdownNow must hand back
			// those two. The release latch is counted down afterwards so that the running tasks
			// can end.
			List<Runnable> waiting = router.shutdownNow();
			release.countDown();
			assertEquals(2, waiting.size());
		}
	}

	@Test
	void anEqualOpportunityRouterRejectsATaskSubmittedAfterShutdown() {
		ArcGISServiceRouter router = router("equalOpportunity");
		router.shutdown();
		// This rejection case is checked only for the equal-opportunity router.
		assertThrows(RejectedExecutionException.class, () -> router.submit(() -> 1));
	}

	@Test
	void aSmallestMailboxRouterWithNoIdleTimeoutAddsAWorkerWhenAllAreBusy() throws Exception {
		ArcGISServiceRouter router = new SmallestMailboxRouter(1, 2, 0, TimeUnit.SECONDS,
				Executors.defaultThreadFactory(), true);
		CountDownLatch release = new CountDownLatch(1);
		try {
			Future<Boolean> blocked = router.submit(() -> release.await(5, TimeUnit.SECONDS));
			// The sleep lets the first task take the only core worker. That task blocks until it
			// is released or five seconds pass, so the second task can finish in time only if the
			// router adds a worker.
			Thread.sleep(100);
			assertEquals(7, router.submit(() -> 7).get(5, TimeUnit.SECONDS));
			release.countDown();
			assertTrue(blocked.get(5, TimeUnit.SECONDS));
		} finally {
			router.shutdownNow();
		}
	}
}
