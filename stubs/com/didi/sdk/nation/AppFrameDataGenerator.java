// Stand-in for the frame's data generator type (com.didi.sdk.nation.AppFrameDataGenerator): an app
// extends it to hand the frame its data, which goes to the base store.
package com.didi.sdk.nation;

public abstract class AppFrameDataGenerator {

    public abstract String[] getFrameData();
}
