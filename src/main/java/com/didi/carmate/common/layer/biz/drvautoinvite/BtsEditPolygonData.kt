/*
 * Carries start and end latitude and longitude plus several related fields, all as mutable
 * nullable strings, so the whole set can be passed as one Java-serialized object.
 */
package com.didi.carmate.common.layer.biz.drvautoinvite

import java.io.Serializable

data class BtsEditPolygonData(var fromLat: String?,
                              var fromLng: String?,
                              var toLat: String?,
                              var toLng: String?,
                              var autoInviteKey: String?,
                              var opStatus: String?,
                              var routeId: String?,
                              var defaultDistanceValue: String?) : Serializable
