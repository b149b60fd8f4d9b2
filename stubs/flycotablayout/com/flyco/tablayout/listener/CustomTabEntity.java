/*
 * Stand-in for FlycoTabLayout's com.flyco.tablayout.listener.CustomTabEntity (the library is
 * served by no registry): own code written from the app's callers.
 */
package com.flyco.tablayout.listener;

/**
 * A tab's data. The app only declares a list of these and never reads one, so no members.
 */
public interface CustomTabEntity {
}
