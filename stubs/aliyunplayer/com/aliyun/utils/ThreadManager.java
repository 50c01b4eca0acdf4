// Stand-in for com.aliyun.utils.ThreadManager (a helper inside an Aliyun SDK AAR, no Maven Central artifact):
// a shared thread pool for background work.
package com.aliyun.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadManager {

    public static final ExecutorService threadPool = Executors.newCachedThreadPool();
}
