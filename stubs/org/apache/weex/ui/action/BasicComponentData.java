// Stand-in for Apache Weex's org.apache.weex.ui.action.BasicComponentData: a component's ref and type.
package org.apache.weex.ui.action;

public class BasicComponentData {
    private final String ref;
    private final String componentType;

    public BasicComponentData(String ref, String componentType) {
        this.ref = ref;
        this.componentType = componentType;
    }

    public String getRef() { return ref; }
    public String getComponentType() { return componentType; }
}
