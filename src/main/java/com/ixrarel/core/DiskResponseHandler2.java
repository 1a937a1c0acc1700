/*
 * Turns net-disk server replies into local model objects, writes them into the NetDiskDatabase
 * given to the constructor, and posts the results to the UI through NetdiskEventPoster. Each
 * public handler takes an error code e; in most handlers only e == 0 with a non-null reply is the
 * success path, and other cases post e with a null or partly filled payload. Reply objects are
 * cast to one specific JMP type per handler, so the caller must pass the reply type that matches
 * the handler. handleFolderList relies on buildFileItems to convert reply entries and on
 * diffFileItems to compare them with cached rows, and that comparison must happen before the
 * cached rows are cleared. The single cache field is the only state the handlers share.
 */
package com.ixrarel.core;

import cn.dalderel.nuwa.Hack;

import app.data.GlobalConfig;
import bean.SendDataBean;
import com.ixrarel.c.a.config.FileMeta;
import com.ixrarel.c.a.config.FolderQuery;
import com.ixrarel.c.a.config.QueryParams;
import com.ixrarel.upload.model.Attachment;
import com.ixrarel.upload.model.FileTaskInfo;
import com.ixrarel.upload.model.ListResponse;
import com.ixrarel.upload.model.ResultResponse;
import com.ixrarel.upload.model.SyncResponse;
import com.ixrarel.upload.model.TaskInfo;
import com.ixrarel.upload.model.TaskListResponse;
import com.ixrarel.c.db.NetDiskDatabase;
import com.ixrarel.c.netdisk.NetdiskEventPoster;
import com.ixrarel.protocol.mobile.mgt.document.JMPDiskError;
import com.ixrarel.protocol.mobile.mgt.document.JMPDiskFileDetail;
import com.ixrarel.protocol.mobile.mgt.document.JMPDiskFolderInfo;
import com.ixrarel.protocol.mobile.mgt.document.JMPDiskFolderListAll;
import com.ixrarel.protocol.mobile.mgt.document.JMPDiskFolderListPage;
import com.ixrarel.protocol.mobile.mgt.document.JMPDiskGetInfo;
import com.ixrarel.protocol.mobile.mgt.document.JMPDiskInfo;
import com.ixrarel.protocol.mobile.mgt.document.JMPDiskListPage;
import com.ixrarel.protocol.mobile.mgt.document.JMPDiskSearchFileList;
import com.ixrarel.protocol.mobile.mgt.document.JMPDiskUser;
import com.ixrarel.protocol.mobile.mgt.document.JMPFolderFileInfo;
import com.ixrarel.protocol.mobile.mgt.document.JMPGetPreviewUrl;
import com.ixrarel.protocol.mobile.mgt.document.JMPSearchFileInfo;
import com.ixrarel.protocol.mobile.mgt.document.JMPViliFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 接收网络层返回的消息，进行处理;
 * UI层用NetdiskEventPoster接收；
 */
public class DiskResponseHandler2 {
    /**
     * Shared by every handler and set only in the constructor; a null database makes any success
     * path that writes to the cache throw NullPointerException.
     */
    private NetDiskDatabase cache = null;

