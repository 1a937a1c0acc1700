package com.ixrarel.mobile.android.repository;

import com.ixrarel.mobile.android.db.circle.ImageTask;

import java.util.List;

/**
 * Task records grouped by circle id.
 */
public interface DynamicCommentRepository {

    List<ImageTask> findList(String circleId);

    List<ImageTask> getList(String circleId, int porpose);

    boolean saveComm(ImageTask imageTask);

    boolean deleteTaskImage(ImageTask imageTask);

    boolean deleteChirdComment(String circleId, String imagePath);

    boolean ifExist(String circleId, int accountId);

    int getReviewCount(String circleId);

    boolean deleteAllComment(String circleId);

    boolean hasDibian(String circleId, String replyLabel);

    List<ImageTask> findTaskImages(String circleId);

    boolean updataContent(String context, String content);

    String getReplyContext(String circleId);

    String getReplyLabel(String circleId);

    boolean updateTaskImage(String circleId, String imagePath, int transStatus, String context);

    boolean deleteComments(String circleId, int replyLabel);

    List<ImageTask> listTasks(String circleId, int count);

    boolean deleteTask(String circleId, String imagePath);

    int getTaskCount(String circleId);

    String getImagePath(String circleId);

    int getImageCount(String circleId);
}
