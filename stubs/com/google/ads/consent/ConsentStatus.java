// Stand-in for the consent service's status (not rebuilt here): the stand-in never reports one.
package com.google.ads.consent;

/**
 * Empty, unlike the real enum's three values.
 */
public enum ConsentStatus {
}
