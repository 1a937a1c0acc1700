/*
 * Empty BaseConfig subclass that JMOChannel and JMOChannelImg share as parent.
 */
package com.ixrarel.mobile.android.mgt.channel;

import com.ixrarel.mobile.android.BaseConfig;

public class JMOChannelBase extends BaseConfig {

}
