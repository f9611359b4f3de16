// Stand-in for the IM SDK's server addresses for China (com.didi.beatles.im.api.url.IMApiUrlChina).
// The IM SDK is not in this build and nothing reads an address.
package com.didi.beatles.im.api.url;

public class IMApiUrlChina implements IMBaseUrl {
}
