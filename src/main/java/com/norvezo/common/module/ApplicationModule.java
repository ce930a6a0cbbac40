/*
 * Empty class: declares no fields, methods or constructors.
 */
package com.norvezo.common.module;

public class ApplicationModule {
}
