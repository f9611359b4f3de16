/*
 * Resolves resource ids from names at run time in two ways. The first uses reflection over the
 * nested classes of a fixed R class, matched by the TYPE strings. The second uses
 * Resources.getIdentifier against the context's package. Both return 0 when nothing is found.
 */
package com.didi.theonebts.imagestudio.util;

import android.content.Context;
import android.util.Log;

/**
 * 类说明：使用反射来获取id资源
 *
 */
public class ResourceIdUtils {

    public static final String TYPE_DRAWABLE = "drawable";

    public static final String TYPE_RAW = "raw";

    public static final String TYPE_STYLE = "style";

    public static final String TYPE_STRING = "string";

    public static final String TYPE_ID = "id";

    public static final String TYPE_LAYOUT = "layout";

    public static final String TYPE_ANIM = "anim";

    public static final String TYPE_ATTR = "attr";

    /**
     * 根据资源文件名称获取内部资源ID<br>
     * <blockquote>
     * <pre>
     * 注意：该方法比较耗时，请不要频繁调用，以免影响性能。
     * </pre>
     * </blockquote>
     *
     * @param type    一般有drawable，id，style，string，layout，attr等。详见该类下的TYPE_XXX常量
     * @param resName 资源名称，比如工程下res中对应res配置文件中的内中id="**"
     * @return int 整型的值
     */
    public static int getIdByName(Context context, String type, String resName) {
        int _id = 0;
        try {
            // The R class name is fixed, so ids are read from that package whatever the context's
            // package is.
            Class<?>[] classes = Class.forName("com.didi.carmate.imagestudio" + ".R").getClasses();
            Class<?> desireClass = null;
            for (int i = 0; i < classes.length; ++i) {
                // Nested class names have the form Outer$inner, so for R$drawable the part after $
                // is drawable, which matches TYPE_DRAWABLE.
                if (classes[i].getName()
                        .split("\\$")[1].equals(type)) {
                    desireClass = classes[i];
                    break;
                }
            }
            if (desireClass != null) {
                // Resource fields are static, so the object passed to getInt plays no part in the
                // read. An unknown resName throws NoSuchFieldException and leaves the result at 0.
                _id = desireClass.getField(resName).getInt(
                        desireClass);
            }
        } catch (ClassNotFoundException e) {
            Log.e(ImsConstants.IMAGE_STUDIO_TAG,"getIdByName var9 = " + e );
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            Log.e(ImsConstants.IMAGE_STUDIO_TAG,"getIdByName var10 = " + e );
            e.printStackTrace();
        } catch (SecurityException e) {
            Log.e(ImsConstants.IMAGE_STUDIO_TAG,"getIdByName var11 = " + e );
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            Log.e(ImsConstants.IMAGE_STUDIO_TAG,"getIdByName var12 = " + e );
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            Log.e(ImsConstants.IMAGE_STUDIO_TAG,"getIdByName var13 = " + e );
            e.printStackTrace();
        }
        return _id;
    }

    @SuppressWarnings("ResourceType")
    public static int getIdResource(Context context, String idName) {
        // The full package:id/name string carries both package and type, which is why the other
        // two arguments are null; for the name foo it looks up <package>:id/foo.
        return context.getResources().getIdentifier(context.getPackageName() + ":id/" + idName, null, null);
    }

}
