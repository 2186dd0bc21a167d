package com.galvanix.webrtc.constant;

import java.util.LinkedList;
import java.util.List;

/**
 * Groups server message action codes, held as strings, into named lists that are filled once in
 * the static initializer. The list references are final, but their contents can still change.
 * MOMENT_COMMENT is a fixed array whose two codes also appear in MOMENT_REMIND.
 */
public class MessageActionGroup {

    /**
     * 中转消息动作
     */
    public static final List<String> TRANSIENT = new LinkedList<>();
    /**
     * 组织变动
     */
    public static final List<String> ORGANIZATION_CHANGED = new LinkedList<>();
    /**
     * 群动态提醒动作
     */
    public static final List<String> MOMENT_REMIND = new LinkedList<>();
    public static final String[] MOMENT_COMMENT = {"502", "503"};
    public static final List<String> FRIEND_CHANGE = new LinkedList<>();
    public static final List<String> GROUP_MEMBER_CHANGE = new LinkedList<>();


    static {
        // Codes are compared as strings, so "102" here will not match a numeric 102 without
        // conversion.
        GROUP_MEMBER_CHANGE.add("300");
        GROUP_MEMBER_CHANGE.add("301");
        GROUP_MEMBER_CHANGE.add("302");
        GROUP_MEMBER_CHANGE.add("102");
        GROUP_MEMBER_CHANGE.add("103");

        MOMENT_REMIND.add("500");
        MOMENT_REMIND.add("501");
        MOMENT_REMIND.add("502");
        MOMENT_REMIND.add("503");

        // Insertion order is not numeric: "999" comes first, and "108", "109", "320" and "321"
        // follow the 90x codes.
        TRANSIENT.add("999");
        TRANSIENT.add("902");
        TRANSIENT.add("903");
        TRANSIENT.add("904");
        TRANSIENT.add("905");
        TRANSIENT.add("906");
        TRANSIENT.add("907");
        TRANSIENT.add("908");
        TRANSIENT.add("909");
        TRANSIENT.add("108");
        TRANSIENT.add("109");
        TRANSIENT.add("320");
        TRANSIENT.add("928");
        TRANSIENT.add("929");
        TRANSIENT.add("321");


        // "403" is added before "402"; order only matters to code that walks the list.
        ORGANIZATION_CHANGED.add("400");
        ORGANIZATION_CHANGED.add("403");
        ORGANIZATION_CHANGED.add("402");
    }
}
