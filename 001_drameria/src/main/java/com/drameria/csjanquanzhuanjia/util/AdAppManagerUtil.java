/*
 * Scans every installed package on a new background thread and builds one AdProgram per package.
 * Each program records a type (2 for system apps, 1 otherwise), the name for the app's uid, any
 * activities that appear in AdListManagerUtils.adList, the requested permissions with their group
 * labels, the app label, the package name and the icon as PNG bytes. Each finished program is sent
 * to the caller's Handler as Message.obj, with the total package count in Message.what. The
 * Activity overload also shows live progress in three views through runOnUiThread. The static
 * helpers getActivity and getPermisson fill in a program and print any exception instead of
 * passing it on.
 */
package com.drameria.csjanquanzhuanjia.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import com.drameria.csjanquanzhuanjia.entity.AdProgram;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/**
 * <应用广告信息获取>
 */

public class AdAppManagerUtil
{

    /**
     * <检查应用的Activity是否在广告列表中，并记录到program>
     */
    public static void getActivity(Context context, String packagename, AdProgram program)
    {
        try
        {
            PackageManager pm = context.getPackageManager();
            // The first lookup, with flags 0, only yields the package name. The second asks for
            // GET_ACTIVITIES so that activities is filled. An unknown package throws, which is
            // caught below, and the program keeps no ad data.
            PackageInfo pi1 = pm.getPackageInfo(pm.getPackageInfo(packagename, 0).packageName, PackageManager.GET_ACTIVITIES);
            try
            {
                ActivityInfo[] acs = pi1.activities;
                if (acs != null)
                {
                    for (ActivityInfo acten : acs)
                    {
                        // adList is looked up by the activity's class name. Every matching
                        // activity adds its own entry, so an app with two listed activities ends
                        // up with two ads and haveAd set to true.
                        if (AdListManagerUtils.adList.containsKey(acten.name))
                        {
                            program.setHaveAd(true);
                            program.addAd(AdListManagerUtils.adList.get(acten.name));
                        }
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * <在后台线程搜索手机上的应用程序，并在界面上显示当前进度>
     * 
     * @return 始终为 null，结果通过 handler 逐个发送
     */
    public static List<AdProgram> getInstalledApplications(final Activity context,
        final Handler handler,
        final TextView current_appname,
        final ImageView current_icon,
        final TextView total_app_count)
    {
        // This null is what the method returns. The list of the same name inside run is a separate
        // local that shadows it.
        final List<AdProgram> packList = null;
        Thread t = new Thread()
        {
            // Only incremented inside the runnables posted to the UI thread, so the count advances
            // in the order the UI thread runs them, not as packages finish in the background.
            private int finishedCount = 0;

            @Override
            public void run()
            {
                // One stream is reused for every icon. The reset after each copy keeps one app's
                // PNG bytes from being prefixed by the previous app's.
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                try
                {
                    PackageManager pm = context.getPackageManager();
                    // Flags 0 returns basic package data. Activities and permissions are fetched
                    // again per package by the two helpers.
                    final List<PackageInfo> packList = context.getPackageManager().getInstalledPackages(0);
                    for (Iterator<PackageInfo> iterator = packList.iterator(); iterator.hasNext();)
                    {
                        PackageInfo pack = iterator.next();
                        // Per-package try: a package that throws anywhere in this block is
                        // skipped, sends no message and does not advance the progress count, while
                        // the loop moves on to the next one.
                        try
                        {
                            ApplicationInfo app = pack.applicationInfo;
                            final AdProgram program = new AdProgram();
                            // FLAG_SYSTEM is a bit in flags, so any nonzero result of the mask
                            // means a system app.
                            if ((app.flags & ApplicationInfo.FLAG_SYSTEM) > 0)
                            {
                                program.setAppType(2);
                            }
                            else
                            {
                                program.setAppType(1);
                            }
                            program.setUsername(pm.getNameForUid(app.uid));
                            getActivity(context, pack.packageName, program);
                            getPermisson(context, pack.packageName, program);
                            program.setName(app.loadLabel(pm).toString());
                            program.setProcessName(app.packageName);
                            // The icon Bitmap is compressed to PNG at quality 100 into bos, then
                            // copied out by toByteArray before the reset.
                            AppManagerUntil.toBitmap(app.loadIcon(pm)).compress(Bitmap.CompressFormat.PNG, 100, bos);
                            program.setIcon(bos.toByteArray());
                            bos.flush();
                            bos.reset();
                            // The views can only be touched on the UI thread. program is final so
                            // this runnable can still read it after the loop has moved on.
                            context.runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    current_icon.setImageBitmap(BitmapFactory.decodeByteArray(program.getIcon(),
                                        0,
                                        program.getIcon().length));
                                    current_appname.setText(program.getName());

                                    finishedCount++;
                                    // Shows finished over total, for example "3/120" after the
                                    // third posted update when 120 packages were found.
                                    total_app_count.setText(finishedCount + "/" + packList.size());
                                }
                            });

                            // what carries the total package count, not an index. A receiver
                            // counting messages against it gets fewer than what if any package was
                            // skipped.
                            Message msg = handler.obtainMessage();
                            msg.what = packList.size();
                            msg.obj = program;
                            handler.sendMessage(msg);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    // Runs once after the whole loop, including when getInstalledPackages itself
                    // throws.
                    if (bos != null)
                    {
                        try
                        {
                            bos.close();
                        }
                        catch (IOException e)
                        {

                            e.printStackTrace();
                        }
                    }
                }
            }

        };
        t.start();
        return packList;
    }

    /**
     * <在后台线程搜索手机上的应用程序>
     * 
     * @param context
     * @param handler
     * @return 始终为 null，结果通过 handler 逐个发送
     */
    public static List<AdProgram> getInstalledApplications(final Context context, final Handler handler)
    {
        final List<AdProgram> packList = null;
        Thread t = new Thread()
        {
            @Override
            public void run()
            {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                try
                {
                    PackageManager pm = context.getPackageManager();
                    final List<PackageInfo> packList = context.getPackageManager().getInstalledPackages(0);
                    for (Iterator<PackageInfo> iterator = packList.iterator(); iterator.hasNext();)
                    {
                        PackageInfo pack = iterator.next();
                        try
                        {
                            ApplicationInfo app = pack.applicationInfo;
                            AdProgram program = new AdProgram();
                            if ((app.flags & ApplicationInfo.FLAG_SYSTEM) > 0)
                            {
                                program.setAppType(2);
                            }
                            else
                            {
                                program.setAppType(1);
                            }
                            program.setUsername(pm.getNameForUid(app.uid));
                            getActivity(context, pack.packageName, program);
                            getPermisson(context, pack.packageName, program);
                            program.setName(app.loadLabel(pm).toString());
                            program.setProcessName(app.packageName);
                            AppManagerUntil.toBitmap(app.loadIcon(pm)).compress(Bitmap.CompressFormat.PNG, 100, bos);
                            program.setIcon(bos.toByteArray());
                            bos.flush();
                            bos.reset();
                            // obtainMessage takes a Message from the handler's pool with the
                            // handler already set as its target, so sendMessage delivers it on the
                            // handler's thread.
                            Message msg = handler.obtainMessage();
                            msg.what = packList.size();
                            msg.obj = program;
                            handler.sendMessage(msg);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    if (bos != null)
                    {
                        try
                        {
                            bos.close();
                        }
                        catch (IOException e)
                        {

                            e.printStackTrace();
                        }
                    }
                }
            }
        };

        t.start();
        return packList;
    }

    /**
     * <读取应用请求的权限及其分组说明，并记录到program>
     */
    public static void getPermisson(Context context, String packagename, AdProgram program)
    {
        try
        {
            PackageManager pm = context.getPackageManager();
            // As in getActivity, the first lookup only resolves the package name and the second
            // asks for GET_PERMISSIONS.
            PackageInfo pi = pm.getPackageInfo(packagename, 0);
            PackageInfo pi1 = pm.getPackageInfo(pi.packageName, PackageManager.GET_PERMISSIONS);
            String permissions[] = pi1.requestedPermissions;// 获取应用程序请求的所有权限
            // requestedPermissions is null for an app that requests no permissions, and then
            // nothing is added.
            if (permissions != null && permissions.length > 0)
            {
                for (int i = 0; i < permissions.length; i++)
                {
                    try
                    {
                        PermissionInfo permissionInfo;
                        // An unknown permission name throws here; the catch below skips only
                        // this permission, and the later ones of this app are still recorded.
                        permissionInfo = pm.getPermissionInfo(permissions[i], 0);
                        // Every permission that passes both lookups adds exactly one pair, in the
                        // order the app requested them.
                        if (permissionInfo != null)
                        {
                            PermissionGroupInfo permissionGroupInfo =
                                pm.getPermissionGroupInfo(permissionInfo.group, 0);

                            // Each entry is a pair: the group label, then "label,description".
                            // A permission without a group or a description throws here and is
                            // skipped the same way.
                            program.addPermissionl(new String[]
                            {permissionGroupInfo.loadLabel(pm).toString(),
                                permissionInfo.loadLabel(pm).toString()
                                + ","
                                + permissionInfo.loadDescription(pm).toString()});
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }
    
}
