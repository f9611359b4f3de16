// Stand-in for the IM SDK's server address type (com.didi.beatles.im.api.url.IMBaseUrl), which the
// app registers with @ServiceProvider. The IM SDK is not in this build and nothing reads an address.
package com.didi.beatles.im.api.url;

public interface IMBaseUrl {
}
