// Stand-in for the Baidu navigation SDK's navigation settings (a navigation engine, not rebuilt).
package com.baidu.navisdk.adapter;

public interface IBNProfessionalNaviSettingManager {

    void setDayNightMode(int mode);
}
