/*
 * Empty class with no fields or methods.
 */
package com.xiaomi.gamecenter.sdk.deviceinfo;

public class StatInfoHolder {
}
