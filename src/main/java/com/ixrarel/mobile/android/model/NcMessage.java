package com.ixrarel.mobile.android.model;

import java.util.ArrayList;

public class NcMessage {
    public String messageId;
    public NcMessage parent;
    public ArrayList<NcMessage> siblings;
}
