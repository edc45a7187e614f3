/*
 * Keeps one process-wide stack of activities, pushed by callers, and finishes or removes them by
 * position or by class. The stack is a static field that only pushActivity and finishAll create,
 * so every other method needs one of those to have run first. Only finishAll and removeActivity
 * (also used by removeMatching) take entries off the stack. The finish-by-class methods call
 * finish but leave the entries in place.
 */
package com.torlalix.zixun.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 维护Activity的Util类
 * 封装了对于Activity的动作如：结束 删除 等
 */
public class ActivityStack {
    /**
     * Private so instances come only from getInstance.
     */
    private ActivityStack() {
    }

    private static ActivityStack instance;

    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    /**
     * Index 0 is the oldest push and the last index is the top.
     */
    private static Stack<Activity> activities;

    /**
     * 从上到下 查找，找到Clz类的Activity时，结束它上面的Activity；找不到的话，不结束任何Activity
     * @param Clz 要查找的Activity类
     * @param top 是否包含最上层的Activity (指定itSelf 是否需要被结束)
     * @return true ：找到了符合的Activity 并结束了它上面的Activity （false ：找不到的话，不会执行finish）
     */
    public boolean finishAboveActivity(Class<? extends Activity> Clz, boolean top){
        // Example: stack [A, B, C] with C on top, Clz = A and top = false. C is skipped, B is
        // collected, A matches, so B is finished and true is returned. With top = true, C would be
        // finished too.
        List<Activity> needFinish = new ArrayList<Activity>();
        boolean isSpecifyActivity = false;
        int i = activities.size() - 1;
        for ( ; i >= 0; i--) {
            Activity activity = activities.get(i);
            // Matches when the activity's class is Clz itself or a superclass of Clz.
            if (activity.getClass().isAssignableFrom(Clz)) {
                isSpecifyActivity = true;
                break;
            } else {
                // The topmost activity is collected only when top is true; every other
                // non-matching activity above the match is always collected.
                if (i == activities.size()-1 && top) {
                    needFinish.add(activity);
                } else if (i != activities.size()-1) {
                    needFinish.add(activity);
                }
            }

        }
        // With no match, the collected activities are left alone and false tells the caller
        // nothing happened.
        if (isSpecifyActivity) {
            for (Activity activity : needFinish) {
                activity.finish();
            }
            return true;
        }
        return false;
    }

    /**
     * Exact class comparison; activities that are already finishing are not finished again.
     */
    public void finishOthers( Class<?> Clz) {
        for (Activity activity : activities) {
            if (!activity.getClass().equals(Clz) && !activity.isFinishing())
                activity.finish();
        }
    }

    public static void finishMatching( Class<?> Clz) {
        for (Activity activity : activities) {
            if (activity.getClass().equals(Clz) && !activity.isFinishing())
                activity.finish();
        }
    }


    /**
     * Creates the stack on first use, so this is normally the first call made on the stack.
     */
    public void pushActivity(Activity activity) {
        if (activities == null) {
            activities = new Stack<Activity>();
        }
        activities.push(activity);
    }

    public void finishAll() {
        if (activities == null) {
            activities = new Stack<Activity>();
        }
        // Pops until empty, so the stack is empty afterwards; null entries are skipped.
        while (!activities.empty()) {
            Activity activity = activities.pop();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    public void removeMatching(Class<?> Clz) {
        // 遍历副本，避免在遍历时从栈中删除
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (activity.getClass().equals(Clz)) {
                removeActivity(activity);
            }
        }
    }

    /**
     * Uses exact class equality, so a subclass of ClassName does not count as found.
     */
    public boolean hasActivity(Class<?> ClassName) {
        boolean isFound = false;
        for (Activity a : activities) {
            if (a.getClass().equals(ClassName)) {
                isFound = true;
                break;
            }
        }
        return isFound;
    }

    /**
     * Removes the activity from the stack before finishing it; a null argument is ignored.
     */
    public void removeActivity(Activity activity) {
        if (activity != null) {
            activities.remove(activity);
            activity.finish();
        }
    }
}
