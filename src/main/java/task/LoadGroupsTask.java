/*
 * Deferred call that hands a stored group list to the manager's loadingCache when run.
 */
package task;

import app.adcache.AdManager;

import com.prisario.adv.request.AdmobIdGroup;

import java.util.ArrayList;

// 有搶跑清單時在 2s 後執行的任務：把其餘廣告組交給 loadingCache 載入（見 AdManager.preloadGroups）
public final class LoadGroupsTask implements Runnable {

    private final AdManager adManager;
    private final ArrayList<AdmobIdGroup> groups;
    private final boolean isForce;

    public LoadGroupsTask(AdManager adManager, ArrayList<AdmobIdGroup> groups, boolean isForce) {
        this.adManager = adManager;
        // The caller's list is stored, not copied, so changes made to it before run are loaded
        // too.
        this.groups = groups;
        this.isForce = isForce;
    }

    @Override
    public void run() {
        adManager.loadingCache.loadGroups(groups, isForce);
    }
}
