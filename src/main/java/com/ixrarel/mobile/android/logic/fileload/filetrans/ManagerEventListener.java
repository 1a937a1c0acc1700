/*
 * Routes events by key to a FileTransferControl, turning each key and its result codes into one
 * control call. Most keys are dropped while ConnectionState.pendingOp is 2 or 3, but 0x1105 and
 * 0x110B are forwarded regardless. A result counts as success when arg and arg1 are both 0.
 */
package com.ixrarel.mobile.android.logic.fileload.filetrans;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.eventqueue.EventListener;
import com.ixrarel.mobile.android.support.ConnectionState;

public class ManagerEventListener implements EventListener {
    /**
     * Target of every dispatched call; set once by the constructor.
     */
    FileTransferControl manager = null;

    public ManagerEventListener(FileTransferControl control) {
        this.manager = control;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void dispatch(short key, Object n, int arg, int arg1, Object obj) {
        switch (key) {
            case 0x1105: {
                // Passes the raw arguments through with no state or success check.
                this.manager.onUploadResponse(n, obj, arg, arg1);
                break;
            }

            case 0x1106: {
                if (ConnectionState.pendingOp == 2 || ConnectionState.pendingOp == 3) {
                    break;
                }

                // Any missing value or non-zero code means stopped, so startDownload with true is
                // reached only when n and obj are present and both codes are zero; n must then be
                // a String.
                if (n == null || obj == null || arg != 0 || arg1 != 0) {
                    this.manager.onDownloadStopped(arg, arg1, n);
                } else if (arg == 0 && arg1 == 0) {
                    this.manager.startDownload((String) n, obj, true);
                }

                break;
            }
            case 0x1107: {
                if (ConnectionState.pendingOp == 2 || ConnectionState.pendingOp == 3) {
                    break;
                }

                // Success starts a download with false; on failure only arg1 23 or 24 cancels the
                // task named by n, and other failure codes are ignored.
                if (n != null && obj != null && arg == 0 && arg1 == 0) {
                    if (arg == 0 && arg1 == 0) {
                        this.manager.startDownload((String) n, obj, false);
                    }
                } else {
                    if (arg1 == 23) {
                        if (n != null) {
                            this.manager.cancelTask((String) n);
                        }
                    } else if (arg1 == 24 && n != null) {
                        this.manager.cancelTask((String) n);
                    }
                }

                break;
            }

            case 0x110B: {
                // n is cast to String and may be null.
                this.manager.clearTask((String) n);
                break;
            }

            case 0x110C: {
                if (ConnectionState.pendingOp == 2 || ConnectionState.pendingOp == 3) {
                    break;
                }

                // The boolean tells whether both codes were zero; n and obj go through unchecked.
                if (arg == 0 && arg1 == 0) {
                    this.manager.onFileInfoReceived(n, obj, true);
                } else {
                    this.manager.onFileInfoReceived(n, obj, false);
                }

                break;
            }
            case 0x1300: {
                if (ConnectionState.pendingOp == 2 || ConnectionState.pendingOp == 3) {
                    break;
                }

                // Keys 0x1300 to 0x1303 each map to one dispatch method, with the arguments
                // reordered to n, arg, arg1, obj.
                this.manager.dispatchUploadEvent(n, arg, arg1, obj);
                break;
            }
            case 0x1301: {
                if (ConnectionState.pendingOp == 2 || ConnectionState.pendingOp == 3) {
                    break;
                }

                this.manager.dispatchDownloadEvent(n, arg, arg1, obj);
                break;
            }
            case 0x1302: {
                if (ConnectionState.pendingOp == 2 || ConnectionState.pendingOp == 3) {
                    break;
                }

                this.manager.dispatchSendEvent(n, arg, arg1, obj);
                break;
            }
            case 0x1303: {
                if (ConnectionState.pendingOp == 2 || ConnectionState.pendingOp == 3) {
                    break;
                }

                this.manager.dispatchRetryEvent(n, arg, arg1, obj);
                break;
            }
        }
    }
}
