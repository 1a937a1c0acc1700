package com.ixrarel.protocol.mobile.mgt.feedback;

//json_id=feedback/upload
public class JMPFeedbackUpload {
}
