// Stand-in for the Facebook Audience Network SDK, which is not rebuilt here: the common type of
// every ad object.
package com.facebook.ads;

public interface Ad {
}
