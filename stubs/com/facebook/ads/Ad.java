// Stand-in for the Facebook Audience Network SDK (ad service, not rebuilt): an ad.
package com.facebook.ads;

public interface Ad {
}
