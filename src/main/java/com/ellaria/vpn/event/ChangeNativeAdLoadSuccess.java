/*
 * An empty class with no fields; an instance carries nothing but its type.
 */
package com.ellaria.vpn.event;

public class ChangeNativeAdLoadSuccess {
}