    public DiskResponseHandler2(NetDiskDatabase cache) {
        this.cache = cache;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    // ---------------------------------------------------------------------
//
// 获取列表
//
// ---------------------------------------------------------------------
    public void handleDiskList(int e, SendDataBean sendBean, Object respObj) {
        // The request's QueryParams go back in data on both the success post and the error post.
        ListResponse msgBean = new ListResponse();
        QueryParams pp = (QueryParams) sendBean.data;
        msgBean.data = pp;
        if (e == 0 && respObj != null) {
            msgBean.items = new ArrayList<SyncResponse>();
            JMPDiskListPage result = (JMPDiskListPage) respObj;
            msgBean.pageIndex = result.page_size;
            msgBean.pageSize = result.total;
            // The reply version becomes the cursor, which is stored through setLongConfig after
            // the UI event is posted.
            msgBean.cursor = result.version;
            int total = msgBean.pageSize = result.total;
            // An empty page clears cached cabinets for the request's sinceTime and cursorId only
            // when the server total is 0; an empty page with a nonzero total, for example a page
            // past the end with total 12, leaves the cache alone.
            if (result.disks == null || result.disks.size() == 0) {
                if (total == 0) {
                    // 清空本地文件夹文件
                    cache.deleteCabinetsByCreateDate(pp.sinceTime, pp.cursorId);
                }
            } else {
                // 存在本地文件操作
                cache.deleteCabinetsByCreateDate(pp.sinceTime, pp.cursorId);
                // When disks are present, the matching cached cabinets are deleted just before
                // this loop and each disk is written back through replaceCabinet, so the cache for
                // that range mirrors the page.
                for (JMPDiskInfo disk : result.disks) {
                    // 查看网盘对象
                    SyncResponse pro = new SyncResponse();
                    // SyncResponse fields are reused for disk data: size holds create_time, url
                    // holds desc, taskId holds id, userId holds id_type, chatId holds name, title
                    // holds right, summary holds rights, type holds sort, offset holds update_time
                    // and expireAt holds version.
                    pro.size = disk.create_time;

                    Attachment createuser;
                    createuser = new Attachment();
                    // A disk with no create_user throws NullPointerException here.
                    createuser.path = disk.create_user.jid;
                    createuser.name = disk.create_user.name;
                    pro.attachment = createuser;

                    pro.url = disk.desc;
                    pro.taskId = disk.id;
                    pro.userId = disk.id_type;
                    pro.chatId = disk.name;
                    pro.title = disk.right;
                    pro.summary = disk.rights;
                    pro.type = disk.sort;
                    pro.offset = disk.update_time;
                    pro.expireAt = disk.version;

                    // Inserting at index 0 reverses the order for the UI: disks A, B, C arrive as
                    // C, B, A, while the cache receives them in server order.
                    msgBean.items.add(0, pro);
                    cache.replaceCabinet(pro);
                }
            }
            // UI层的 发射
            NetdiskEventPoster.postUiEvent(0, 0, msgBean);
            // The cursor is saved only on success, so after an error the next request reuses the
            // previous cursor.
            cache.setLongConfig(msgBean.cursor);
        } else {
            // Error path: items stays unset and nothing in the cache changes.
            NetdiskEventPoster.postUiEvent(e, 0, msgBean);
        }
    }

    // ---------------------------------------------------------------------
//
// 获取网盘信息
//
// ---------------------------------------------------------------------
    public void handleDiskInfo(int e, Object respObj) {
        if (e == 0 && respObj != null) {
            JMPDiskGetInfo result = (JMPDiskGetInfo) respObj;
            // SyncResponse fields are reused again: updatedAt holds file_size, finishedAt holds
            // folder_size and createdAt holds space.
            SyncResponse msgBean = new SyncResponse();
            // 创建时间
            msgBean.size = result.create_time;
            // 创建者
            msgBean.attachment = new Attachment();
            msgBean.attachment.path = result.create_user.jid;
            msgBean.attachment.name = result.create_user.name;
            // 网盘描述
            msgBean.url = result.desc;
            msgBean.updatedAt = result.file_size;
            msgBean.finishedAt = result.folder_size;
            // 网盘id
            msgBean.taskId = result.id;
            // 网盘类型
            msgBean.userId = result.id_type;
            // 网盘名称
            msgBean.chatId = result.name;
            msgBean.createdAt = result.space;
            msgBean.type = result.sort;
            // 更新时间
            msgBean.offset = result.update_time;
            // 权限
            msgBean.completed = new ArrayList<Attachment>();
            // The current account's jid decides the user's own role, so GlobalConfig.account.owner
            // must be set before this handler runs.
            String myjid = GlobalConfig.account.owner.jid;
            // Only the principal, read and write lists are saved as permission rows, tagged "p",
            // "r" and "w". Each match on the user's jid overwrites title, and write runs last. A
            // user in all three lists ends with "w", a user in principal and read ends with "r",
            // and a user in none leaves title unassigned.
            for (JMPDiskUser pru : result.principal_users) {
                Attachment at = new Attachment();
                at.path = pru.jid;
                at.name = pru.name;
                msgBean.completed.add(at);
                //保存到eds
                cache.savePermission(msgBean.taskId, at.path, at.name, "p");
                if (at.path.equals(myjid)) {
                    msgBean.title = "p";
                }
            }
            msgBean.pending = new ArrayList<Attachment>();
            for (JMPDiskUser pru : result.read_users) {
                Attachment at = new Attachment();
                at.path = pru.jid;
                at.name = pru.name;
                msgBean.pending.add(at);
                //保存到eds
                cache.savePermission(msgBean.taskId, at.path, at.name, "r");
                if (at.path.equals(myjid)) {
                    msgBean.title = "r";
                }
            }
            msgBean.active = new ArrayList<Attachment>();
            for (JMPDiskUser pru : result.write_users) {
                Attachment at = new Attachment();
                at.path = pru.jid;
                at.name = pru.name;
                msgBean.active.add(at);
                //保存到eds
                cache.savePermission(msgBean.taskId, at.path, at.name, "w");
                if (at.path.equals(myjid)) {
                    msgBean.title = "w";
                }
            }
            // The next seven lists are only attached to the bean. They map as preview to failed,
            // upload to cancelled, download to paused, delete to queued, link to retrying, edit to
            // skipped and responsible to archived. Each list the user appears in adds its code, 1
            // to 7, to perLst.
            msgBean.failed = new ArrayList<Attachment>();
            List<Integer> perLst = new ArrayList<Integer>();
            for (JMPDiskUser pru : result.preview_users) {
                Attachment at = new Attachment();
                at.path = pru.jid;
                at.name = pru.name;
                msgBean.failed.add(at);
                if (at.path.equals(myjid)) {
                    perLst.add(1);
                }
            }
            msgBean.cancelled = new ArrayList<Attachment>();
            for (JMPDiskUser pru : result.upload_users) {
                Attachment at = new Attachment();
                at.path = pru.jid;
                at.name = pru.name;
                msgBean.cancelled.add(at);
                if (at.path.equals(myjid)) {
                    perLst.add(2);
                }
            }
            msgBean.paused = new ArrayList<Attachment>();
            for (JMPDiskUser pru : result.download_users) {
                Attachment at = new Attachment();
                at.path = pru.jid;
                at.name = pru.name;
                msgBean.paused.add(at);
                if (at.path.equals(myjid)) {
                    perLst.add(3);
                }
            }
            msgBean.queued = new ArrayList<Attachment>();
            for (JMPDiskUser pru : result.delete_users) {
                Attachment at = new Attachment();
                at.path = pru.jid;
                at.name = pru.name;
                msgBean.queued.add(at);
                if (at.path.equals(myjid)) {
                    perLst.add(4);
                }
            }
            msgBean.retrying = new ArrayList<Attachment>();
            for (JMPDiskUser pru : result.link_users) {
                Attachment at = new Attachment();
                at.path = pru.jid;
                at.name = pru.name;
                msgBean.retrying.add(at);
                if (at.path.equals(myjid)) {
                    perLst.add(5);
                }
            }
            msgBean.skipped = new ArrayList<Attachment>();
            for (JMPDiskUser pru : result.edit_users) {
                Attachment at = new Attachment();
                at.path = pru.jid;
                at.name = pru.name;
                msgBean.skipped.add(at);
                if (at.path.equals(myjid)) {
                    perLst.add(6);
                }
            }
            msgBean.archived = new ArrayList<Attachment>();
            for (JMPDiskUser pru : result.responsible_users) {
                Attachment at = new Attachment();
                at.path = pru.jid;
                at.name = pru.name;
                msgBean.archived.add(at);
                if (at.path.equals(myjid)) {
                    perLst.add(7);
                }
            }
            // Codes are sorted from highest to lowest and joined with commas. A user in the
            // preview, download and edit lists gives [1, 3, 6] and the summary "6,3,1". A user
            // listed twice in one list adds that code twice, giving for example "3,3". If the user
            // is in none of these lists, summary is not assigned.
            if (perLst.size() > 0) {
                Collections.sort(perLst, Collections.reverseOrder());
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < perLst.size(); i++) {
                    if (i == 0) {
                        sb.append(perLst.get(i));
                    } else {
                        sb.append("," + perLst.get(i));
                    }
                }
                msgBean.summary = sb.toString();
            }

            // 存入eds
            cache.updateCabinet(msgBean);

            NetdiskEventPoster.postFileEvent(0, 0, msgBean);
        } else {
            // On failure the UI receives a null bean and the cache is untouched.
            NetdiskEventPoster.postFileEvent(e, 0, (SyncResponse) null);
        }
    }

