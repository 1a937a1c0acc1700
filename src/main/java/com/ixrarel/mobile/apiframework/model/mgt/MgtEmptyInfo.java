/*
 * Body type for responses that carry only the inherited server_time and type fields.
 */
package com.ixrarel.mobile.apiframework.model.mgt;

public class MgtEmptyInfo extends  InvalidTokenBase{

    public MgtEmptyInfo() {
    }

}
