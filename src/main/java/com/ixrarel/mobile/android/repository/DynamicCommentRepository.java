/*
 * Contract over ImageTask comment records addressed by dynamic, lv, fs and task ids: save them
 * whole or from a task id, dynamic id, image type and file name, list them by id, status or page,
 * count comments, replies and likes, look up a comment's id, author or text, and re-key or re-root
 * them.
 */
package com.ixrarel.mobile.android.repository;

import com.ixrarel.mobile.android.db.circle.ImageTask;

import java.util.List;

public interface DynamicCommentRepository {

    boolean saveComment(ImageTask task);

    boolean saveCommentDetail(String taskId, String dynamicId, int imageType, String ioFileName);

    boolean updateComment(String oldLvId, String newLvId);

    List<ImageTask> listComments(String lvId);

    List<ImageTask> listCommentsByStatus(String dynamicId, int status);

    boolean deleteCommentsFor(String lvId);

    List<ImageTask> listCommentsOf(String lvId);

    boolean hasReply(String anwser, String newFsid);

    String getCommentId(String anwser);

    String getCommentAuthor(String anwser);

    boolean deleteCommentsByStatus(String dynamicId,int status);

    boolean hasCommentsByStatus(String dynamicId,int status);

    int countComments(String lvId);

    boolean deleteReply(String taskId, String ioFileName);

    boolean deleteComment(ImageTask commentFsid);

    int countReplies(String lvId);

    boolean updateCommentRoot(String currentFid, String currentOid);

    boolean hasComment(String oldFsid, String newFsid);

    String getCommentText(String fsId);

    int countLikes(String lvId);

    /**
     * Paged by companyId and a size, unlike the other listings, which are keyed by dynamic or lv
     * id.
     */
    List<ImageTask> listCommentsPage(String companyId, int size);
}
