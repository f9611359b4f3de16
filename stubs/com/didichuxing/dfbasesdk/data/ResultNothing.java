/*
 * Stand-in for the maker's face base SDK empty result (com.didichuxing.dfbasesdk.data.ResultNothing).
 */
package com.didichuxing.dfbasesdk.data;

import java.io.Serializable;

public class ResultNothing implements Serializable {
}
