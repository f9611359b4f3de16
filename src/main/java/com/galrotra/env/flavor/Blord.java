/*
 * Final class with only a constructor, whose branch on Boolean.FALSE never runs.
 */
package com.galrotra.env.flavor;

import com.didi.hotpatch.Hack;

public final class Blord {
  public Blord() {
    if (Boolean.FALSE) {
      try {
        System.out.println(Hack.class);
      } catch (Throwable e) {}
    }
  }
}
