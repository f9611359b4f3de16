/*
 * Stand-in for the foundation library's form writer that gives object values as JSON (Gson):
 * {"q": param} is sent as q=<param as JSON>.
 */
package com.didichuxing.foundation.gson;

import com.didichuxing.foundation.net.rpc.http.FormSerializer;

public class GsonFormSerializer extends FormSerializer {
}
