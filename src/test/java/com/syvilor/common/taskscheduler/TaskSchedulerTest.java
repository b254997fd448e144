/*
 * Exercises the singleton TaskScheduler on real pool threads. Tests that need tasks to wait in the
 * queue first fill every pool thread with blocking tasks, then submit the tasks under test. They
 * then open one thread through the gate latch, so the queued tasks run one at a time in the
 * scheduler's chosen order, ending with a marker task. Every submitted task is recorded in sent,
 * so the @After hook can release both latches and wait until each task is done, since the
 * scheduler outlives a single test. ran is synchronized because tasks append to it from pool
 * threads.
 */
package com.syvilor.common.taskscheduler;

import static backend.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syvilor.common.taskscheduler.d.TaskBuilder;
import com.syvilor.common.taskscheduler.d.TaskCallback;
import com.syvilor.common.taskscheduler.d.TaskScheduler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TaskSchedulerTest {
    private final TaskScheduler scheduler = TaskScheduler.getInstance();
    private final List<String> ran = Collections.synchronizedList(new ArrayList<>());
    /**
     * gate holds the first filler task and hold holds all the others; the queue tests open only
     * gate, so a single pool thread drains the queue.
     */
    private final CountDownLatch gate = new CountDownLatch(1);
    private final CountDownLatch hold = new CountDownLatch(1);

    private final List<TaskBuilder<?>> sent = new ArrayList<>();

    /** Leaves the scheduler empty for the next test: every task removed from its group (status CANCELLED) or cancelled. */
    @After
    public void release() throws Exception {
        gate.countDown();
        hold.countDown();
        // Opening both latches lets every filler finish; tasks cancelled while queued never run,
        // so isCancelled is the other way a task counts as done.
        waitFor(() -> sent.stream().allMatch(t -> t.getStatus() == 5 || t.isCancelled()));
    }

    private <T> TaskBuilder<T> submit(TaskBuilder<T> task) {
        sent.add(task);
        scheduler.sendSubmit(task);
        return task;
    }

    /** Busies every pool thread; opening the gate frees one, which then takes the queued tasks one by one. */
    private void fillPool() throws Exception {
        // The pool is taken to have twice the processor count plus one threads; with 4 processors,
        // 9 fillers occupy every thread.
        int threads = Runtime.getRuntime().availableProcessors() * 2 + 1;
        CountDownLatch started = new CountDownLatch(threads);
        for (int i = 0; i < threads; i++) {
            // Only filler 0 waits on gate; the rest wait on hold, which opens in release or after
            // the 10 s await limit.
            CountDownLatch latch = i == 0 ? gate : hold;
            submit(TaskBuilder.fromRunnable(() -> {
                started.countDown();
                await(latch, 10000);
            }));
        }
        // Every filler must have started, which proves the pool is full before any task under test
        // is queued.
        assertTrue(started.await(5, TimeUnit.SECONDS));
    }

    private TaskBuilder<Void> task(String name, String group, int priority) {
        // These tasks only append their name to ran, so the order of the list is the order in
        // which they executed.
        return TaskBuilder.fromRunnable(() -> ran.add(name)).setTaskName(name).setGroupName(group).setPriority(priority);
    }

    /** Queues a lowest-priority marker behind the earlier messages, opens the gate and waits until it ran. */
    private void runQueued() throws Exception {
        // Priority 0 is below every priority these tests use, so the marker runs last and its run
        // means the queue is empty.
        TaskBuilder<Void> end = submit(task("end", "z", 0));
        // Waiting here ensures that the scheduler has processed the earlier submits, so their
        // order is settled before any thread is free.
        waitFor(() -> end.getStatus() == 2); // RUNNING: handed to the pool
        gate.countDown();
        waitFor(() -> ran.contains("end"));
    }

    /**
     * Interruption is ignored; either way the wait is bounded by the timeout.
     */
    private static void await(CountDownLatch latch, long millis) {
        try {
            latch.await(millis, TimeUnit.MILLISECONDS);
        } catch (InterruptedException ignored) {
        }
    }

    @Test
    public void queuedTasksRunByPriority() throws Exception {
        fillPool();
        // Submitted as low, high, mid while the pool is full. Once freed, the single thread takes
        // them by descending priority: 0x20 (32), then 5, then 1, then the marker at 0.
        submit(task("low", "dg", 1));
        submit(task("high", "dg", 0x20));
        submit(task("mid", "dg", 5));
        runQueued();
        assertEquals(Arrays.asList("high", "mid", "low", "end"), ran);
    }

    @Test
    public void serialGroupRunsOneAtATimeInOrder() throws Exception {
        for (String name : new String[]{"s1", "s2", "s3"}) {
            // There is no fillPool here, so the pool has free threads; only the serial flag keeps
            // the three tasks apart, and strict +/- pairs in submission order show that none
            // overlapped.
            submit(TaskBuilder.fromRunnable(() -> {
                ran.add("+" + name);
                await(new CountDownLatch(1), 30); // time for a sibling to overlap, were it let
                ran.add("-" + name);
            }).setTaskName(name).setGroupName("serial").setSerialExecute(true));
        }
        waitFor(() -> ran.size() == 6);
        assertEquals(Arrays.asList("+s1", "-s1", "+s2", "-s2", "+s3", "-s3"), ran);
    }

    @Test
    public void promoteAndDemoteReorderQueuedGroups() throws Exception {
        fillPool();
        submit(task("q", "q", 6));
        submit(task("x", "x", 7));
        submit(task("p", "p", 8));
        // With priorities 6, 7 and 8 the plain order would be p, x, q; the asserted order shows
        // that two promotions of q and two demotions of p yield q, x, p.
        scheduler.promoteGroup("q");
        scheduler.promoteGroup("q");
        scheduler.demoteGroup("p");
        scheduler.demoteGroup("p");
        runQueued();
        assertEquals(Arrays.asList("q", "x", "p", "end"), ran);
    }

    @Test
    public void cancelQueuedTaskAndGroup() throws Exception {
        fillPool();
        TaskBuilder<Void> c1 = task("c1", "c", 3);
        TaskBuilder<Void> d1 = task("d1", "d", 3);
        TaskBuilder<Void> d2 = task("d2", "d", 3);
        for (TaskBuilder<Void> t : Arrays.asList(c1, task("c2", "c", 3), d1, d2)) {
            submit(t);
        }
        // Cancels one task by group and name, and a whole group, while all of them are queued; the
        // cancelled tasks are skipped, which leaves c2 and the marker.
        scheduler.cancelTask("c", "c1");
        scheduler.cancelGroup("d");
        // The cancelled flags are awaited before the gate opens, so cancellation is settled before
        // any queued task can run.
        waitFor(() -> c1.isCancelled() && d1.isCancelled() && d2.isCancelled());
        runQueued();
        assertEquals(Arrays.asList("c2", "end"), ran);
    }

    @Test
    public void failedTaskReportsErrorThenDiscardedDuplicateRetries() throws Exception {
        CountDownLatch fail = new CountDownLatch(1);
        // first blocks on fail, so it is still running when second arrives, and then it throws;
        // Recorder logs the exception's message.
        TaskBuilder<String> first = TaskBuilder.fromCallback(new Recorder(() -> {
            await(fail, 10000);
            throw new IllegalStateException("boom");
        })).setTaskName("r").setGroupName("retry");
        TaskBuilder<String> second = TaskBuilder.fromCallback(new Recorder(() -> "ok")).setTaskName("r").setGroupName("retry");
        submit(first);
        submit(second); // same name and group while first runs: discarded
        fail.countDown();
        waitFor(() -> ran.contains("error:boom") && first.getStatus() == 5); // CANCELLED: removed from its group
        // retry resubmits the discarded duplicate, which now runs because first has left the
        // group.
        second.retry();
        waitFor(() -> ran.contains("result:ok"));
        assertEquals(Arrays.asList("error:boom", "result:ok"), ran);
        // fail is already open, so the retried body throws at once and logs a third entry.
        first.retry(); // the failed task runs its body again
        waitFor(() -> ran.size() == 3);
        assertEquals("error:boom", ran.get(2));
    }

    /**
     * Adapts a Callable to TaskCallback and records only exceptions and results into ran; the
     * lifecycle hooks are left empty.
     */
    private class Recorder implements TaskCallback<String> {
        private final Callable<String> body;

        Recorder(Callable<String> body) {
            this.body = body;
        }

        @Override public String doInBackground() throws Exception { return body.call(); }
        @Override public void onStart() {}
        @Override public void onFinish() {}
        @Override public void onCancel() {}
        @Override public void onException(Throwable throwable) { ran.add("error:" + throwable.getMessage()); }
        @Override public void onResult(String result) { ran.add("result:" + result); }
    }
}
