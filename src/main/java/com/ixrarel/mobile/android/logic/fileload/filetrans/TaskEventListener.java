package com.ixrarel.mobile.android.logic.fileload.filetrans;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.eventqueue.EventListener;
import com.ixrarel.mobile.android.model.ChatSession;
import com.ixrarel.mobile.android.support.ConnectionState;

public class TaskEventListener implements EventListener {
    FileTransControl manager = null;

    public TaskEventListener(FileTransControl control) {
        this.manager = control;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Event callback function
     *
     * @param key  type of event
     */
    @Override
    public void dispatch(short key, Object n, int arg, int arg1, Object obj) {
        switch (key) {
            case 0x0079: {
                if (ConnectionState.pendingOp != 2 && ConnectionState.pendingOp != 3)
                    manager.onUploadApplyResult(n, obj, arg == 0 && arg1 == 0, arg1);

                break;
            }

            case 0x0300: {
                if (ConnectionState.pendingOp != 2 && ConnectionState.pendingOp != 3)
                    if (n instanceof ChatSession) {
                        ChatSession item = (ChatSession) n;
                        manager.onSessionCheck(item);
                    }

                break;
            }

            case 0x0080: {
                if (ConnectionState.pendingOp != 2 && ConnectionState.pendingOp != 3) {
                    manager.onUploadResult(n, obj, true);
                }

                break;
            }

            case 0x0083: {
                if (ConnectionState.pendingOp != 2 && ConnectionState.pendingOp != 3 && obj != null) {
                }

                break;
            }

            case 0x0084: {
                if (obj != null) {
                    manager.onFileEvent(obj);
                }

                break;
            }
            case 0x0088: {
                if (ConnectionState.pendingOp != 2 && ConnectionState.pendingOp != 3)
                    manager.onDownloadStart(n.toString(), obj, false);

                break;
            }
            case 0x0087: {
                if (ConnectionState.pendingOp != 2 && ConnectionState.pendingOp != 3 && arg == 0
                        && arg1 == 0) {
                    manager.onTaskFinished(obj);
                }
                break;
            }


            case 0x0157: {
                if (ConnectionState.pendingOp != 2 && ConnectionState.pendingOp != 3) {
                    if (arg == 0 && arg1 == 0) {
                        if (n != null && obj != null) {
                            manager.onDownloadStart(n.toString(), obj, true);
                        }
                    } else {
                        if (arg1 == 0x10) {
                            if (n != null) {
                                manager.abortTask((String) n);
                            }
                        } else if (arg1 == 0x11) {
                            if (n != null) {
                                manager.abortTask((String) n);
                            }
                        }
                    }
                }
                break;
            }
            case 0x0089: {
                manager.retryTask(n);
                break;
            }


            case 0x0190:

                if (ConnectionState.pendingOp != 2 && ConnectionState.pendingOp != 3)
                    manager.reportImageProgress(n, arg, arg1, obj);

                break;
            case 0x0191:

                if (ConnectionState.pendingOp != 2 && ConnectionState.pendingOp != 3)
                    manager.reportAudioProgress(n, arg, arg1, obj);

                break;
            case 0x0192:

                if (ConnectionState.pendingOp != 2 && ConnectionState.pendingOp != 3)
                    manager.reportRecordProgress(n, arg, arg1, obj);

                break;

            case 0x0193:
                if (ConnectionState.pendingOp != 2 && ConnectionState.pendingOp != 3)
                    manager.reportFileProgress(n, arg, arg1, obj);
        }
    }
}
