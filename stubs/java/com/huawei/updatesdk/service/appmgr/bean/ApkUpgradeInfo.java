/* Stand-in for HMS's update info: a newer version the store offers (see README). */
package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

public class ApkUpgradeInfo implements Serializable {
}
