package com.galvanix.webrtc.entity;

import java.io.Serializable;
import java.util.Map;

/**
 * A meeting as the server describes it. token and members come with the answer to a join.
 */
public class LivekitRoom implements Serializable {
    private String tag;
    /** the creator's uid */
    private Long uid;
    /** the creator's name */
    private String name;
    /** the subject */
    private String description;
    private String token;
    /** joined and invited members, uid to name */
    private Map<Long, String> members;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Map<Long, String> getMembers() {
        return members;
    }

    public void setMembers(Map<Long, String> members) {
        this.members = members;
    }
}
