package com.didi.sdk.app;

/**
 * A page of the shell that runs inside a business: the host hands it the business context before
 * it is shown, and the page reads it back from there.
 */
public interface IComponent {

    BusinessContext getBusinessContext();

    void setBusinessContext(BusinessContext businessContext);
}
