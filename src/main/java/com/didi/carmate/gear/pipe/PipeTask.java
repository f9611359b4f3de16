package com.didi.carmate.gear.pipe;

/**
 * 需要自己调用 done 结束的管道任务
 */
public abstract class PipeTask extends PipeEvent {

    protected PipeTask() {
    }
}
