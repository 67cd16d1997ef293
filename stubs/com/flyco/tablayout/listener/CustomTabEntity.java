// Stand-in for FlycoTabLayout's CustomTabEntity (not served by a registry).
package com.flyco.tablayout.listener;

public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