    // ---------------------------------------------------------------------
//
// 获取网盘文件及文件夹目录树
//
// ---------------------------------------------------------------------
    public void handleFolderList(int e, Object respObj, FolderQuery query) {
        if (e == 0 && respObj != null) {
            // Converts the query type into the integer the cache deletes expect: cabinet is 0,
            // folder is 1, file is 2. Any other value stays 0.
            int type = 0;
            if ("cabinet".equals(query.type)) {
                type = 0;
            } else if ("folder".equals(query.type)) {
                type = 1;
            } else if ("file".equals(query.type)) {
                type = 2;
            }

            JMPDiskFolderListPage result = (JMPDiskFolderListPage) respObj;
            TaskListResponse bean = new TaskListResponse();

            bean.tasks = new ArrayList<TaskInfo>();
            // The paging fields are copied with their own mapping: pageNo takes page_no, pageCount
            // takes page_size, hasMore takes total, nextToken and prevToken take disk_right and
            // disk_rights, and cursorTime takes version.
            bean.pageNo = result.page_no;
            bean.pageCount = result.page_size;
            bean.hasMore = result.total;
            bean.nextToken = result.disk_right;
            bean.prevToken = result.disk_rights;
            bean.cursorTime = result.version;

            ArrayList<JMPFolderFileInfo> files = result.files; // 当前页文件列表
            // Depth 1 is a full refresh of the folder's direct children: stale rows are removed
            // and the UI is notified. Any other depth only saves the items and posts no success
            // event.
            if (query.depth == 1) {
                int total = result.total;
                // As with the disk list, an empty page with total 0 posts the empty bean and then
                // removes the folder's cached subtree, while an empty page with a nonzero total
                // only posts.
                if (files == null || files.size() == 0) {
                    if (total == 0) {
                        NetdiskEventPoster.postFolderListEvent(0, 0, bean, query);
                        cache.deleteFolderSubtree(query.folderId, type);
                    } else {
                        NetdiskEventPoster.postFolderListEvent(0, 0, bean, query);
                    }
                } else {
                    // 转换任务数据以适应本地数据库
                    ArrayList<TaskInfo> fileItems = buildFileItems(query, files, bean);

                    // 清除服务器已不存在的本地数据
                    ArrayList<TaskInfo> adds = new ArrayList<TaskInfo>();
                    // diffFileItems reads the cached children and also copies cached progress into
                    // fileItems, so it must run before deleteFoldersByParent removes those rows.
                    adds = diffFileItems(query.folderId, fileItems);

                    // Each stale child's whole subtree is removed using the parent query's type
                    // code, not the child's own type.
                    for (TaskInfo mdl : adds) {
                        cache.deleteFolderSubtree(mdl.fsid, type);
                    }
                    // All direct children are cleared and then saved again from the reply, so the
                    // folder's cached children end up exactly matching this page.
                    cache.deleteFoldersByParent(query.folderId, type);
                    // Only the first 20 items go into bean.tasks. A post fires when count reaches
                    // 20 and again whenever count reaches files.size(). With 5 files there is one
                    // post after the fifth item. With 20 files both conditions hold at once, so
                    // there is one post. With 25 files there are posts at 20 and at 25, both
                    // showing the same 20 tasks.
                    int pageCount = 20;
                    int count = 0;
                    for (TaskInfo it : fileItems) {
                        cache.saveFolderItem(it);
                        if (count < pageCount)
                            bean.tasks.add(it);
                        ++count;
                        if (count == pageCount || count >= files.size()) {
                            NetdiskEventPoster.postFolderListEvent(0, 0, bean, query);
                        }
                    }
                }
            } else {
                // Other depths pass files straight to buildFileItems, so a null file list throws
                // here.
                ArrayList<TaskInfo> fileItems = buildFileItems(query, files, bean);
                for (TaskInfo it : fileItems) {
                    cache.saveFolderItem(it);
                }
            }
            // 本地更新version
            if (query.type.equals("cabinet")) {
                cache.updateCabinetVersion(query.folderId, result.version);
            } else {
                cache.updateFolderVersion(query.folderId, query.tag, result.version);
            }
        } else {
            // On error no cache row or version changes, and the query is echoed back with a null
            // bean.
            NetdiskEventPoster.postFolderListEvent(e, 0, null, query);
        }
    }

