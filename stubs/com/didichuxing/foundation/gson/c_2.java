/*
 * Stand-in for the foundation library's JSON writer under its shrunk name (GsonSerializer).
 */
package com.didichuxing.foundation.gson;

public class c_2<T> extends GsonSerializer<T> {
}
