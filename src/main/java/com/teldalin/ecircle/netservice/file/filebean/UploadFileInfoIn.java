/*
 * Four public fields that all start null. obj is typed Object, so a reader must cast it to
 * whatever type the writer stored.
 */
package com.teldalin.ecircle.netservice.file.filebean;

import cn.dalderel.nuwa.Hack;

public class UploadFileInfoIn {
    public UploadFileInfoIn() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String dynamicId;
    public String ioPath;
    public String taskId;
    public Object obj;
}

//动态图片的传递告诉动态的信息，包括：dynamicId，上传图片的io路径，任务编号，msg与handle传递接口