    /**
     * 转换任务数据以适应本地数据库
     */
    private ArrayList<TaskInfo> buildFileItems(FolderQuery query, ArrayList<JMPFolderFileInfo> files, TaskListResponse bean) {
        // Produces one TaskInfo per reply entry, in reply order. md5 holds id_type, errorMsg holds
        // the version as a string for diffFileItems, and taskId, filePath and fileName hold the
        // parent folder id, the cabinet id and the parent type from the query.
        ArrayList<TaskInfo> fileItems = new ArrayList<TaskInfo>();

        for (JMPFolderFileInfo info : files) {
            TaskInfo item = new TaskInfo();

            item.createdAt = info.create_time;
            item.attachment = new Attachment();
            item.attachment.path = info.create_user.jid;
            item.attachment.name = info.create_user.name;
            item.finished = info.file;
            item.priority = info.file_size;
            item.retryCount = info.folder_size;
            item.fsid = info.id;
            item.md5 = info.id_type; // (folder, file)
            item.title = info.name;
            item.finishedAt = info.space;
            item.sendTime = info.type;
            item.startedAt = info.update_time;
            item.errorMsg = String.valueOf(info.version);

            item.taskId = query.folderId;
            item.filePath = query.cabinetId;
            item.fileName = query.type; // 文件父级类型 cabinet, folder
            item.tag = query.tag;
            // This writes back into the caller's query, so a null parentPath stays "" afterwards.
            // With parentPath null and folderId "f9", remoteUrl is "/f9". With parentPath "/c1",
            // it is "/c1/f9".
            query.parentPath = query.parentPath == null ? "" : query.parentPath;
            item.remoteUrl = query.parentPath + "/" + query.folderId; // 父级路径

            fileItems.add(item);
        }

        return fileItems;
    }

