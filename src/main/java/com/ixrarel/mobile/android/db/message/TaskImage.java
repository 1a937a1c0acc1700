/*
 * Holds one task's image record, made of a task id, an image id and an integer image type, as a
 * DBFlow model. TaskImageTable reads and writes these fields through the getters and setters to
 * map each instance onto one row of `MU_FTTask_Image`, where taskId is the primary key.
 */
package com.ixrarel.mobile.android.db.message;

import cn.dalderel.nuwa.Hack;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * Task 图片 Entity
 */
public class TaskImage extends BaseModel {
    /**
     * 任务ID
     */
    private String taskId;
    /**
     * 图片ID
     */
    private String imgId;
    /**
     * 图片类型
     */
    private int imgType;

    public TaskImage() {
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

    public String getImgId() {
        return imgId;
    }

    public void setImgId(String imgId) {
        this.imgId = imgId;
    }

    public int getImgType() {
        return imgType;
    }

    public void setImgType(int imgType) {
        this.imgType = imgType;
    }

    @Override
    public String toString() {
        // Builds a debug string from all three fields; a null id prints as the text null inside
        // the quotes.
        return "FTTaskImage{" +
                "taskId='" + taskId + '\'' +
                ", imgId='" + imgId + '\'' +
                ", imgType=" + imgType +
                '}';
    }
}
