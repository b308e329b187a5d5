/*
 * Exercises the memory cleaner against installed packages and running processes set up by hand.
 * install registers a package as a user app (flags 0) or a system app, and proc makes a process
 * whose single package shares its name. The list of processes is given to ActivityManager's
 * shadow. The screen shows user and system sections. The tests untick rows, press the kill button,
 * then read the toast and the last package killed.
 */
package com.android.MobileHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.ListView;

import apptest.Phone;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ClearTest {

    /** Memory cleaner: user and system sections, a system row unticked, the ticked ones killed. */
    @Test
    public void killsTheCheckedProcesses() {
        Context app = RuntimeEnvironment.getApplication();
        install("com.example.game", "游戏", 0);
        install("com.android.phone", "电话", ApplicationInfo.FLAG_SYSTEM);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // The process named system has no installed package, yet it is expected in the system
        // section together with the phone app.
        shadowOf(am).setProcesses(Arrays.asList(proc("com.example.game", 11), proc("com.android.phone", 12),
                proc("system", 13)));

        Phone phone = new Phone();
        Mobile_Clear screen = phone.launch(Mobile_Clear.class);
        ListView list = (ListView) screen.findViewById(R.id.lv_task_manager);
        phone.until(() -> list.getAdapter() != null);
        assertTrue(phone.texts().containsAll(Arrays.asList("进程数目:3", "用户进程 1个", "游戏", "系统进程 2个", "电话", "system")));

        // Positions are 0 user header, 1 game, 2 system header, 3 phone, 4 system. Clicking 3 with
        // a freshly built row view unticks the phone.
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 0); // untick 电话
        phone.click(R.id.login_login);
        phone.until(() -> ShadowToast.getTextOfLatestToast() != null);
        // One process is killed, and the freed size is expected to read 0 bytes.
        assertEquals("结束了1个进程,释放了0bytes空间", ShadowToast.getTextOfLatestToast());
        // getBackgroundPackage gives the last package passed to killBackgroundProcesses, here the
        // game.
        assertEquals("com.example.game", shadowOf(am).getBackgroundPackage());
    }

    /** Memory cleaner: the "system" process, listed below the screen, stays unticked and is not killed. */
    @Test
    public void sparesTheSystemProcessBelowTheScreen() {
        List<RunningAppProcessInfo> procs = new ArrayList<>();
        // Ten user apps fill the screen and push the system process's row below it.
        for (int i = 0; i < 10; i++) {
            install("com.example.app" + i, "应用" + i, 0);
            procs.add(proc("com.example.app" + i, 20 + i));
        }
        procs.add(proc("system", 13));
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(procs);

        Phone phone = new Phone();
        Mobile_Clear screen = phone.launch(Mobile_Clear.class);
        ListView list = (ListView) screen.findViewById(R.id.lv_task_manager);
        phone.until(() -> list.getAdapter() != null);
        assertTrue(phone.texts().containsAll(Arrays.asList("进程数目:11", "应用0")));
        assertFalse(phone.texts().contains("system"));// its row was never drawn

        phone.click(R.id.login_login);
        phone.until(() -> ShadowToast.getTextOfLatestToast() != null);
        // All ten user processes are killed, and the system row, never drawn, stays unticked and
        // is spared.
        assertEquals("结束了10个进程,释放了0bytes空间", ShadowToast.getTextOfLatestToast());
        // The last one killed is app9, the final user row.
        assertEquals("com.example.app9", shadowOf(am).getBackgroundPackage());
    }

    private static void install(String pkg, String label, int flags) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.nonLocalizedLabel = label;
        pi.applicationInfo.flags = flags;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
    }

    private static RunningAppProcessInfo proc(String name, int pid) {
        // The package list holds the process name itself, so it matches the package installed
        // under that name.
        RunningAppProcessInfo p = new RunningAppProcessInfo(name, pid, new String[] {name});
        return p;
    }
}