    /**
     * 返回本地缓存中服务器已不存在的条目
     */
    // fileItems: 当前查询返回值
    private ArrayList<TaskInfo> diffFileItems(String folderId, ArrayList<TaskInfo> fileItems) {
        // Compares each cached child with each reply item by fsid. A reply item with a null fsid
        // throws here.
        ArrayList<TaskInfo> files = new ArrayList<TaskInfo>();

        ArrayList<TaskInfo> caches = new ArrayList<TaskInfo>();
        // The cache fills the supplied list with the cached children of folderId.
        cache.listFolderItemsByParent(folderId, caches);

        // Example: the cache holds a at version 1 and b at version 2, and the reply holds a at
        // version 1 and c. Then a keeps its cached progress and only b is returned.
        for (TaskInfo mdl : caches) {
            boolean matched = false;
            for (TaskInfo mdl2 : fileItems) {
                if (mdl2.fsid.equals(mdl.fsid)) {
                    // 版本一致时保留本地进度
                    if (mdl2.errorMsg == mdl.errorMsg
                            || (mdl2.errorMsg != null && mdl2.errorMsg.equals(mdl.errorMsg)))
                        mdl2.progress = mdl.progress;
                    // A matching fsid with a different version keeps the reply item's own
                    // progress, so a changed file starts again from its default.
                    matched = true;
                    break;
                }
            }
            if (!matched) {
                // Stale entries carry only fsid and md5, which is all the caller needs to delete
                // their subtrees.
                TaskInfo item = new TaskInfo();
                item.fsid = mdl.fsid;
                item.md5 = mdl.md5;
                files.add(item);
            }
        }
        return files;
    }

    // ---------------------------------------------------------------------
//
// 获取目录下所有目录
//
// ---------------------------------------------------------------------
    public void handleFolderListAll(int e, Object respObj, Object meta) {
        // meta is cast before e is checked, so a value of the wrong type throws even on the error
        // path.
        FileMeta pp = (FileMeta) meta;
        if (e == 0 && respObj != null) {
            JMPDiskFolderListAll result = (JMPDiskFolderListAll) respObj;
            TaskListResponse bean = new TaskListResponse();

            bean.tasks = new ArrayList<TaskInfo>();
            // Each folder keeps only its id, type, name and version. taskId takes the meta's
            // fileName and fileName takes the meta's fileId. A null folders list throws here.
            for (JMPDiskFolderInfo info : result.folders) {
                TaskInfo item = new TaskInfo();
                item.fsid = info.id;
                item.taskId = pp.fileName;
                item.fileName = pp.fileId;
                item.md5 = info.id_type;
                item.title = info.name;
                item.errorMsg = String.valueOf(info.version);

                bean.tasks.add(item);
            }
            // The folder list is only posted and never cached.
            NetdiskEventPoster.postFolderFileList(0, 0, bean);
        } else {
            NetdiskEventPoster.postFolderFileList(e, 0, null);
        }
    }

