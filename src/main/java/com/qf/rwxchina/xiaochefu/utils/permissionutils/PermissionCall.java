/*
 * Callback with three hooks a caller implements to learn how a permission request ended.
 */
package com.qf.rwxchina.xiaochefu.utils.permissionutils;

import com.tbruyelle.rxpermissions.Permission;

public interface PermissionCall {
    void success();//同意授予权限
    void next(Permission permission);//拒绝权限,并且不再提示
    void fail();//拒绝授予权限
}
