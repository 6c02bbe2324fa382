/*
 * Runs a caller-supplied Executor once a set of Android runtime permissions is granted, through
 * one lazily created shared instance. permissionRequest saves the executor, the Activity or
 * Fragment and the denial text, then either runs the executor at once or asks the system for the
 * permissions still denied. The host must pass its onRequestPermissionsResult arguments to
 * requestResult to finish the flow. That step runs the executor if everything was granted, or
 * shows the denial text otherwise. The state field blocks new requests while one is waiting for
 * its result.
 */
package com.pelvodex.mobile.common.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.Fragment;

import com.pelvodex.mobile.common.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限请求的方法联合，用于statis方法设计
 *
 */
public class PermisstionUnion {

    /**
     * State starts at 0, which is neither of these values, so the first request is allowed
     * through.
     */
    public static final int PERMISSION_REQUESTING = 1;
    public static final int PERMISSION_REQUEST_OVER = 2;

    /**
     * Holds the Activity or Fragment only between the request and its result; it is cleared when
     * the flow ends.
     */
    private Object context;
    /**
     * 权限全部授予后进行的操作
     */
    private Executor executor;
    /**
     * 没有获取权限时，用户显示的提示
     */
    private String permissionDesc;

    /**
     * Created on the first permissionRequest; until then requestResult does nothing.
     */
    private static PermisstionUnion instance;
    /**
     * 是否正在申请权限，防止重复调用
     */
    private int state;

    private PermisstionUnion() {

    }

    public static void permissionRequest(Object context, int permissionRequesCode, String[] permissions, final String pdesc, final Executor executor) {
        if (instance == null) {
            instance = new PermisstionUnion();
        }
        instance.doPermissionRequest(context, permissionRequesCode, permissions, pdesc, executor);
    }

    /**
     * @param context               Activity或Fragment
     * @param permissionRequesCode  权限请求码
     * @param permissions           请求的权限
     * @param pdesc                 当权限没有授予时的提示内容
     * @param executor              权限全部授予后执行的操作
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void doPermissionRequest(Object context, int permissionRequesCode, String[] permissions, final String pdesc, final Executor executor) {
        // While a request is waiting for its result, any further call is dropped silently and its
        // executor never runs.
        if (state == PERMISSION_REQUESTING) {
            return;
        }
        state = PERMISSION_REQUESTING;
        //如果不是6.0则不需要请求权限
        if (!isOverMarshmallow()) {
            executor.execute();
            state = PERMISSION_REQUEST_OVER;
            return;
        }
        // These checks run only on the Marshmallow path; the earlier branch has already returned.
        if (executor == null) {
            throw new IllegalArgumentException("Executor can not be null!");
        }
        if (context == null) {
            throw new IllegalArgumentException("Object can not be null!");
        }
        // Stored so that doRequestResult can run the executor and show the alert after the system
        // replies.
        this.executor = executor;
        this.context = context;
        this.permissionDesc = pdesc;
        //查找未授予的权限
        List<String> per = findDeniedPermissions(getActivity(context), permissions);
        // Only the denied permissions are requested. For example, if CAMERA is already granted and
        // storage is not, only storage is asked for.
        if (per.size() > 0) {
            if (context instanceof Activity) {
                ((Activity) context).requestPermissions(per.toArray(new String[per.size()]), permissionRequesCode);
            } else if (context instanceof Fragment) {
                ((Fragment) context).requestPermissions(per.toArray(new String[per.size()]), permissionRequesCode);
            } else {
                throw new IllegalArgumentException(context.getClass().getName() + " is not Activity or Fragment!");
            }
        } else {
            // No system callback follows this branch, so the flow is finished here.
            executor.execute();
            instance.state = PERMISSION_REQUEST_OVER;
            this.executor = null;
            this.context = null;
        }
    }

    public static void requestResult(Object context, int permissionRequesCode, String[] permissions, int[] grantResults) {
        if (instance != null) {
            instance.doRequestResult(context, permissionRequesCode, permissions, grantResults);
        }
    }

    /**
     * 在 onRequestPermissionsResult 方法中调用
     *
     * @param permissionRequesCode  请求码
     * @param permissions           请求的权限
     * @param grantResults          授予结果
     */
    private void doRequestResult(Object context, int permissionRequesCode, String[] permissions, int[] grantResults) {
        // The request code is not compared, so any result that arrives while a request is pending
        // completes that request.
        if (state == PERMISSION_REQUEST_OVER) {
            return;
        }
        List<String> per = new ArrayList<>();
        // Pairs grantResults[i] with permissions[i], which assumes both arrays have the same
        // length.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                per.add(permissions[i]);
            }
        }
        // An empty result array, as delivered when the request is interrupted, counts as a denial.
        if (per.size() > 0 || grantResults.length == 0) {
            // Without a description a denial produces no feedback; the OK button only closes the
            // alert.
            if (permissionDesc != null && !"".equals(permissionDesc)) {
                UIHelper.alertOk(getActivity(this.context), "提示", permissionDesc,
		                new DialogInterface.OnClickListener() {
			                @Override
			                public void onClick(DialogInterface dialog, int which) {

			                }
		                });
	        }
        } else {
            executor.execute();
        }
        // Resetting the state lets the next permissionRequest proceed.
        instance.state = PERMISSION_REQUEST_OVER;
        this.executor = null;
        this.context = null;
    }

    public static boolean isOverMarshmallow() {
        return  (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
    }

    /**
     * 找到未授予的权限
     *
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static List<String> findDeniedPermissions(Activity activity, String... permission) {
        // Keeps the input order and drops permissions that are already granted.
        List<String> denyPermissions = new ArrayList<>();
        for (String value : permission) {
            if (activity.checkSelfPermission(value) != PackageManager.PERMISSION_GRANTED) {
                denyPermissions.add(value);
            }
        }
        return denyPermissions;
    }

    /**
     * Turns the Activity or Fragment context into the Activity used for permission checks and
     * dialogs.
     */
    public static Activity getActivity(Object o){
        if(o instanceof Activity){
            return (Activity)o;
        }else if(o instanceof Fragment){
            return ((Fragment)o).getActivity();
        }else{
            throw new IllegalArgumentException(o.getClass().getName()+" is not Activity or Fragment!");
        }
    }

    /**
     * 权限全部授予后的回调方法
     *
     */
    public interface Executor {
        void execute();
    }

}