    // ---------------------------------------------------------------------
//
// 获得文件夹或文件信息
//
// ---------------------------------------------------------------------
    public void handleFolderFile(int e, Object respObj) {
        if (e == 0 && respObj != null) {
            JMPFolderFileInfo result = (JMPFolderFileInfo) respObj;
            FileTaskInfo fileInfo = new FileTaskInfo();

            // FileTaskInfo fields are reused for the folder entry: uploadedBytes holds
            // create_time, encrypted holds file, thumb holds id, hash holds id_type, note holds
            // the version string and size holds update_time.
            fileInfo.uploadedBytes = result.create_time;
            fileInfo.attachment = new Attachment();
            fileInfo.attachment.path = result.create_user.jid;
            fileInfo.attachment.name = result.create_user.name;
            fileInfo.encrypted = result.file;
            fileInfo.priorityLevel = result.file_size;
            fileInfo.sequence = result.folder_size;
            fileInfo.thumb = result.id;
            fileInfo.hash = result.id_type; // 文件类型 (folder, file)
            fileInfo.modifiedBy = result.name;
            fileInfo.lastModified = result.space;
            fileInfo.group = result.type;
            fileInfo.size = result.update_time;
            fileInfo.note = String.valueOf(result.version);

            // The cached entry is updated before the detail event is posted.
            cache.updateFolderItem(fileInfo);

            NetdiskEventPoster.postPageEvent("folder_detail", 0, 0, fileInfo);
        } else {
            NetdiskEventPoster.postPageEvent("folder_detail", e, 0, null);
        }
    }

    // ---------------------------------------------------------------------
//
// 获取文件列表
//
// ---------------------------------------------------------------------
    public void handleSearchFiles(Object tag, int e, Object respObj) {
        if (e == 0 && respObj != null) {
            JMPDiskSearchFileList result = (JMPDiskSearchFileList) respObj;
            TaskListResponse bean = new TaskListResponse();

            // The caller's tag is echoed back in data, and loaded keeps next_start for requesting
            // the following page.
            bean.data = tag;
            bean.tasks = new ArrayList<TaskInfo>();
            bean.hasMore = result.total;
            bean.loaded = result.next_start;
            for (JMPSearchFileInfo fi : result.files) {
                TaskInfo item = new TaskInfo();
                item.createdAt = fi.create_time;
                item.attachment = new Attachment();
                item.attachment.path = fi.jid;
                item.attachment.name = fi.create_username;
                // Search results are always treated as files: finished is true and md5 is the
                // literal "file", whatever the server type is.
                item.finished = true;
                item.fsid = fi.id; // file server id
                item.md5 = "file"; // file type (folder, file)
                item.title = fi.filename;
                item.finishedAt = fi.size;
                item.sendTime = fi.type;
                item.errorMsg = String.valueOf(fi.version); // version
                item.serverPath = fi.right;
                item.localPath = fi.rights;

                // The last element of paths is the direct parent; for the path [root, docs], the
                // parent is docs. Its name, id and id_type fill filePath, taskId and fileName. An
                // empty paths list leaves those fields unset.
                int size = fi.paths.size();
                if (size > 0) {
                    item.filePath = fi.paths.get(size - 1).name;
                    item.taskId = fi.paths.get(size - 1).id;
                    item.fileName = fi.paths.get(size - 1).id_type;
                }

                bean.tasks.add(item);
            }

            // Search results are posted without being written to the cache.
            NetdiskEventPoster.postFileSearchEvent(0, 0, bean);
        } else {
            NetdiskEventPoster.postFileSearchEvent(e, 0, (TaskListResponse) null);
        }
    }

