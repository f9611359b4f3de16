/*
 * Stand-in for the address SDK's answer to deleting a saved home or company place (/fav/delete)
 * (com.didi.sdk.address.address.entity.DeleteHomeAndCompanyAddress): the envelope alone, errno 0 is
 * success.
 */
package com.didi.sdk.address.address.entity;

import com.didi.sdk.fastframe.entity.RpcBase;

public class DeleteHomeAndCompanyAddress extends RpcBase {
}
