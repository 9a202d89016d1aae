// Stand-in for Tencent cloud upload SDK: an upload task and its states.
package com.tencent.upload.task;

public abstract class ITask {
    public enum TaskState {
        SENDING,
        SUCCEED,
        FAILED
    }

    /** 执行上传（阻塞），结果交给任务的监听者 */
    public abstract void run();
}