    // ---------------------------------------------------------------------
//
// 获得文件信息
//
// ---------------------------------------------------------------------
    public void handleFileDetail(int e, Object respObj) {
        if (e == 0 && respObj != null) {
            JMPDiskFileDetail result = (JMPDiskFileDetail) respObj;
            FileTaskInfo fileInfo = new FileTaskInfo();

            // Same layout as handleFolderFile, except hash is fixed to "file", encrypted is true
            // and createdBy holds the remark. No file_size or folder_size fields are set.
            fileInfo.uploadedBytes = result.create_time;
            fileInfo.size = result.update_time; // update_time
            fileInfo.attachment = new Attachment();
            fileInfo.attachment.path = result.create_user.jid;
            fileInfo.attachment.name = result.create_user.name;
            fileInfo.encrypted = true;
            fileInfo.thumb = result.id;
            fileInfo.hash = "file"; // file type (folder, file)
            fileInfo.modifiedBy = result.name;
            fileInfo.lastModified = result.space;
            fileInfo.group = result.type;
            fileInfo.note = String.valueOf(result.version);
            fileInfo.createdBy = result.remark; // 备注
            fileInfo.group = result.type;

            cache.updateFolderItem(fileInfo);

            NetdiskEventPoster.postPageEvent("file_detail", 0, 0, fileInfo);
        } else {
            NetdiskEventPoster.postPageEvent("file_detail", e, 0, null);
        }
    }

    // ---------------------------------------------------------------------
//
// 删除文件
//
// ---------------------------------------------------------------------
    public void handleFileDelete(SendDataBean sendBean, int e, Object respObj) {
        StringBuilder sb = new StringBuilder();
        FileTaskInfo fileInfo = new FileTaskInfo();

        // Both 0 and 1070 take the delete path. sendBean.data must then be a list of file ids,
        // each removed from the cache with type code 2.
        if (e == 0 || e == 1070) {
            ArrayList<String> fids = (ArrayList<String>) sendBean.data;
            for (int i = 0; i < fids.size(); ++i) {
                if (i != 0)
                    sb.append(',');

                // The ids are joined with commas, so ["a", "b"] becomes "a,b". Any other code
                // leaves thumb unset.
                sb.append(fids.get(i));
                cache.deleteFoldersByFid(fids.get(i), 2);
            }

            // thumb 用来传递已删除的文件id
            fileInfo.thumb = sb.toString();
        }
        // The raw e is posted, so on the 1070 path the UI receives 1070, not 0.
        NetdiskEventPoster.postPageEvent("file_delete", e, 0, fileInfo);
    }

    // ---------------------------------------------------------------------
//
// 获得文件预览地址
//
// ---------------------------------------------------------------------
    public void handlePreviewUrl(int e, Object respObj, Object tag) {
        FileTaskInfo fileInfo = new FileTaskInfo();
        // tag must be a String. It is echoed in thumb on both success and failure, and owner holds
        // the URL only on success.
        fileInfo.thumb = (String) tag;
        if (e == 0 && respObj != null) {
            JMPGetPreviewUrl result = (JMPGetPreviewUrl) respObj;
            // 预览文件地址
            fileInfo.owner = result.url;
        }
        NetdiskEventPoster.postPageEvent("file_previewurl", e, 0, fileInfo);
    }

    //---------------------------------
//
// 处理 JMPViliFile 返回结果
//
//---------------------------------
    public void handleViliFile(int e, Object respObj, Object tag) {
        ResultResponse result = new ResultResponse();
        if (e == 0 && respObj != null) {
            JMPViliFile re = (JMPViliFile) respObj;
            result.success = true;
            // On success the UI receives the reply id in detail.
            result.detail = re.id;
        } else {
            // When the failure reply is a JMPDiskError its error_code is parsed as an
            // integer, so such a reply must hold a numeric code.
            result.success = false;
            // A failure reply of any other type leaves code and message unset, and only e tells
            // the UI what went wrong.
            if (respObj instanceof JMPDiskError) {
                JMPDiskError diskError = (JMPDiskError) respObj;
                result.code = Integer.parseInt(diskError.error_code);
                result.message = diskError.error;
            }
        }
        NetdiskEventPoster.postVileFileEvent(e, 0, result);
    }
}
