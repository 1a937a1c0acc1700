package com.ixrarel.mobile.android.logic.fileload.filetrans.task;

import app.event.MgtManager;
import com.ixrarel.mobile.android.logic.fileload.filetrans.updownload.TransferCallback;
import com.ixrarel.mobile.android.message.MessageManager;
import com.ixrarel.mobile.apiframework.apiservice.MapiGatewayApi;

import java.util.List;

/** Gives FileTransManager the runner of its transfer tasks. */
public final class TransferManagerFactory {

    private TransferManagerFactory() {
    }

    public static TransferCallback create(MessageManager messageManager, List<TransferListener> listeners,
            MgtManager mgtManager, MapiGatewayApi gatewayApi) {
        return TransferManager.getInstance(messageManager, listeners, mgtManager, gatewayApi);
    }
}
