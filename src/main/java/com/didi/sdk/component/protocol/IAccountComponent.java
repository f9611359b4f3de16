package com.didi.sdk.component.protocol;

/**
 * The account component, obtained through the service-provider lookup. AccountComponent is the
 * provider; no caller asks it anything yet.
 */
public interface IAccountComponent {
}
