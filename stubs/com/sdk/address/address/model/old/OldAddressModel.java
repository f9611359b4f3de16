/*
 * Stand-in for the address SDK's card model (com.sdk.address.address.model.old.OldAddressModel): whether the
 * pickup page shows the server's recommendation card, and that card's data; plain data.
 */
package com.sdk.address.address.model.old;

public class OldAddressModel {
    public boolean showRecCard;
    public Object recCardData;
}
