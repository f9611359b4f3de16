/*
 * Stand-in for the address SDK's answer to the common-address list (/fav/gets)
 * (com.didi.sdk.address.address.net.entity.RpcCommonAddress): the envelope (errno 0 is success) and
 * the user's saved places.
 */
package com.didi.sdk.address.address.net.entity;

import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.fastframe.entity.RpcBase;

import java.util.ArrayList;

public class RpcCommonAddress extends RpcBase {

    public ArrayList<Address> list;
}
