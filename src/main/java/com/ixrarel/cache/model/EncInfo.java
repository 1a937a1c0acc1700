package com.ixrarel.cache.model;

/**
 * A company as the enterprise-contact screens hand it on (in intents, as "typeId" and "crop_info", and in
 * EncCache's search results): who it is, how the user stands to it, and the state of the user's request to join it.
 */
public class EncInfo extends BaseEntity {
    /** The company's id in the search results. */
    public long id;
    public String corpId;
    public String name;
    public String value;
    /** The user's role in the company (as the result list shows it). */
    public int role;
    /** The company's state as the server answers a search or a join request (10004, 10013, 10101, ...). */
    public int state;
    /** 1 while the user's join request waits. */
    public int applyState;
    /** 1 when the company is certified. */
    public int certified;

    /** The company of a company card or a union list (the join screens). */
    public long companyId;
    public String code;
    public String companyCode;
    public String companyName;
    public String shortName;
    public String regionName;
    public int requestStatus;
    public int verified;
    /** Where the join request comes from (10101: the union list). */
    public int source;
}
