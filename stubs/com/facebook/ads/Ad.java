/* Stand-in for the Audience Network SDK, which no registry serves: an ad. */
package com.facebook.ads;

/**
 * Empty here, unlike the Audience Network Ad interface, which declares methods such as destroy and
 * getPlacementId.
 */
public interface Ad {
}
