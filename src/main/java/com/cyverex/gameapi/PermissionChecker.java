/*
 * Checks Android runtime permissions and reports one result code to the registered listener: 0
 * when granted, when no list exists or below API 23, -1 when denied, and -2 on an exception. The
 * permission list comes from the caller or from the manifest's requested permissions. It stays in
 * the singleton, so later calls reuse it. When a system dialog is shown, the host Activity must
 * forward its result to onRequestPermissionsResult to finish the flow.
 */
package com.cyverex.gameapi;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.cyverex.gameapi.util.PermissionCheckListener;

import java.util.Arrays;

public class PermissionChecker {

    private static final int PERMISSION_REQUEST_CODE = 0; // 权限申请的请求码

    /**
     * Once filled from the caller or the manifest, this list stays in use by the two-argument
     * overload and is not read again.
     */
    private String[] mPermissions = null;
    private PermissionCheckListener mCheckListener = null;

    private static PermissionChecker mInstance = null;

    public static PermissionChecker instance() {
        if (mInstance == null) {
            mInstance = new PermissionChecker();
        }
        return mInstance;
    }

    private boolean permissionIsEmpty() {
        return mPermissions == null || mPermissions.length == 0;
    }


    public void checkPermission(Context ctx, String[] permissions, PermissionCheckListener listener) {
        // Passing null here makes the next call read the list from the manifest.
        mPermissions = permissions;
        checkPermission(ctx, listener);
    }

    public void checkPermission(Context ctx, PermissionCheckListener listener) {
        mCheckListener = listener;

        if (mPermissions == null) {
            // 没有配置权限列表的话读取AndroidManifest.xml文件中的权限列表
            try {
                PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(),
                        PackageManager.GET_PERMISSIONS);
                // This is null when the manifest declares no permissions, and the empty check
                // below then reports 0.
                mPermissions = packageInfo.requestedPermissions;
                System.out.println("~~~permission list is " + Arrays.toString(mPermissions) + "~~~");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        System.out.println(Arrays.toString(mPermissions));

        // 如果没有权限配置，那么直接返回checked
        if (permissionIsEmpty()) {
            // 直接回调上层
            onPermissionChecked(0);
            return;
        }

        //6.0才用动态权限
        try {
            System.out.println("~~~build android sdk version is " + android.os.Build.VERSION.SDK_INT + "~~~");

            // Only READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE decide whether a dialog is needed.
            // If either is missing, the whole mPermissions list is requested, and the result
            // arrives later through onRequestPermissionsResult rather than a direct callback.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                // checkSelfPermission检查点权限是否申请
                if (ContextCompat.checkSelfPermission(ctx,
                        Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(ctx,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED ) {
                    // 权限正常获取到了，返回给上层成功
                    System.out.println("~~~permission have granted~~~");
                    onPermissionChecked(0);
                } else {
                    // 没有申请到
                    System.out.println("~~~permission granted list is null~~~");
                    // 这个方法第2个参数是该次申请的标记，在申请结果的方法中会返回
                    ((Activity)ctx).requestPermissions(mPermissions, PERMISSION_REQUEST_CODE);
                }

            } else {
                System.out.println("~~~android 6.0 do not need apply permissions dynamically!!!~~~");
                onPermissionChecked(0);  //6.0以下的版本直接返回权限成功
            }

        } catch (Exception e) {
            System.out.println("~~~check permission exception!!!~~~");
            // A ctx that is not an Activity fails the cast and ends up here.
            onPermissionChecked(-2);  //出现异常返回失败
        }
    }


    // 权限结果返回
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {

        Log.d("permissionsResult", requestCode+"-----" +Arrays.toString(permissions));

        // Other request codes fall through, and the listener is never called for them.
        switch (requestCode) {
            // Every permission in the array must be granted.
            case PERMISSION_REQUEST_CODE: {
                // 判断用户是否同意获取权限，申请被中断时结果数组为空
                boolean granted = grantResults.length > 0;
                // `granted` starts false for an empty result array, so an interrupted request
                // reports -1. For example, [0, -1] becomes false at the second entry.
                for (int grantResult : grantResults) {
                    granted = granted && grantResult == PackageManager.PERMISSION_GRANTED;
                }
                if (granted) {
                    // 有授予
                    System.out.println("~~~" + permissions[0] + " permission granted~~~");
                    onPermissionChecked(0);
                } else {
                    // 拒绝授予，返回给上层失败
                    System.out.println("~~~" + (permissions.length > 0 ? permissions[0] : "") + " permission denied~~~");
                    onPermissionChecked(-1);
                }
            }
        }
    }

    /**
     * The listener is replaced on each checkPermission call, so only the latest caller hears the
     * result. With no listener, the result is dropped.
     */
    private void onPermissionChecked(int result) {
        // 权限验证完成后，回调通知上层
        if (mCheckListener == null) {
            return;
        }
        System.out.println("onPermissionChecked===" + result);
        mCheckListener.onChecked(result);
    }
}
