/*
 * Declares an interface with no members.
 */
package com.synovo.lb.module.process;

public interface ProcessSearchListActivity {
}
