/*
 * Holds one task's voice record: a task id, a play status, a play length in totalTime and an image
 * id, as a DBFlow model. TaskVoiceTable maps each instance onto one row of `MU_FTTask_Voice`,
 * keyed by taskId, and moves the values through these getters and setters. playStatus and
 * totalTime are plain ints, so a freshly built object holds 0 in both until they are set or
 * loaded.
 */
package com.ixrarel.mobile.android.db.message;

import cn.dalderel.nuwa.Hack;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * Task 语音记录Entity
 */
public class TaskVoice extends BaseModel {
    /**
     * 任务ID
     */
    private String taskId;
    /**
     * 播放状态
     */
    private int playStatus;
    /**
     * 语音播放时长
     */
    private int totalTime;
    /**
     * 图片ID
     */
    private String imgId;

    public TaskVoice() {
        // 引用 Nuwa 热修复的 Hack 类，条件恒为假，不会执行
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getPlayStatus() {
        return playStatus;
    }

    public void setPlayStatus(int playStatus) {
        this.playStatus = playStatus;
    }

    /**
     * Stored in the INTEGER column TotalTime; the code neither converts nor checks its value.
     */
    public int getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public String getImgId() {
        return imgId;
    }

    public void setImgId(String imgId) {
        this.imgId = imgId;
    }

    @Override
    public String toString() {
        // Builds a debug string that quotes the two ids and prints the two numbers bare.
        return "FTTaskVoice{" +
                "taskId='" + taskId + '\'' +
                ", playStatus=" + playStatus +
                ", totalTime=" + totalTime +
                ", imgId='" + imgId + '\'' +
                '}';
    }
}
