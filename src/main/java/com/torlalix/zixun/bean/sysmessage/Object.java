/*
 * Carries a class name, an object id and a group id as plain strings. Inside this package the
 * simple name Object means this class, not java.lang.Object, unless it is written fully qualified.
 */
package com.torlalix.zixun.bean.sysmessage;

public class Object {

    private String className;
    private String objectId;

    private String groupId;

    public void setClassName(String className) {
        this.className = className;
    }

    public String getClassName() {
        return className;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
