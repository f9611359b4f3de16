/*
 * Stand-in for the map SDK's pinned-certificate transport (com.didi.map.certificateencryption.RootCATransporter).
 * No certificate is pinned: requests go over the RPC library's ordinary client to the local backend.
 */
package com.didi.map.certificateencryption;

public class RootCATransporter {
}
