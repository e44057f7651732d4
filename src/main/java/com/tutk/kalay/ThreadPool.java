/*
 * Wraps a ThreadPoolExecutor that is created on first use and rebuilt whenever it is missing, shut
 * down or terminated. submit calls ensureExecutor before each hand-off, so callers never deal with
 * the executor directly.
 */
package com.tutk.kalay;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPool {
    private ThreadPoolExecutor executor;
    private int corePoolSize;//核心池大小
    private int maxPoolSize;//最大线程数
    private int keepAliveTime;//线程池中超过corePoolSize数目的空闲线程最大存活时间; 可以allowCoreThreadTimeOut(true)使得核心线程有效时间
    /**
     * keepAliveTime is read as milliseconds when the executor is built.
     */
    public ThreadPool(int corePoolSize, int maxPoolSize, int keepAliveTime){//使用阻塞等待队列
        this.corePoolSize = corePoolSize;
        this.maxPoolSize = maxPoolSize;
        this.keepAliveTime = keepAliveTime;
    }

    public void ensureExecutor() {
        if (executor == null || executor.isShutdown() || executor.isTerminated()) {
            // The lock is on ThreadPool.class, so every instance shares it. The check is repeated
            // inside the lock so only one thread builds the executor.
            synchronized (ThreadPool.class) {
                if (executor == null || executor.isShutdown() || executor.isTerminated()) {
                    TimeUnit unit = TimeUnit.MILLISECONDS;
                    // With this unbounded queue, tasks wait once corePoolSize threads are busy, so
                    // the pool does not grow past corePoolSize.
                    BlockingQueue<Runnable> workQueue = new LinkedBlockingDeque<Runnable>();
                    //RejectedExecutionHandler: 被拒绝的任务直接丢弃
                    executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, unit,
                            workQueue, new ThreadPoolExecutor.DiscardPolicy());
                }
            }
        }
    }

    public Future<?> submit(Runnable r) {
        ensureExecutor();
        // A task dropped by DiscardPolicy still returns a Future, and that Future never completes.
        return executor.submit(r);
    }

}
