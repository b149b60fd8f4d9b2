/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.synovo.lb;

public class DemoIntentService {
}
