// Stand-in for LeanCloud's com.avos.avoscloud.SaveCallback: told when a save ends (null on success).
package com.avos.avoscloud;

public abstract class SaveCallback {
    public abstract void done(AVException e);
}
