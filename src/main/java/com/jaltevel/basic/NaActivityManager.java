/*
 * Keeps an ordered list of BaseActivity objects, oldest first, and finishes every entry above a
 * chosen index, all but the newest, or all of them. Activities enter and leave the list through
 * addActivity and removeActivity, and each pop or exit path both removes an activity from the list
 * and calls finish on it. getActivities hands out the live list itself, which NaApplication reads
 * to find the topmost activity. Exiting also clears StaticCacheUtils and NetThreadsManager.
 */
package com.jaltevel.basic;

import com.jaltevel.basic.activity.base.BaseActivity;
import com.jaltevel.basic.utils.StaticCacheUtils;
import com.jaltevel.basic.utils.network.NetThreadsManager;

import java.util.ArrayList;
import java.util.List;

public class NaActivityManager {
    /**
     * Index 0 is the first activity added and the last index is the topmost; 16 is only the
     * starting capacity.
     */
    private List<BaseActivity> activities = new ArrayList<>(16);

    // 获取所有BaseActivity
    public List<BaseActivity> getActivities() {
        return activities;
    }

    // 添加BaseActivity
    public void addActivity(BaseActivity activity) {
        activities.add(activity);
    }

    // 删除BaseActivity
    public void removeActivity(BaseActivity activity) {
        activities.remove(activity);
    }

    // Pop to 前一页
    public void popActivity() {
        // Keeps every entry up to the second-to-last, so only the top activity is finished. With
        // one entry or none the index is out of range and nothing happens.
        popToActivity(activities.size() - 2);
    }

    // Pop to 指定页
    public void popActivity(int level) {
        // level is the number of pages to close. With 5 entries and level 2 the kept index is 2,
        // so entries 3 and 4 are finished.
        popToActivity(activities.size() - level - 1);
    }

    // Pop to 指定堆栈的BaseActivity
    public void popToActivity(int index) {
        // Acts only when at least one entry lies above index. A negative index is refused rather
        // than closing every page.
        if (activities.size() > 0 && index > -1 && index < activities.size() - 1) {
            // Walks from the top down, so removing entry i does not shift the indexes still to be
            // visited.
            for (int i = activities.size() - 1; i >= 0; i--) {
                if (i > index) {
                    BaseActivity activity = activities.get(i);
                    removeActivity(activity);
                    activity.finish();
                }
            }
        }
    }

    // 清理后台所有的BaseActivity，延时400ms执行
    public void clearBackgroundActivity() {
        // The work runs 400 ms later on the shared UI handler, so it sees the list as it stands
        // then.
        NaApplication.getUIThreadHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 保留最上层的BaseActivity
                while (activities.size() > 1) {
                    // Always takes index 0, the oldest, until only the newest entry is left.
                    BaseActivity activity = activities.get(0);
                    removeActivity(activity);
                    activity.finish();
                }
            }
        }, 400);
    }

    // 退出APP所有BaseActivity
    public void exitApp() {
        exitApp(null);
    }

    // 退出APP所有Activity, 排除Activity
    public void exitApp(BaseActivity activity) {
        //逆向退出所有的Activity
        for (int i = activities.size() - 1; i >= 0; i--) {
            BaseActivity a = activities.get(i);
            // With a null argument every listed activity is finished; otherwise the given one is
            // skipped in this loop.
            if (activity == null || activity != a) {
                removeActivity(a);
                a.finish();
            }
        }
        clear();
        // The excluded activity is still finished, after the caches are cleared.
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * 清除缓存的对象
     */
    private void clear() {
        // 清空StaticUtils缓存数据
        StaticCacheUtils.clear();
        // 线程池清空
        NetThreadsManager.clear();
    }


}
