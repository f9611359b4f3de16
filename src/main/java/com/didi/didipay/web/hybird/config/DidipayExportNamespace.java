/*
 * Connects an exported JS module name to a class, and maps JS function names to that class's
 * public methods marked @DidipayJSInterface. The method map is built on first use, by
 * getTargetMethod or getExportMethodNames, and kept after that.
 */
package com.didi.didipay.web.hybird.config;

import androidx.annotation.Keep;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

@Keep
public class DidipayExportNamespace {

    private String mExportName;
    private Class mExportClass;
    /**
     * Stays null until first use; after that it is never rebuilt, even if the class changes.
     */
    private Map<String, Method> mExportMethods;

    public DidipayExportNamespace(String exportName, Class exportClass) {
        mExportName = exportName;
        mExportClass = exportClass;
    }

    /**
     * 获取导出的js api模块名
     * @return jsapi名称
     */
    public String getExportModuleName() {
        return mExportName;
    }

    /**
     * 获取导出模块对应的class
     * @return class
     */
    public Class getExportClass() {
        return mExportClass;
    }

    /**
     * get exposure method
     * @param functionName
     * @return actual method
     */
    public Method getTargetMethod(String functionName) {
        if (mExportMethods == null) {
            mExportMethods = extractExportMethods();
        }

        // An unknown name returns null.
        return mExportMethods.get(functionName);
    }


    /**
     * get exposure method name list
     * @return
     */
    public JSONArray getExportMethodNames() {
        JSONArray array = new JSONArray();

        if (mExportMethods == null) {
            mExportMethods = extractExportMethods();
        }

        for (String name: mExportMethods.keySet()) {
            array.put(name);
        }

        return array;
    }

    /**
     * 遍历public方法,只找到打了{@link DidipayJSInterface}注解的函数
     * @return
     */
    private Map<String, Method> extractExportMethods() {
        Map<String, Method> exportMethods = new HashMap<String, Method>();

        // get every public method
        Method[] allMethods = mExportClass.getMethods();

        for (Method item: allMethods) {
            // only methods annotated with DidipayJSInterface are exported
            Annotation annotation = item.getAnnotation(DidipayJSInterface.class);

            if (annotation != null) {
                DidipayJSInterface interFaceNames = (DidipayJSInterface) annotation;
                String[] interfaceNameArray = interFaceNames.value();

                // A method with several names is registered under each one. If two methods share a
                // name, the one that comes later in getMethods order replaces the earlier one.
                for (String inner: interfaceNameArray) {
                    exportMethods.put(inner, item);
                }
            }
        }

        return exportMethods;

    }
}
