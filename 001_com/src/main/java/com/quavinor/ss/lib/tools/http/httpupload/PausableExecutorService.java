/*
 * Executor that can also pause and resume, and that exposes its task queue.
 */
package com.quavinor.ss.lib.tools.http.httpupload;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;

public interface PausableExecutorService extends ExecutorService {

    void pause();

    void resume();

    BlockingQueue<Runnable> getQueue();
}
